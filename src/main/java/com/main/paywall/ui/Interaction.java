/*
 * Callbacks that screens use to make their host log in, register, switch screens, open links or
 * reset passwords.
 */
package com.main.paywall.ui;

import com.main.paywall.login.LoginHelper;

public interface Interaction {

    void loginTapped(LoginHelper helper);

    void registrationTapped(LoginHelper helper);

    void showLogin();

    void showRegistration();

    void showUrl(String url);

    void startReading();

    void forgotPassword();
}
