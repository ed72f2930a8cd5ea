/*
 * Shows an e-mail and password sign-in form and hands the checked credentials to the host's
 * Interaction, which also receives the taps for a password reset and for registration. The
 * Interaction comes from the constructor or, when the fragment manager recreates the fragment,
 * from the host activity in onAttach.
 */
package com.main.paywall.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.maincontroller.R;

/**
 * The first screen of the sign-in flow: e-mail sign-in, with the way to a password reset and to a
 * free-trial registration.
 */
public class TrialFragment extends Fragment {
    public Interaction interaction;

    /** For the fragment manager, which recreates the fragment; the host is taken in onAttach. */
    public TrialFragment() {
    }

    public TrialFragment(Interaction interaction) {
        this.interaction = interaction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A constructor-given Interaction is kept; otherwise the host activity must implement
        // Interaction, or this cast throws ClassCastException.
        if (interaction == null) interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final TextInputLayout email = view.findViewById(R.id.email_input_layout);
        final TextInputLayout password = view.findViewById(R.id.pass_input_layout);
        // The shared login layout carries social sign-in buttons this screen does not offer, so
        // they are hidden.
        view.findViewById(R.id.action_fb).setVisibility(View.GONE);
        view.findViewById(R.id.action_twitter).setVisibility(View.GONE);
        view.findViewById(R.id.action_forgot_password).setOnClickListener(v -> interaction.forgotPassword());
        view.findViewById(R.id.action_sign_up).setOnClickListener(v -> interaction.showRegistration());
        view.findViewById(R.id.action_login).setOnClickListener(v -> {
            String emailText = email.getEditText().getText().toString().trim();
            String passwordText = password.getEditText().getText().toString();
            email.setError(Common.emailPattern.matcher(emailText).matches() ? null : getString(R.string.invalid_email_address));
            password.setError(TextUtils.isEmpty(passwordText) ? getString(R.string.login_field_cannot_be_blank) : null);
            // Sign-in starts only when both fields passed their checks.
            if (email.getError() == null && password.getError() == null) {
                interaction.loginTapped(new LoginHelper(emailText, passwordText));
            }
        });
    }
}
