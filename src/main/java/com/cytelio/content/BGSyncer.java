/*
 * Runs one full content sync on the calling thread. It takes the first page list, cleans the
 * cache, updates sections and prefetches pages. Then it records the finish time in the sync
 * preferences file and reports the whole run to the tracking listener under "SYNC".
 */
package com.cytelio.content;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cytelio.BGApp;
import com.selrator.content.ContentManager;
import com.selrator.content.CacheCleanupAction;
import com.selrator.content.PrefetchPageFunc;
import com.selrator.content.UpdateSectionsFunc;
import com.selrator.content.TrackingOperator;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.Syncer;

import rx.Subscriber;

/**
 * {@link Syncer} implementation designed to work with sections from site service
 */
public class BGSyncer implements Syncer {
    @Override
    public void sync(Context context, Bundle extras) {
        ContentManager contentManager = ((BGApp) context
                .getApplicationContext()).getContentManager();
        Log.d("BGSyncer", "sync started");

        // take(1) ends the chain after the first page list, even if getPages keeps emitting.
        // toList then gathers every prefetch result into a single list, so onNext below fires at
        // most once.
        contentManager.getPages()
                .take(1)
                .doOnNext(new CacheCleanupAction(contentManager))
                .flatMap(new UpdateSectionsFunc(contentManager))
                .flatMap(new PrefetchPageFunc(contentManager))
                .toList()
                // Shown under Download now in the settings, which reads it once the sync has ended.
                .doOnCompleted(() -> context.getSharedPreferences(SyncSettings.getDefaultInstance().prefFileName,
                        Context.MODE_PRIVATE).edit().putLong("LAST_DOWNLOADED_TIME", System.currentTimeMillis()).apply())
                .lift(new TrackingOperator<>(
                        "SYNC", contentManager.getTrackListener()))
                .toBlocking()
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        Log.d("BGSyncer", "sync completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged and not rethrown, so a caller of sync cannot tell
                        // failure from success.
                        Log.d("BGSyncer", "sync error", e);
                    }

                    @Override
                    public void onNext(Object pageImages) {
                        Log.d("BGSyncer", "sections are synchronized");
                    }
                });
    }
}
