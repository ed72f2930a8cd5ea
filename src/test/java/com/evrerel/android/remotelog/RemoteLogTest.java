package com.evrerel.android.remotelog;

import static org.junit.Assert.assertTrue;

import com.cytelio.BGApp;
import com.cytelio.tools.StubServerProcess;
import com.cytelio.tracking.BGArticleTracker;
import com.evrerel.android.remotelog.logger.RemoteLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** The reader's article timings go to the remote log, which is gzipped and posted to the configured collector. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {
    @Test
    public void articleMetricsAreUploadedGzippedToTheCollector() throws Exception {
        BGApp app = (BGApp) RuntimeEnvironment.getApplication();
        String key = "article-" + System.nanoTime();
        BGArticleTracker tracker = new BGArticleTracker(app);
        tracker.startArticleDownload(key);
        tracker.stopArticleDownload(key);
        tracker.logArticleMetrics(key);
        // The collector is not up yet, so the archive is kept for the next upload.
        RemoteLog.getInstance().uploadLogs(app);
        try (StubServerProcess ignored = new StubServerProcess()) {
            RemoteLog.getInstance().uploadLogs(app);
            String received;
            try (InputStream in = new GZIPInputStream(new URL("http://127.0.0.1:" + StubServerProcess.PORT + "/collector").openStream())) {
                received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(received, received.contains("message=\"" + key + "\""));
            assertTrue(received, received.contains("WARNING"));
        }
    }
}
