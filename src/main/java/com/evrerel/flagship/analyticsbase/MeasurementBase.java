/*
 * Builds analytics measurement maps of prop and evar values and hands them to every registered
 * tracking manager, either as a screen state or as an action. The static fields hold shared
 * context (device, connection, user and previous-page values) that getNewMap copies onto a clone
 * of a lazily built default map. Per-screen setters then add page, article, push or video fields
 * before trackAppState or trackEvents sends the map. Some setters also write into the default map,
 * so those values carry into every later map. sTrackingDataProvider must be assigned before
 * getNewMap or any article helper runs, because those paths dereference it without a null check.
 */
package com.evrerel.flagship.analyticsbase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.arc.analytics.omniture.OmnitureTrackingManager;
import com.cytelio.tracking.BGTranslator;
import com.cytelio.tracking.TrackingDataProviderImpl;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.model.User;
import com.evrerel.flagship.json.AdditionalProperties;
import com.evrerel.flagship.json.TrackingInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Every field is static, so any instance, including the one getInstance returns, reads and writes
 * the same shared state.
 */
public class MeasurementBase {

    public static final String TAG = MeasurementBase.class.getSimpleName();
    /**
     * Device and user context that getNewMap stamps onto each new map; these stay null until
     * assigned, and the map then receives null.
     */
    public static String userAgent;
    public static String appVersion;
    public static String androidVersion;
    public static String connectionType;
    /**
     * Read only by trackArticleStartedScrolling, where it replaces the value getNewMap took from
     * the logged-in user.
     */
    public static String accessLevel;
    public static String zipCode;
    public static String anonymousUserID;
    /**
     * Previous section name; setSectionName writes the old value into the map before replacing it.
     */
    public static String prevSectionName;
    /**
     * getNewMap turns true into "sign-in" and false into "Sign-Out".
     */
    public static boolean signInStatus;
    /**
     * Previous page name; setPageName keeps it current, and trackWithTrackingInfo_ checks it for
     * the alerts path-to-view.
     */
    public static String prevPageName;
    public static String prevSlugName;
    /**
     * Template that every getNewMap result is cloned from; setChannel, setPageName, setPageTitle
     * and setSiteSection write into it, so their latest values appear in later maps.
     */
    public static MeasurementMap defaultMap;
    public static String prevContentType;
    /**
     * Used only to detect orientation; while null, every new map gets "unknown".
     */
    public static Context cxt;
    public static String articleCmsId;
    /**
     * When true, each tracked state or action is logged with every key and value of its map.
     */
    public static boolean isDebug;
    /**
     * Each tracked state or action goes to every manager in list order; the track methods cast
     * each element to OmnitureTrackingManager, so the list must hold only that type.
     */
    public static List<TrackingManager> sManagers = new ArrayList<>();
    /**
     * Source of login, paywall meter, night mode and orientation data; it must be set before
     * getNewMap or any article or event helper runs.
     */
    public static TrackingDataProviderImpl sTrackingDataProvider;
    /**
     * trackSearchResultsView casts this to BGTranslator, so it must be that type when search
     * results are tracked.
     */
    public static Translator sTranslator;
    public static MeasurementBase sInstance;


    /**
     * One-shot flag: trackWithTrackingInfo_ sets path-to-view to "push" once and clears it, so
     * only the first article tracked afterwards is marked.
     */
    public static boolean isPushOriginated;

    /**
     * Lazy creation has no synchronization; because all state is static, any instance created
     * behaves the same.
     */
    public static MeasurementBase getInstance(){
        if (sInstance == null) {
            sInstance = new MeasurementBase();
        }
        return sInstance;
    }

    /**
     * Only the path-to-view prop and evar are reset, to null; trackEvent calls this on the default
     * map after each send, so the initial "app-open" value is seen by maps cloned before that
     * first send.
     */
    public void clearDefaultValues(MeasurementMap map) {
        setPathToView(map, null);
    }

