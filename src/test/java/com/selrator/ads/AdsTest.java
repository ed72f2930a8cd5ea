package com.selrator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytelio.BGApp;
import com.cytelio.config.AppConfig;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private BGApp app;
    private AppConfig config;

    @Before
    public void setUp() {
        app = (BGApp) RuntimeEnvironment.getApplication();
        config = app.getConfigManager().getAppConfig_2();
    }

    private static PublisherAdView findAdView(View view) {
        if (view instanceof PublisherAdView) {
            return (PublisherAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PublisherAdView found = findAdView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** As BaseMainActivity does on a section change: refresh(adSectionKey, null). */
    @Test
    public void footerAdRequestsTheSectionsAdUnitOnlyWhenEnabled() {
        FrameLayout container = new FrameLayout(app);
        new DfpFooterAd(app, container, true).refresh("/news/local", null);
        assertEquals(0, container.getChildCount());

        config.getFooterAd().enabled = true;
        DfpFooterAd footerAd = new DfpFooterAd(app, container, true);
        footerAd.refresh("/news/local", null);

        PublisherAdView adView = findAdView(container);
        assertNotNull(adView);
        assertEquals("/0/news-reader/footer/news/local", adView.getAdUnitId());
        assertEquals(new AdSize(320, 50), adView.getAdSizes()[0]);
    }

    /** The ad server can't be reached: a failed request puts the offline placeholder in the banner's place. */
    @Test
    public void failedRequestShowsTheOfflinePlaceholder() {
        config.getFooterAd().enabled = true;
        FrameLayout container = new FrameLayout(app);
        new DfpFooterAd(app, container, true).refresh("/news/local", null);
        PublisherAdView adView = findAdView(container);
        ViewGroup adContainer = (ViewGroup) adView.getParent();

        adView.getAdListener().onAdFailedToLoad(0);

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
        com.evrerel.flagship.features.pagebuilder.AdView cell = app.getMainAppController().sltAdViewFactory.getAdBigBoxVew(parent);

        cell.bind(item, false, false, false);

        assertEquals("/0/news-reader/sports", findAdView(cell.getView()).getAdUnitId());
    }
}
