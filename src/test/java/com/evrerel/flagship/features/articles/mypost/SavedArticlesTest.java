/*
 * Drives the whole app through AppDriver against a StubServerProcess: it opens an article, saves
 * it with the reader's button, and then checks two things after each swipe, the stored FAVORITE
 * list from the content manager and the text in the Saved tab's list. saved() subscribes for one
 * emission and idles the main looper between polls until a value arrives. savedCount turns that
 * into a condition for app.settle. swipeRight builds a drag gesture from raw MotionEvents.
 */
package com.evrerel.flagship.features.articles.mypost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.BGApp;
import com.cytelio.activities.ArticleReaderTest;
import com.cytelio.activities.BGArticlesActivity;
import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Saving an article in the reader puts it in the main screen's Saved tab; a swipe there removes it unless undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedArticlesTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own driver, and close
     * releases it afterwards.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    /** The stored saved articles, read while the main looper runs. */
    private static List<UserArticleStatus> saved() throws InterruptedException {
        // Holds the first emitted list and stays null until the subscription delivers; the loop
        // below waits for that.
        AtomicReference<List<UserArticleStatus>> result = new AtomicReference<>();
        ((BGApp) RuntimeEnvironment.getApplication()).getContentManager()
                .getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE).take(1).subscribe(result::set);
        // At most 500 rounds, 10 ms apart, so about 5 seconds plus idle time; if nothing arrives
        // the method returns null and callers fail with a NullPointerException on size() or
        // get(0).
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /**
     * Wraps the count check as a boolean for app.settle; an interrupt becomes an AssertionError so
     * the lambda throws no checked exception.
     */
    private static boolean savedCount(int count) {
        try {
            return saved().size() == count;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends seven events 10 ms apart along the row's vertical centre: DOWN at x = 20, five MOVEs,
     * then UP at x = 20 + width. For a 720-pixel-wide row, each step adds 120, giving x = 20, 140,
     * …, 740.
     */
    private static void swipeRight(View row) {
        long down = SystemClock.uptimeMillis();
        // The events go to the parent list rather than the row, so the list's own touch handling
        // sees the whole gesture; the row must be a direct child of a RecyclerView or the cast
        // fails.
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, 20 + i * row.getWidth() / 6f, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper's clock by one second so work posted during the gesture, such
        // as animations, runs before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savedArticleIsListedAndASwipeRemovesItUnlessUndone() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            app.start();
            assertTrue(app.waitForText("Harbour bridge reopens after repairs", 10000));
            app.tap("Harbour bridge reopens after repairs");
            // The reader's save button is clicked only once the reader activity is current and the
            // button is on screen.
            app.settle(10000, () -> app.current() instanceof BGArticlesActivity && app.current().findViewById(R.id.fab_saved).isShown());
            app.current().findViewById(R.id.fab_saved).performClick();
            // The stored list is checked after a wait for exactly one saved item, then its URL is
            // compared.
            app.settle(3000, () -> savedCount(1));
            assertEquals(ArticleReaderTest.BRIDGE, saved().get(0).getArticleUrl());
            app.back();
            // The Saved tab is found by its localised title string, not a fixed text.
            app.tap(app.current().getString(R.string.mc_title_saved));
            assertTrue(app.texts().toString(), app.waitForText("Harbour bridge reopens after repairs", 5000));
            // Rows are taken from this list by position; after the undo the restored row is child
            // 0 again.
            RecyclerView list = app.current().findViewById(R.id.recycler_view);

            swipeRight(list.getChildAt(0));
            // The first swipe is checked only on screen: the removal message appears and the
            // headline is gone, but the store is not read before the undo.
            assertTrue(app.texts().toString(), app.waitForText("1 Removed", 2000));
            assertFalse(app.texts().contains("Harbour bridge reopens after repairs"));
            app.tap("Undo");
            assertTrue(app.texts().toString(), app.waitForText("Harbour bridge reopens after repairs", 2000));

            swipeRight(list.getChildAt(0));
            // The second swipe is not undone, and the test waits up to 8 seconds for the stored
            // list to become empty.
            app.settle(8000, () -> savedCount(0));
            assertTrue(saved().isEmpty());
            assertFalse(app.texts().contains("Harbour bridge reopens after repairs"));
        }
    }
}
