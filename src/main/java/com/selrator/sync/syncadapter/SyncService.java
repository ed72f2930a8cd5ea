/*
 * Binds the system's sync manager to one shared SyncAdapter. The static schedule method creates
 * the sync account and turns its periodic sync on or off; that account is what lets the system run
 * the adapter.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.selrator.maincontroller.R;

/**
 * Hands the system the app's {@link SyncAdapter}, and sets up the account whose periodic sync runs it.
 */
public class SyncService extends Service {
    public static final String ACCOUNT_TYPE = "com.cytelio.android";
    public static final String AUTHORITY = "com.cytelio.android.sync";

    /**
     * Static, so every instance of the service shares one adapter.
     */
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The class lock keeps two overlapping onCreate calls from building two adapters.
        synchronized (SyncService.class) {
            if (syncAdapter == null) {
                // Uses the application context so the adapter does not hold a service instance
                // that may be destroyed.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    /**
     * Runs the sync every periodMillis; 0 stops the periodic sync.
     */
    public static void schedule(Context context, long periodMillis) {
        Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
        // Returns false without error when the account already exists, so repeated calls reuse the
        // same account.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, periodMillis > 0);
        if (periodMillis > 0) {
            // The period is converted to seconds, for example 3600000 ms becomes 3600 s.
            ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, periodMillis / 1000);
        } else {
            // Periodic syncs are matched by account, authority and extras, so the same
            // Bundle.EMPTY removes the one added above.
            ContentResolver.removePeriodicSync(account, AUTHORITY, Bundle.EMPTY);
        }
    }
}
