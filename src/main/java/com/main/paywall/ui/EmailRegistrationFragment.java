/*
 * Shows the e-mail registration form, checks its input on each tap of the register button, and
 * passes valid credentials on as a LoginHelper. The host context implements Interaction: it
 * supplies the password pattern, performs the registration and switches to sign-in. register is
 * the single hand-off point that subclasses override. updateUI lets the host re-enable the button
 * after the attempt.
 */
package com.main.paywall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.maincontroller.R;

import java.util.regex.Pattern;

/**
 * E-mail registration form: checks the address and the password against the host's pattern, then
 * registers.
 */
public class EmailRegistrationFragment extends Fragment {

    public interface Interaction {
        void connectForResgistration(LoginHelper helper);

        Pattern getRegistrationPasswordPatternFromClient();

        void showLogin();
    }

    public Interaction interaction;
    public Button registerButton;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // A host that does not implement Interaction fails here with a ClassCastException.
        interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final TextInputLayout email = view.findViewById(R.id.email_input_layout);
        final TextInputLayout password = view.findViewById(R.id.pass_input_layout);
        registerButton = view.findViewById(R.id.action_register);
        view.findViewById(R.id.action_have_account).setOnClickListener(v -> interaction.showLogin());
        registerButton.setOnClickListener(v -> {
            // The e-mail is trimmed, but the password is used exactly as typed.
            String emailText = email.getEditText().getText().toString().trim();
            String passwordText = password.getEditText().getText().toString();
            Pattern pattern = interaction.getRegistrationPasswordPatternFromClient();
            email.setError(Common.emailPattern.matcher(emailText).matches() ? null : getString(R.string.invalid_email_address));
            // Without a host pattern, any non-empty password passes. Both errors are set before
            // the check, so both fields show their messages after a single tap.
            boolean passwordValid = !TextUtils.isEmpty(passwordText) && (pattern == null || pattern.matcher(passwordText).matches());
            password.setError(passwordValid ? null : getString(R.string.invalid_password));
            if (email.getError() == null && passwordValid) {
                // The button stays disabled until the host calls updateUI(false, ...).
                updateUI(true, null);
                register(new LoginHelper(emailText, passwordText));
            }
        });
    }

    public void register(LoginHelper helper) {
        interaction.connectForResgistration(helper);
    }

    /**
     * While in progress the button is disabled; a non-empty action becomes its label.
     */
    public void updateUI(boolean progress, String action) {
        // Before onViewCreated the button has not been found yet, so the call does nothing.
        if (registerButton == null) return;
        registerButton.setEnabled(!progress);
        if (!TextUtils.isEmpty(action)) registerButton.setText(action);
    }
}