    /**
     * Returns "no_access" when no user is logged in, otherwise the user's own level string; it
     * needs sTrackingDataProvider and its service to be non-null.
     */
    public String getAccessLevel() {
        String levels = "no_access";
        User user = sTrackingDataProvider.service.getLoggedInUser();
        if (user == null) {
            return levels;
        }
        levels = user.getAccessLevel();
        return levels;
    }

    /**
     * Formats in the default time zone as four-digit year, month and day, a literal T, then
     * 24-hour time with seconds and no zone; a null date gives "".
     */
    public String getDateFormat(Date date) {
        String dateFormated = "";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (date != null) {
            dateFormated = formater.format(date);
        }
        return dateFormated;
    }

    /**
     * On first use the template starts with path-to-view "app-open"; later calls return the same
     * instance with whatever the setters have written into it.
     */
    public MeasurementMap getDefaultMap() {
        if (defaultMap == null) {
            defaultMap = new MeasurementMap();
            setPathToView(defaultMap, "app-open");
        }
        return defaultMap;
    }

    /**
     * Clones first so that setters on the returned map leave the template untouched, then
     * overwrites the context fields with the current static values, so a stale value in the
     * template never wins for these keys.
     */
    public MeasurementMap getNewMap() {
        MeasurementMap map = getDefaultMap().clone();

        setConnectionType(map, connectionType);
        setUserAgent(map, userAgent);
        setAppVersion(map, appVersion);
        setAndroidVersion(map, androidVersion);
        setZipCode(map, zipCode);
        setAnonymousUserID(map, anonymousUserID);
        setSignInStatus(map, signInStatus ? "sign-in" : "Sign-Out");
        // Looked up from the logged-in user on every call rather than taken from the static
        // accessLevel field.
        setAccessLevel(map, getAccessLevel());
        setDefaultInterface(map);
        setOrientation(map, detectOrientation(cxt));

        return map;
    }

    /**
     * Like most setters here, this writes the same value to both a prop and an evar, so both
     * reports stay consistent.
     */
    public void setAccessLevel(MeasurementMap map, String level) {
        map.setProp(Props.ACCESS_LEVEL.getVariable(), level);
        map.setEvar(Evars.ACCESS_LEVEL.getVariable(), level);
    }

    public void setAnalyticsId(MeasurementMap map, String analyticsId) {
        map.setProp(Props.ANALYTICS_ID.getVariable(), analyticsId);
    }

    public void setAndroidVersion(MeasurementMap map, String androidVersion) {
        map.setEvar(Evars.ANDROID_VERSION.getVariable(), androidVersion);
        map.setProp(Props.ANDROID_VERSION.getVariable(), androidVersion);
    }

    public void setAnonymousUserID(MeasurementMap map, String guid) {
        map.setProp(Props.ANONYMOUS_USER_ID.getVariable(), guid);
        map.setEvar(Evars.ANONYMOUS_USER_ID.getVariable(), guid);
    }

    public void setAppVersion(MeasurementMap map, String appVersion) {
        map.setProp(Props.APP_VERSION_NUMBER.getVariable(), appVersion);
        map.setEvar(Evars.APP_VERSION_NUMBER.getVariable(), appVersion);
    }

    public void setArticleId(MeasurementMap map, String articleId) {
        map.setEvar(Evars.ARTICLE_ID.getVariable(), articleId);
        map.setProp(Evars.ARTICLE_ID.getVariable(), articleId);
    }

    public void setArticleSectionName(MeasurementMap map, String articleSectionName) {
        map.setEvar(Evars.SECTION_NAME.getVariable(), articleSectionName);
        map.setProp(Props.SECTION_NAME.getVariable(), articleSectionName);
    }

    public void setBlogName(MeasurementMap map, String blogName) {
        map.setEvar(Evars.BLOG_NAME.getVariable(), blogName);
        map.setProp(Props.BLOG_NAME.getVariable(), blogName);
    }

