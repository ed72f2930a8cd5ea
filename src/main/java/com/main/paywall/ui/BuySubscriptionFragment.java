/*
 * Shows the subscription purchase options once their store details arrive, and passes taps on to
 * the host activity. The host must implement FragmentInteraction: onAttach stores it as listener
 * and onDetach clears it. When the view is created, the two price buttons are hidden and the host
 * is asked for SKU details, with this fragment as the IapResponseListener. onSuccess then fills
 * and reveals the buttons and keeps the list in mDetails. onClick reads the SKU back from mDetails
 * by position, so index 0 is always the monthly button and index 1 the yearly one.
 */
package com.main.paywall.ui;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.main.paywall.IapResponseListener;
import com.main.paywall.TextFormatter;
import com.main.paywall.util.SkuDetails;
import com.selrator.BaseFragmentActivity;
import com.selrator.maincontroller.R;

import java.util.List;

public class BuySubscriptionFragment extends Fragment implements View.OnClickListener, IapResponseListener,
        BaseFragmentActivity.FragmentInfoProvider{

    public TextView actionMonthly;
    public TextView actionYearly;
    public TextView termsMessage;

    /**
     * Holds the last non-empty list passed to onSuccess, and stays null until then. Positions 0
     * and 1 match the monthly and yearly buttons.
     */
    public List<SkuDetails> mDetails;

    /**
     * Callbacks the host activity must provide: start a purchase for a SKU, fetch SKU details and
     * report them to the given listener, and handle the learn-more tap.
     */
    public interface FragmentInteraction {

        void subsOptionsPurchase(String sku);

        void subsOptionsGetDetails(IapResponseListener listener);

        void subsOptionsLearnMore();
    }

    public FragmentInteraction listener;

    public BuySubscriptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(BuySubscriptionFragment.class.getSimpleName(), "OnCreate: " + BuySubscriptionFragment.class.getSimpleName());

        View v = inflater.inflate(R.layout.fragment_buy_subscription, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionMonthly = (TextView) view.findViewById(R.id.action_monthly);
        actionYearly = (TextView) view.findViewById(R.id.action_yearly);
        termsMessage = (TextView) view.findViewById(R.id.terms_message);
        TextView learnMoreAction = (TextView) view.findViewById(R.id.action_learn_more);

        // Hide the pricing until we get the prices back.
        actionMonthly.setVisibility(View.GONE);
        actionYearly.setVisibility(View.GONE);

        // Set the learn more text
        String mLearnMore = getString(R.string.subscription_options_action_learn_more);
        // The learn-more label is colored with R.color.primary and is not bold.
        TextFormatter.TextStyle mLearnMoreStyle =
                new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.primary), false, 0f);
        learnMoreAction.setText(new TextFormatter()
            .parts(mLearnMore)
            .format(mLearnMoreStyle));

        // Set the TextView onClick() callbacks
        actionMonthly.setOnClickListener(this);
        actionYearly.setOnClickListener(this);
        learnMoreAction.setOnClickListener(this);

        // Requested last, after the views and click listeners are in place, so that onSuccess has
        // views to fill. This relies on listener having been set by onAttach, which only happens
        // when the host implements FragmentInteraction.
        listener.subsOptionsGetDetails(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements FragmentInteraction is kept; otherwise listener stays as it
        // was. The Context overload below applies the same rule.
        if(activity instanceof FragmentInteraction){
            listener = (FragmentInteraction)activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof FragmentInteraction){
            listener = (FragmentInteraction)context;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_monthly) {
             // The SKU is taken by position: the monthly button maps to the first detail entry and
             // the yearly button to the second.
             listener.subsOptionsPurchase(mDetails.get(0).mSku);
        } else if (id == R.id.action_yearly) {
            listener.subsOptionsPurchase(mDetails.get(1).mSku);
        } else if (id == R.id.action_learn_more) {
            listener.subsOptionsLearnMore();
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag reported through FragmentInfoProvider.
        return "buy-subscription-fragment";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        listener = null;
    }

    @Override
    public void onSuccess(List<SkuDetails> details) {
        // Activity has gone away.
        if (getActivity() == null) return;

        // A null list does nothing. An empty list shows a toast and leaves both buttons hidden.
        if (details != null) {
            if (details.size() > 0) {
                mDetails = details;
                // Only the first two entries have a button. With three entries, index 2 gets a
                // null view and is skipped, though mDetails still keeps all three.
                for (int i = 0; i < details.size(); i++) {
                    // Example: a title Monthly with price 4.99 gives the bold line "Monthly:
                    // 4.99*". The description follows after two line breaks, in the smaller 0.875f
                    // style.
                    String mTitle = details.get(i).mTitle +
                            ": " + details.get(i).mPrice
                            + "*";
                    String mDesc = "\n" + "\n" + details.get(i).mDescription;
                    TextView view = null;
                    if (i == 0) {
                        view = actionMonthly;
                    } else if (i == 1) {
                        view = actionYearly;
                    }

                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        String[] mPrice = new String[2];
                        mPrice[0] = mTitle;
                        mPrice[1] = mDesc;
                        TextFormatter.TextStyle bold = new TextFormatter.TextStyle(0, true, 0f);
                        TextFormatter.TextStyle small = new TextFormatter.TextStyle(0, false, 0.875f);
                        view.setText(new TextFormatter()
                                .parts(mPrice)
                                .format(bold, small));
                    }
                }

                // The terms text takes the currency code of the first entry only.
                termsMessage.setText(
                        getString(R.string.subscription_options_terms_msg, details.get(0).mPriceCurrencyCode));
            } else {
                Toast.makeText(getActivity(), "No subscriptions available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
