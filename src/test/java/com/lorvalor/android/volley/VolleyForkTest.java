/*
 * Integration tests for the forked Volley classes against a local HttpServer. The server's
 * /article path answers with an ETag and caching headers and honours If-None-Match, and its
 * /image.png path serves a 20 by 10 PNG. startQueue builds a RequestQueue on BasicNetwork over a
 * HurlStack, which records for each PNG request whether its request class carries
 * ImageRequestMarker. runUntil pumps the main looper until a condition holds. The tests check
 * finish tags and markers on plain, cached, revalidated and cache-bypassing requests, and image
 * decoding through AnimatedImageLoader and NetworkAnimatedImageView.
 */
package com.lorvalor.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageRequestMarker;
import com.lorvalor.android.volley.toolbox.JsonRequest;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VolleyForkTest {

    private HttpServer server;
    private String base;
    /**
     * Every /article request increments this count, including those answered with 304, so it
     * counts network round trips rather than bodies.
     */
    private final AtomicInteger articleHits = new AtomicInteger();
    /**
     * Holds one entry per PNG request that reaches the network, appended from the network thread.
     */
    private final List<Boolean> markedImageRequests = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 makes the system choose a free port, which is then read back to build the base
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/article", exchange -> {
            articleHits.incrementAndGet();
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            // With max-age=0 and stale-while-revalidate=600, Volley's header parser stores an
            // entry that has expired at once but can still be served. A second request is then
            // delivered from the cache and revalidated in the same step.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=0, stale-while-revalidate=600");
            // A request carrying the ETag gets a 304 with no body, since length -1 tells
            // HttpServer that no body follows.
            if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "{\"headline\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A request as the app's article and section requests are built: a JsonRequest that keeps its finish tags and markers. */
    static class TextRequest extends JsonRequest<String> {
        final List<String> markers = new ArrayList<>();
        final List<String> finishTags = new ArrayList<>();

        TextRequest(String url, Response.Listener<String> listener) {
            // The null body makes this a plain GET, and the null error listener means failures are
            // only seen as missing finish tags.
            super(Method.GET, url, null, listener, null);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Parsing the cache headers gives the entry the ETag and lifetimes the server sent.
            // The revalidation test depends on this.
            return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        public void addMarker(String tag) {
            // The tag is recorded before super is called, so the list holds every marker even if
            // super throws.
            markers.add(tag);
            super.addMarker(tag);
        }

        @Override
        public void finish(String tag) {
            finishTags.add(tag);
            // Finish is the last step of a request, so the tests wait on this list to know a
            // request has fully completed.
            super.finish(tag);
        }
    }

    /** The fork's cache contract (get, put, initialize), kept in memory. */
    static class MemoryCache implements Cache {
        /**
         * Keyed by the request's cache key. The GET requests here are stored under their plain
         * url, as the test checks.
         */
        final Map<String, Entry> entries = new HashMap<>();

        /**
         * Synchronized because Volley's cache thread and the test thread both read the map.
         */
        @Override
        public synchronized Entry get(String key) {
            return entries.get(key);
        }

        @Override
        public synchronized void put(String key, Entry entry) {
            entries.put(key, entry);
        }

        @Override
        public void initialize() {
        }
    }

    /**
     * MemoryCache is passed here, so the fork's Cache must be usable wherever Volley's Cache is
     * expected.
     */
    private RequestQueue startQueue(com.android.volley.Cache cache) {
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(new HurlStack() {
            @Override
            public HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> headers)
                    throws IOException, AuthFailureError {
                // Only PNG urls are recorded, so article requests leave the marker list untouched.
                if (request.getUrl().endsWith(".png")) {
                    markedImageRequests.add(request.getClass().isAnnotationPresent(ImageRequestMarker.class));
                }
                return super.executeRequest(request, headers);
            }
        }));
        // Starting the queue launches its cache and network dispatcher threads, which keep running
        // until stop is called.
        queue.start();
        return queue;
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so responses posted to it are
     * delivered. The final assert fails with "timed out" if the condition never holds.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void requestReturnsBodyAndFinishesThroughTheFork() throws Exception {
        RequestQueue queue = startQueue(new NoCache());
        List<String> bodies = new ArrayList<>();
        TextRequest request = new TextRequest(base + "/article", bodies::add);
        queue.add(request);
        runUntil(() -> !request.finishTags.isEmpty());
        queue.stop();

        assertEquals(List.of("{\"headline\":\"hello\"}"), bodies);
        // A request answered normally by the network finishes with the single tag "done".
        assertEquals(List.of("done"), request.finishTags);
    }

    @Test
    public void cacheHitAndNotModifiedReachTheForkAndBypassSkipsTheCache() throws Exception {
        MemoryCache cache = new MemoryCache();
        RequestQueue queue = startQueue(cache);
        TextRequest first = new TextRequest(base + "/article", body -> { });
        queue.add(first);
        runUntil(() -> !first.finishTags.isEmpty());
        assertNotNull(cache.get(base + "/article"));

        // Soft-expired entry: delivered from the cache, then revalidated with a 304.
        List<String> bodies = new ArrayList<>();
        TextRequest second = new TextRequest(base + "/article", bodies::add);
        queue.add(second);
        runUntil(() -> !second.finishTags.isEmpty());
        // The second request is served from the soft-expired entry, so it is marked as a cache
        // hit.
        assertTrue(second.markers.contains(Request.CACHE_HIT));
        // It then finishes with the not-modified tag because the server answered its revalidation
        // with a 304.
        assertEquals(List.of(Request.NOT_MODIFIED), second.finishTags);
        assertEquals(List.of("{\"headline\":\"hello\"}"), bodies);

        TextRequest bypass = new TextRequest(base + "/article", body -> { });
        bypass.mShouldCache = false;
        // Setting the fork's fields directly makes the request skip both reading and writing the
        // cache, so it always goes to the network.
        bypass.mShouldBypassCache = true;
        queue.add(bypass);
        runUntil(() -> !bypass.finishTags.isEmpty());
        queue.stop();
        assertTrue(!bypass.markers.contains(Request.CACHE_HIT));
        assertEquals(List.of("done"), bypass.finishTags);
        // Three hits: the first 200, the 304 revalidation, and the 200 for the bypassing request.
        assertEquals(3, articleHits.get());
    }

    @Test
    public void animatedImageLoaderDecodesPngAndViewShowsIt() throws Exception {
        RequestQueue queue = startQueue(new NoCache());
        AnimatedImageLoader loader = new AnimatedImageLoader(queue, 1 << 20);
        List<Object> images = new ArrayList<>();
        loader.get(base + "/image.png", new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onResponse(AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                // Responses without data are ignored, so the wait below ends only on a bitmap or
                // an error.
                if (response.data != null) {
                    images.add(response.data);
                }
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                images.add(error);
            }
        }, 40, 20);
        runUntil(() -> !images.isEmpty());
        queue.stop();
        // The cast fails if an error was recorded instead of a bitmap.
        Bitmap bitmap = (Bitmap) images.get(0);
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        // Exactly one PNG request reached the network, and its class carried the marker
        // annotation.
        assertEquals(List.of(true), markedImageRequests);

        // The view asks for the same url and size: served from the loader's memory cache.
        NetworkAnimatedImageView view = new NetworkAnimatedImageView(RuntimeEnvironment.getApplication());
        List<Bitmap> loaded = new ArrayList<>();
        List<String> events = new ArrayList<>();
        view.setBitmapLoadListener(loaded::add);
        view.setImageLoadListener(() -> events.add("loaded"));
        // Measuring and laying out the view first gives it the 40 by 20 size before the url is
        // set.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 20);
        view.setImageUrl(base + "/image.png", loader);
        // These assertions follow setImageUrl with no waiting, so the memory-cache path must
        // deliver the bitmap synchronously.
        assertEquals(List.of(bitmap), loaded);
        assertEquals(List.of("loaded"), events);
        // Still one network request, so the view's load never left the loader's cache.
        assertEquals(1, markedImageRequests.size());
    }
}