    /**
     * Normalizes the channel before storing it. For example "atab - wp" passes the trimmed prefix
     * check, loses the prefix and becomes "wp", then "front". Both replacements match anywhere in
     * the string, so "homepage-news" becomes "top-stories-news". A null channel leaves the map
     * unchanged.
     */
    public void setChannel(MeasurementMap map, String channel) {
        if (channel == null) {
            return;
        }
        // The prefix test trims first, but the replacement runs on the untrimmed string and the
        // result is trimmed afterwards, so leading spaces do not block the match.
        if (channel.trim().startsWith("atab -")) {
            channel = channel.replace("atab -", "").trim();
        }
        channel = channel.replace("wp", "front");
        channel = channel.replace("homepage", "top-stories");
        // Written into the template too, so maps built later by getNewMap keep this channel until
        // another channel is set.
        getDefaultMap().setEvar(Evars.CHANNEL.getVariable(), channel);
        map.setEvar(Evars.CHANNEL.getVariable(), channel);
        // The normalized channel also becomes the site section, on this map and on the template.
        setSiteSection(map, channel);
    }

    public void setConnectionType(MeasurementMap map, String connectionType) {
        map.setProp(Props.CONNECTION_TYPE.getVariable(), connectionType);
    }

    public void setContentAuthor(MeasurementMap map, String contentAuthor) {
        map.setEvar(Evars.CONTENT_AUTHOR.getVariable(), contentAuthor);
        map.setProp(Props.CONTENT_AUTHOR.getVariable(), contentAuthor);
    }

    public void setContentSource(MeasurementMap map, String contentSource) {
        map.setProp(Props.CONTENT_SOURCE.getVariable(), contentSource);
        map.setEvar(Evars.CONTENT_SOURCE.getVariable(), contentSource);
    }

    public void setContentType(MeasurementMap map, String contentType) {
        map.setEvar(Evars.CONTENT_TYPE.getVariable(), contentType);
    }

