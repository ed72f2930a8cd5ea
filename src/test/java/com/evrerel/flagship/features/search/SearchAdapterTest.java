/*
 * Unit test for SearchAdapter paging: a LoadMore listener records the start offset of each
 * next-page request while getView is called for chosen positions. A total of 3 with 2 items loaded
 * leaves one more item due, so the last row asks for it once. After the third item arrives, the
 * loaded count equals the total and no further request is made.
 */
package com.evrerel.flagship.features.search;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;
import com.google.gson.Gson;
import com.lorvalor.android.search.R;
import com.lorvalor.arcsearch.ArcSearchResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Paging of the search results: showing the last loaded result asks once for the next page. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    /**
     * Builds a result item by parsing minimal JSON with only a basic headline; the headline is
     * pasted in unescaped, so it must not contain a quote.
     */
    private static SearchResultItem item(String headline) {
        return new Gson().fromJson("{\"headlines\": {\"basic\": \"" + headline + "\"}}", ArcSearchResponse.ArcSearchResultItem.class);
    }

    @Test
    public void theLastResultLoadsTheNextPageOnceWhileMoreAreLeft() {
        SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication(), null);
        // Each recorded value is the start argument passed to loadMore.
        List<Long> starts = new ArrayList<>();
        adapter.setLoadMore(new SearchAdapter.LoadMore() {
            @Override
            public void loadMore(long start, int pageSize) {
                starts.add(start);
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.updateData(new SearchResult(3, List.of(item("First"), item("Second"))));
        adapter.setHasCompletedSearch(true);

        assertEquals(2, adapter.getCount());
        TextView headline = adapter.getView(0, null, parent).findViewById(R.id.search_result_headline);
        assertEquals("First", headline.getText().toString());
        assertEquals(List.of(), starts);
        adapter.getView(1, null, parent);
        // Showing the last row twice still records a single request, with start 2, which is the
        // number of items already loaded.
        adapter.getView(1, null, parent);
        assertEquals(List.of(2L), starts);

        adapter.updateData(new SearchResult(3, List.of(item("Third"))));
        // With 3 of 3 loaded, showing the new last row requests nothing more.
        adapter.getView(2, null, parent);
        assertEquals(List.of(2L), starts);
    }
}
