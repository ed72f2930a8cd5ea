/*
 * Checks the app's search manager against the local stub server. A word found in a single article
 * returns that article with its headline and its path on the configured site. A word found in no
 * article returns a total of 0 and an empty item list.
 */
package com.cytelio.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytelio.BGApp;
import com.cytelio.config.AppConfig;
import com.cytelio.tools.StubServerProcess;
import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's search manager (built by the controller) against the stand-in search server. */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerImplTest {
    /**
     * Each test instance takes the application that Robolectric created, along with the search
     * manager and config that its controller and config manager hold.
     */
    private final BGApp app = (BGApp) RuntimeEnvironment.getApplication();
    private final SearchManagerImpl searchManager = app.getMainAppController().searchManager;
    private final AppConfig appConfig = (AppConfig) app.getConfigManager().getAppConfig();

    /**
     * Blocks on the first result that doSearch's observable emits, so each test can read the
     * search answer synchronously.
     */
    private SearchResult search(String query) {
        return searchManager.doSearch(appConfig.getSearchUrl(), query, 0, 40).toBlocking().first();
    }

    @Test
    public void aWordOfOneArticleFindsItAndItsArticleUrl() throws Exception {
        SearchResult found;
        SearchResult none;
        // Both searches run while the server process is up. Try-with-resources stops the server
        // before the assertions run.
        try (StubServerProcess ignored = new StubServerProcess()) {
            found = search("repairs");
            none = search("xylophone");
        }
        // Only one stub article contains the word, so the reported total is exactly 1.
        assertEquals(1, found.getTotal());
        SearchResultItem item = found.getItems().get(0);
        assertEquals("Harbour bridge reopens after repairs", item.getHeadline());
        // What a tap on the result opens: the app url and the result's path on the configured site.
        assertEquals(appConfig.getAppUrl() + "/news/local/2024/05/01/harbour-bridge-reopens/",
                appConfig.getAppUrl() + item.getUrl(appConfig.getSearchId()));

        // The test expects an empty result for a word that matches nothing, not an error.
        assertEquals(0, none.getTotal());
        assertTrue(none.getItems().isEmpty());
    }
}
