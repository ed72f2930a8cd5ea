package com.main.paywall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrator.maincontroller.R;

/**
 * The thank-you screen after a sign-in, a registration or a purchase, with the way back to reading.
 */
public class RegistrationSuccessFragment extends Fragment {
    public Interaction interaction;

    /** For the fragment manager, which recreates the fragment; the host is taken in onAttach. */
    public RegistrationSuccessFragment() {
    }

    public RegistrationSuccessFragment(Interaction interaction) {
        this.interaction = interaction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (interaction == null) interaction = (Interaction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_success, container, false);
        view.findViewById(R.id.action_start_reading).setOnClickListener(v -> interaction.startReading());
        return view;
    }
}
