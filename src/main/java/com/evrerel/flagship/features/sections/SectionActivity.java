/*
 * Declares what the host of the section fronts must offer. This covers the device's form and
 * screen size, shared views such as the audio player and a section's subscribe button, and an
 * opener for each kind of link a front holds, from articles and live blogs to web pages and
 * scoreboards. The fronts call these methods and leave navigation and exception reporting to the
 * host.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.AudioView;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.SportsGame;

import java.util.ArrayList;

/**
 * The activity that hosts section fronts: it opens what a front links to and tells the fronts
 * about the screen.
 */
public interface SectionActivity {
    boolean isPhone();

    ScreenSize getScreenSize();

    String getLiveBlogSvcUrl();

    AudioView getAudioView();

    /**
     * sectionTitle selects the section whose button is returned.
     */
    SubscribeButton getSubscribeButton(String sectionTitle);

    void onRefreshSFPage(String title);

    void openArticle(String bundleURL, LinkType bundleType, String sectionName, LinkType sectionType,
                     PageBuilderAPIResponse pageBuilderAPIResponse, String title, String articleCode, String sectionId);

    void openArticles(String title, ArrayList<String> bundleUrls, int index);

    void openLiveVideo(String videoId);

    void openLiveBlog(String liveBlogId);

    void openWeb(String url);

    void openBreakingNews(String bundleURL);

    void openScoreboardActivity(ScoreboardFeatureItem scoreboardItem, SportsGame scoreboard);

    void logExtras(String extra);

    void sendException(Throwable throwable);
}
