package com.main.paywall.login;

/**
 * What a sign-in or registration attempt uses: the provider and, for e-mail, the credentials.
 */
public class LoginHelper {
    public enum Provider {
        EMAIL, FB, TWITTER
    }

    public final Provider provider;
    public String emailId;
    public String password;

    public LoginHelper(Provider provider) {
        this.provider = provider;
    }

    public LoginHelper(String emailId, String password) {
        this(Provider.EMAIL);
        this.emailId = emailId;
        this.password = password;
    }
}
