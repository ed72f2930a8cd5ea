/*
 * Builds SettingsActivity for each test through a Robolectric controller and checks its preference
 * screens by reading the fragment in settings_content after idling the main looper. pref looks a
 * key up on whatever preference fragment is current, so it follows a click into a subscreen such
 * as the offline picker. The @After hook resets process-wide night mode and the font adjustment,
 * which the dark-mode and text-size tests change.
 */
package com.cytelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.cytelio.android.R;
import com.cytelio.fragments.DarkModeFragment;
import com.cytelio.fragments.SettingsFragment;
import com.evrerel.android.commons.util.DeviceUtils;
import com.evrerel.text.FontSizeDialog;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.flagship.features.nightmode.NightModeManager;
import com.selrator.articles.FontSizeManager;
import com.selrator.settings.SettingsOfflineFragment;
import com.selrator.sync.SyncSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A field initializer, so each test instance gets a freshly created, started and resumed
     * activity.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

    @After
    public void resetNightModeAndTextSize() {
        // The default night mode is process-wide, so the dark-mode test's change would otherwise
        // reach later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        GlobalFontAdjustmentSpan.fontSizeAdjustment = 0;
    }

    private Fragment shown() {
        // Idling first runs pending fragment transactions, so the fragment returned is the one the
        // preceding click opened.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.settings_content);
    }

    private Preference pref(String key) {
        // Casts whatever is shown, so it works only while a preference fragment is current.
        return ((PreferenceFragmentCompat) shown()).findPreference(key);
    }

    /**
     * Pre-order walk: a category's key is added before its children's keys, the order the expected
     * list spells out.
     */
    private static void keys(PreferenceGroup group, List<String> out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            out.add(p.getKey());
            if (p instanceof PreferenceGroup) keys((PreferenceGroup) p, out);
        }
    }

    /** Download now is left out while offline reading is off (the config's default). */
    @Test
    public void listsTheConfiguredItems() {
        SettingsFragment settings = (SettingsFragment) shown();
        List<String> keys = new ArrayList<>();
        keys(settings.getPreferenceScreen(), keys);
        // Exact order and count of 15 keys, each category followed by its items; a key that is
        // added, dropped or moved fails this.
        assertEquals(Arrays.asList("prefCatAccount", "prefLogin", "prefSubscriptionType", "prefBuySubscription",
                "prefCatReading", "prefArticleTextSize", "prefEditAlertSettings", "prefDarkMode",
                "prefCatSync", "prefEnableOfflineReading", "prefOfflineReadingPreferences",
                "prefCatAbout", "prefSendFeedback", "prefCopyID", "prefVersion"), keys);
        assertEquals("Article text size", pref("prefArticleTextSize").getTitle().toString());
        assertEquals("No Active Subscription", pref("prefSubscriptionType").getTitle().toString());
    }

    /** The Settings item sets the article text size as the reader's own button does, for the next article. */
    @Test
    public void articleTextSizeIsStoredAndApplied() {
        pref("prefArticleTextSize").performClick();
        FontSizeDialog dialog = (FontSizeDialog) ShadowDialog.getLatestDialog();
        // Reuses the reader test's seek bar search on the dialog's decor view.
        SeekBar seekBar = ArticleReaderTest.findSeekBar(dialog.getWindow().getDecorView());
        // Maximum progress gives the largest adjustment, 60 as asserted below.
        seekBar.setProgress(seekBar.getMax());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handlers finish before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both the in-memory static and the stored font preference must hold the value.
        assertEquals(60, GlobalFontAdjustmentSpan.fontSizeAdjustment);
        assertEquals(60, controller.get().getSharedPreferences(FontSizeManager.FONT_PREFERENCES, 0).getInt(FontSizeManager.FONT_SIZE, 0));
    }

    @Test
    public void fiveTapsOnTheVersionShowTheDeviceId() {
        Preference version = pref("prefVersion");
        // Four taps stay below the threshold, so no alert has appeared yet.
        for (int i = 0; i < 4; i++) version.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fifth tap shows the dialog whose message must equal the device id.
        version.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(DeviceUtils.getUniqueDeviceId(controller.get()), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void darkModeSetToDarkSwitchesTheNightMode() {
        pref("prefDarkMode").performClick();
        DarkModeFragment darkMode = (DarkModeFragment) shown();
        // Choosing the dark option sets the process-wide default night mode.
        darkMode.requireView().findViewById(R.id.layout_dark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A NightModeManager built on the activity must also report night mode as on.
        assertTrue(new NightModeManager(controller.get()).getImmediateNightModeStatus());
    }

    /** With offline reading on, a section turned on in the picker is one that the sync takes. */
    @Test
    public void offlinePickerSavesASection() {
        // Offline reading is turned on first, then the picker entry is clicked.
        pref("prefEnableOfflineReading").performClick();
        pref("prefOfflineReadingPreferences").performClick();
        TwoStatePreference sports = ((SettingsOfflineFragment) shown()).findPreference("sports");
        assertFalse(sports.isChecked());
        // Before the tap the sync refuses sports; after it, the stored sports flag lets it
        // through.
        assertFalse(SyncSettings.getDefaultInstance().canSyncSection("sports", controller.get(), null).canSyncSection);
        sports.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // The picker stores the section under its own key in the default shared preferences.
        assertTrue(prefs.getBoolean("sports", false));
        assertTrue(SyncSettings.getDefaultInstance().canSyncSection("sports", controller.get(), null).canSyncSection);
    }

    @Test
    public void buyOpensThePaywallAndAlertSettingsOpenTheTopics() {
        pref("prefBuySubscription").performClick();
        // The buy item starts the paywall's blocking activity, which is checked by its component
        // class name.
        assertEquals(com.main.paywall.ui.BlockingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        pref("prefEditAlertSettings").performClick();
        // Alert settings replace the shown fragment with the topics screen, found after idling.
        assertTrue(shown() instanceof com.selrator.notifications.AlertTopicsFragment);
    }
}
