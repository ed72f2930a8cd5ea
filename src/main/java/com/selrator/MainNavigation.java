package com.selrator;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Where the app's screens go: articles, galleries, settings, notifications, web pages in the
 * browser or in the app's web view.
 */
public interface MainNavigation {
    void openArticle(Activity activity, String url, List<String> list, String title, String referrerSection);

    void openGallery(Activity activity, String url);

    void openWeb(Context context, String url);

    void openSettings(Activity activity);

    void openNotification(Activity activity, String articleId, String type);

    void openWebView(Context context, String title, String url, String userAgent, String referrerPage);
}
