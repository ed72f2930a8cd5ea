/*
 * Builds the app's ContentManager from a page factory, an article factory and a menu factory. The
 * page and article factories share the given request queue.
 */
package com.cytelio.content;

import android.content.Context;

import com.selrator.cache.CacheManager;
import com.selrator.content.ContentManager;
import com.selrator.content.DefaultContentManagerEnvironment;
import com.selrator.sync.SyncSettings;
import com.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class BGContentManager {
    public BGContentManager() {
    }

    /**
     * Each call creates new factory instances, so two ContentManagers built here share no factory
     * state, only the passed-in collaborators.
     */
    public static ContentManager create(Context context, CacheManager cacheManager, RequestQueue mRequestQueue,
                                        AnimatedImageLoader imageLoader, SyncSettings syncSettings, DefaultContentManagerEnvironment environment) {
        BGPageFactory pageFactory = new BGPageFactory(context, mRequestQueue);
        BGArticleFactory articleFactory = new BGArticleFactory(context, mRequestQueue);
        BGMenuFactory menuFactory = new BGMenuFactory(context);
        return new ContentManager(context, cacheManager, pageFactory, articleFactory, menuFactory, environment,
                imageLoader, syncSettings);
    }
}
