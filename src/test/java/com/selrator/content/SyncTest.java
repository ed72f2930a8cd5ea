/*
 * Drives the settings screen's Download now preference end to end, then checks the content cache.
 * Preferences are written before the activity is built, so the settings screen starts with offline
 * reading on and the news section off. The click happens with the local server up. The test idles
 * the main looper until the preference is enabled again, which marks the end of the sync. The
 * reads that follow happen with the server closed, so the front and its first article must come
 * from the cache.
 */
package com.selrator.content;

import static com.selrator.content.ContentManagerTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.cytelio.BGApp;
import com.cytelio.activities.SettingsActivity;
import com.cytelio.android.R;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Download now in the settings syncs the sections picked for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final BGApp app = (BGApp) RuntimeEnvironment.getApplication();

    @Test
    public void downloadNowFillsTheCacheWithThePickedSectionsAndTheirArticles() throws Exception {
        // Offline reading is on; Top Stories is synced by default; the reader has turned News off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefEnableOfflineReading", true)
                .putBoolean("news", false).commit();
        // setup takes the activity through create, start and resume. Idling the looper then lets
        // pending work finish before the fragment is looked up.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference downloadNow = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_content)).findPreference("prefDownloadNow");
        try (StubServerProcess ignored = new StubServerProcess()) {
            downloadNow.performClick();
            // The summary changes as soon as the preference is clicked, before any server answer.
            assertEquals("Download in progress", downloadNow.getSummary().toString());
            long end = System.currentTimeMillis() + 30000;
            // The preference stays disabled while the sync runs. The loop polls every 10 ms, for
            // up to 30 seconds, until it is enabled again.
            while (!downloadNow.isEnabled() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("sync did not end", downloadNow.isEnabled());
        }
        // After a finished sync, the summary shows a last-download time instead of the never text.
        assertNotEquals("Last Downloaded: never", downloadNow.getSummary().toString());
        ContentManager contentManager = app.getContentManager();
        // News was turned off, so the sync stored no entry for it.
        assertNull(contentManager.readSectionFromCache("news"));

        Object front = first(contentManager.listenToPage("/homepage/"));
        assertTrue("front not from the cache: " + front, front instanceof PageBuilderAPIResponse);
        HomepageStory story = (HomepageStory) ((PageBuilderAPIResponse) front).getRegionsContainer().getMainRegion().getItems().get(0);
        // The article is looked up through the first story link of the cached front, which ties
        // the two cached entries together.
        Object article = first(contentManager.getArticle(story.getLink().getUrl()));
        assertTrue("article not from the cache: " + article, article instanceof ArticleModel);
        assertEquals(story.getHeadline().getText(), ((ArticleModel) article).getTitle());
    }
}
