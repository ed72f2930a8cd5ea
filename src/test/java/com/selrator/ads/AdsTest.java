/*
 * Checks the ad paths in two ways: inside the running app, driven by AppDriver against a local
 * StubServerProcess, and by building DfpFooterAd, the section ad cell factory and WlAdInjector
 * directly. Each test first switches on an enabled flag in the AppConfig that setUp reads from the
 * application. The flag is set before the screen or ad object is created, because those objects
 * are built with the config as it stands at that point. The find helpers walk the view tree to
 * reach the PublisherAdView or placeholder ImageView that the assertions read.
 */
package com.selrator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytelio.BGApp;
import com.cytelio.android.R;
import com.cytelio.tools.AppDriver;
import com.cytelio.tools.StubServerProcess;
import com.cytelio.config.AppConfig;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.evrerel.flagship.json.mapper.UrlResolver;
import com.google.android.gms.ads.AdSize;
import com.selrator.ads.articles.AdViewInfoImpl;
import com.selrator.ads.articles.WlAdInjector;
import com.selrator.ads.sections.AdBigBoxView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application and its typed config. Tests change fields on this config object in place,
     * and those changes are seen by anything built after them in the same test.
     */
    private BGApp app;
    private AppConfig config;

    @Before
    public void setUp() {
        app = (BGApp) RuntimeEnvironment.getApplication();
        config = app.getConfigManager().getTypedAppConfig();
    }

    /**
     * Returns the first PublisherAdView in the tree, or null when there is none.
     */
    private static PublisherAdView findAdView(View view) {
        return find(view, PublisherAdView.class);
    }

    /**
     * Depth-first, pre-order search: the view itself is checked before its children, and children
     * are visited in index order, so the first match in that order is returned. A null view fails
     * both checks and returns null, so nested calls such as find(find(...)) pass a missing outer
     * view on as null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ads on and the device offline: the Sports front's ad cell, once on screen, shows the offline placeholder. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void frontAdCellOnScreenOfflineShowsThePlaceholder() throws Exception {
        // Set before driver.start so that ads are already on when the app builds its fronts.
        config.getAds().enabled = true;
        AppDriver driver = new AppDriver();
        try (StubServerProcess ignored = new StubServerProcess()) {
            driver.start();
            assertTrue(driver.waitForText("Sports", 10000));
            // The network is cleared only after the home front has loaded online, so the ad
            // request made for the Sports front is the one that sees no active network.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            driver.tap("Sports");
            assertTrue(driver.waitForText("Advertisement", 10000));

            // The ImageView inside the AdBigBoxView is the offline placeholder. If no big box cell
            // is on screen, the outer find gives null, the inner find then also gives null, and
            // the assertion fails.
            assertNotNull(find(find(driver.root(), AdBigBoxView.class), ImageView.class));
        } finally {
            driver.close();
        }
    }

    /** Footer ad on: a front opened from its tab loads, and the footer asks for that front's ad unit. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void frontOpenedFromItsTabRefreshesTheFooterAd() throws Exception {
        config.getFooterAd().enabled = true;
        AppDriver driver = new AppDriver();
        try (StubServerProcess ignored = new StubServerProcess()) {
            driver.start();
            assertTrue(driver.waitForText("Sports", 10000));
            driver.tap("Sports");
            // The failure message lists every text on screen, so a failing run shows what loaded
            // instead.
            assertTrue(driver.texts().toString(), driver.waitForText("Home team wins the cup final in extra time", 10000));

            // The footer unit is the footer prefix followed by the front's key. For Sports this
            // gives /0/news-reader/footer/sports, the same pattern the next test shows for
            // /news/local.
            assertEquals("/0/news-reader/footer/sports",
                    findAdView(driver.current().findViewById(R.id.sections_footer_container)).getAdUnitId());
        } finally {
            driver.close();
        }
    }

    /** As BaseMainActivity does on a section change: refresh(adSectionKey, null). */
    @Test
    public void footerAdRequestsTheSectionsAdUnitOnlyWhenEnabled() {
        FrameLayout container = new FrameLayout(app);
        // The footer flag is still off here, so refresh leaves the container without any child.
        new DfpFooterAd(app, container, true).refresh("/news/local", null);
        assertEquals(0, container.getChildCount());

        config.getFooterAd().enabled = true;
        // A new DfpFooterAd is built after the flag is turned on, in the same container, which is
        // still empty at this point.
        DfpFooterAd footerAd = new DfpFooterAd(app, container, true);
        footerAd.refresh("/news/local", null);

        PublisherAdView adView = findAdView(container);
        assertNotNull(adView);
        // The section key /news/local is appended to the prefix /0/news-reader/footer, giving
        // /0/news-reader/footer/news/local.
        assertEquals("/0/news-reader/footer/news/local", adView.getAdUnitId());
        // The first requested size must be the 320 by 50 banner.
        assertEquals(new AdSize(320, 50), adView.getAdSizes()[0]);
    }

    /** The ad server can't be reached: a failed request puts the offline placeholder in the banner's place. */
    @Test
    public void failedRequestShowsTheOfflinePlaceholder() {
        config.getFooterAd().enabled = true;
        FrameLayout container = new FrameLayout(app);
        new DfpFooterAd(app, container, true).refresh("/news/local", null);
        PublisherAdView adView = findAdView(container);
        // The banner's parent is kept before the failure, so the test can check what replaces the
        // banner in that same parent.
        ViewGroup adContainer = (ViewGroup) adView.getParent();

        // The test calls the listener directly with error code 0, so a failed load happens without
        // any ad network.
        adView.getAdListener().onAdFailedToLoad(0);

        // Exactly one child, and that child an ImageView, shows the banner was replaced by the
        // placeholder rather than joined by it.
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof ImageView);
    }

    /** The section front's ad cell, made by the controller's factory, asks for the unit of the item's commercial node. */
    @Test
    public void sectionAdCellRequestsTheCommercialNodesUnit() {
        config.getAds().enabled = true;
        AdItem item = new AdItem();
        item.commercialNode = "sports";
        item.properties = new AdProperties("bigbox");
        FrameLayout parent = new FrameLayout(app);
        // The cell is built through the factory held by the main app controller, the same way the
        // section front builds it.
        com.evrerel.flagship.features.pagebuilder.AdView cell = app.getMainAppController().sltAdViewFactory.getAdBigBoxVew(parent);

        cell.bind(item, false, false, false);

        // The unit is /0/news-reader/ plus the commercial node sports. Unlike the footer unit, it
        // has no footer segment.
        assertEquals("/0/news-reader/sports", findAdView(cell.getView()).getAdUnitId());
    }

    /** Config: first ad after 3 paragraphs, then every 5, at most 2; the title is item 0 and the keys are list positions. */
    @Test
    public void articleAdsFollowTheParagraphRules() {
        config.getAds().enabled = true;
        // The title is at list position 0, and paragraphs P1 to P12 follow at positions 1 to 12.
        StringBuilder items = new StringBuilder("{\"type\":\"title\",\"content\":\"T\"}");
        for (int i = 1; i <= 12; i++) {
            items.append(",{\"type\":\"sanitized_html\",\"subtype\":\"paragraph\",\"content\":\"P").append(i).append("\"}");
        }
        ArticleModel article = ArticleMapper.getArticle(NativeContent.parse(
                "{\"type\":\"article\",\"id\":\"a\",\"adkey\":\"/news/local\",\"items\":[" + items + "]}"), new UrlResolver() {}, "");

        // Keys are positions in the article's item list, and each value describes the ad placed
        // there.
        SparseArray<AdViewInfo> positions = new WlAdInjector(app, true, null, null).getAdPositions(article);

        // Twelve paragraphs leave room for more ads, but the cap of two keeps the count at 2. The
        // keys 5 and 10 are five positions apart, which matches the every-5 spacing.
        assertEquals(2, positions.size());
        assertEquals(5, positions.keyAt(0));
        assertEquals(10, positions.keyAt(1));
        AdViewInfoImpl second = (AdViewInfoImpl) positions.valueAt(1);
        // adPos counts ads from 0, so the second ad has 1. adKey carries the article's adkey.
        assertEquals(1, second.adPos);
        assertEquals("/news/local", second.adKey);
    }
}
