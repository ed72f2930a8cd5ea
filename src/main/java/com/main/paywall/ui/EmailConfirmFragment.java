/*
 * Shows the e-mail confirmation screen and forwards a tap on the resend button to the host. The
 * host context must implement Interaction, or onAttach fails with a ClassCastException. The view
 * is built only after onAttach, so interaction is already set when the button is tapped.
 */
package com.main.paywall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrator.maincontroller.R;

/**
 * Asks the new reader to confirm the account from the e-mail sent, with a way to resend it.
 */
public class EmailConfirmFragment extends Fragment {

    public interface Interaction {
        void resendLink();
    }

    public Interaction interaction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_confirm, container, false);
        view.findViewById(R.id.action_resend_link).setOnClickListener(v -> interaction.resendLink());
        return view;
    }
}
