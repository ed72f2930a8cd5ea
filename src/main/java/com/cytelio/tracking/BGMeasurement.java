/*
 * Builds analytics measurement maps for app screens, articles, videos, sign-in and push
 * notifications, and hands them to the tracking managers held by the base class. initialize must
 * run first: it creates the shared instance, registers a tracking manager, and caches device and
 * user values such as app version, user agent, connection type, zip code, device ID and sign-in
 * state in static fields of the base class. Each track method starts from getNewMap, which copies
 * the default map and stamps these cached values plus live login, access-level and orientation
 * data. It then sets screen-specific evars and props and sends the map through trackEvents or
 * trackAppState. trackWithTrackingInfo_ copies article metadata onto a map and is shared by the
 * article, scroll, share and favourite paths.
 */
package com.cytelio.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arc.analytics.omniture.OmnitureTrackingManager;
import com.main.paywall.database.model.User;
import com.evrerel.android.commons.util.DeviceUtils;
import com.evrerel.flagship.analyticsbase.ArticleTrackingContainer;
import com.evrerel.flagship.analyticsbase.Evars;
import com.evrerel.flagship.analyticsbase.Events;
import com.evrerel.flagship.analyticsbase.MeasurementBase;
import com.evrerel.flagship.analyticsbase.MeasurementMap;
import com.evrerel.flagship.analyticsbase.NavigationTrackingContainer;
import com.evrerel.flagship.analyticsbase.NotificationTrackingContainer;
import com.evrerel.flagship.analyticsbase.Props;
import com.evrerel.flagship.analyticsbase.SectionTrackingContainer;
import com.evrerel.flagship.analyticsbase.Utils;
import com.evrerel.flagship.analyticsbase.VideoTrackingContainer;
import com.evrerel.flagship.json.TrackingInfo;

import java.net.URI;
import java.net.URISyntaxException;

public class BGMeasurement extends MeasurementBase {

    private static final String TAG = BGMeasurement.class.getSimpleName();

    /**
     * Shared instance that callers such as the sections tracker reach directly; it stays null
     * until initialize runs, so initialize must come before any tracking call made through it.
     */
    public static BGMeasurement sInstance;

    /**
     * Only the first call creates the instance, but every call passes a new tracking manager to
     * sManagers.add and overwrites the translator, context, provider and cached values.
     */
    public static BGMeasurement initialize(Context context, boolean isInDebug, TrackingDataProviderImpl sTrackingDataProvider) {
        if (sInstance == null) {
            sInstance = new BGMeasurement();
        }
        sManagers.add(new OmnitureTrackingManager(context));
        sTranslator = new BGTranslator(context);
        MeasurementBase.cxt = context;
        BGMeasurement.sTrackingDataProvider = sTrackingDataProvider;
        isDebug = isInDebug;
        // These values are detected once here and reused by every getNewMap call, so a change
        // after start-up, such as a new connection type, is not reflected.
        appVersion = detectAppVersion(context);
        userAgent = detectUserAgent(context);
        androidVersion = detectAndroidVersion();
        connectionType = detectConnectionType(context);

        zipCode = sTrackingDataProvider.getZipCode();

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            Utils.capitalize(model);
        } else {
            String deviceName = Utils.capitalize(manufacturer) + " " + model;
        }

        // Device-derived ID that getNewMap writes as the anonymous user ID on every map.
        anonymousUserID = DeviceUtils.getUniqueDeviceId(context);

        sTrackingDataProvider.isPremiumUser();

