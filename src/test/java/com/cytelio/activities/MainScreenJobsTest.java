/*
 * Walks main-screen tasks through AppDriver against one StubServerProcess shared by the whole
 * class, while each test gets its own driver that is closed after it. Each test starts on the
 * front and waits for its first headline, then taps by visible text or delivers search intents and
 * checks the texts that appear. The last test reads the page-view hits held by the most recently
 * registered measurement manager.
 */
package com.cytelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs reached from the main screen, as a user reaches them: menu, search, page views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenJobsTest {
    /**
     * Static, so one server outlives each test instance: started before the first test and closed
     * after the last.
     */
    private static StubServerProcess server;
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Every test begins here; the 10 second wait covers the front's first load.
     */
    private void startOnTheFront() {
        app.start();
        assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
    }

    @Test
    public void theToolbarMenuListsTheSectionsAndOpensAPickedOne() {
        startOnTheFront();
        app.tap("Sections");
        // Science Museum appearing shows the sections list has opened.
        assertTrue(app.waitForText("Science Museum", 5000));
        assertTrue(app.texts().contains("World"));
        // below top level the same button is the up arrow
        assertEquals("Navigate up", ((Toolbar) app.current().findViewById(R.id.toolbar)).getNavigationContentDescription());
        app.tap("World");
        assertTrue(app.waitForText("Forecasters expect a stormy season on the coast", 10000));
        // The World subsection opens under its parent's title, News.
        assertEquals("News", ((android.widget.TextView) app.current().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void backFromASectionOnlyTheMenuListsReturnsToTheFronts() {
        startOnTheFront();
        app.tap("Sections");
        assertTrue(app.waitForText("Weather", 5000));
        app.tap("Weather");
        assertTrue(app.waitForText("Storm watch for the coast this autumn", 10000));

        // back pops the section. The checks that follow show that neither its story nor its
        // Weather entry is left, and that the menu still opens.
        app.back();
        assertTrue(app.waitForText("Harbour bridge reopens after repairs", 5000));
        assertFalse(app.texts().toString(), app.texts().contains("Storm watch for the coast this autumn"));
        assertFalse(app.texts().toString(), app.texts().contains("Weather"));
        app.tap("Sections");
        assertTrue(app.waitForText("Science Museum", 5000));
    }

    @Test
    public void aSearchListsTheMatchingArticleAndATapOpensIt() {
        startOnTheFront();
        // The search reaches the running screen as an intent instead of through typed input.
        app.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "repairs"));
        assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
        app.tap("Harbour bridge reopens after repairs");
        // The tapped result must open the article reader subclass and show the article's byline.
        assertTrue(app.settle(10000, () -> app.current() instanceof BGArticlesActivity
                && app.texts().contains("By Ana Ruiz")));

        app.back();
        // A query with no match must show the no-results message, read from resources so the check
        // follows the active strings.
        app.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xylophone"));
        assertTrue(app.waitForText(app.current().getString(R.string.search_no_results_msg), 10000));
    }

    /** Page views as the app sends them: the first front, a section shown by its tab, then an article opened from it. */
    @Test
    public void aShownSectionAndAnOpenedArticleAreTracked() {
        startOnTheFront();
        app.tap("News");
        assertTrue(app.waitForText("Local", 10000));
        app.tap("City council approves new bike lanes");
        assertTrue(app.settle(10000, () -> app.current() instanceof BGArticlesActivity
                && app.texts().contains("By Tom Okafor")));
        java.util.List<String> views = new java.util.ArrayList<>();
        // Hits come from the last entry in sManagers. Each hit's page-view and channel variables
        // are joined by a space, giving entries such as section_front_view News.
        for (com.arc.analytics.omniture.OmnitureTrackingManager.Hit hit : ((com.arc.analytics.omniture.OmnitureTrackingManager)
                com.evrerel.flagship.analyticsbase.MeasurementBase.sManagers.get(
                com.evrerel.flagship.analyticsbase.MeasurementBase.sManagers.size() - 1)).getHits()) {
            views.add(hit.variables.get(com.evrerel.flagship.analyticsbase.Evars.PAGE_VIEW.getVariable()) + " "
                    + hit.variables.get(com.evrerel.flagship.analyticsbase.Evars.CHANNEL.getVariable()));
        }
        assertTrue(views.toString(), views.contains("section_front_view Top Stories"));
        assertTrue(views.toString(), views.contains("section_front_view News"));
        // Only the prefix is checked for the article view, since its channel is not asserted.
        assertTrue(views.toString(), views.stream().anyMatch(v -> v.startsWith("article_view")));
    }
}
