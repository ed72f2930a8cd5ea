package com.cytelio;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.cytelio.config.AppConfig;
import com.cytelio.content.BGContentManager;
import com.cytelio.mainapp.SearchManagerImpl;
import com.cytelio.mainapp.UrlHelperImpl;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.selrator.cache.DbCacheManager;
import com.selrator.content.ContentManager;
import com.selrator.content.DefaultContentManagerEnvironment;
import com.selrator.sync.SyncSettings;

import java.io.File;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;
    public final AnimatedImageLoader imageLoader;
    public final ContentManager articleManager;
    public final ContentManager pageManager;
    public final ContentManager sectionsMenuManager;
    public final SearchManagerImpl searchManager;
    public final UrlHelperImpl urlHelper;

    public BGAppController(BGApp context) {
        this.context = context;
        // Responses are cached in the content database, which also keeps the saved articles.
        DbCacheManager cacheManager = new DbCacheManager(context, new File(context.getFilesDir(), "content"));
        requestQueue = new RequestQueue(cacheManager, new BasicNetwork(new HurlStack()));
        requestQueue.start();
        imageLoader = new AnimatedImageLoader(requestQueue, (int) (Runtime.getRuntime().maxMemory() / 8));
        SyncSettings.setDefaultInstance(new SyncSettings("sync_settings"));
        articleManager = BGContentManager.create(context, cacheManager, requestQueue, imageLoader,
                SyncSettings.getDefaultInstance(), new DefaultContentManagerEnvironment(context));
        pageManager = articleManager;
        sectionsMenuManager = articleManager;
        AppConfig appConfig = (AppConfig) context.getConfigManager().getAppConfig();
        searchManager = new SearchManagerImpl(context, appConfig.getSearchId(), appConfig.getSearchUrl());
        urlHelper = new UrlHelperImpl(context);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ContentManager getArticleManager() {
        return articleManager;
    }
}
