/*
 * Hosts the paywall sign-in screens and carries out what they ask for. Email login, registration
 * and password reset go through BGAPIManager; social sign-in runs either through a native activity
 * or through a web view intent supplied by paywallManager. Email results come back in
 * IResponseListener callbacks. Social results come back in onActivityResult, keyed by the FB
 * ordinal for the native flow and by 101 for the web view. Success ends in loginOnSuccess or the
 * 101 branch, which launch ThankYouActivity and finish; failures go through updateUI, which resets
 * the current form and shows a dialog.
 */
package com.main.paywall.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytelio.paywall.BGAPIManager;
import com.cytelio.paywall.RegisterCallback;
import com.cytelio.paywall.SignInCallback;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.login.LoginResultData;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.selrator.BaseFragmentActivity;
import com.selrator.IMainApp;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.selrator.maincontroller.R;

import java.util.regex.Pattern;

public class LoginActivity extends BaseFragmentActivity
        implements LoginFragment.Interaction, PasswordRestoreFragment.Interaction, RegistrationFragment.Interaction, EmailRegistrationFragment.Interaction, EmailConfirmFragment.Interaction, Interaction {

    /**
     * Set to true just before ThankYouActivity is launched for a premium user, and to false for a
     * non-premium one. The same value is passed into getLauncherIntent.
     */
    public boolean shouldUnblockUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        initToolbar(null);
        getIntent().getIntExtra("screen_type", 0);
        findViewById(R.id.appbar).setVisibility(View.GONE);
        // The app bar is hidden, and the first screen is a TrialFragment that is given this
        // activity.
        openFragment(new TrialFragment(this), false);
    }

    @Override
    public int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        // After the normal back dispatch, finishAffinity also closes the activities below this one
        // in the task that share its affinity, so pressing back leaves those screens too.
        finishAffinity();
    }

    @Override
    public void showLogin() {
        // Goes back to the same TrialFragment screen that onCreate opens, not to
        // LoginRegistrationFragment.
        openFragment(new TrialFragment(this), false);
    }

    @Override
    public void showRegistration() {
        // RegisterFragment is the only screen opened with true as the second argument.
        openFragment(new RegisterFragment(this), true);
    }

    @Override
    public void loginTapped(final LoginHelper loginHelper) {

        // Progress is shown before the request. The email failure callback hides it, while the
        // success path ends in loginOnSuccess, which finishes the activity.
        showProgress();
        connectForLogin(loginHelper);

    }

    @Override
    public void registrationTapped(LoginHelper helper) {

        // Unlike loginTapped, no progress is shown before this request.
        connectForResgistration(helper);
    }

    public void showProgress() {

        showProgress(true);

    }

    public void hideProgress() {

        showProgress(false);
    }

    @Override
    public void showProgress(boolean hasProgress) {
        // showProgress() and hideProgress() both reduce to this call, with true or false.
        openProgressDialogFragment(hasProgress);
    }

    @Override
    public void connectForLogin(LoginHelper helper) {
        // Each provider branch stands alone; a provider other than FB, TWITTER or EMAIL does
        // nothing.
        switch (helper.provider) {
            case FB:
                // For FB, social login type 0 starts the native activity, 1 opens the web view
                // intent, and any other value does nothing.
                int ret = ((IMainApp) getApplication()).getMainAppController().paywallManager.getSocialLoginType();

                if (ret == 0) {
                    // 200 marks a sign-in; registerWith passes 201 instead. onActivityResult
                    // compares resultCode with these same numbers.
                    startFacebook(200);
                } else if (ret == 1) {
                    // Without a connection, only a toast is shown and no activity is started.
                    if (ReachabilityUtil.isConnectedOrConnecting(this.getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().paywallManager
                                .getWebviewSocialLoginIntent(this, "FACEBOOK_WEBVIEW");
                        // Request code 101 is shared by both web view providers, here and in
                        // registerWith, so onActivityResult handles them in one branch.
                        this.startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case TWITTER:

                int r = ((IMainApp) getApplication()).getMainAppController().paywallManager.getSocialLoginType();
                // TWITTER has no native path; only type 1 starts anything.
                if (r == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(this.getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().paywallManager
                                .getWebviewSocialLoginIntent(this, "TWITTER_WEBVIEW");
                        this.startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case EMAIL:

                IAPIManager iapiManager = PaywallHelper.getInstance().apiManager;

                IResponseListener loginListener = new IResponseListener() {

                    @Override
                    public void onSuccess(IDefaultAPIResponse defaultAPIResponse) {
                        // A successful email login goes through the same loginOnSuccess as the
                        // other flows, tagged EMAIL.
                        loginOnSuccess(defaultAPIResponse, "EMAIL");
                    }

                    @Override
                    public void onFailure(String response) {

                        hideProgress();
                        String string = getString(R.string.login_failure_message);
                        // Uses the app's own failure message, and falls back to the server text
                        // only when that resource is empty.
                        if (string.isEmpty()) {
                            string = response;
                        }
                        // Resets the login form with the login action label and shows the message.
                        // The false flag keeps the activity open after OK.
                        updateUI(string, false, getString(R.string.login_action), false);
                    }

                };
                BGAPIManager manager = (BGAPIManager) iapiManager;
                // The call is queued. SignInCallback receives the manager and loginListener, and
                // loginListener's methods deliver the outcome.
                manager.bgAPI.login(helper.emailId, helper.password, "client-id-placeholder")
                        .enqueue(new SignInCallback(manager, loginListener));
                break;
        }
    }

    /**
     * Stores the signed-in user, picks the ThankYouActivity type from the user and device
     * subscription state, launches it and finishes. For a premium user, shouldSignInDirectly with
     * isLoggedInThroughRegister gives type 5, and without isLoggedInThroughRegister gives 6;
     * without shouldSignInDirectly the type is 3. If an unlinked device subscription exists and
     * the user is not linked, type 1 replaces any of these. A non-premium user always gets type 0.
     */
    public final void loginOnSuccess(IDefaultAPIResponse defaultAPIResponse, String type) {

        CommonUser apiResponse = (CommonUser) defaultAPIResponse;
        // The response is cast to CommonUser and saved with the login type string before
        // PaywallHelper is queried.
        DataHelper.setPaywallUser(apiResponse, type);
        if (PaywallHelper.getInstance().isPremiumUser()) {

            int thankYouType = 3;

            if (apiResponse.shouldSignInDirectly) {
                thankYouType = apiResponse.isLoggedInThroughRegister ? 5 : 6;
            }

            //Does the user have an active device subscription we need to link?
            boolean isSubscriptionLinkTypeExists = PaywallHelper.getInstance().hasActiveUnlinkedDeviceSubscription();
            if (isSubscriptionLinkTypeExists && !PaywallHelper.getInstance().getLoggedInUser().isLinked()) {
                thankYouType = 1;
                //Link the user
                PaywallHelper.getInstance().accessHelper.linkDeviceSubscriptionIfNeeded();
            }
            //Unblock user
            shouldUnblockUser = true;
            startActivity(ThankYouActivity.getLauncherIntent(this, thankYouType, shouldUnblockUser));

            // Only the premium branch sets RESULT_OK; the other branch finishes without setting a
            // result.
            setResult(RESULT_OK, new Intent());

            finish();
        } else {
            //Don't unblock user
            shouldUnblockUser = false;
            startActivity(ThankYouActivity.getLauncherIntent(this, 0, shouldUnblockUser));
            finish();
        }
    }

    /**
     * The registration-submitted event is recorded before the request is sent, so it is counted
     * whatever the outcome.
     */
    @Override
    public void connectForResgistration(LoginHelper helper) {

        ((IMainApp) getApplication()).getMainAppController().paywallManager.trackRegistrationSubmittedView();

        IAPIManager iapiManager = PaywallHelper.getInstance().apiManager;

        IResponseListener registrationListener = new IResponseListener() {

            @Override
            public void onSuccess(IDefaultAPIResponse defaultAPIResponse) {

                // A response that is not a CommonUser counts as false and leads to the
                // confirmation screen.
                boolean shouldSubscribe = false;
                if (defaultAPIResponse instanceof CommonUser) {
                    shouldSubscribe = ((CommonUser) defaultAPIResponse).shouldSignInDirectly;
                }

                // When the server lets the user sign in straight away, registration is treated as
                // a login. Otherwise the email form inside LoginRegistrationFragment, if it is
                // current, is reset and EmailConfirmFragment is opened.
                if (shouldSubscribe) {
                    loginOnSuccess(defaultAPIResponse, "EMAIL");
                } else {
                    Fragment fragment = getCurrentSupportFragment();
                    if (fragment instanceof LoginRegistrationFragment) {
                        Fragment fragment1 = ((LoginRegistrationFragment) fragment).getCurrentFragment();
                        if (fragment1 instanceof EmailRegistrationFragment) {
                            ((EmailRegistrationFragment) fragment1).updateUI(false, "");
                        }
                    }

                    openFragment(new EmailConfirmFragment(), false);
                }
            }

            @Override
            public void onFailure(String response) {
                // Shows the message and resets the form with the registration action label; the
                // activity stays open.
                updateUI(response, false, getString(R.string.resgister_action), false);

            }
        };
        BGAPIManager manager = (BGAPIManager) iapiManager;
        // RegisterCallback receives the manager and registrationListener, and registrationListener
        // receives the result.
        manager.bgAPI.register(helper.emailId, helper.password, "client-id-placeholder")
                .enqueue(new RegisterCallback(manager, registrationListener));
    }

    @Override
    public void registerWith(LoginHelper helper) {

        // Mirrors connectForLogin for the social cases, but starts the native FB flow with 201.
        // EMAIL opens the email form instead of sending a request. The registration-selected event
        // after the switch is tracked for every provider, even when nothing was launched.
        switch (helper.provider) {
            case FB:
                int r = ((IMainApp) getApplication()).getMainAppController().paywallManager.getSocialLoginType();
                if (r == 0) {
                    startFacebook(201);
                } else if (r == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(this.getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().paywallManager
                                .getWebviewSocialLoginIntent(this, "FACEBOOK_WEBVIEW");
                        this.startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case TWITTER:
                int ret = ((IMainApp) getApplication()).getMainAppController().paywallManager.getSocialLoginType();
                if (ret == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(this.getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().paywallManager
                                .getWebviewSocialLoginIntent(this, "TWITTER_WEBVIEW");
                        this.startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case EMAIL:
                // Index 0 is used here, while gotoLogin and cancelRegistration open index 1.
                openFragment(LoginRegistrationFragment.newInstance(0), false);
                break;
        }

        ((IMainApp) getApplication()).getMainAppController().paywallManager.trackRegistrationSelected();
    }

    @Override
    public void startReading() {
    }

    @Override
    public void cancelRegistration() {
        // Opens the same LoginRegistrationFragment index 1 as gotoLogin.
        openFragment(LoginRegistrationFragment.newInstance(1), false);
    }


    @Override
    public void initToolbar(String title) {

        // With no title or an empty one, the toolbar image is shown and the bar title is hidden.
        // With a title, the image is hidden and the title is shown, moved into a visible
        // toolbar_title view when the layout has one. Nothing toolbar-specific happens when the
        // view is not a Toolbar.
        View mToolbar = findViewById(R.id.toolbar);

        if (mToolbar instanceof Toolbar) {

            final Toolbar toolbar = (Toolbar) mToolbar;

            if (title == null || title.isEmpty()) {

                View toolbarImage = findViewById(R.id.toolbar_image);
                if (toolbarImage != null) {
                    toolbarImage.setVisibility(View.VISIBLE);
                }

                setSupportActionBar(toolbar);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
                toolbar.setTitle("");
            } else {

                toolbar.setTitle(title);

                View toolbarImage = findViewById(R.id.toolbar_image);
                if (toolbarImage != null) {
                    toolbarImage.setVisibility(View.GONE);
                }

                setSupportActionBar(toolbar);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                }

                TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);

                // The custom title view takes the text only when it is visible; the built-in title
                // is then turned off so the text does not appear twice.
                if (textView != null && textView.getVisibility() == View.VISIBLE) {
                    textView.setText(toolbar.getTitle());

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                    }
                }
            }
        }
        // Runs after either branch, and even without a Toolbar, so home and up always end
        // disabled, overriding the true values set above.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void setTitle(String title) {

        // Every title change rebuilds the toolbar through initToolbar.
        initToolbar(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the native flow started by startFacebook, which used the FB ordinal as its
        // request code.
        if (requestCode == LoginHelper.Provider.FB.ordinal()) {
            // Matches the 200 or 201 that startFacebook put in param.result; any other code except
            // RESULT_CANCELED is ignored.
            if (resultCode == 200 || resultCode == 201) {

                // The token from the returned login data is sent to the server together with the
                // secret key from paywallManager.
                final LoginResultData loginResultData = data.getParcelableExtra("login_data");
                final int requestType = resultCode;

                IAPIManager iapiManager = PaywallHelper.getInstance().apiManager;
                String secKey = ((IMainApp) getApplication()).getMainAppController().paywallManager
                        .getFacebookSecretForAPI(this);
                ((BGAPIManager) iapiManager).socialRegistration(loginResultData.token,
                        "FACEBOOK", secKey, new IResponseListener() {
                            @Override
                            public void onSuccess(IDefaultAPIResponse defaultAPIResponse) {
                                loginOnSuccess(defaultAPIResponse, "FACEBOOK");
                                // requestType, captured as final for the callback, picks the
                                // tracking event after loginOnSuccess has run.
                                if (requestType == 200) {
                                    ((IMainApp) getApplication()).getMainAppController().paywallManager
                                            .trackSignInSuccessful();
                                } else if (requestType == 201) {
                                    ((IMainApp) getApplication()).getMainAppController().paywallManager
                                            .trackRegistrationSuccessful();
                                }
                            }

                            @Override
                            public void onFailure(String response) {
                                updateUI(response, false, getString(R.string.login_action), false);
                            }
                        });

                // This toast appears as soon as the request is sent, before any server answer.
                Toast.makeText(this, "Signed in for registration!", Toast.LENGTH_SHORT).show();

            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the login form inside LoginRegistrationFragment, if it is the current
                // one, is reset with an empty action.
                Fragment fragment = getCurrentSupportFragment();
                if (fragment instanceof LoginRegistrationFragment) {
                    Fragment fragment1 = ((LoginRegistrationFragment) fragment).getCurrentFragment();
                    if (fragment1 instanceof LoginFragment) {
                        ((LoginFragment) fragment1).updateUI(false, "");
                    }
                }
            }
        } else if (requestCode == 101) {
            // The sign-in finished inside the web view, so its outcome is read from PaywallHelper
            // rather than from data. The thank-you type follows the same 3, 1 and 0 rules as
            // loginOnSuccess, without the 5 and 6 cases.
            if (PaywallHelper.getInstance().isUserLoggedIn()) {
                if (PaywallHelper.getInstance().isPremiumUser()) {

                    int thankYouType = 3;
                    boolean isSubscriptionLinkTypeExists = PaywallHelper.getInstance().hasActiveUnlinkedDeviceSubscription();

                    if (isSubscriptionLinkTypeExists && !PaywallHelper.getInstance().getLoggedInUser().isLinked()) {
                        thankYouType = 1;
                        //Link the users
                        PaywallHelper.getInstance().accessHelper.linkDeviceSubscriptionIfNeeded();
                    }
                    //Unblock user
                    shouldUnblockUser = true;
                    startActivity(ThankYouActivity.getLauncherIntent(this, thankYouType, shouldUnblockUser));
                    setResult(RESULT_OK, new Intent());
                } else {
                    //Don't unblock user
                    shouldUnblockUser = false;
                    startActivity(ThankYouActivity.getLauncherIntent(this, 0, shouldUnblockUser));
                }
            }

            // The activity finishes for any result code here, including when nobody is logged in.
            finish();
        }
    }

    /**
     * Resets whichever login or email form is current with hasProgress and action, then shows
     * dataMessage in a dialog whose OK button can also end the activity.
     */
    public final void updateUI(String dataMessage, boolean hasProgress, String action, final boolean shouldFinishActivity) {

        // Once the activity is finishing, neither the form nor the dialog is touched.
        if (isFinishing()) {
            return;
        }
        {
            Fragment fragment = getCurrentSupportFragment();
            if (fragment instanceof LoginRegistrationFragment) {
                Fragment fragment1 = ((LoginRegistrationFragment) fragment).getCurrentFragment();
                if (fragment1 instanceof LoginFragment) {
                    ((LoginFragment) fragment1).updateUI(hasProgress, action);
                } else if (fragment1 instanceof EmailRegistrationFragment) {
                    ((EmailRegistrationFragment) fragment1).updateUI(hasProgress, action);
                }
            } else if (fragment instanceof EmailRegistrationFragment) {
                // the free-trial form (RegisterFragment) shown on its own
                ((EmailRegistrationFragment) fragment).updateUI(hasProgress, action);
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(dataMessage);
        // Not cancelable, so back presses and outside taps do not close the dialog.
        builder.setCancelable(false);
        DialogInterface.OnClickListener okDialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // Closing the dialog returns RESULT_CANCELED and ends the activity only when
                // shouldFinishActivity is set, as it is from resendLink.
                if (shouldFinishActivity) {

                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        };

        builder.setNegativeButton("Ok", okDialogListener);

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Launches the native activity class supplied by paywallManager, with requestType in
     * param.result; onActivityResult later matches that number against resultCode. If no activity
     * can handle the intent, the exception is caught and nothing is started.
     */
    public final void startFacebook(int requestType) {

        if (!isFinishing()) {
            Intent intent = new Intent(this,
                    ((IMainApp) getApplication()).getMainAppController().paywallManager.getNativeFacebookActivity());
            intent.putExtra("param.result", requestType);
            try {
                this.startActivityForResult(intent, LoginHelper.Provider.FB.ordinal());
            } catch (ActivityNotFoundException ex) {

            }
        }
    }

    @Override
    public void gotoRestorePassword() {
        openFragment(new PasswordRestoreFragment(), false);
    }

    @Override
    public void submitEmailForPasswordRestore(String email) {

        // Both callbacks hide the progress before doing anything else.
        showProgress();
        IAPIManager iapiManager = PaywallHelper.getInstance().apiManager;

        ((BGAPIManager) iapiManager).forgotPassword(email, new IResponseListener() {

            @Override
            public void onSuccess(IDefaultAPIResponse defaultAPIResponse) {

                hideProgress();
                Fragment fragment = getCurrentSupportFragment();
                // The restore screen is told about success only if it is still the current
                // fragment.
                if (fragment instanceof PasswordRestoreFragment) {
                    ((PasswordRestoreFragment) fragment).submittedEmailForPassportRestore();
                }
            }

            @Override
            public void onFailure(String response) {
                hideProgress();
                updateUI(response, false, getString(R.string.login_action), false);
            }
        });
    }

    @Override
    public void forgotPassword() {
        // Same as gotoRestorePassword.
        gotoRestorePassword();
    }

    @Override
    public Pattern getPasswordPatternFromClient() {

        // Returns null once the activity is finishing; otherwise returns the pattern from
        // paywallManager.
        if (!isFinishing()) {
            return ((IMainApp) getApplication()).getMainAppController().paywallManager.getPasswordPattern();
        }

        return null;
    }

    @Override
    public Pattern getRegistrationPasswordPatternFromClient() {

        // Same rule as the login pattern: null while finishing.
        if (!isFinishing()) {
            return ((IMainApp) getApplication()).getMainAppController().paywallManager.getRegistrationPasswordPattern();
        }

        return null;
    }

    @Override
    public void gotoLogin() {
        openFragment(LoginRegistrationFragment.newInstance(1), false);

    }

    @Override
    public void gotoSignUp() {

        // Sign-up opens RegistrationFragment, not the RegisterFragment used by showRegistration.
        openFragment(new RegistrationFragment(), false);

    }

    @Override
    public void resendLink() {

        // No request is made here. The dialog is shown with a null action, and tapping OK returns
        // RESULT_CANCELED and closes the activity.
        updateUI("Link was resent!", false, null, true);

    }

    @Override
    public void showUrl(String url) {
        // Null or empty URLs are ignored, and the view intent is started only when some activity
        // can resolve it.
        if (url != null && !url.equals("")) {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
