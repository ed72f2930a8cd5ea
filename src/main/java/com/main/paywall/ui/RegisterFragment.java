package com.main.paywall.ui;

import com.main.paywall.login.LoginHelper;

/**
 * The free-trial registration that the sign-in screen opens: the e-mail registration form, sent
 * through the host's registration.
 */
public class RegisterFragment extends EmailRegistrationFragment {
    public com.main.paywall.ui.Interaction host;

    /** For the fragment manager, which recreates the fragment; the host is taken in onAttach. */
    public RegisterFragment() {
    }

    public RegisterFragment(com.main.paywall.ui.Interaction host) {
        this.host = host;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (host == null) host = (com.main.paywall.ui.Interaction) context;
    }

    @Override
    public void register(LoginHelper helper) {
        host.registrationTapped(helper);
    }
}
