/*
 * Exercises the app's ContentManager against a local server that each test starts with
 * StubServerProcess. The tests cover section fronts, articles, the 415 error path, saving and
 * removing favourites, and what TrackingOperator reports on unsubscribe. Answers arrive
 * asynchronously and are delivered on the main looper, so the first helper subscribes and then
 * idles the Robolectric main looper in a loop until a value, an error or completion arrives.
 * Several tests close the server before a second read, so a later success can only come from the
 * cache.
 */
package com.selrator.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytelio.BGApp;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/** The app's ContentManager (built by BGApp) against the stand-in server that each test starts. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {
    /**
     * Base URL on the server's port. The expected link and article URLs are built from it.
     */
    private static final String HOST = "http://127.0.0.1:" + StubServerProcess.PORT;

    private final ContentManager contentManager = ((BGApp) RuntimeEnvironment.getApplication()).getContentManager();

    /** First value of the stream, or its error, while the main looper delivers Volley's answers. */
    static <T> Object first(Observable<T> observable) throws InterruptedException {
        // Atomic holders let the subscriber callbacks and the polling loop below share the result
        // and the done flag.
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // take(1) ends the stream after its first value, so a stream that keeps emitting still
        // ends here. An error or completion also ends the wait, and completion without any value
        // leaves the result null.
        observable.take(1).subscribe(value -> {
            result.set(value);
            done.set(true);
        }, error -> {
            result.set(error);
            done.set(true);
        }, () -> done.set(true));
        // The wait is capped at 15 seconds. On timeout, the assertion below fails with "no
        // answer".
        long end = System.currentTimeMillis() + 15000;
        while (!done.get() && System.currentTimeMillis() < end) {
            // Each pass runs the pending main-looper tasks, then sleeps 10 ms so background work
            // can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.get());
        return result.get();
    }

    @Test
    public void sectionFrontLoadsAndIsServedFromTheCacheOnceTheServerIsGone() throws Exception {
        Object page;
        try (StubServerProcess ignored = new StubServerProcess()) {
            // Loaded while the server is up. The try block closes the server before the second
            // read.
            page = first(contentManager.listenToPage("/homepage/"));
        }
        PageBuilderAPIResponse front = (PageBuilderAPIResponse) page;
        assertEquals("Top Stories", front.getName());
        HomepageStory story = (HomepageStory) front.getRegionsContainer().getMainRegion().getItems().get(0);
        assertEquals("Harbour bridge reopens after repairs", story.getHeadline().getText());
        assertEquals(HOST + "/news/local/2024/05/01/harbour-bridge-reopens/", story.getLink().getUrl());

        // The server is closed now, so this response has to come from the cache. Equal checksums
        // show it is the same page.
        Object cached = first(contentManager.listenToPage("/homepage/"));
        assertTrue("not from the cache: " + cached, cached instanceof PageBuilderAPIResponse);
        assertEquals(front.getChecksum(), ((PageBuilderAPIResponse) cached).getChecksum());
        assertNotNull(contentManager.readSectionFromCache("/homepage/"));
    }

    @Test
    public void articleLoadsIntoTheReaderModel() throws Exception {
        Object article;
        try (StubServerProcess ignored = new StubServerProcess()) {
            article = first(contentManager.getArticle(HOST + "/news/world/2024/05/03/stormy-season-forecast/"));
        }
        ArticleModel model = (ArticleModel) article;
        assertEquals("art-003", model.getId());
        assertEquals("Forecasters expect a stormy season on the coast", model.getTitle());
        // The second item of the model must be a BylineModel.
        assertEquals("By Mei Tanaka", ((BylineModel) model.getItems().get(1)).getContent());
    }

    @Test
    public void articleAnswered415BecomesTheOpenInBrowserError() throws Exception {
        String url = HOST + "/arts/2024/05/05/inside-the-science-museum/";
        Object error;
        try (StubServerProcess ignored = new StubServerProcess()) {
            // The server answers this URL with 415, so the stream ends with an error instead of a
            // model.
            error = first(contentManager.getArticle(url));
        }
        assertTrue("not a 415 error: " + error, error instanceof Article415Error);
        // The error keeps the exact URL that was requested.
        assertEquals(url, ((Article415Error) error).getContentUrl());
    }

    /** The saved list once it has the given size (the writes land after the article has loaded). */
    @SuppressWarnings("unchecked")
    private List<UserArticleStatus> savedArticles(int size) throws InterruptedException {
        // Saving fetches the article before writing, so the list is polled. Each pass waits 50 ms,
        // idles the looper and reads the favourites again, until the list has the wanted size or
        // 10 seconds pass.
        List<UserArticleStatus> saved = null;
        long end = System.currentTimeMillis() + 10000;
        while ((saved == null || saved.size() != size) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each read goes through first, which waits up to 15 seconds on its own.
            saved = (List<UserArticleStatus>) first(contentManager.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE));
        }
        assertEquals(size, saved.size());
        return saved;
    }

    @Test
    public void savedArticleIsListedUntilItIsRemoved() throws Exception {
        String url = HOST + "/news/world/2024/05/03/stormy-season-forecast/";
        try (StubServerProcess ignored = new StubServerProcess()) {
            // true adds the URL to the FAVORITE list.
            first(contentManager.setUserArticleStatus(true, null, null, Collections.singletonList(url), UserArticleStatus.Type.FAVORITE));
            UserArticleStatus saved = savedArticles(1).get(0);
            assertEquals(url, saved.getContentId());
            // The headline and byline are copied from the fetched article into the saved entry.
            assertEquals("Forecasters expect a stormy season on the coast", saved.getHeadline());
            assertEquals("By Mei Tanaka", saved.getByLine());

            // false removes the same URL, and the list is then awaited until it is empty.
            first(contentManager.setUserArticleStatus(false, null, null, Collections.singletonList(url), UserArticleStatus.Type.FAVORITE));
            savedArticles(0);
        }
    }

    /** A job that ends normally is not reported as cut off, though its subscriber unsubscribes while it completes. */
    @Test
    public void aJobThatEndsIsNotReportedAsCutOff() {
        List<Boolean> cutOff = new ArrayList<>();
        // just emits once and then completes. Completion unsubscribes the subscriber, and the
        // listener records the needToTrack flag that comes with that unsubscribe.
        Observable.just("page").lift(new TrackingOperator<String>("SCT-UPD/homepage", new TrackingOperator.TrackListener() {
            @Override
            public void subscribe(String tag) {
            }

            @Override
            public void unsubscribe(String tag, boolean needToTrack) {
                cutOff.add(needToTrack);
            }
        })).subscribe();

        // There must be exactly one unsubscribe call, and its flag must be false.
        assertEquals(Collections.singletonList(false), cutOff);
    }
}
