/*
 * Runs the forgot-password screen. The user enters an e-mail, which is checked against
 * Common.emailPattern and passed to the host through Interaction. The host later calls
 * submittedEmailForPassportRestore to swap the form for a success panel. Keystrokes clear the
 * error message, while losing focus or tapping submit validates again. combineLatest of the text
 * and message streams enables submit only for non-empty text with no message. The other links on
 * the screen hand navigation to the host. A single subscription is replaced on each onViewCreated
 * and ended on detach.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.evrerel.android.commons.util.Utils;
import com.main.paywall.TextFormatter;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.design.widget.AutoResetTextInputLayout;
import com.selrator.maincontroller.R;
import com.selrator.utils.RxBindings;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class PasswordRestoreFragment extends Fragment {

    public AutoResetTextInputLayout emailView;
    /**
     * Holds the latest error message for the e-mail, or null when there is none. It starts as null
     * so the message stream emits before the field first loses focus.
     */
    public BehaviorSubject<String> mEmailValidations = BehaviorSubject.create((String) null);
    public View submitView;
    public View submitContainer;
    public View successContainer;
    public Interaction interaction;
    public Subscription subscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.castOrThrow(context, Interaction.class);
        // If the host does not implement Interaction, this cast throws ClassCastException.
        this.interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(PasswordRestoreFragment.class.getSimpleName(), "OnCreate: " + PasswordRestoreFragment.class.getSimpleName());

        ((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.trackForgotPasswordView();
        return inflater.inflate(R.layout.fragment_password_restore, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // setTitle must run before interaction is cleared on the next line; otherwise it would be
        // called on null.
        this.interaction.setTitle(null);
        this.interaction = null;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        this.subscription = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.emailView = view.findViewById(R.id.email_input_layout);

        submitContainer = view.findViewById(R.id.submit_container);
        successContainer = view.findViewById(R.id.success_container);

        submitView = view.findViewById(R.id.action_submit);
        // The form always starts visible and the success panel hidden, even when the view is
        // recreated after a successful submit.
        submitContainer.setVisibility(View.VISIBLE);
        successContainer.setVisibility(View.GONE);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validateEmail fails it also sets the field's error, and the message pushed
                // below disables submit through the combined stream.
                boolean valid = validateEmail();
                if (valid) {
                    mEmailValidations.onNext(null);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The address is sent exactly as typed, without trimming.
                    interaction.submitEmailForPasswordRestore(emailView.getEditText().getText().toString());
                } else {
                    mEmailValidations.onNext(getString(R.string.invalid_email_address));
                }
            }
        });

        View cancel = view.findViewById(R.id.action_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.cancelRegistration();
            }
        });

        // Only a TextView takes the styled label; any other view type keeps its layout content but
        // still cancels on click.
        if (cancel instanceof TextView) {
            TextFormatter.TextStyle linkStyle = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.underline), false, 0, true);
            ((TextView) cancel).setText(new TextFormatter()
                    .parts(getString(R.string.login_restore_cancel))
                    .format(linkStyle));
        }

        view.findViewById(R.id.action_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interaction.gotoLogin();
            }
        });

        TextView signUp = (TextView) view.findViewById(R.id.action_sign_up);

        String part1 = getString(R.string.login_create_account_part1);
        String part2 = getString(R.string.login_create_account_part2);

        TextFormatter.TextStyle part1Style = new TextFormatter.TextStyle(0, false, 0);
        TextFormatter.TextStyle part2Style = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

        signUp.setText(new TextFormatter()
                .parts(part1, part2)
                .format(part1Style, part2Style));

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoSignUp();
            }
        });

        // Ends any earlier subscription, so a recreated view does not leave one still bound to the
        // old views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The first source clears the message on each keystroke. The second emits only on focus
        // loss, mapping it to a message, and is merged with mEmailValidations so submit-tap
        // results count too. Gaining focus emits nothing.
        subscription = Observable.combineLatest(RxBindings.textChanges(this.emailView.getEditText()).doOnNext(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                mEmailValidations.onNext(null);
            }
        }), RxBindings.focusChanges(this.emailView.getEditText()).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean hasFocus) {
                return !hasFocus;
            }
        }).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                return validateEmail() ? null : getString(R.string.invalid_email_address);
            }
        }).mergeWith(mEmailValidations), new Func2<CharSequence, String, ViewState>() {
            @Override
            public ViewState call(CharSequence charSequence, String s) {
                ViewState viewState = new ViewState();
                viewState.emailText = charSequence;
                viewState.emailValidationMessage = s;
                return viewState;
            }
        }).subscribe(new Action1<ViewState>() {
            @Override
            public void call(ViewState viewState) {
                // Example: typing a matching address with no message enables submit. After a
                // failed check, the message disables it until the next keystroke clears it.
                submitView.setEnabled(!TextUtils.isEmpty(viewState.emailText) && viewState.emailValidationMessage == null);
            }
        });
    }

    // Checks the entered e-mail (blank counts as invalid) and shows the error on the field
    private boolean validateEmail() {
        // A missing EditText counts as empty. matches() needs the whole untrimmed text to fit, and
        // this method sets an error only on failure, never clearing one.
        CharSequence text = emailView.getEditText() == null ? "" : emailView.getEditText().getText();
        boolean valid = !TextUtils.isEmpty(text) && Common.emailPattern.matcher(text).matches();
        if (!valid)
            emailView.setError(getString(R.string.invalid_email_address));
        return valid;
    }

    /**
     * The host calls this after a successful submission; it hides the form and shows the success
     * panel.
     */
    public void submittedEmailForPassportRestore() {
        submitContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the text and the current message for one combined emission.
     */
    class ViewState {
        public CharSequence emailText;
        public String emailValidationMessage;
    }

    public interface Interaction {
        void submitEmailForPasswordRestore(String email);

        void gotoSignUp();

        void gotoLogin();

        void cancelRegistration();

        void setTitle(String title);
    }

    /**
     * This older platform callback does the same check and cast as onAttach(Context).
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Utils.castOrThrow(activity, Interaction.class);
        this.interaction = (Interaction) activity;
    }
}
