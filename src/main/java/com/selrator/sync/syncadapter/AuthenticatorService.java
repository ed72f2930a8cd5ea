/*
 * Gives the account manager an authenticator for the sync account. onCreate builds one
 * Authenticator per service instance, and onBind hands out its binder. The authenticator answers
 * only the account calls that need no credentials; the rest throw.
 */
package com.selrator.sync.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator of the sync account: the account only carries the sync, so it has no
 * password, token or sign-in of its own.
 */
public class AuthenticatorService extends Service {
    /**
     * Set in onCreate, which the system runs before onBind, so onBind does not see null.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The account has no editable properties, so any caller of this method gets an
            // exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // Returns no result bundle and starts no sign-in screen. The sync account is added
            // instead by SyncService.schedule through addAccountExplicitly, which does not call
            // this method.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Nothing to confirm, since the account holds no credentials.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            // No token is ever issued. Token, label, credential and feature calls all throw
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