        // Cached sign-in flag; getNewMap asks the provider again instead of reading this field.
        signInStatus = sTrackingDataProvider.isWpUserLoggedIn();
        zipCode = sTrackingDataProvider.getZipCode();
        detectOrientation(cxt);
        return sInstance;
    }

    @Override
    public String getAccessLevel() {

        // Reads the logged-in user on each call; with no stored user the level is no_access,
        // otherwise it is the user's own access-level string.
        User user = sTrackingDataProvider.service.getLoggedInUser();
        String metadata_memberid = user == null ? "no_access" : user.getAccessLevel();
        return metadata_memberid;
    }

    @Override
    public MeasurementMap getNewMap() {
        // Setters below write to a clone, not to the default map returned by getDefaultMap.
        final MeasurementMap map = getDefaultMap().clone();
        setConnectionType(map, connectionType);
        setUserAgent(map, userAgent);
        setAppVersion(map, appVersion);
        setAndroidVersion(map, androidVersion);
        setZipCode(map, zipCode);
        setAnonymousUserID(map, anonymousUserID);
        // Sign-in state is re-read from the provider for each map, giving sign-in when logged in
        // and Sign-Out otherwise.
        setSignInStatus(map, sTrackingDataProvider.isWpUserLoggedIn() ? "sign-in" : "Sign-Out");
        setLoginSubscriptionStatus(map);
        setAccessLevel(map, getAccessLevel());
        setDefaultInterface(map);
        // Orientation is detected again for each map, unlike the cached fields above, so a
        // rotation between events shows up.
        setOrientation(map, detectOrientation(cxt));
        setPublicationName(map);
        return map;
    }

    @Override
    public void setContentURL(MeasurementMap map, String contentUrl) {
        if (TextUtils.isEmpty(contentUrl))
            return;
        // If parsing throws, the exception is swallowed and the string passed in is stored
        // unchanged.
        try {
            URI uri = new URI(contentUrl);
            String path = uri.getRawPath();
            String query = uri.getRawQuery();
            String ref = uri.getRawFragment();
            if (query == null) {
                contentUrl = ref == null ? path : path + "#" + ref;
            } else if (ref == null) {
                contentUrl = path + "?" + query;
            } else {
                contentUrl = path + "?" + query + "#" + ref;
            }
        } catch (URISyntaxException ignored) {

        }
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(), contentUrl);
    }

    @Override
    public void setLoginSubscriptionStatus(MeasurementMap map) {


        // Defaults describe a logged-out metered reader; logging in changes login status and
        // registration ID, and only a logged-in premium user changes subscriber status.
        String loginStatus = BGConstants.LOGGED_OUT;
        String subscriberStatus = BGConstants.METERED;
        String registrationId = "";
        if (sTrackingDataProvider.isWpUserLoggedIn()) {
            loginStatus = BGConstants.LOGGED_IN;
            User user = sTrackingDataProvider.service.getLoggedInUser();
            // Registration ID comes from the user's extra1 field, or is empty when no user record
            // is stored.
            registrationId = user == null ? "" : user.getExtra1();

            if (sTrackingDataProvider.isPremiumUser()) {

                user = sTrackingDataProvider.service.getLoggedInUser();
                // Provider becomes a report label: EGLOBE gives DIGITAL, GLOBE gives
                // HOME_DELIVERY, FREE_TRAIL stays FREE_TRAIL, and any other provider string is
                // reported as it is.
                subscriberStatus = user == null ? "" : user.getSubscriptionProvider();
                if (subscriberStatus.equalsIgnoreCase(BGConstants.EGLOBE)) {
                    subscriberStatus = BGConstants.DIGITAL;
                } else if (subscriberStatus.equalsIgnoreCase(BGConstants.GLOBE)) {
                    subscriberStatus = BGConstants.HOME_DELIVERY;
                } else if (subscriberStatus.equalsIgnoreCase(BGConstants.FREE_TRAIL)) {
                    subscriberStatus = BGConstants.FREE_TRAIL;
                }

            }
        }


        // Login and subscriber status go into both a prop and an evar, so each value appears in
        // both variable sets.
        map.setEvar(Evars.REGISTRATION_ID.getVariable(), registrationId);
        map.setProp(Props.USER_LOGIN_STATUS.getVariable(), loginStatus);
        map.setEvar(Evars.USER_LOGIN_STATUS.getVariable(), loginStatus);

        map.setProp(Props.USER_SUBSCRIBER_STATUS.getVariable(), subscriberStatus);
        map.setEvar(Evars.SUBSCRIBER_STATUS.getVariable(), subscriberStatus);


    }

    @Override
    public void setAccessLevel(MeasurementMap map, String accessLevel) {
        map.setProp(Props.ACCESS_LEVEL.getVariable(), accessLevel);
        map.setEvar(Evars.ACCESS_LEVEL.getVariable(), accessLevel);
    }

    @Override
    public void setArticleSectionName(MeasurementMap map, String sectionName) {
        map.setEvar(Evars.SECTION_NAME.getVariable(), sectionName);
        map.setProp(Props.SECTION_NAME.getVariable(), sectionName);
    }

    /**
     * Called from getNewMap, so every map carries the fixed publication name.
     */
    public void setPublicationName(MeasurementMap map) {
        map.setEvar(Evars.PUBLICATION_NAME.getVariable(), BGConstants.PUBLICATION_NAME);
    }

    @Override
    public void setOrientation(MeasurementMap map, String detectOrientation) {
        map.setProp(Props.ORIENTATION.getVariable(), detectOrientation);
        map.setEvar(Evars.ORIENTATION.getVariable(), detectOrientation);
    }


    @Override
    public void setContentType(MeasurementMap map, String contentType) {
        map.setEvar(Evars.CONTENT_TYPE.getVariable(), contentType);
        map.setProp(Props.CONTENT_TYPE.getVariable(), contentType);

    }

    /**
     * Alerts screen sends a screen-view event and then a separate app-state call named by the
     * alerts-view event, both from the same map.
     */
    public void trackAlertSettingsPageView(NavigationTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setPageName(map, "AlertsView");
        setChannel(map, trackingContainer.getNavValue());
        setContentType(map, "AlertsView");
        setPushType(map, "front");
        setPathToView(map, "front");
        map.setEvar(Evars.TAB_BAR_ITEM.getVariable(), trackingContainer.getNavValue());
        trackEvents(map, Events.EVENT_SCREEN_VIEW.getVariable());
        trackAppState(map, Events.EVENT_ALERTS_VIEW.getVariable());
    }

    /**
     * Page name and channel are removed before trackWithTrackingInfo_ refills them from the
     * metadata, so with null metadata they stay unset. accessLevel and articleCmsId are base-class
     * fields, not values from this container.
     */
    public void trackArticle(ArticleTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        map.setEvar(Evars.PAGE_VIEW.getVariable(), "article_view");
        setAccessLevel(map, accessLevel);
        map.setEvar(Evars.ARTICLE_HEADLINE.getVariable(), trackingContainer.getTitle());
        map.setEvar(Evars.PATH_TO_VIEW.getVariable(), "Open From Section Front");
        map.setEvar(Evars.CONTENT_ID.getVariable(), articleCmsId);
        map.setEvar(Evars.ARTICLE_ID.getVariable(), trackingContainer.getSourceId());
        map.pMap.remove(Props.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGENAME.getVariable());
        map.eMap.remove(Evars.CHANNEL.getVariable());
        map.pMap.remove(Props.CHANNEL.getVariable());
        trackWithTrackingInfo_(map, trackingContainer.getTrackingInfo());
        // App-state name is channel, separator, title: channel Sports and title Final give "Sports
        // | Final"; with no channel it is " | Final".
        String pageName = "";
        if ((trackingContainer.getTrackingInfo() != null) && (trackingContainer.getTrackingInfo().getChannel() != null)) {
            pageName = trackingContainer.getTrackingInfo().getChannel();
        }
        pageName += " | " + trackingContainer.getTitle();
        trackAppState(map, pageName);
    }

    public void trackVideoStart(VideoTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();

        setVideoName(map, trackingContainer.getVideoName());

        trackEvents(map, Events.EVENT_VIDEO_START.getVariable());
        setVideoName(map, null);
    }

    public void trackVideoEvents(String videoName, Events eventToTrack) {
        MeasurementMap map = getNewMap();

        setVideoName(map, videoName);
        trackEvents(map, eventToTrack.getVariable());

    }

    public void trackVideoComplete(VideoTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setVideoName(map, trackingContainer.getVideoName());

        trackEvents(map, Events.EVENT_VIDEO_COMPLETE.getVariable());
    }

    /**
     * Compares the getVideoDuration value with 25, 50 and 75 and picks the highest threshold
     * reached: 60 picks the 50 event, 80 picks 75, and anything below 25 sends nothing.
     */
    public void trackCurrentVideoPercentage(VideoTrackingContainer trackingContainer) {
        Events eventToTrack = null;
        double percent_played = trackingContainer.getVideoDuration();

        if (percent_played >= 75)
            eventToTrack = Events.EVENT_VIDEO_PLAYED_75;
        else if (percent_played >= 50)
            eventToTrack = Events.EVENT_VIDEO_PLAYED_50;
        else if (percent_played >= 25)
            eventToTrack = Events.EVENT_VIDEO_PLAYED_25;
        if (eventToTrack != null) {
            // eventsSent holds milestones already reported, so each one is sent once while it
            // stays in the set; a jump from 20 straight to 80 sends only the 75 event.
            if (!eventsSent.contains(eventToTrack)) {
                eventsSent.add(eventToTrack);
                trackVideoEvents(trackingContainer.getVideoName(), eventToTrack);
            }
        }
    }

    /**
     * The caller's key is sent as the event name on an otherwise default map.
     */
    public void trackBannersDisplayedEvent(String key) {
        MeasurementMap map = getNewMap();
        trackEvents(map, key);

    }


    /**
     * The nav value fills channel, page asset type and tab bar item, then a screen-view event and
     * a sections-view app state are sent.
     */
    public void trackMenuPageView(NavigationTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setChannel(map, trackingContainer.getNavValue());

        String temp = trackingContainer.getNavValue();

        map.setEvar(Evars.PAGE_ASSET_TYPE.getVariable(), temp);
        map.setEvar(Evars.TAB_BAR_ITEM.getVariable(), trackingContainer.getNavValue());
        trackEvents(map, Events.EVENT_SCREEN_VIEW.getVariable());
        trackAppState(map, Events.EVENT_SECTIONS_VIEW.getVariable());
    }

    /**
     * Same steps as the menu screen, ending with the saved-view app state.
     */
    public void trackSavedPageView(NavigationTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setChannel(map, trackingContainer.getNavValue());


        String temp = trackingContainer.getNavValue();

        map.setEvar(Evars.PAGE_ASSET_TYPE.getVariable(), temp);

        map.setEvar(Evars.TAB_BAR_ITEM.getVariable(), trackingContainer.getNavValue());
        trackEvents(map, Events.EVENT_SCREEN_VIEW.getVariable());
        trackAppState(map, Events.EVENT_SAVED_VIEW.getVariable());
    }


    /**
     * Strips page name and zip code, then rebuilds the page name from the section: section Sports
     * gives "Sports | BGC Homepage" as both the page-name evar and the app-state name.
     */
    public void trackSectionFrontView(SectionTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setSectionName(map, trackingContainer.getSectionName());
        map.setEvar(Evars.BG_CONTENT_TYPE.getVariable(), "Section Front");
        map.setEvar(Evars.PAGE_VIEW.getVariable(), "section_front_view");
        map.pMap.remove(Props.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGE_NAME.getVariable());
        map.setEvar(Evars.CHANNEL.getVariable(), trackingContainer.getSectionName());
        setPathToView(map, "Opened up a new section front");
        map.eMap.remove(Evars.ZIP_CODE.getVariable());
        map.pMap.remove(Props.ZIP_CODE.getVariable());
        map.setEvar(Evars.PAGE_NAME.getVariable(), trackingContainer.getSectionName() + " | BGC Homepage");
        trackAppState(map, trackingContainer.getSectionName() + " | BGC Homepage");
    }

    public void trackSectionStartedScrolling(SectionTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();

        map.setEvar(Evars.SITE_SECTION.getVariable(), trackingContainer.getSectionName());


    }

    @Override
    public void trackArticleStartedScrolling(ArticleTrackingContainer trackingContainer) {
        // Same page-name and app-state handling as trackArticle, but the channel is kept; a
        // non-empty metadata content URL later replaces the container URL set here, through
        // setContentURL.
        MeasurementMap map = getNewMap();

        map.setEvar(Evars.PAGE_TITLE.getVariable(), trackingContainer.getTitle());
        map.setEvar(Evars.PAGE_VIEW.getVariable(), "article_started_scrolling");
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(), trackingContainer.getContentUrl());
        map.setEvar(Evars.ARTICLE_ID.getVariable(), trackingContainer.getSourceId());
        setAccessLevel(map, accessLevel);
        map.setEvar(Evars.PATH_TO_VIEW.getVariable(), " From Article ");
        map.pMap.remove(Props.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGENAME.getVariable());
        trackWithTrackingInfo_(map, trackingContainer.getTrackingInfo());
        String pageName = "";
        if ((trackingContainer.getTrackingInfo() != null) && (trackingContainer.getTrackingInfo().getChannel() != null)) {
            pageName = trackingContainer.getTrackingInfo().getChannel();
        }
        pageName += " | " + trackingContainer.getTitle();
        trackAppState(map, pageName);

    }

    @Override
    public void trackRegistrationSuccessful() {
        MeasurementMap newMap = getNewMap();
        setLoginSubscriptionStatus(newMap);
        // The event goes out on a fresh map from getNewMap, which already applies
        // setLoginSubscriptionStatus.
        trackEvents(getNewMap(), Events.EVENT_REGISTRATION_SUCCESSFUL.getVariable());
    }

    @Override
    public void trackSignInSuccessful() {
        MeasurementMap newMap = getNewMap();
        setLoginSubscriptionStatus(newMap);
        // As with registration, the fresh map from getNewMap already carries login and subscriber
        // status.
        trackEvents(getNewMap(), Events.EVENT_SIGNIN_SUCCESSFUL.getVariable());
    }

    public void trackUserLoggedOut() {
        trackEvents(getNewMap(), Events.EVENT_LOGGED_OUT.getVariable());

    }

    @Override
    public void trackSignInAttempt() {
        trackEvents(getNewMap(), Events.EVENT_CLICK_SIGNIN.getVariable());
    }

    /**
     * Copies push ID, analytics ID, timestamp, headline and kicker, then sends through trackEvent,
     * which also supplies a default page name if none is set.
     */
    public void trackOpenNotification(NotificationTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setPushNotificationID(map, trackingContainer.getPushId());
        setAnalyticsId(map, trackingContainer.getAnalyticsId());
        setPushTimestamp(map, trackingContainer.getTimestamp());
        map.setEvar(Evars.PUSH_URL.getVariable(), trackingContainer.getHeadline());
        setPushHeadline(map, trackingContainer.getHeadline());
        setPushKicker(map, trackingContainer.getKicker());
        setPathToView(map, "push");
        setPushAction(map, "read");
        trackEvent(map, Events.EVENT_OPEN_NOTIFICATION);

    }

    /**
     * The metadata is applied first, so the title, shared URL and page view set afterwards
     * overwrite what trackWithTrackingInfo_ wrote.
     */
    public void trackShare(ArticleTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        trackWithTrackingInfo_(map, trackingContainer.getTrackingInfo());
        map.setEvar(Evars.PAGE_TITLE.getVariable(), trackingContainer.getTitle());
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(), trackingContainer.getSharedUrl());
        map.setEvar(Evars.PAGE_VIEW.getVariable(), "share_article");
        map.setEvar(Evars.PATH_TO_VIEW.getVariable(), "Clicked from Article");
        map.setEvar(Evars.ARTICLE_ID.getVariable(), trackingContainer.getSourceId());
        trackEvents(map, Events.EVENT_SHARE.getVariable());
    }

    /**
     * Here the metadata is applied after the title and shared URL, so present metadata replaces
     * the title and a non-empty metadata content URL replaces the shared URL.
     */
    public void trackFavorite(ArticleTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        map.setEvar(Evars.PAGE_TITLE.getVariable(), trackingContainer.getTitle());
        map.setEvar(Evars.CONTENT_URL_ARTICLE.getVariable(), trackingContainer.getSharedUrl());
        map.setEvar(Evars.PATH_TO_VIEW.getVariable(), "Clicked from Article");
        map.setEvar(Evars.ARTICLE_ID.getVariable(), trackingContainer.getSourceId());
        map.pMap.remove(Props.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGE_NAME.getVariable());
        map.eMap.remove(Evars.PAGENAME.getVariable());
        trackWithTrackingInfo_(map, trackingContainer.getTrackingInfo());
        setAccessLevel(map, accessLevel);
        map.setEvar(Evars.PAGE_VIEW.getVariable(), "save_article");
        trackEvents(map, Events.EVENT_FAVORITES.getVariable());
    }

    /**
     * The URL goes into both the external-link field and its own evar before the event is sent.
     */
    public void trackExternalLink(NavigationTrackingContainer trackingContainer) {
        MeasurementMap map = getNewMap();
        setExternalLink(map, trackingContainer.getUrl());
        map.setEvar(Evars.CONTENT_URL_EXTERNAL_LINK.getVariable(), trackingContainer.getUrl());
        trackEvents(map, Events.EVENT_EXTERNAL_LINK.getVariable());
        setExternalLink(map, null);
    }

    /**
     * Settings screen sends a screen-view event, then a settings-view app state.
     */
    public void trackSettingPage() {
        MeasurementMap map = getNewMap();

        setPageName(map, "front-settings");
        setChannel(map, "settings");
        setContentType(map, "SettingsView");
        trackEvents(map, Events.EVENT_SCREEN_VIEW.getVariable());
        trackAppState(map, Events.EVENT_SETTINGS_VIEW.getVariable());
    }

    @Override
    public void trackWithTrackingInfo_(MeasurementMap map, TrackingInfo trackingInfo) {


        // Null metadata changes nothing. Featured content is reported as article.
        if (trackingInfo != null) {

            setBlogName(map, trackingInfo.getBlogName());
            setContentAuthor(map, trackingInfo.getContentAuthor());
            if ("featured".equals(trackingInfo.getContentType())) {
                setContentType(map, "article");
            } else {
                setContentType(map, trackingInfo.getContentType());
            }
            setContentSource(map, trackingInfo.getContentSource());
            setSubsection(map, trackingInfo.getContentSubsection());
            setPageFormat(map, trackingInfo.getPageFormat());
            setSearchKeywords(map, trackingInfo.getSearchKeywords());
            // After a push-opened screen the path is push once, since the flag is reset here;
            // otherwise it becomes alerts when the previous page was front - alerts, and is left
            // as set in any other case.
            if (isPushOriginated) {
                setPathToView(map, "push");
                isPushOriginated = false;
            } else {
                if (prevPageName != null && prevPageName.equalsIgnoreCase("front - alerts")) {
                    setPathToView(map, "alerts");
                }

            }
            if (trackingInfo.getPageName() != null) {
                setPageName(map, trackingInfo.getPageName());
            }
            map.setEvar(Evars.PAGE_TITLE.getVariable(), trackingInfo.getTitle());
            setChannel(map, trackingInfo.getChannel());
            setMeterCount(map);
            setLoginSubscriptionStatus(map);
            setUserName(map);
            setNightModeStatus(map);
            // Interface falls back to digital when the metadata names none.
            setInterface(map, trackingInfo.getInterfaceType() != null ? trackingInfo.getInterfaceType() : "digital");
            setContentURL(map, trackingInfo.getContentURL());
            setPrimaryTaxonomy(map, trackingInfo.getAdditionalProperties());
            setArticleSectionName(map, trackingInfo.getChannel());
            map.setEvar(Evars.KEYWORDS.getVariable(), trackingInfo.getKeywords());
            setPublishedDate(map, getDateFormat(trackingInfo.getPublished()));
            setLastModifiedDate(map, getDateFormat(trackingInfo.getLmt()));

        }

    }

    @Override
    public void trackEvent(MeasurementMap map, Events event) {

        sTrackingDataProvider.isPortrait();
        setOrientation(map, detectOrientation(cxt));
        setAppVersion(map, appVersion);

        String eventName = event.getVariable();
        // Page name is read from the evar; when it is missing, front - top-stories is used and
        // written to the map.
        String pageName = map.getEvar(Evars.PAGE_NAME.getVariable());

        // Track Screen
        // if no page name is set .. assume we are moving to front root
        if (pageName == null) {
            setPageName(map, "front - top-stories");//default screen
            pageName = "front - top-stories";
        }
        // screen events are tracked as app states, everything else as events
        if (eventName != null && eventName.contains(Events.EVENT_SCREEN.getVariable())) {
            trackAppState(map, pageName);
        } else {
            trackEvents(map, event.getVariable());
        }

        // cleanup pMap, eMap
        clearDefaultValues(getDefaultMap());
    }


}
