package com.selrator.content;

import static com.selrator.content.ContentManagerTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.cytelio.BGApp;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.selrator.sync.syncadapter.SyncAdapter;
import com.selrator.sync.syncadapter.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sync run through the app's sync adapter, for the sections picked for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final BGApp app = (BGApp) RuntimeEnvironment.getApplication();

    @Test
    public void syncFillsTheCacheWithThePickedSectionsAndTheirArticles() throws Exception {
        // Offline reading is on; Top Stories is synced by default; the reader has turned News off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefEnableOfflineReading", true)
                .putBoolean("news", false).commit();
        try (StubServerProcess ignored = new StubServerProcess()) {
            Thread sync = new Thread(() -> new SyncAdapter(app, true).onPerformSync(
                    new Account("sync", SyncService.ACCOUNT_TYPE), new Bundle(), SyncService.AUTHORITY, null, new SyncResult()));
            sync.start();
            long end = System.currentTimeMillis() + 30000;
            while (sync.isAlive() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("sync did not end", !sync.isAlive());
        }
        ContentManager contentManager = app.getContentManager();
        assertNull(contentManager.readSectionFromCache("news"));

        Object front = first(contentManager.listenToPage("top-stories"));
        assertTrue("front not from the cache: " + front, front instanceof PageBuilderAPIResponse);
        HomepageStory story = (HomepageStory) ((PageBuilderAPIResponse) front).getRegionsContainer().getMainRegion().getItems().get(0);
        Object article = first(contentManager.getArticle(story.getLink().getUrl()));
        assertTrue("article not from the cache: " + article, article instanceof ArticleModel);
        assertEquals(story.getHeadline().getText(), ((ArticleModel) article).getTitle());
    }
}
