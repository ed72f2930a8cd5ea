/*
 * Hosts one child form chosen by the index argument that newInstance stores: 1 gives
 * LoginFragment, and any other value gives EmailRegistrationFragment.
 */
package com.main.paywall.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrator.maincontroller.R;

/**
 * Holds the e-mail registration form (index 0) or the sign-in form (index 1).
 */
public class LoginRegistrationFragment extends Fragment {

    public static LoginRegistrationFragment newInstance(int index) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        LoginRegistrationFragment fragment = new LoginRegistrationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On recreation the child fragment manager restores the previous child, so a child is
        // added only on first creation.
        if (savedInstanceState == null) {
            // getArguments is null unless the fragment was made through newInstance.
            Fragment child = getArguments().getInt("index") == 1 ? new LoginFragment() : new EmailRegistrationFragment();
            // commitNow adds the child at once, so getCurrentFragment finds it as soon as
            // onViewCreated returns.
            getChildFragmentManager().beginTransaction().replace(R.id.login_registration_container, child).commitNow();
        }
    }

    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.login_registration_container);
    }
}
