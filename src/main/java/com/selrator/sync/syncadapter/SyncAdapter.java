/*
 * Connects the Android sync framework to the app's Syncer: each onPerformSync call gets the Syncer
 * from the application object and runs it with the request's extras.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String TAG = "SyncAdapter";

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle settings, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Context appContext = getContext().getApplicationContext();
        // When the application does not implement SyncerProvider, the run does nothing and the
        // sync result stays untouched.
        if (appContext instanceof SyncerProvider) {
            Syncer syncer = ((SyncerProvider)appContext).getSyncer();
            // Any Throwable, not only IOException, is logged and counted as one I/O exception in
            // the sync result stats instead of propagating out of the sync thread.
            try {
                syncer.sync(getContext(), settings);
            } catch (Throwable throwable) {
                Log.e(TAG, "onPerformSync failed with exception", throwable);
                syncResult.stats.numIoExceptions++;
            }
        }
    }


    @Override
    public void onSecurityException(Account account, Bundle extras, String authority, SyncResult syncResult) {
        super.onSecurityException(account, extras, authority, syncResult);
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }
}
