package com.evrerel.flagship.features.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrerel.flagship.features.pagebuilder.AudioView;
import com.evrerel.flagship.features.pagebuilder.CellHeadlineView;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.features.sections.model.SportsGame;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rx.Observable;

/** A section front, fed the stand-in server's top-stories page, shows its stories and opens a tapped one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionFrontTest {
    private static final String HOST = "http://127.0.0.1:8089";

    @Test
    public void frontShowsHeadlinesAndTapOpensArticle() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/sections/top-stories.json")), "UTF-8")
                .replace("{{host}}", HOST);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.page = Mapper.getGson().fromJson(json, PageBuilderAPIResponse.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SingleSectionFrontFragment.create("/top-stories/", "Top Stories")).commitNow();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<HomepageStoryView> stories = new ArrayList<>();
        collect(host.getWindow().getDecorView(), stories);
        assertTrue(stories.size() >= 2);
        assertEquals("Harbour bridge reopens after repairs", headline(stories.get(0)));
        assertEquals("Home team wins the cup final in extra time", headline(stories.get(1)));

        stories.get(0).performClick();
        assertEquals(HOST + "/news/local/2024/05/01/harbour-bridge-reopens/", host.openedUrl);
        assertEquals(LinkType.ARTICLE, host.openedType);
        assertEquals("Top Stories", host.openedPage.getName());
    }

    private static String headline(HomepageStoryView story) {
        CellHeadlineView headline = story.getHeadlineView();
        return headline.getVisibility() == View.VISIBLE && headline.getHeight() > 0 ? headline.getText().toString() : null;
    }

    private static void collect(View view, List<HomepageStoryView> stories) {
        if (view instanceof HomepageStoryView) {
            stories.add((HomepageStoryView) view);
        } else if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            // Screen order: top to bottom.
            Collections.sort(children, (a, b) -> Float.compare(a.getY(), b.getY()));
            for (View child : children) {
                collect(child, stories);
            }
        }
    }

    public static class Host extends FragmentActivity implements SectionActivity, PageManagerProvider, PageManager {
        PageBuilderAPIResponse page;
        String openedUrl;
        LinkType openedType;
        PageBuilderAPIResponse openedPage;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public void openArticle(String bundleURL, LinkType bundleType, String sectionName, LinkType sectionType,
                                PageBuilderAPIResponse pageBuilderAPIResponse, String title, String articleCode, String sectionId) {
            openedUrl = bundleURL;
            openedType = bundleType;
            openedPage = pageBuilderAPIResponse;
        }

        @Override public Observable<? extends PageManager> getPageManager() { return Observable.just(this); }
        @Override public Observable<List<Section>> getPages() { return Observable.empty(); }
        @Override public Observable<PageBuilderAPIResponse> listenToPage(String pageName) { return Observable.just(page); }
        @Override public Observable<PageBuilderAPIResponse> updatePage(String pageName, boolean force) { return Observable.just(page); }
        @Override public void onPageStop(String pageName) { }
        @Override public boolean shouldClearPage(String pageName) { return false; }
        @Override public SectionsPagerView getPager() { return null; }
        @Override public com.selrator.DefaultSectionFragmentFactory getSectionFragmentFactory() { return null; }
        @Override public boolean isPhone() { return true; }
        @Override public ScreenSize getScreenSize() { return ScreenSize.XSMALL; }
        @Override public String getLiveBlogSvcUrl() { return null; }
        @Override public AudioView getAudioView() { return null; }
        @Override public SubscribeButton getSubscribeButton(String sectionTitle) { return null; }
        @Override public void onRefreshSFPage(String title) { }
        @Override public void openArticles(String title, ArrayList<String> bundleUrls, int index) { }
        @Override public void openLiveVideo(String videoId) { }
        @Override public void openLiveBlog(String liveBlogId) { }
        @Override public void openWeb(String url) { }
        @Override public void openBreakingNews(String bundleURL) { }
        @Override public void openScoreboardActivity(ScoreboardFeatureItem item, SportsGame game) { }
        @Override public void logExtras(String extra) { }
        @Override public void sendException(Throwable throwable) { }
    }
}
