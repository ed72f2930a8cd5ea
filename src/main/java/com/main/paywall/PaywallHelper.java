package com.main.paywall;

import com.main.paywall.database.model.User;

/**
 * The reader's sign-in and subscription state (minimal: the paywall part keeps the signed-in user;
 * until then nobody is signed in).
 */
public class PaywallHelper {
    private static PaywallHelper instance;

    public static synchronized PaywallHelper getInstance() {
        if (instance == null) {
            instance = new PaywallHelper();
        }
        return instance;
    }

    public User getLoggedInUser() {
        return null;
    }

    public boolean isPremiumUser() {
        return getLoggedInUser() != null && "all_access".equals(getLoggedInUser().getAccessLevel());
    }
}
