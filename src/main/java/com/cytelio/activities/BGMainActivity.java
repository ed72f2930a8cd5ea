package com.cytelio.activities;

import com.evrerel.flagship.features.sections.FooterAd;
import com.evrerel.flagship.features.sections.SubscribeButton;
import com.selrator.BaseMainActivity;

/**
 * The app's main screen (launcher and searchable activity): the section fronts, the bottom tabs and the
 * toolbar of BaseMainActivity.
 */
public class BGMainActivity extends BaseMainActivity {
    @Override
    public void getSectionsScrollOnTrackEventListener() {
    }

    @Override
    public FooterAd getFooterAd() {
        return footerAd;
    }

    @Override
    public SubscribeButton getSubscribeButton(String sectionName) {
        return null;
    }
}
