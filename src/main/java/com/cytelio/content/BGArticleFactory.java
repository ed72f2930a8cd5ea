/*
 * Turns native article content into article models and user status for the Volley-based content
 * layer. While mapping, it adds the video ad tag URL from the typed app config. It also recognises
 * content-id URLs by their prefix.
 */
package com.cytelio.content;

import android.content.Context;

import com.cytelio.BGApp;
import com.selrator.content.VolleyArticleFactory;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.evrerel.flagship.json.mapper.UrlResolver;
import com.evrerel.flagship.json.mapper.UserArticleStatusMapper;
import com.android.volley.RequestQueue;

public class BGArticleFactory extends VolleyArticleFactory {
    public final Context context;

    public BGArticleFactory(Context context, RequestQueue mRequestQueue) {
        super(mRequestQueue);
        this.context = context;
    }

    @Override
    public ArticleModel mapArticle(NativeContent nativeArticle) {
        // A new resolver and a fresh config lookup are made on each call, so a reloaded app
        // config's video ad tag URL takes effect for the next article mapped.
        UrlResolver urlResolver = new SimpleUrlResolver();
        String videoAdTagUrl = ((BGApp) context.getApplicationContext()).getConfigManager().getTypedAppConfig().getVideoAdTagUrl();
        return ArticleMapper.getArticle(nativeArticle, urlResolver, videoAdTagUrl);
    }

    @Override
    public UserArticleStatus mapArticleStatus(String subscriptionLevel, ArticleModel article) {
        return UserArticleStatusMapper.getUserArticleStatus(subscriptionLevel, article);
    }

    @Override
    public final boolean isContentIdUrl(String contentIdUrl) {
        // The prefix is case-sensitive and must be at the start: "id/123" passes, "/id/123" does
        // not. A null argument throws NullPointerException.
        return contentIdUrl.startsWith("id/");
    }

    public class SimpleUrlResolver implements UrlResolver {
    }
}
