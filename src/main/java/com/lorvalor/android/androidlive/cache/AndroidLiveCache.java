package com.lorvalor.android.androidlive.cache;

import com.lorvalor.android.androidlive.cache.model.LiveBlogCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state of the live cells: the fetched live blogs by URL, and night mode.
 */
public final class AndroidLiveCache {
    public static Map<String, LiveBlogCache> liveBlogFeedItemsMap = new HashMap<>();
    public static boolean IS_NIGHT_MODE;

    private AndroidLiveCache() {
    }
}