    public void setContentURL(MeasurementMap map, String contentURL) {
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(), contentURL);
    }

    public void setDefaultInterface(MeasurementMap map) {
        setInterface(map, "digital");
    }

    public void setExternalLink(MeasurementMap map, String trackingId) {
        map.setEvar(Evars.EXTERNAL_LINK.getVariable(), trackingId);
    }

    public void setInterface(MeasurementMap map, String interfaceType) {
        map.setProp(Props.CONTENT_INTERFACE.getVariable(), interfaceType);
        map.setEvar(Evars.CONTENT_INTERFACE.getVariable(), interfaceType);
    }

    public void setLastModifiedDate(MeasurementMap map, String updateDate) {
        map.setEvar(Evars.LAST_UPDATE.getVariable(), updateDate);
    }

    public void setLoginStatus(MeasurementMap map, String status) {
        map.setProp(Props.USER_LOGIN_STATUS.getVariable(), status);
        map.setEvar(Evars.USER_LOGIN_STATUS.getVariable(), status);
    }

    /**
     * Defaults to logged out with subscription "0"; premium status is checked only for a logged-in
     * user, so a logged-out premium user still reports "0".
     */
    public void setLoginSubscriptionStatus(MeasurementMap map) {
        String loginStatus = TrackingConstants.LOGGED_OUT;
        String subscriptionStatus = "0";

        if (sTrackingDataProvider.isWpUserLoggedIn()) {
            loginStatus = TrackingConstants.LOGGED_IN;
            if (sTrackingDataProvider.isPremiumUser()) {
                subscriptionStatus = "1";
            }
        }
        setLoginStatus(map, loginStatus);
        setUserSubscriptionStatus(map, subscriptionStatus);
    }

    /**
     * Writes the overall, rule 1 and rule 2 article counts and the maximum limit. The two rule
     * counts carry a label, so a rule 1 count of 3 is sent as "politics-opinions=3" and a rule 2
     * count of 5 as "rolling-meter=5".
     */
    public void setMeterCount(MeasurementMap map) {
        String count = String.valueOf(sTrackingDataProvider.getCurrentArticleCount());
        String rule1count = String.valueOf(sTrackingDataProvider.getCurrentArticleCountForRule1());
        String rule2count = String.valueOf(sTrackingDataProvider.getCurrentArticleCountForRule2());

        String maxArticleCount;
        maxArticleCount = String.valueOf(sTrackingDataProvider.getMaxArticleLimit());
        map.setEvar(Evars.MAX_ARTICLE_COUNT.getVariable(), maxArticleCount);
        map.setEvar(Evars.METER_COUNT.getVariable(), count);
        map.setProp(Props.METER_COUNT.getVariable(), count);
        map.setEvar(Evars.METER_COUNT_RULE1.getVariable(), "politics-opinions=" + rule1count);
        map.setEvar(Evars.METER_COUNT_RULE2.getVariable(), "rolling-meter=" + rule2count);
    }

    public void setNightModeStatus(MeasurementMap map) {
        // Reads the current night mode state at call time and sends "night mode" or "day mode".
        String nightModeStr = sTrackingDataProvider.nightModeManager.getImmediateNightModeStatus() ? "night mode" : "day mode";
        map.setProp(Props.NIGHT_MODE.getVariable(), nightModeStr);
        map.setEvar(Props.NIGHT_MODE.getVariable(), nightModeStr);
    }

    public void setOrientation(MeasurementMap map, String orientation) {
        map.setProp(Props.ORIENTATION.getVariable(), orientation);
        map.setEvar(Evars.ORIENTATION.getVariable(), orientation);
    }

    public void setPageFormat(MeasurementMap map, String pageFormat) {
        map.setProp(Props.PAGE_FORMAT.getVariable(), pageFormat);
    }

    /**
     * Null becomes "front - top-stories", then every "/" is removed, so "world/africa" becomes
     * "worldafrica". "wp - homepage" in any letter case is mapped to the same default page name.
     */
    public  void setPageName(MeasurementMap map, String pageName) {
        if (pageName == null) {
            pageName = "front - top-stories";
        }
        pageName = pageName.replace("/", "");
        if (pageName.equalsIgnoreCase("wp - homepage")) {
            pageName = "front - top-stories";
        }
        // Only when the page changes is the old name written as the previous page and then
        // replaced. For example, tracking "a" then "b" gives the second map a previous page of
        // "a", while tracking "b" again adds no previous page.
        if (!pageName.equals(prevPageName)) {
            setPreviousPageName(map);
            prevPageName = pageName;
        }

        map.setEvar(Evars.PAGE_NAME.getVariable(), pageName);
        map.setProp(Props.PAGE_NAME.getVariable(), pageName);
        map.setEvar(Evars.PAGENAME.getVariable(), pageName);
        // Stored in the template so that later maps start with this page name.
        getDefaultMap().setEvar(Evars.PAGENAME.getVariable(), pageName);
    }

    public void setPageTitle(MeasurementMap map, String pageTitle) {
        map.setEvar(Evars.PAGE_TITLE.getVariable(), pageTitle);
        map.setProp(Props.PAGE_TITLE.getVariable(), pageTitle);
        getDefaultMap().setEvar(Evars.PAGE_TITLE.getVariable(), pageTitle);
    }

    public void setPageType(MeasurementMap map, String pageType) {
        map.setEvar(Evars.PAGE_TYPE.getVariable(), pageType);
    }

    /**
     * A null value is allowed; clearDefaultValues uses it to reset the template.
     */
    public void setPathToView(MeasurementMap map, String pathToView) {
        map.setEvar(Evars.PATH_TO_VIEW.getVariable(), pathToView);
        map.setProp(Props.PATH_TO_VIEW.getVariable(), pathToView);
    }

    /**
     * These previous-value setters add their key only when a previous value is known, so on first
     * use the key is simply absent.
     */
    public void setPreviousContentType(MeasurementMap map) {
        if (prevContentType != null) {
            map.setProp(Props.PREV_CONTENT_TYPE.getVariable(), prevContentType);
        }
    }

    public void setPreviousPageName(MeasurementMap map) {
        if (prevPageName != null) {
            map.setProp(Props.PREV_PAGE.getVariable(), prevPageName);
        }
    }

    public void setPreviousSectionName(MeasurementMap map) {
        if (prevSectionName != null) {
            map.setProp(Props.PREV_SECTION.getVariable(), prevSectionName);
        }
    }

    public void setPreviousSlug(MeasurementMap map) {
        if (prevSlugName != null) {
            map.setProp(Props.PREV_SLUG.getVariable(), prevSlugName);
        }
    }

    public void setPrimaryTaxonomy(MeasurementMap map, AdditionalProperties additionalProperties) {
        if (additionalProperties != null) {
            map.setEvar(Evars.PRIMARY_TAXONOMY.getVariable(), additionalProperties.getPrimaryTaxonomy());
        }
    }

    public void setPublishedDate(MeasurementMap map, String publishDate) {
        map.setEvar(Evars.PUBLISHED_DATE.getVariable(), publishDate);
    }

    public void setPushAction(MeasurementMap map, String action) {
        map.setEvar(Evars.PUSH_ACTION.getVariable(), action);
    }

    public void setPushHeadline(MeasurementMap map, String headline) {
        map.setEvar(Evars.PUSH_HEADLINE.getVariable(), headline);
    }

    public void setPushKicker(MeasurementMap map, String kicker) {
        map.setProp(Props.PUSH_KICKER.getVariable(), kicker);
    }

    public void setPushNotificationID(MeasurementMap map, String notificationID) {
        map.setEvar(Evars.PUSH_NOTIFICATION_ID.getVariable(), notificationID);
    }

    public void setPushTimestamp(MeasurementMap map, String timeStamp) {
        map.setProp(Props.PUSH_TIMESTAMP.getVariable(), timeStamp);
    }

    public void setPushType(MeasurementMap map, String type) {
        map.setEvar(Evars.PUSH_TYPE.getVariable(), type);
    }

    /**
     * Only "Top News", in any letter case, maps to "homepage"; every other value, including null,
     * is sent as "front".
     */
    public void setScreen(MeasurementMap map, String screen) {
        String screenName = "front";

        if ("Top News".equalsIgnoreCase(screen)) {
            screenName = "homepage";
        }
        map.setEvar(Evars.SCREEN_TYPE.getVariable(), screenName);
    }

    public void setSearchKeywords(MeasurementMap map, String searchKeywords) {
        map.setEvar(Evars.SEARCHED_KEYWORD.getVariable(), searchKeywords);
        map.setProp(Props.SEARCHED_KEYWORD.getVariable(), searchKeywords);
    }

    /**
     * Follows the same previous-value logic as setPageName, but writes the section only to this
     * map and not to the template; a null section changes nothing.
     */
    public void setSectionName(MeasurementMap map, String sectionName) {
        if (sectionName != null) {
            if (!sectionName.equals(prevSectionName)) {
                setPreviousSectionName(map);
                prevSectionName = sectionName;
            }
            map.setEvar(Evars.SITE_SECTION.getVariable(), sectionName);
        }
    }

    /**
     * Writes to both the map and the template, so the section persists into later maps.
     */
    public void setSiteSection(MeasurementMap map, String siteSection) {
        map.setEvar(Evars.SITE_SECTION.getVariable(), siteSection);
        getDefaultMap().setEvar(Evars.SITE_SECTION.getVariable(), siteSection);
    }

    public void setSubsection(MeasurementMap map, String subsection) {
        map.setEvar(Evars.CONTENT_SUBSECTION.getVariable(), subsection);
        map.setProp(Props.CONTENT_SUBSECTION.getVariable(), subsection);
    }

    public void setUserAgent(MeasurementMap map, String userAgent) {
        map.setEvar(Evars.USER_AGENT.getVariable(), userAgent);
        map.setProp(Props.USER_AGENT.getVariable(), userAgent);
    }

    /**
     * A logged-out user gets ""; a logged-in user gets the user id, or null when the service or
     * user record is missing.
     */
    public void setUserName(MeasurementMap map) {
        String username = "";
        if (sTrackingDataProvider.isWpUserLoggedIn()) {
            PaywallHelper service = sTrackingDataProvider.service;
            username = null;
            if (service != null) {
                User user = service.getLoggedInUser();
                if (user != null) {
                    username = user.getUserId();
                }
            }
        }
        map.setProp(Props.USER_NAME.getVariable(), username);
    }

    public void setUserSubscriptionStatus(MeasurementMap map, String subscriptionStatus) {
        map.setProp(Props.USER_SUBSCRIBER_STATUS.getVariable(), subscriptionStatus);
        map.setEvar(Evars.SUBSCRIBER_STATUS.getVariable(), subscriptionStatus);
    }

    public void setVideoName(MeasurementMap map, String videoName) {
        map.setEvar(Evars.VIDEO_NAME.getVariable(), videoName);
    }

    public void setZipCode(MeasurementMap map, String zipCode) {
        map.setEvar(Evars.ZIP_CODE.getVariable(), zipCode);
        map.setProp(Props.ZIP_CODE.getVariable(), zipCode);
    }

    /**
     * Sends the map as a screen state named by state. In debug mode the whole map is logged first,
     * each entry on its own line.
     */
    public void trackAppState(MeasurementMap measurementMap, String state) {
        if (isDebug) {
            StringBuilder logTrack = new StringBuilder();
            logTrack.append("trackAppState =>> " + state);

            HashMap hashMap = measurementMap.getHashMap();
            for (String key : (Set<String>) hashMap.keySet()) {
                logTrack.append("\n " + key + " =>> " + hashMap.get(key));
            }
            logTrack.append("\n\n");
            Log.d(TAG, logTrack.toString());
        }
        // The same map instance is passed to each manager in turn.
        for (TrackingManager manager : sManagers) {
            ((OmnitureTrackingManager) manager).trackState(state, measurementMap);
        }
    }

    /**
     * Builds a full article map, then overrides selected fields. Later writes win, so the final
     * article id evar is the container's source id, page view is the container's page view, and
     * access level is the static accessLevel field. The state is named after the tracking info's
     * page name. The container's tracking info must be non-null because it is dereferenced
     * directly after the helper call.
     */
    public void trackArticleStartedScrolling(ArticleTrackingContainer container) {
        MeasurementMap map = getNewMap();
        trackWithTrackingInfo_(map, container.getTrackingInfo());

        // Page title is taken from the blog name, not from a separate title field.
        setPageTitle(map, container.getTrackingInfo().getBlogName());

        String printId = container.getPrintId();
        map.setEvar(Evars.ARTICLE_ID.getVariable(), printId);

        setAccessLevel(map, accessLevel);
        String pageView = container.getPageView();
        map.setEvar(Evars.PAGE_VIEW.getVariable(), pageView);

        setPathToView(map, container.getPathToView());
        map.setEvar(Evars.PAGE_TITLE.getVariable(), container.getTrackingInfo().getBlogName());

        map.setEvar(Evars.PAGE_VIEW.getVariable(), "article_started_scrolling");
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(),container.getTrackingInfo().getContentURL());
        map.setEvar(Evars.ARTICLE_ID.getVariable(), container.getSourceId());
        setAccessLevel(map, accessLevel);

        String pageViewEvar = container.getPageView();
        map.setEvar(Evars.PAGE_VIEW.getVariable(), pageViewEvar);
        setPathToView(map, container.getPathToView());
        trackAppState(map, container.getTrackingInfo().getPageName());
    }

    /**
     * Sent as a state, not as an action.
     */
    public void trackAuthenticationView() {
        MeasurementMap map = getNewMap();
        trackAppState(map, Events.EVENT_AUTHENTICATION_VIEW.getVariable());
    }

    /**
     * Orientation comes from the data provider here, not from cxt as in getNewMap. A null event
     * becomes an empty action name. If the event string contains the screen event's value, the map
     * is sent as a state named after its page name evar; otherwise it is sent as an action.
     */
    public void trackEvent(MeasurementMap map, Events event) {
        setOrientation(map, sTrackingDataProvider.isPortrait() ? "portrait" : "landscape");

        setAppVersion(map, appVersion);
        String eventStr = "";
        if (event != null) {
            eventStr = event.getVariable();
        }
        // Reads back the page name that setPageName stored; when none was set, the same "front -
        // top-stories" default applies.
        String pageName = map.getEvar(Evars.PAGE_NAME.getVariable());
        if (pageName == null) {
            pageName = "front - top-stories";
        }
        if (eventStr != null && eventStr.contains(Events.EVENT_SCREEN.getVariable())) {
            trackAppState(map, pageName);
        } else {
            trackEvents(map, eventStr);
        }

        // Runs after the send, so the path-to-view in the template is reset to null for all later
        // maps.
        MeasurementMap defaultMap = getDefaultMap();
        clearDefaultValues(defaultMap);
    }

    /**
     * Same debug logging as trackAppState, but each manager receives the map as an action named
     * action.
     */
    public void trackEvents(MeasurementMap map, String action) {
        if (isDebug) {
            StringBuilder logTrack = new StringBuilder();
            logTrack.append("trackEvent =>> " + action);

            HashMap hashMap = map.getHashMap();
            for (String key : (Set<String>) hashMap.keySet()) {
                logTrack.append("\n " + key + " =>> " + hashMap.get(key));
            }
            logTrack.append("\n\n");
            Log.d(TAG, logTrack.toString());
        }
        for (TrackingManager manager : sManagers) {
            ((OmnitureTrackingManager) manager).trackAction(action, map);
        }
    }

    /**
     * Each of these wrappers builds a fresh map with only the shared context and sends a single
     * paywall event as an action.
     */
    public void trackPaywallDismissed() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_PAY_CLOSE_OVERLAY.getVariable());
    }

    public void trackPaywallShown() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_PAYWALL_OVERLAY.getVariable());
    }

    public void trackPaywallView() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_PAYWALL_VIEW.getVariable());

    }

    /**
     * Unlike the other registration helpers, this one is sent as a state.
     */
    public void trackRegistrationAttempt() {
        MeasurementMap map = getNewMap();
        trackAppState(map, Events.EVENT_REGISTRATION_ATTEMPT.getVariable());
    }

    public void trackRegistrationSelected() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_REGISTRATION_SELECTED.getVariable());
    }

    public void trackRegistrationSubmittedView() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_REGISTRATION_SUBMITTED_VIEW.getVariable());
    }

    public void trackRegistrationSuccessful() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_REGISTRATION_SUCCESSFUL.getVariable());
    }

    /**
     * Sends the same map twice: first as the search results state, then through trackEvent, which
     * also adds orientation and app version and, depending on the translated event, sends a state
     * or an action. setPageName already writes the previous page when the page changes, before the
     * other previous values are added.
     */
    public void trackSearchResultsView(SearchTrackingContainer container) {
        MeasurementMap map = getNewMap();
        setSsorId(map);
        setSearchKeywords(map, container.getSearchTerm());
        setPathToView(map, container.getPathToView());
        setPageName(map, container.getPageName());
        setScreen(map, container.getScreen());
        setPreviousSlug(map);
        setPreviousContentType(map);
        setPreviousSectionName(map);

        trackAppState(map, Events.EVENT_SEARCH_RESULTS_VIEW.getVariable());
        // The event is looked up by the ordinal of EVENT_SEARCH_PERFORMED through the translator.
        trackEvent(map, ((BGTranslator) sTranslator).getEventScreen(Events.EVENT_SEARCH_PERFORMED.ordinal()));

    }

    public void trackSignInAttempt() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_CLICK_SIGNIN_ATTEMPT.getVariable());
    }

    public void trackSignInClicked() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_CLICK_SIGNIN.getVariable());
    }

    public void trackSignInSuccessful() {
        MeasurementMap map = getNewMap();
        trackEvents(map, Events.EVENT_SIGNIN_SUCCESSFUL.getVariable());
    }

    /**
     * Uses a fresh clone from getNewMap, so setting the video name does not touch the shared
     * template.
     */
    public void trackVideoAdComplete(VideoTrackingContainer container) {
        MeasurementMap defaultMap = getNewMap();
        setVideoName(defaultMap, container.getVideoName());
        trackEvents(defaultMap, Events.EVENT_VIDEO_COMPLETE.getVariable());
    }

    public void trackVideoAdStart(VideoTrackingContainer container) {
        MeasurementMap defaultMap = getNewMap();
        setVideoName(defaultMap, container.getVideoName());
        trackEvents(defaultMap, Events.EVENT_VIDEO_AD_START.getVariable());
    }

    /**
     * Fills article fields from the tracking info; a null tracking info leaves the map unchanged.
     * Several steps also update shared state: the push flag, the previous page, and the template's
     * channel and site section.
     */
    public void trackWithTrackingInfo_(MeasurementMap map, TrackingInfo trackingInfo) {
        if (trackingInfo != null) {
            setBlogName(map, trackingInfo.getBlogName());
            setContentAuthor(map, trackingInfo.getContentAuthor());
            // "featured" content is reported as "article"; every other type passes through
            // unchanged.
            if ("featured".equals(trackingInfo.getContentType())) {
                setContentType(map, "article");
            } else {
                setContentType(map, trackingInfo.getContentType());
            }
            setContentSource(map, trackingInfo.getContentSource());
            setSubsection(map, trackingInfo.getContentSubsection());
            setPageFormat(map, trackingInfo.getPageFormat());
            setSearchKeywords(map, trackingInfo.getSearchKeywords());

            if (isPushOriginated) {
                setPathToView(map, "push");
                isPushOriginated = false;
            } else {
                // Checked before setPageName below replaces prevPageName, so it tests the page
                // viewed before this article.
                if (prevPageName != null && prevPageName.equalsIgnoreCase("front - alerts")) {
                    setPathToView(map, "alerts");
                }
            }
            // A null page name is skipped here, so the "front - top-stories" default in
            // setPageName does not apply.
            if (trackingInfo.getPageName() != null) {
                setPageName(map, trackingInfo.getPageName());
            }
            sTrackingDataProvider.getUUID();

            setChannel(map, trackingInfo.getChannel());
            setMeterCount(map);
            setLoginSubscriptionStatus(map);
            setUserName(map);
            setNightModeStatus(map);
            setPageType(map, "article");

            setArticleId(map, trackingInfo.getArticleId());
            // Falls back to "digital" when the tracking info gives no interface type.
            String interfaceStr = "digital";
            if (trackingInfo.getInterfaceType() != null) {
                interfaceStr = trackingInfo.getInterfaceType();
            }
            setInterface(map, interfaceStr);
            setContentURL(map, trackingInfo.getContentURL());
            setPrimaryTaxonomy(map, trackingInfo.getAdditionalProperties());
            // The section name gets the raw channel, while setChannel above stored the normalized
            // one.
            setArticleSectionName(map, trackingInfo.getChannel());
            // Dates use getDateFormat, so a missing publish or modified date is sent as "".
            setPublishedDate(map, getDateFormat(trackingInfo.getPublished()));
            setLastModifiedDate(map, getDateFormat(trackingInfo.getLmt()));
        }
    }

    /**
     * Returns "wifi" or "cellular" for those network types, "unknown" for any other active type,
     * and "offline" when there is no active network.
     */
    public static String detectConnectionType(Context context) {
        String connection = "unknown";
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    connection = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connection = "cellular";
                    break;
                default:
                    break;
            }
        } else {
            connection = "offline";
        }
        return connection;
    }

    /**
     * If the WebView user agent cannot be read, the JVM "http.agent" property is used instead, or
     * "" when it is absent.
     */
    public static String detectUserAgent(Context context) {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent", "");
        }
        return userAgent;
    }

    public static String detectAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Any failure to read the package info is logged, and "unknown" is returned.
     */
    public static String detectAppVersion(Context context) {
        String version;
        try {
            PackageInfo pInfo;
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "Cannot read app version. " + e.getMessage());
            version = "unknown";
        }

        return version;
    }

    /**
     * A null context, or any orientation other than portrait or landscape, gives "unknown".
     */
    public static String detectOrientation(Context context) {
        if (context == null) {
            return "unknown";
        }
        final Resources resources = context.getResources();
        final int orientation = resources.getConfiguration().orientation;

        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            return "portrait";
        case Configuration.ORIENTATION_LANDSCAPE:
            return "landscape";
        default:
            return "unknown";
        }
    }

    public static final EnumSet<Events> eventsSent = EnumSet.noneOf(Events.class);

    public void setSsorId(MeasurementMap mMap) {
    }

    public void setSignInStatus(MeasurementMap measurementMap, String toSignIn) {
    }
}
