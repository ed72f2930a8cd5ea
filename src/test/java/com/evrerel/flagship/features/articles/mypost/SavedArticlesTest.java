package com.evrerel.flagship.features.articles.mypost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.BGApp;
import com.cytelio.activities.ArticleReaderTest;
import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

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

import rx.Observable;

/** Saving an article in the reader puts it in the Saved tab; a swipe there removes it unless undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedArticlesTest {

    /** Hosts the Saved tab the way the main screen does: inside a CoordinatorLayout, with the app's managers. */
    public static class SavedTabHost extends AppCompatActivity implements ArticleManagerProvider, ImageLoaderProvider {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CoordinatorLayout root = new CoordinatorLayout(this);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            root.addView(content, new CoordinatorLayout.LayoutParams(-1, -1));
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(R.id.content, new SavedArticlesFragment()).commit();
        }

        @Override
        public Observable<? extends ArticleManager> getArticleManager() {
            return Observable.just(((BGApp) getApplication()).getContentManager());
        }

        @Override
        public void showToolbars() {
        }

        @Override
        public AnimatedImageLoader getImageLoader() {
            return ((BGApp) getApplication()).getMainAppController().imageLoader;
        }
    }

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    /** The stored saved articles, read while the main looper runs. */
    private static List<UserArticleStatus> saved() throws InterruptedException {
        AtomicReference<List<UserArticleStatus>> result = new AtomicReference<>();
        ((BGApp) RuntimeEnvironment.getApplication()).getContentManager()
                .getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE).take(1).subscribe(result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static boolean savedCount(int count) {
        try {
            return saved().size() == count;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void swipeRight(View row) {
        long down = SystemClock.uptimeMillis();
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, 20 + i * row.getWidth() / 6f, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savedArticleIsListedAndASwipeRemovesItUnlessUndone() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            ArticleReaderTest.openFromFront(app, ArticleReaderTest.BRIDGE);
            app.settle(3000, () -> app.current().findViewById(R.id.fab_saved).isShown());
            app.current().findViewById(R.id.fab_saved).performClick();
            app.settle(3000, () -> savedCount(1));
            assertEquals(ArticleReaderTest.BRIDGE, saved().get(0).getArticleUrl());
        }
        AppDriver tab = new AppDriver();
        tab.open(new android.content.Intent(RuntimeEnvironment.getApplication(), SavedTabHost.class));
        assertTrue(tab.texts().toString(), tab.waitForText("Harbour bridge reopens after repairs", 5000));
        RecyclerView list = tab.current().findViewById(R.id.recycler_view);

        swipeRight(list.getChildAt(0));
        assertTrue(tab.texts().toString(), tab.waitForText("1 Removed", 2000));
        assertFalse(tab.texts().contains("Harbour bridge reopens after repairs"));
        tab.tap("Undo");
        assertTrue(tab.texts().toString(), tab.waitForText("Harbour bridge reopens after repairs", 2000));

        swipeRight(list.getChildAt(0));
        tab.settle(8000, () -> savedCount(0));
        assertTrue(saved().isEmpty());
        assertFalse(tab.texts().contains("Harbour bridge reopens after repairs"));
        tab.close();
    }
}
