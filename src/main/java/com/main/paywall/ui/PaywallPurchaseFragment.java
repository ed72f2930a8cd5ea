/*
 * Shows a paywall screen asking the reader to buy a subscription or log in, with the headline and
 * description chosen by a blocking view type stored in the fragment arguments. When the fragment
 * attaches, a host that implements Interaction is kept through a weak reference. Both clicks and
 * the logged-in check go through that host and do nothing if none was captured or it has been
 * collected. onCreateView sets the texts for the view type, and onViewCreated wires the clicks and
 * picks the log-in link text from the paywall manager. Create it with instance so that the
 * arguments carry the view type.
 */
package com.main.paywall.ui;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.main.paywall.PaywallConfig;
import com.main.paywall.TextFormatter;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.selrator.maincontroller.R;

import java.lang.ref.WeakReference;

public class PaywallPurchaseFragment extends Fragment {

    /**
     * Stores the type under "view_type", the key onCreateView reads; a null type still reaches the
     * config-driven branch there, because null is neither of the two special constants.
     */
    public static PaywallPurchaseFragment instance(Common.BlockingViewType blockViewType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("view_type", blockViewType);

        PaywallPurchaseFragment fragment = new PaywallPurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Weak, so the fragment does not keep the host alive; it stays null if the host does not
     * implement Interaction, so every use checks both the reference and its target.
     */
    public WeakReference<Interaction> interactionListener;
    @Override
    public void onAttach(Context context) {
        // This overload and the Activity one set the field the same way, so the result is the same
        // whichever of them runs.
        if(context instanceof Interaction){
            this.interactionListener = new WeakReference<Interaction>((Interaction) context);
        }
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof Interaction){
            this.interactionListener = new WeakReference<Interaction>((Interaction) activity);
        }
        super.onAttach(activity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(PaywallPurchaseFragment.class.getSimpleName(), "OnCreate: " + PaywallPurchaseFragment.class.getSimpleName());
        View view = inflater.inflate(R.layout.fragment_paywall_purchase, container, false);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Read as a plain Object and type-checked, because the bundle may hold a missing or
            // foreign value under this key.
            Object viewTypeObject = bundle.get("view_type");
            if (viewTypeObject instanceof Common.BlockingViewType ) {
                // Enum constants compare by identity: SubscriberOnly and SpecialSection replace
                // both labels with fixed strings, while any other type keeps the layout headline
                // and takes only the description from the paywall config.
                if(viewTypeObject== Common.BlockingViewType.SubscriberOnly) {
                    TextView label = (TextView)view.findViewById(R.id.hit_you_limit_label);
                    TextView descriptionLabel = (TextView)view.findViewById(R.id.purchase_or_login_label);
                    label.setText(getString(R.string.subscriber_only_content));
                    descriptionLabel.setText(getString(R.string.can_purchase_monthly));
                } else if (viewTypeObject == Common.BlockingViewType.SpecialSection) {
                    TextView label = (TextView)view.findViewById(R.id.hit_you_limit_label);
                    TextView descriptionLabel = (TextView)view.findViewById(R.id.purchase_or_login_label);
                    label.setText(getString(R.string.special_content_label));
                    descriptionLabel.setText(getString(R.string.special_content_description_label));
                } else {
                    updateViewFromConfig((TextView) view.findViewById(R.id.purchase_or_login_label));
                }
            } else if (viewTypeObject == Common.BlockingViewType.SpecialSection){
                TextView label = (TextView)view.findViewById(R.id.hit_you_limit_label);
                TextView descriptionLabel = (TextView)view.findViewById(R.id.purchase_or_login_label);
                label.setText(getString(R.string.special_content_label));
                descriptionLabel.setText(getString(R.string.special_content_description_label));
            } else {
                // A null or non-enum value ends here too, so the description comes from the
                // paywall config, or stays as in the layout if the config has none.
                updateViewFromConfig((TextView) view.findViewById(R.id.purchase_or_login_label));
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button purchaseButton = (Button) view.findViewById(R.id.purchase_button);
        TextView logInTextView = (TextView) view.findViewById(R.id.log_in_textview);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null && interactionListener.get() != null) {
                    interactionListener.get().gotoPurchaseSubscription();
                }
            }
        });
        logInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null && interactionListener.get() != null) {
                    interactionListener.get().gotoLogIn();
                }
            }
        });

        CharSequence defaultSpan;
        // A null or empty log-in text from the paywall manager falls back to the have_account
        // string, formatted with one TextStyle in the underline colour; otherwise the manager's
        // text is used unchanged, fetched a second time.
        if (TextUtils.isEmpty(((IMainApp)getActivity().getApplication()).getMainAppController().paywallManager.getLogInTextInPurchaseScreen(getActivity()))) {
            TextFormatter.TextStyle link = new TextFormatter.TextStyle(
                    ContextCompat.getColor(getActivity(), R.color.underline),
                    false,
                    0f,
                    true
            );
            TextFormatter fmt = new TextFormatter()
                    .parts(getString(R.string.have_account));
            defaultSpan = fmt.format(link);
        } else {
            defaultSpan = ((IMainApp)getActivity().getApplication()).getMainAppController().paywallManager.getLogInTextInPurchaseScreen(getActivity());
        }
        logInTextView.setText(defaultSpan);
        // A logged-in host replaces the text just set with the logged-in string, greys it and
        // disables the view, so its click listener no longer fires.
        if(interactionListener != null && interactionListener.get() != null) {
            if (interactionListener.get().isLoggedIn()) {
                logInTextView.setText(getString(R.string.logged_in));
                logInTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_disabled));
                logInTextView.setEnabled(false);
            }
        }
    }

    /**
     * Changes nothing unless every step succeeds: the view is non-null, the activity exists and is
     * not finishing, a config manager and a paywall section exist, the view has the
     * purchase_or_login_label id and is a TextView, and the limit-reached text is non-null. In
     * every other case the layout text stays.
     */
    public final void updateViewFromConfig(View view) {
        if (view == null) {
            return;
        }

        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DefaultConfigManager manager = ((IMainApp) getActivity().getApplicationContext()).getConfigManager();
            if (manager != null) {
                AppConfig appConfig = (AppConfig) manager.getAppConfig();
                PaywallConfig paywallConfig = appConfig.getPaywall();
                if (paywallConfig != null) {
                    if (view.getId() == R.id.purchase_or_login_label) {
                        final String text = paywallConfig.getLimitReachedText();
                        if (text != null && view instanceof TextView) {
                            ((TextView) view).setText(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity; the purchase and log-in clicks delegate to it, and
     * isLoggedIn is asked once, when the view is created.
     */
    public interface Interaction {
        public void gotoPurchaseSubscription();
        public void gotoLogIn();
        public boolean isLoggedIn();
    }
}
