package com.cytelio.activities;

import android.content.Intent;
import android.os.Bundle;

import com.cytelio.tutorial.TutorialActivity;
import com.evrerel.flagship.features.sections.utils.AppPreferences;
import com.evrerel.flagship.features.sections.FooterAd;
import com.evrerel.flagship.features.sections.SubscribeButton;
import com.selrator.BaseMainActivity;

/**
 * The app's main screen (launcher and searchable activity): the section fronts, the bottom tabs and the
 * toolbar of BaseMainActivity.
 */
public class BGMainActivity extends BaseMainActivity {
    /** At a start before the tutorial was seen, it shows first (it marks itself seen when it opens). */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppPreferences.invoke(this).prefs.getBoolean(AppPreferences.Keys.TUTORIAL.name(), false)) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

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
