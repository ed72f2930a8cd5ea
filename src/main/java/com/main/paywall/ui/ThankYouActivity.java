/*
 * Hosts the registration-success screen after a purchase and tells the caller whether the reader
 * should be given access. The launcher intent carries a screen type and an access flag. onCreate
 * copies the flag into shouldUnblockUser and opens a RegistrationSuccessFragment. Leaving through
 * back, startReading or close turns the flag into RESULT_OK or RESULT_CANCELED.
 * FLAG_ACTIVITY_FORWARD_RESULT passes this result on to whoever awaits the result of the activity
 * that launched this one.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.main.paywall.login.LoginHelper;
import com.selrator.maincontroller.R;

public class ThankYouActivity extends BillingBaseActivity implements ThankYouFragmentInteraction, Interaction {

    public static Intent getLauncherIntent(Context context, int screenType, boolean accessState) {
        Intent out = new Intent(context, ThankYouActivity.class);
        out.putExtra("screen_type", screenType);
        out.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        out.putExtra("access", accessState);
        return out;
    }

    /**
     * Decides the result on exit; it starts from the launcher's access flag and becomes true once
     * startReading runs.
     */
    public boolean shouldUnblockUser = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        initToolbar(null);
        final View appBarLayout = findViewById(R.id.appbar);
        // The toolbar is set up but its app bar is hidden, so only the fragment content shows.
        appBarLayout.setVisibility(View.GONE);

        getIntent().getIntExtra("screen_type", 3);
        shouldUnblockUser = getIntent().getBooleanExtra("access", false);
        openFragment(new RegistrationSuccessFragment(this), false);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like close, so access granted either by the launcher or by
        // startReading still yields RESULT_OK.
        final Intent intent = new Intent();
        if (shouldUnblockUser) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void startReading() {
        // Reading always grants access, whatever the launcher flag said.
        shouldUnblockUser = true;
        close();
    }

    public void close() {
        final Intent intent = new Intent();
        if (shouldUnblockUser) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void setWaitScreen(boolean show) {
        openProgressDialogFragment(show);
    }

    @Override
    public void alert(String message) {
        openConfirmationDialogFragment("Alert", message, "OK", null);
    }

    @Override
    public void complain(String message) {
        openConfirmationDialogFragment("Error", message, "OK", null);
    }

    /**
     * Both this and the prompt below remove the current fragment and show a fresh
     * RegistrationSuccessFragment.
     */
    @Override
    public void updateUIWithThankYou() {
        removeFragment();
        openFragment(new RegistrationSuccessFragment(this), false);
    }

    @Override
    public void updateUIPromptingLoginPostPurchase() {
        removeFragment();
        openFragment(new RegistrationSuccessFragment(this), false);
    }

    @Override
    public void showLogin() {

    }

    @Override
    public void registrationTapped(LoginHelper login) {

    }

    @Override
    public void loginTapped(LoginHelper login) {

    }

    @Override
    public void forgotPassword() {

    }

    @Override
    public void showUrl(String url) {

    }

    @Override
    public void showRegistration() {

    }

    @Override
    public int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }
}
