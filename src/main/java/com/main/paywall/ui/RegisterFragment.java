package com.main.paywall.ui;

import com.main.paywall.login.LoginHelper;

/**
 * The free-trial registration that the sign-in screen opens: the e-mail registration form, sent
 * through the host's registration.
 */
public class RegisterFragment extends EmailRegistrationFragment {
    public final com.main.paywall.ui.Interaction host;

    public RegisterFragment(com.main.paywall.ui.Interaction host) {
        this.host = host;
    }

    @Override
    public void register(LoginHelper helper) {
        host.registrationTapped(helper);
    }
}
