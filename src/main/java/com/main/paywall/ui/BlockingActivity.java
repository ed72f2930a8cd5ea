/*
 * Shows the paywall as a screen that hosts a PaywallPurchaseFragment, with all the billing
 * behaviour inherited from BillingBaseActivity. It reports view, shown and dismissed events to the
 * paywall manager as the activity is created, started and stopped. It finishes with RESULT_OK
 * after a purchase (once it has started ThankYouActivity) and with RESULT_CANCELED on back. The
 * wait screen and the messages appear as progress and confirmation dialog fragments.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.main.paywall.PaywallHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.selrator.maincontroller.R;

import java.io.Serializable;

public class BlockingActivity extends BillingBaseActivity implements PaywallPurchaseFragment.Interaction {

    public String PAYWALL_FROM;

    public static Intent getLauncherIntent(Context ctx, Common.BlockingViewType viewType) {
        Intent intent = new Intent(ctx, BlockingActivity.class);
        // If no view type is given, LimitReached is used, so the extra is always set when the
        // activity is started through this method.
        intent.putExtra("view_type", viewType != null ? viewType : Common.BlockingViewType.LimitReached);
        return intent;
    }

    public BlockingActivity() {

    }

    @Override
    public int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        initToolbar(null);

        Serializable viewType = getIntent().getSerializableExtra("view_type");
        PAYWALL_FROM = getIntent().getStringExtra("paywall_max");

        // The extra is type-checked because an intent built without getLauncherIntent may lack it;
        // in that case a default fragment is shown.
        if (viewType instanceof Common.BlockingViewType) {
            openFragment(PaywallPurchaseFragment.instance((Common.BlockingViewType) viewType), false);
        } else {
            openFragment(new PaywallPurchaseFragment(), false);
        }

        ((IMainApp) getApplication()).getMainAppController().paywallManager.trackPaywallView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shown event is tracked unless the "paywall_max" extra equals "no_access" (ignoring
        // case); a missing extra still counts as shown.
        if (!"no_access".equalsIgnoreCase(PAYWALL_FROM)) {
            ((IMainApp) getApplication()).getMainAppController().paywallManager.trackPaywallShown(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((IMainApp) getApplication()).getMainAppController().paywallManager.trackPaywallDismissed();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void gotoStartReading() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void updateUIPromptingLoginPostPurchase() {
        // After a purchase by a user who is not logged in, the login-prompting ThankYouActivity is
        // started and this activity returns RESULT_OK.
        startActivity(ThankYouActivity.getLauncherIntent(this, 2, true));
        gotoStartReading();
    }

    @Override
    public void updateUIWithThankYou() {
        startActivity(ThankYouActivity.getLauncherIntent(this, 1, true));
        gotoStartReading();
    }

    @Override
    public void setWaitScreen(boolean set) {
        openProgressDialogFragment(set);
    }

    @Override
    public void alert(String message) {
        openConfirmationDialogFragment("Alert", message, "OK", null);
    }

    @Override
    public void complain(String message) {
        openConfirmationDialogFragment("Error", message, "OK", null);
    }

    @Override
    public void gotoPurchaseSubscription() {
        openFragment(buySubscriptionFragment(), false);
    }

    @Override
    public boolean isLoggedIn() {
        return PaywallHelper.getInstance().isUserLoggedIn();
    }

    @Override
    public void gotoLogIn() {
        // The paywall manager chooses the login screen. Type 0 opens LoginActivity and forwards
        // this activity's pending result to it. Type 1 opens the webview login, but only when the
        // device is online, and otherwise stays here with a toast. Any other value does nothing.
        int viewType = ((IMainApp) getApplication()).getMainAppController().paywallManager.getLogInViewType();
        if(viewType == 0) {
            Intent intent = new Intent(BlockingActivity.this, LoginActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT makes LoginActivity's result go to whoever started this
            // activity, which is why this activity finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            //track login clicks
            ((IMainApp) getApplication()).getMainAppController().paywallManager.trackSignInSelected(null);
            finish();
        } else if (viewType == 1) {
            if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                ((IMainApp) getApplication()).getMainAppController().paywallManager.startWebviewLoginFlow(BlockingActivity.this, true);
                finish();
            } else {
                Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
