/*
 * Drives the article reader under Robolectric on a fixed 360x640dp xhdpi screen. Every test runs
 * its own StubServerProcess in try-with-resources, and every article URL points at it.
 * openFromFront builds the reader intent for a three-article list and waits for the first
 * headline, and most tests begin there. The helpers synthesize a swipe and walk a view tree
 * depth-first for a text prefix or a seek bar; findSeekBar is shared with the settings test.
 */
package com.cytelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.selrator.articles.ArticlesActivity;
import com.selrator.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The article reader, opened with the intent that BGMainNavigation.openArticle builds, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleReaderTest {
    /**
     * Loopback address on StubServerProcess.PORT; every article URL below is built on it, so they
     * resolve only while a server is running.
     */
    public static final String HOST = "http://127.0.0.1:" + StubServerProcess.PORT;
    public static final String BRIDGE = HOST + "/news/local/2024/05/01/harbour-bridge-reopens/";
    private static final String CUP = HOST + "/sports/2024/05/04/home-team-wins-cup-final/";
    /**
     * Ordered page list given to the reader: BRIDGE at index 0 and CUP at index 1, which is the
     * page the swipe test expects after one step forward.
     */
    private static final List<String> FRONT = Arrays.asList(BRIDGE, CUP, HOST + "/arts/2024/05/05/inside-the-science-museum/");

    /**
     * JUnit makes one test-class instance per test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
        // fontSizeAdjustment is a static field, so the larger-font test's change could otherwise
        // carry into later tests in the same process.
        GlobalFontAdjustmentSpan.fontSizeAdjustment = 0;
    }

    /**
     * Public and static so other tests can reuse it. Builds the reader intent for url within FRONT
     * under the title Top Stories, with a null last argument, and opens it. It fails with the
     * visible texts unless the BRIDGE headline appears within 15 seconds; every call here passes
     * BRIDGE.
     */
    public static ArticlesActivity openFromFront(AppDriver app, String url) {
        Intent intent = ArticlesActivity.createIntent(RuntimeEnvironment.getApplication(), BGArticlesActivity.class, url, FRONT, "Top Stories", null);
        ArticlesActivity reader = (ArticlesActivity) app.open(intent);
        assertTrue(app.texts().toString(), app.waitForText("Harbour bridge reopens after repairs", 15000));
        return reader;
    }

    /** A quick finger swipe from right to left across the view. */
    private static void swipeLeft(View view) {
        // All samples share one down time, as a single gesture needs, and event times step by 10
        // ms, so the five samples span 40 ms and the swipe stays quick.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Fractions of the width, right to left: on a 720 px wide view (360dp at xhdpi), x runs
        // 648, 504, 360, 216, 72.
        float[] xs = {0.9f, 0.7f, 0.5f, 0.3f, 0.1f};
        for (int i = 0; i < xs.length; i++) {
            // The first sample is DOWN, the last is UP and the three in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, view.getWidth() * xs[i], y, 0);
            view.dispatchTouchEvent(event);
            // Recycled right after dispatch, so the view must not keep a reference to the event.
            event.recycle();
        }
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text starts with prefix,
     * or null when none does; a prefix lets long body paragraphs match by their opening words.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void articleFromAFrontShowsItsBlocks() throws Exception {
        // The server is closed when the block exits, even when an assertion fails.
        try (StubServerProcess ignored = new StubServerProcess()) {
            openFromFront(app, BRIDGE);
            List<String> texts = app.texts();
            // containsAll needs exact matches, so the byline and the caption must each be a whole
            // text.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("By Ana Ruiz", "The harbour bridge at dawn on its first day back in service.")));
            // The body paragraph is longer than the other texts, so it is found by its prefix
            // instead.
            assertNotNull(texts.toString(), findText(app.root(), "The harbour bridge opened to traffic again"));
        }
    }

    @Test
    public void aSwipePagesToTheNextArticleOfTheFront() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            ArticlesActivity reader = openFromFront(app, BRIDGE);
            ArticlesRecyclerView pager = reader.findViewById(R.id.native_article_rv);

            swipeLeft(pager);
            // Waits up to 3 seconds until both the pager position and the reader's current article
            // value have moved to CUP.
            app.settle(3000, () -> pager.getCurrentPosition() == 1 && CUP.equals(reader.currentArticle.getValue()));

            assertEquals(1, pager.getCurrentPosition());
            // The title comes from the current article model, so this checks the loaded content
            // and not just the page index.
            assertEquals("Home team wins the cup final in extra time", reader.getCurrentArticleModel().getTitle());
        }
    }

    /** The chooser offers "Email" (0) and "Other apps" (1); either sends the subject and the link. */
    @Test
    public void sharingTheArticleSendsItsUrlByEmailOrAnotherApp() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openFromFront(app, BRIDGE);
            // Two rounds on the same reader: message/rfc822 maps to chooser item 0 and text/plain
            // to item 1.
            for (String type : Arrays.asList("message/rfc822", "text/plain")) {
                app.tap("Share");
                // The chooser is the latest dialog shown, so each round reads the dialog its own
                // tap opened.
                AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
                int choice = type.equals("message/rfc822") ? 0 : 1;
                chooser.getListView().performItemClick(null, choice, choice);

                // getNextStartedActivity consumes the recorded intent, so the second round sees
                // only its own share.
                Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(type, share.getType());
                // The link is matched by its slug, because the text may carry more than the bare
                // URL.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("harbour-bridge-reopens"));
                assertEquals("Harbour bridge reopens after repairs", share.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
    }

    /** A new list handed to the reader on top (as openNotification's SINGLE_TOP intent) shows its article under its title. */
    @Test
    public void aNewListReplacesTheReadersPagesAndTitle() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            ArticlesActivity reader = openFromFront(app, BRIDGE);
            // newIntent delivers the intent to the reader already on screen, so the same reader
            // object is checked afterwards.
            app.newIntent(ArticlesActivity.createIntent(RuntimeEnvironment.getApplication(), BGArticlesActivity.class, CUP,
                    Arrays.asList(CUP), "Alerts", null));
            // Both the page and the model must switch to CUP, which rules out reading the bridge
            // model that is still current right after delivery.
            app.settle(15000, () -> reader.getCurrentArticleModel() != null && CUP.equals(reader.currentArticle.getValue())
                    && !"Harbour bridge reopens after repairs".equals(reader.getCurrentArticleModel().getTitle()));

            assertEquals("Home team wins the cup final in extra time", reader.getCurrentArticleModel().getTitle());
            // The action bar follows the new list's title, Alerts, not the first list's.
            assertEquals("Alerts", reader.getSupportActionBar().getTitle());
        }
    }

    /** After a rotation the restored chooser's choices still share the article. */
    @Test
    public void aRotatedReaderStillShares() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openFromFront(app, BRIDGE);
            // After the rotation, the headline is waited for again before Share is tapped.
            app.rotate();
            assertTrue(app.texts().toString(), app.waitForText("Harbour bridge reopens after repairs", 15000));
            app.tap("Share");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

            Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started share intent shows that the chooser's item still acts after the rotation.
            assertNotNull(share);
            assertEquals("Harbour bridge reopens after repairs", share.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    /** On a device with a camera and an accelerometer, the AR cell's start enqueues its bundle's download. */
    @Test
    public void theArCellsStartDownloadsItsBundle() throws Exception {
        // The features are set before the reader opens, so they are in place when the AR cell is
        // shown and started.
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        device.setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // Opened as a one-item list under World rather than through openFromFront, since FRONT
        // does not hold this story.
        String storm = HOST + "/news/world/2024/05/03/stormy-season-forecast/";
        try (StubServerProcess ignored = new StubServerProcess()) {
            app.open(ArticlesActivity.createIntent(RuntimeEnvironment.getApplication(), BGArticlesActivity.class, storm,
                    Arrays.asList(storm), "World", null));
            assertTrue(app.texts().toString(), app.waitForText("See a storm surge in your room", 15000));
            app.tap("Start AR");

            // The download id is read from the default shared preferences under the bundle's name;
            // -1 is the default when no id was stored.
            long id = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("storm-surge", -1);
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            // The shadow DownloadManager keeps each enqueued request by id, so the request's URI
            // shows what was queued.
            assertEquals(HOST + "/ar/storm-surge.zip", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        }
    }

    @Test
    public void aLargerFontSizeEnlargesTheArticleText() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            openFromFront(app, BRIDGE);
            TextView body = findText(app.root(), "The harbour bridge opened to traffic again");
            // Height before the change; larger text lays the same paragraph out taller, so the
            // height must grow.
            int height = body.getHeight();

            app.tap("Aa");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            SeekBar seekBar = findSeekBar(dialog.getWindow().getDecorView());
            // Maximum progress picks the largest size the dialog offers.
            seekBar.setProgress(seekBar.getMax());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The condition is never true, so settle waits out its full second, which leaves time
            // for the body to be laid out again.
            app.settle(1000, () -> false);

            assertTrue(body.getHeight() + " after " + height, body.getHeight() > height);
        }
    }

    /** An alert's story that the content server can't give as an article opens as a web page. */
    @Test
    public void anAlertsStoryThatDoesNotLoadOpensAsAWebPage() throws Exception {
        try (StubServerProcess ignored = new StubServerProcess()) {
            android.content.Context context = RuntimeEnvironment.getApplication();
            // Starts the app as a notification tap does: the package's launch intent with the
            // notification URL extra set to a story path.
            app.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .putExtra("INTENT_EXTRA_NOTIFICATION_URL", HOST + "/news/2024/05/09/no-such-story/"));
            // Compares exact classes, so a subclass of WebViewActivity would not pass.
            assertTrue(app.settle(15000, () -> app.current().getClass() == WebViewActivity.class));
        }
    }

    /**
     * Package-private so SettingsActivityTest can reuse it on the font dialog. It walks the tree
     * depth-first like findText and returns the first SeekBar, or null.
     */
    static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) return (SeekBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
