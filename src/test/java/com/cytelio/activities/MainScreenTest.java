/*
 * Starts the app from its launcher through AppDriver and checks the fronts, tab switching, the web
 * section in the pager, pull-to-refresh, retry after a failed load and the first-start tutorial.
 * Most tests run a StubServerProcess for their own duration. The retry test starts the app before
 * any server is up, and the tutorial test runs with no server. Pull-to-refresh serves a temporary
 * copy of the server's data and edits a headline in it, so the shared data files stay as they are.
 */
package com.cytelio.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.cytelio.tutorial.TutorialActivity;
import com.evrerel.flagship.features.sections.SectionsPagerView;
import com.selrator.WebSectionFragment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start and its section fronts, through the launcher activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void startShowsTheFirstSectionsStoriesAndAnotherTabShowsItsSection() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            // The first headline appearing shows the first section's front has loaded.
            app.start();
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
            assertTrue(app.texts().contains("Top Stories"));

            // Tapping a top-level tab that has subsections replaces the top tabs with those
            // subsections.
            app.tap("News");
            // the News front: its subsections become the top tabs
            assertTrue(app.waitForText("Local", 10000));
            assertTrue(app.texts().contains("World"));
            assertTrue(app.texts().contains("City council approves new bike lanes"));
        }
    }

    /** Latest, after a section without subsections, shows every top section's tab again; a tab opens its section. */
    @Test
    public void latestAfterASectionShowsEveryTopSectionsTabAgain() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            app.start();
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
            app.tap("Sports");
            assertTrue(app.waitForText("Home team wins the cup final in extra time", 10000));

            // Sports has no subsections; Latest must bring back the top-level tabs, which News
            // reappearing shows.
            app.tap("Latest");
            assertTrue(app.waitForText("News", 5000));
            app.tap("News");
            assertTrue(app.waitForText("Local", 10000));
        }
    }

    /** The bar's web (link) section, Arts: its page in the pager, as a swipe reaches it, is its web page. */
    @Test
    public void aWebSectionOfTheBarShowsItsWebPageInThePager() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            app.start();
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
            SectionsPagerView pager = app.current().findViewById(R.id.sections_pager);
            // Jumps to the last section in the pager, which the description names as the web
            // section.
            pager.setCurrentItem(pager.getSections().size() - 1);
            // A web section's page is a WebSectionFragment rather than a list of stories.
            assertTrue(pager.getCurrentFragment() instanceof WebSectionFragment);
        }
    }

    @Test
    public void pullToRefreshReloadsTheFront() throws Exception {
        // A private copy, so editing it cannot change the data that other tests read.
        Path data = copyOfData();
        // The server is given the copy's path in place of its default data.
        try (StubServerProcess ignored = new StubServerProcess(data.toString())) {
            app.start();
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));

            Path front = data.resolve("sections/homepage.json");
            // Rewrites the homepage front's headline after the first load, so only a fresh fetch
            // can show the new text.
            Files.write(front, new String(Files.readAllBytes(front), StandardCharsets.UTF_8)
                    .replace("Harbour bridge reopens after repairs", "Harbour bridge opens a day early")
                    .getBytes(StandardCharsets.UTF_8));
            // Searches from the root, and each shown refresh layout in the tree is triggered, not
            // just the first.
            pullToRefresh(app.root());
            assertTrue(app.waitForText("Harbour bridge opens a day early", 10000));
        }
    }

    @Test
    public void withTheServerDownTheFrontOffersRetryWhichLoadsIt() throws Exception {
        // No server yet, so the front's load fails and offers Retry.
        app.start();
        assertTrue(app.waitForText("Retry", 10000));
        try (StubServerProcess ignored = new StubServerProcess()) {
            // Retry is tapped only after the server is up, so the reload can succeed.
            app.tap("Retry");
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
        }
    }

    @Test
    public void firstStartShowsTheTutorialAndTheNextStartDoesNot() {
        app.firstStart();
        // A first start routes to the tutorial instead of the main screen.
        assertTrue(app.current() instanceof TutorialActivity);
        app.rotate();
        // Skip is tapped after a rotation, so it must still work on the rotated tutorial.
        app.tap("Skip");
        assertTrue(app.current() instanceof BGMainActivity);
        // Closing and starting again makes the next start; the tutorial must not return.
        app.close();
        app.start();
        assertTrue(app.current() instanceof BGMainActivity);
    }

    /** What the end of a pull gesture does: the SwipeRefreshLayout's listener runs. */
    private static void pullToRefresh(View view) throws ReflectiveOperationException {
        // isShown is false when the layout or any parent is hidden, so only visible layouts are
        // refreshed.
        if (view instanceof SwipeRefreshLayout && view.isShown()) {
            // mListener is private in the AndroidX class; reading it by reflection reaches the
            // listener a finished pull would call.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pullToRefresh(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Path copyOfData() throws IOException {
        // Relative path, resolved against the working directory of the test process.
        Path source = Paths.get("stubs/server/data");
        Path target = Files.createTempDirectory("stub-data");
        // Files.walk visits a directory before its entries, starting with the root. The root's
        // empty relative path maps to target itself, and parent directories are created before
        // their files are copied.
        try (Stream<Path> files = Files.walk(source, FileVisitOption.FOLLOW_LINKS)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is resolved again as a string, so the source and target paths
                // need not share a file system.
                Path copy = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target;
    }
}
