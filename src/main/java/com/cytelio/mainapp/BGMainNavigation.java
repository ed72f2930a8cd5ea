/*
 * Starts the app's screens for articles, galleries, settings, notifications and web pages, and
 * records the matching analytics event. Articles go to the app's articles activity. Notifications
 * route either to the browser or to a one-item article view. In-app web views can carry the
 * logged-in user's uuid as a query parameter, and are tracked as a section view or as an external
 * link depending on whether a referrer page is given.
 */
package com.cytelio.mainapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selrator.webview.Browser;

import com.cytelio.activities.BGArticlesActivity;
import com.cytelio.activities.BGWebViewActivity;
import com.cytelio.activities.SettingsActivity;
import com.cytelio.android.R;
import com.cytelio.config.AppConfig;
import com.cytelio.tracking.BGMeasurement;
import com.cytelio.tracking.BGSectionsTracker;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.model.User;
import com.selrator.GalleryActivity;
import com.selrator.IMainApp;
import com.selrator.MainNavigation;
import com.selrator.articles.ArticlesActivity;
import com.evrerel.flagship.analyticsbase.NavigationTrackingContainer;

import java.util.ArrayList;
import java.util.List;

public class BGMainNavigation implements MainNavigation {
    /**
     * Kept per instance; openWebView reports shown sections through it.
     */
    public BGSectionsTracker sectionTracker = new BGSectionsTracker();

    @Override
    public void openArticle(Activity activity, String url, List<String> list, String title, String referrerSection) {
        Intent intent = ArticlesActivity.createIntent(activity, BGArticlesActivity.class, url, list, title, referrerSection);
        activity.startActivity(intent);
    }

    @Override
    public void openGallery(Activity activity, String url) {
        activity.startActivity(GalleryActivity.createGalleryIntent(activity, url, null));
    }

    @Override
    public void openWeb(Context context, String url) {
        Browser.openWeb(context, url);
    }

    @Override
    public void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        // Tracked after the activity is started, so the event fires even though the settings
        // screen is not yet visible.
        BGMeasurement.sInstance.trackSettingPage();
    }

    @Override
    public void openNotification(Activity activity, String articleId, String type) {
        // Null or empty ids do nothing: no screen opens and nothing is tracked.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }

        // The type is matched without regard to case, so "web" and "Web" also open the id as a
        // browser URL; null or any other type opens an article.
        if (type != null && type.equalsIgnoreCase("WEB")) {
            Browser.openWeb(activity, articleId);
        } else {
            List<String> assetsList = new ArrayList<String>();
            assetsList.add(articleId);
            // The id serves as both the article URL and the only entry of the swipe list, so the
            // reader shows just this article.
            Intent intent = ArticlesActivity.createIntent(activity, BGArticlesActivity.class, articleId, assetsList, activity.getResources().getString(R.string.alerts_title), null);

            intent.putExtra(ArticlesActivity.PARAM_IS_NOTIFICATION, true);
            // SINGLE_TOP reuses an articles screen already at the top of the stack instead of
            // stacking a second one. setFlags replaces any flags set by createIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(ArticlesActivity.PARAM_LOAD_WEBVIEW_ON_ERROR, true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openWebView(Context context, String title, String url, String userAgent, String referrerPage) {
        User user = PaywallHelper.getInstance().getLoggedInUser();
        NavigationTrackingContainer navigationTrackingContainer = new NavigationTrackingContainer();
        AppConfig appConfig = (AppConfig) ((IMainApp)context.getApplicationContext()).getConfigManager().getAppConfig();

        // The uuid is added only for a logged-in user with a non-empty uuid. With param "uid" and
        // uuid "u1", "/page?a=1" becomes "/page?a=1&uid=u1".
        if (user != null && !TextUtils.isEmpty(user.getUuid())) {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();

            uriBuilder.appendQueryParameter(appConfig.getWebviewParam(), user.getUuid());
            uri = uriBuilder.build();
            url = uri.toString();
        }

        Intent intent = new Intent(context, BGWebViewActivity.class);
        intent.putExtra("title_param", title);
        intent.putExtra("web_url_param", url);
        intent.putExtra("cookie_param", userAgent);
        context.startActivity(intent);
        // Tracking uses the final URL, so an external-link event includes the appended uuid
        // parameter.
        navigationTrackingContainer.setUrl(url);

        // Any non-null referrer, even an empty one, tracks a section shown by title instead of an
        // external link.
        if (referrerPage != null) {
            sectionTracker.trackSectionShown(title);
        } else {
            BGMeasurement.sInstance.trackExternalLink(navigationTrackingContainer);
        }
    }
}
