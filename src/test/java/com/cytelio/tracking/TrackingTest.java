/*
 * Checks the hits that the Omniture tracking manager records. Showing a section front twice
 * records one state hit with the section-front variables. An article parsed from the stub server's
 * JSON file records an article-view hit and a started-scrolling hit, each carrying the article's
 * channel, headline and a logged-out status. Each test reads the newest hit from the manager's
 * list.
 */
package com.cytelio.tracking;

import static org.junit.Assert.assertEquals;

import com.arc.analytics.omniture.OmnitureTrackingManager;
import com.cytelio.BGApp;
import com.evrerel.flagship.analyticsbase.Evars;
import com.evrerel.flagship.analyticsbase.MeasurementBase;
import com.evrerel.flagship.analyticsbase.TrackingConstants;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.evrerel.flagship.json.mapper.UrlResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** The page views that the fronts and the reader send, through the trackers the app creates. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private BGApp app;
    private OmnitureTrackingManager omniture;

    @Before
    public void setUp() {
        app = (BGApp) RuntimeEnvironment.getApplication();
        // Takes the manager registered last in MeasurementBase.sManagers. The cast fails if that
        // manager is not the Omniture one.
        omniture = (OmnitureTrackingManager) MeasurementBase.sManagers.get(MeasurementBase.sManagers.size() - 1);
    }

    private OmnitureTrackingManager.Hit lastHit() {
        List<OmnitureTrackingManager.Hit> hits = omniture.getHits();
        // The newest hit. This throws if nothing has been tracked yet.
        return hits.get(hits.size() - 1);
    }

    /** As BaseMainActivity does when a front is shown: mainTracker.trackSectionShown(name, url, adKey). */
    @Test
    public void sectionShownIsTrackedOnceAsASectionFrontView() {
        app.getMainAppController().mainTracker.trackSectionShown("Sports", "", "");
        // The second call repeats the same section, and the assertion below expects it to add no
        // hit.
        app.getMainAppController().mainTracker.trackSectionShown("Sports", "", "");

        assertEquals(1, omniture.getHits().size());
        OmnitureTrackingManager.Hit hit = lastHit();
        assertEquals("state", hit.kind);
        // The hit name is the section name followed by " | BGC Homepage".
        assertEquals("Sports | BGC Homepage", hit.name);
        Map<String, String> variables = hit.variables;
        assertEquals("section_front_view", variables.get(Evars.PAGE_VIEW.getVariable()));
        assertEquals("Section Front", variables.get(Evars.BG_CONTENT_TYPE.getVariable()));
        assertEquals("Sports", variables.get(Evars.CHANNEL.getVariable()));
        assertEquals("Sports | BGC Homepage", variables.get(Evars.PAGE_NAME.getVariable()));
        assertEquals("Opened up a new section front", variables.get(Evars.PATH_TO_VIEW.getVariable()));
    }

    private static ArticleModel harbourBridge() throws Exception {
        // Reads the same article file the stub server serves, as UTF-8. The path is relative, so
        // tests must run from the project root.
        String json = new String(Files.readAllBytes(Path.of("stubs/server/data/articles/harbour-bridge.json")), "UTF-8");
        // An anonymous UrlResolver with no overrides uses only its default methods. The empty
        // string is the mapper's third argument as given.
        return ArticleMapper.getArticle(NativeContent.parse(json), new UrlResolver() {}, "");
    }

    /** The reader hands the shown article, parsed and mapped as it loads it, to its BGArticleTracker. */
    @Test
    public void articleShownIsTrackedWithItsTrackingInfo() throws Exception {
        new BGArticleTracker(app).onArticleShown(harbourBridge());

        OmnitureTrackingManager.Hit hit = lastHit();
        assertEquals("state", hit.kind);
        // The hit name joins channel and headline with " | ". The page name below instead drops
        // the slash, giving "newslocal|" plus the headline.
        assertEquals("news/local | Harbour bridge reopens after repairs", hit.name);
        Map<String, String> variables = hit.variables;
        assertEquals("article_view", variables.get(Evars.PAGE_VIEW.getVariable()));
        assertEquals("Harbour bridge reopens after repairs", variables.get(Evars.ARTICLE_HEADLINE.getVariable()));
        assertEquals("art-001", variables.get(Evars.ARTICLE_ID.getVariable()));
        assertEquals("news/local", variables.get(Evars.CHANNEL.getVariable()));
        assertEquals("article", variables.get(Evars.CONTENT_TYPE.getVariable()));
        assertEquals("newslocal|Harbour bridge reopens after repairs", variables.get(Evars.PAGE_NAME.getVariable()));
        // No user is signed in during the test, so the login status is the logged-out constant.
        assertEquals(BGConstants.LOGGED_OUT, variables.get(Evars.USER_LOGIN_STATUS.getVariable()));
    }

    /** The reader's first scroll of an article, as ArticleContentView reports it, is sent for a signed-out reader. */
    @Test
    public void articleStartedScrollingIsSentAsLoggedOut() throws Exception {
        new BGArticleTracker(app).onArticleStartedScrolling(harbourBridge());

        OmnitureTrackingManager.Hit hit = lastHit();
        assertEquals("state", hit.kind);
        assertEquals("news/local | Harbour bridge reopens after repairs", hit.name);
        assertEquals("article_started_scrolling", hit.variables.get(Evars.PAGE_VIEW.getVariable()));
        // The scroll hit uses the same name as the view hit; only its page-view value differs.
        assertEquals(TrackingConstants.LOGGED_OUT, hit.variables.get(Evars.USER_LOGIN_STATUS.getVariable()));
    }
}
