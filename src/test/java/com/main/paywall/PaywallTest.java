/*
 * End-to-end tests for the paywall's sign-in, trial registration, session refresh, password reset
 * and purchase screens. AppDriver opens activities, taps views by their text and waits for text or
 * conditions. StubServerProcess, used in try-with-resources, keeps the sign-in server running only
 * inside each block. The server's account and outbox files under stubs/server/data/accounts are
 * deleted in finally blocks so runs do not affect each other. PaywallHelper.getInstance() is read
 * to check login and premium state after each flow.
 */
package com.main.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytelio.BGApp;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.database.DataHelper;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.ui.LoginActivity;
import com.main.paywall.ui.PasswordRestoreFragment;
import com.main.paywall.ui.ThankYouActivity;
import com.main.paywall.util.Common;
import com.selrator.maincontroller.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The paywall's jobs through its own screens, with the sign-in stand-in server and the unpaid
 * billing stand-in bound where the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    /**
     * Each test gets its own driver, which is closed after the test.
     */
    private final AppDriver app = new AppDriver();
    private final BGApp context = (BGApp) RuntimeEnvironment.getApplication();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void signInWithoutSubscriptionIsRefusedAndNoUserIsStored() throws Exception {
        // try-with-resources stops the server when the block ends, even if an assertion fails.
        try (StubServerProcess ignored = new StubServerProcess()) {
            Activity login = app.open(new Intent(context, LoginActivity.class));
            type(login, R.id.email_input_layout, "lapsed.reader@example.com");
            type(login, R.id.pass_input_layout, "reading123");
            app.tap("Log in");
            // The driver's visible texts are the failure message, so a timeout shows what the
            // screen displayed instead.
            assertTrue(app.texts().toString(), app.waitForText("We could not find a valid subscription, please verify that your account is active.", 8000));
            // A refused sign-in must leave no stored user and no premium access.
            assertTrue(DataHelper.getUsers().isEmpty());
            assertFalse(PaywallHelper.getInstance().isPremiumUser());
        }
    }

    /** Registers a free trial for the e-mail on the sign-in screen's registration form. */
    private void startFreeTrial(String email) {
        Activity login = app.open(new Intent(context, LoginActivity.class));
        app.tap("No account yet? Start your free trial");
        type(login, R.id.email_input_layout, email);
        type(login, R.id.pass_input_layout, "secret12");
        app.tap("Start free trial");
    }

    @Test
    public void freeTrialRegistrationReachesTheThankYouScreen() throws Exception {
        // The nanoTime suffix makes the e-mail new on each run, so the server does not refuse it
        // as an existing account.
        String email = "reader" + System.nanoTime() + "@example.com";
        try (StubServerProcess ignored = new StubServerProcess()) {
            startFreeTrial(email);
            assertTrue(app.texts().toString(), app.settle(8000, () -> app.current() instanceof ThankYouActivity));
            assertTrue(app.waitForText("Thank you!", 3000));
            assertEquals(email, PaywallHelper.getInstance().getLoggedInUser().getUserId());
        } finally {
            // The server keeps a file per registered account, and this removes it so accounts do
            // not pile up across runs.
            Files.deleteIfExists(Path.of("stubs/server/data/accounts/" + email + ".json"));
        }
    }

    @Test
    public void aRefusedRegistrationLeavesStartFreeTrialEnabled() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            startFreeTrial("lapsed.reader@example.com");
            assertTrue(app.texts().toString(), app.waitForText("An account already exists for lapsed.reader@example.com.", 8000));
            // After the refusal the register button must be enabled again so the user can retry.
            assertTrue(app.current().findViewById(R.id.action_register).isEnabled());
        }
    }

    /** At start the stored session is refreshed from its token: kept while the service is out of reach, ended once it rejects the token. */
    @Test
    public void aRejectedTokenEndsTheStoredSessionAndANetworkFailureKeepsIt() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        Path account = Path.of("stubs/server/data/accounts/" + email + ".json");
        try {
            try (StubServerProcess ignored = new StubServerProcess()) {
                startFreeTrial(email);
                assertTrue(app.texts().toString(), app.settle(8000, () -> app.current() instanceof ThankYouActivity));
            }
            PaywallHelper.init(context, PaywallHelper.getInstance().apiManager);
            // The condition is never true, so this waits the full 2 s for the refresh to finish.
            app.settle(2000, () -> false);
            assertTrue(PaywallHelper.getInstance().isPremiumUser());

            // the password is changed elsewhere, so the stored token no longer matches
            Files.writeString(account, Files.readString(account).replaceFirst("\"password\": *\"\\w+\"", "\"password\": \"changed\""));
            try (StubServerProcess ignored = new StubServerProcess()) {
                PaywallHelper.init(context, PaywallHelper.getInstance().apiManager);
                // With the server running again, the rejected token ends the session within 8 s.
                assertTrue(app.settle(8000, () -> !PaywallHelper.getInstance().isUserLoggedIn()));
                assertFalse(PaywallHelper.getInstance().isPremiumUser());
            }
        } finally {
            Files.deleteIfExists(account);
        }
    }

    /** The sign-in and registration screens offer no Facebook sign-in, since the app has no social sign-in activity. */
    @Test
    public void socialSignInButtonsAreHiddenWithoutASocialSignInActivity() {
        Activity login = app.open(new Intent(context, LoginActivity.class));
        // Opening and cancelling password restore checks that the Facebook button is still gone
        // once the sign-in screen returns.
        app.tap("Forgot your password?");
        app.tap("Cancel");
        assertEquals(View.GONE, login.findViewById(R.id.action_fb).getVisibility());
        app.tap("No account yet? Start your free trial");
        assertTrue(app.texts().toString(), app.texts().contains("Sign up with e-mail"));
        assertFalse(app.texts().contains("Sign up with Facebook"));
    }

    /** Rotating the sign-in and thank-you screens recreates their fragments, still joined to their hosts. */
    @Test
    public void recreatedSignInScreensKeepWorking() {
        // A Robolectric controller is used instead of the driver so recreate can imitate a
        // configuration change.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.action_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-up screen is open when the activity is recreated, and the forgot-password
        // button must still work afterwards.
        login.recreate();
        login.get().findViewById(R.id.action_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.get().getCurrentSupportFragment() instanceof PasswordRestoreFragment);

        ActivityController<ThankYouActivity> thanks = Robolectric.buildActivity(ThankYouActivity.class,
                ThankYouActivity.getLauncherIntent(context, 3, false)).setup();
        thanks.recreate();
        thanks.get().findViewById(R.id.action_start_reading).performClick();
        assertTrue(thanks.get().isFinishing());
        // Tapping start reading after recreation must still finish the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(thanks.get()).getResultCode());
    }

    @Test
    public void passwordResetSendsTheRequestAndConfirms() throws Exception {
        Path outbox = Path.of("stubs/server/data/accounts/outbox.log");
        // The outbox is deleted first, so the contains check below only sees mail written during
        // this test.
        Files.deleteIfExists(outbox);
        try (StubServerProcess ignored = new StubServerProcess()) {
            Activity login = app.open(new Intent(context, LoginActivity.class));
            app.tap("Forgot your password?");
            type(login, R.id.email_input_layout, "lapsed.reader@example.com");
            app.tap("Send reset link");
            assertTrue(app.texts().toString(), app.waitForText("We have sent you an e-mail with a link to reset your password.", 8000));
            assertTrue(Files.readString(outbox).contains("password reset link to lapsed.reader@example.com"));
        } finally {
            Files.deleteIfExists(outbox);
        }
    }

    @Test
    public void paywallShowsTheConfiguredLimitText() {
        app.open(BlockingActivity.getLauncherIntent(context, Common.BlockingViewType.LimitReached));
        // The expected text is read from the app config, so the test follows whatever limit text
        // is configured.
        String configured = context.getConfigManager().getTypedAppConfig().getPaywall().getLimitReachedText();
        assertTrue(app.texts().toString(), app.waitForText(configured, 3000));
    }

    @Test
    public void buyScreenListsNoOwnedPurchaseAndAPurchaseEndsUnpaid() {
        BlockingActivity paywall = (BlockingActivity) app.open(BlockingActivity.getLauncherIntent(context, null));
        app.tap("Subscribe");
        // settle only waits. The assertion below is what fails if the toast never appears.
        app.settle(3000, () -> "No subscriptions available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No subscriptions available", ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.mSubscribed);
        assertEquals("Not Subscribed", paywall.accessToApp);
        // The monthly option stays hidden when no subscriptions are available.
        assertEquals(View.GONE, paywall.findViewById(R.id.action_monthly).getVisibility());

        // The purchase is started directly because its button is hidden. It must fail, leaving the
        // user unsubscribed and the screen open.
        paywall.subsOptionsPurchase("monthly");
        assertTrue(app.texts().toString(), app.waitForText("Something went wrong with the purchase. Please try again!", 3000));
        assertFalse(paywall.mSubscribed);
        assertFalse(PaywallHelper.getInstance().isPremiumUser());
        assertFalse(paywall.isFinishing());
    }

    /**
     * Sets the text on the EditText inside the given TextInputLayout.
     */
    private static void type(Activity activity, int inputLayout, String text) {
        ((TextInputLayout) activity.findViewById(inputLayout)).getEditText().setText(text);
    }
}
