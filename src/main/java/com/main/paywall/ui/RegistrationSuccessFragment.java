package com.main.paywall.ui;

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
    public final Interaction interaction;

    public RegistrationSuccessFragment(Interaction interaction) {
        this.interaction = interaction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_success, container, false);
        view.findViewById(R.id.action_start_reading).setOnClickListener(v -> interaction.startReading());
        return view;
    }
}
