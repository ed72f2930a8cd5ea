/*
 * UI tests that start the app against a StubServerProcess, switch to the Specials tab and check
 * the text the cells put on screen, along with where taps lead. assertShown requires the given
 * texts to appear consecutively and in order in AppDriver.texts(), so it checks order inside a
 * cell, not just presence. Each test opens its own stub server in try-with-resources, and the
 * driver is closed after each test.
 */
package com.evrerel.flagship.features.pagebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelio.activities.BGWebViewActivity;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.pagebuilder.scoreboards.misc.ScoreboardActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in server's Specials front, opened from its tab: live, sports, olympics and story-list cells and popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialCellsTest {
    /**
     * Headline of a popup; aClosedPopupIsNotShownAgain checks it before and after closing it, and
     * again after a restart.
     */
    private static final String LIVE_VIDEO = "Live Council votes on the harbour plan";
    /**
     * Not final because aClosedPopupIsNotShownAgain replaces the driver partway through; close
     * then releases the replacement.
     */
    private AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    private void openSpecials() {
        app.start();
        assertTrue(app.waitForText("Specials", 10000));
        app.tap("Specials");
        // Scores is used as the sign that the Specials front has loaded.
        assertTrue(app.waitForText("Scores", 10000));
    }

    private void assertShown(String... texts) {
        List<String> shown = app.texts();
        // indexOfSubList looks for a consecutive run equal to texts. With texts [Final, River
        // Town, 2], a screen list [.., Final, River Town, 2, ..] matches, but one with another
        // text between River Town and 2 does not.
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, List.of(texts)) >= 0);
    }

    @Test
    public void liveBlogCellShowsItsLabelAndHeadlineAndATapOpensTheBlog() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openSpecials();
            assertShown("Live updates", "Storm season: the latest from the coast");

            app.tap("Storm season: the latest from the coast");
            assertTrue(app.current() instanceof BGWebViewActivity);
            // The blog URL reaches the web view activity as the web_url_param intent extra,
            // pointing at the stub server's host and port.
            assertEquals("http://127.0.0.1:8089/live/storm-season/", app.current().getIntent().getStringExtra("web_url_param"));
        }
    }

    @Test
    public void scoreboardCellShowsTheTeamsScoresAndATapOpensTheGame() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openSpecials();
            assertShown("Final", "River Town", "2", "Harbour City", "3");

            app.tap("Harbour City");
            assertTrue(app.current() instanceof ScoreboardActivity);
            // The game screen's title joins each team with its score, in the same order the cell
            // shows them.
            assertEquals("River Town 2, Harbour City 3", app.current().getTitle().toString());
        }
    }

    @Test
    public void olympicsCellShowsTheMedalCounts() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openSpecials();
            assertShown("Norway", "12", "8", "5", "25");
            assertShown("Canada", "9", "10", "11", "30");
        }
    }

    /**
     * This test uses a taller screen so the list's ad and the stories after it are laid out and
     * produce text.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void listCardAndStoryListStoriesShowAroundTheListsAd() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openSpecials();
            assertShown("City council approves new bike lanes", "Museum opens a new science wing", "Storm season starts early");
        }
    }

    @Test
    public void aClosedPopupIsNotShownAgain() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openSpecials();
            assertTrue(app.texts().contains(LIVE_VIDEO));
            app.tap("Close");
            assertFalse(app.texts().contains(LIVE_VIDEO));

            // The driver is closed and recreated inside the same stub server, so the app starts
            // again; if the popup stays hidden, the closed state outlived the restart.
            app.close();
            app = new AppDriver();
            openSpecials();
            assertFalse(app.texts().contains(LIVE_VIDEO));
            // The other video popup still shows, so only the closed one is suppressed.
            assertTrue(app.texts().contains("Watch Storm briefing from the coast guard"));
        }
    }
}
