/*
 * Runs the sign-in screen: it reads an e-mail and password, shows field errors, and enables the
 * login button only when the input is complete and error-free. It hands the credentials, or a
 * chosen social provider, to the host through Interaction. Text edits, focus-loss checks, explicit
 * validation results and a progress flag are each Rx streams, and combineLatest joins them into a
 * ViewState. One subscriber applies each snapshot to the button, the error hints and the host's
 * progress indicator. The host must implement Interaction, takes over once a login starts, and
 * ends the busy state by calling updateUI. The subscription is created in onViewCreated and
 * released when the view is destroyed or the fragment detaches.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.TextFormatter;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.selrator.utils.RxBindings;

import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class LoginFragment extends Fragment {

    public TextInputLayout email;
    public TextInputLayout password;
    /**
     * Each subject carries the latest error message for its field, or null for none. Both start
     * with null so the merged validation streams can emit at once. Keystrokes and login-button
     * taps both push values into them.
     */
    public BehaviorSubject<String> mLoginValidation = BehaviorSubject.create((String) null);
    public BehaviorSubject<String> mPasswordValidation = BehaviorSubject.create((String) null);

    public Button loginButton;
    public ImageButton fbLoginButton;
    public ImageButton twitterLoginButton;

    public Interaction interaction;
    /**
     * True while a login request is pending; it disables the login button and drives the host's
     * progress indicator through the combined subscriber. It starts as false.
     */
    public BehaviorSubject<Boolean> progressChanges = BehaviorSubject.create(false);
    /**
     * Kept so it can be released in onDestroyView and onDetach; it is null while no view is live.
     */
    public Subscription subscription = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Interaction fails here with ClassCastException, so every
        // later interaction call relies on this cast having succeeded.
        this.interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After logging, each view creation also reports an authentication view to the paywall
        // manager before the layout is inflated.
        Log.d(LoginFragment.class.getSimpleName(), "OnCreate: " + LoginFragment.class.getSimpleName());

        ((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.trackAuthenticationView();

        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference and ending any remaining subscription keeps the fragment
        // from reaching the activity after detach.
        this.interaction = null;

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscriber writes to views and to interaction, so it must stop with the view; the
        // next onViewCreated creates a new one.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.email = view.findViewById(R.id.email_input_layout);
        this.password = view.findViewById(R.id.pass_input_layout);

        TextView forgotPassword = view.findViewById(R.id.action_forgot_password);
        TextView signUp = view.findViewById(R.id.action_sign_up);

        loginButton = view.findViewById(R.id.action_login);
        fbLoginButton = view.findViewById(R.id.action_fb);
        twitterLoginButton = view.findViewById(R.id.action_twitter);

        // Every keystroke in the e-mail field pushes null into mLoginValidation, so an error shown
        // earlier disappears as soon as the user edits the text.
        Observable<CharSequence> loginTextChanges = RxBindings.textChanges(email.getEditText()).doOnNext(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                mLoginValidation.onNext(null);
            }
        });

        // The password field does the same with mPasswordValidation.
        Observable<CharSequence> passwordTextChanges = RxBindings.textChanges(password.getEditText()).doOnNext(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                mPasswordValidation.onNext(null);
            }
        });

        // Gaining focus yields null. Losing focus yields a message: if the text is blank after
        // trimming (for example three spaces), it gives the blank-field text; otherwise a mismatch
        // with Common.emailPattern gives the invalid-address text. Merging with mLoginValidation
        // lets whichever source emitted last decide the error shown.
        Observable<String> validateLogin = RxBindings.focusChanges(this.email.getEditText()).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean hasFocus) {
                // when it loses focus
                if (!hasFocus) {
                    if (TextUtils.isEmpty(email.getEditText().getText().toString().trim()))
                        return getString(R.string.login_field_cannot_be_blank);
                    //Do not check for blank validation.
                    if (!validateField(email.getEditText(), Common.emailPattern, true))
                        return getString(R.string.invalid_email_address);

                    return null;
                }
                return null;
            }
        }).mergeWith(mLoginValidation);

        // Follows the same rules as the e-mail check, but against the host's password pattern. If
        // the host returns a null pattern, any non-blank password passes, because validateField
        // returns true for a null pattern.
        Observable<String> validatePassword = RxBindings.focusChanges(this.password.getEditText()).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean hasFocus) {
                //When it loses focus
                if (!hasFocus) {
                    if (TextUtils.isEmpty(password.getEditText().getText().toString().trim()))
                        return getString(R.string.login_field_cannot_be_blank);
                    //Do not check for blank validation.
                    if (!validateField(password.getEditText(), interaction.getPasswordPatternFromClient(), true))
                        return getString(R.string.invalid_password);

                    return null;
                }
                return null;
            }
        }).mergeWith(mPasswordValidation);

        // combineLatest emits only after all five sources have emitted once, then again on each
        // new value from any of them, each time with the latest value of every source.
        subscription = Observable.combineLatest(loginTextChanges, passwordTextChanges, validateLogin, validatePassword, progressChanges, (charSequence1, charSequence2, s1, s2, aBoolean) -> {
            ViewState viewState = new ViewState();
            viewState.loginText = charSequence1;
            viewState.passwordText = charSequence2;
            viewState.loginValidationMessage = s1;
            viewState.passwordValidationMessage = s2;
            viewState.showProgress = aBoolean;
            return viewState;
        }).subscribe(new Action1<ViewState>() {
            @Override
            public void call(ViewState viewState) {
                // Example: a filled e-mail and password, both messages null and no progress enable
                // the button; a single non-null message or showProgress set to true disables it.
                loginButton.setEnabled(!TextUtils.isEmpty(viewState.loginText) && !TextUtils.isEmpty(viewState.passwordText) && viewState.loginValidationMessage == null && viewState.passwordValidationMessage == null && !viewState.showProgress);

                //Show/Hide Error hint
                email.setError(viewState.loginValidationMessage);
                password.setError(viewState.passwordValidationMessage);

                // Progress is passed to the host on every snapshot, not only when it changes.
                interaction.showProgress(viewState.showProgress);
            }
        });

        String part1 = getString(R.string.login_forgot_your_password_part1);
        String part2 = getString(R.string.login_forgot_your_password_part2);
        String part3 = getString(R.string.login_forgot_your_password_part3);

        // Only the middle part gets the link colour; the first and third parts share the plain
        // style, and the whole TextView is one click target for the restore screen.
        TextFormatter.TextStyle part1Style = new TextFormatter.TextStyle(0, false, 0);
        TextFormatter.TextStyle part2Style = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

        forgotPassword.setText(new TextFormatter()
                .parts(part1, part2, part3)
                .format(part1Style, part2Style, part1Style));

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoRestorePassword();
            }
        });

        // The same variables are reused to build the two-part sign-up text, again with only the
        // second part in the link colour.
        part1 = getString(R.string.login_create_account_part1);
        part2 = getString(R.string.login_create_account_part2);

        part1Style = new TextFormatter.TextStyle(0, false, 0);
        part2Style = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

        signUp.setText(new TextFormatter()
                .parts(part1, part2)
                .format(part1Style, part2Style));

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After control is handed to the host, the sign-up tap is also reported to the
                // paywall manager as a registration attempt.
                interaction.gotoSignUp();
                ((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.trackRegistrationAttempt();
            }
        });

        // Every tap is reported as sign-in selected, whether or not the input then validates.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.trackSignInSelected(null);

                // Unlike the focus checks, ignoreEmpty is false here, so an empty field is judged
                // by the pattern itself. The results go into the subjects, so the error hints and
                // the button state update through the combined stream.
                boolean emailValid = validateField(email.getEditText(), Common.emailPattern, false);
                mLoginValidation.onNext(!emailValid ? getString(R.string.invalid_email_address) : null);

                boolean passwordValid = validateField(password.getEditText(), interaction.getPasswordPatternFromClient(), false);
                mPasswordValidation.onNext(!passwordValid ? getString(R.string.invalid_password) : null);
                // Only when both fields pass does it record the attempt, hide the keyboard and set
                // progress, which keeps the button disabled until updateUI clears it. It then
                // passes the untrimmed text to the host.
                if (emailValid && passwordValid) {

                    ((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.trackSignInAttempt();

                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    progressChanges.onNext(true);
                    interaction.connectForLogin(new LoginHelper(email.getEditText().getText().toString(), password.getEditText().getText().toString()));
                }
            }
        });

        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Social sign-in skips field validation; it only marks progress and asks the host
                // to connect with the provider.
                progressChanges.onNext(true);
                interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.FB));
            }
        });
        // The Facebook button is hidden where the app has no native social sign-in activity.
        if (((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.getNativeFacebookActivity() == null) {
            fbLoginButton.setVisibility(View.GONE);
        }

        // The Twitter button is shown and given a listener only when the paywall manager enables
        // it; otherwise it is removed from the layout and gets no listener.
        if (((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.isTwitterLoginEnabled()) {
            twitterLoginButton.setVisibility(View.VISIBLE);
            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressChanges.onNext(true);
                    interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.TWITTER));
                }
            });
        } else {
            twitterLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * The host calls this to end or restart the busy state. Setting progress to false re-enables
     * the login button if the fields still qualify. A null or empty buttonText keeps the current
     * label.
     */
    public void updateUI(boolean progress, String buttonText) {
        progressChanges.onNext(progress);
        if (!TextUtils.isEmpty(buttonText))
            loginButton.setText(buttonText);
    }

    public interface Interaction {
        void showProgress(boolean progress);

        void connectForLogin(LoginHelper helper);

        void gotoRestorePassword();

        void gotoSignUp();

        /**
         * May return null, which validateField treats as no restriction.
         */
        Pattern getPasswordPatternFromClient();
    }

    /**
     * Returns true for a null pattern, and for empty text when ignoreEmpty is set; a null field
     * counts as empty text. Otherwise matches() requires the whole text to fit the pattern, not
     * just part of it.
     */
    public final boolean validateField(EditText field, Pattern pattern, boolean ignoreEmpty) {
        String text = field == null ? "" : field.getText().toString();
        if (ignoreEmpty && TextUtils.isEmpty(text))
            return true;

        return pattern == null || pattern.matcher(text).matches();
    }

    /**
     * A fresh snapshot is built for each combined emission and read only by the subscriber.
     */
    static class ViewState {
        public CharSequence loginText;
        public CharSequence passwordText;
        public String loginValidationMessage;
        public String passwordValidationMessage;
        public boolean showProgress;
    }

    /**
     * This older platform callback sets interaction with the same cast as onAttach(Context).
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.interaction = (Interaction) activity;
    }
}
