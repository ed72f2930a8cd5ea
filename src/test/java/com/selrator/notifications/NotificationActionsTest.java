/*
 * Calls the Read and Save receivers directly with the intents an alert action would carry, then
 * checks the effect inside the app. Read is checked in two steps. First, the intent the receiver
 * starts must target BGMainActivity. Second, opening that intent through AppDriver with the local
 * server up must end on BGArticlesActivity showing the article's byline. Save is checked by
 * polling the favourites list until the article appears.
 */
package com.selrator.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytelio.BGApp;
import com.cytelio.activities.BGArticlesActivity;
import com.cytelio.activities.BGMainActivity;
import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Read and Save actions of an alert, as the notification's ProxyReceiver forwards them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String storyUrl() {
        // Built from the content_host string, so the URL points at the same host the app requests.
        return app.getString(R.string.content_host) + "/news/local/2024/05/01/harbour-bridge-reopens/";
    }

    @Test
    public void readOpensTheMainScreenOnTheArticle() throws Exception {
        new ReadArticleReceiver().onReceive(app, new Intent().putExtra("url", storyUrl()).putExtra("type", "ARTICLE"));
        // Robolectric records the activities that were started, and this call takes the one the
        // receiver launched.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(BGMainActivity.class.getName(), main.getComponent().getClassName());

        AppDriver driver = new AppDriver();
        try (StubServerProcess ignored = new StubServerProcess()) {
            driver.open(main);
            // settle checks the condition for up to 10 seconds. The byline text shows that the
            // article itself loaded, not just the activity.
            assertTrue(driver.settle(10000, () -> driver.current() instanceof BGArticlesActivity
                    && driver.texts().contains("By Ana Ruiz")));
        } finally {
            driver.close();
        }
    }

    @Test
    public void saveStoresTheArticle() throws Exception {
        // the save fetches the article first (from the server or the cache)
        try (StubServerProcess ignored = new StubServerProcess()) {
            // Runs inside the server block, because the save fetches the article first.
            new SaveArticleReceiver().onReceive(app, new Intent().putExtra("url", storyUrl()));
            // the save runs in the background and ends on the main looper: run it until the saved list holds the article
            List<UserArticleStatus> saved = new ArrayList<>();
            // Up to 100 passes of 50 ms. Each pass idles the looper and subscribes to the
            // favourites list, replacing saved with its latest contents. Errors are ignored, and
            // the next pass simply tries again.
            for (int i = 0; i < 100 && saved.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                ((BGApp) app).getContentManager().getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE)
                        .subscribe(list -> { saved.clear(); saved.addAll(list); }, error -> { });
            }
            // A last idle delivers any pending list before the check. If no list with an entry
            // arrived, get(0) throws.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(storyUrl(), saved.get(0).getArticleUrl());
        }
    }
}
