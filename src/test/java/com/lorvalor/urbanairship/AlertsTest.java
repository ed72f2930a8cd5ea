/*
 * Robolectric tests for push alerts built on Urban Airship. install wires the static
 * UrbanNotificationService.instance (date format, storage, notification builder provider,
 * notification factory), takes off through the app's Autopilot, gives the push manager that
 * factory, and publishes a UAirshipAlertsManager as the static AlertsManager.instance. The tests
 * cover four things. Pushes appear only while alerts are enabled, and their Read and Save actions
 * reach their receivers. Simultaneous pushes keep live actions. A topic becomes a push tag. The
 * alerts list filters old alerts and opens a tapped story.
 */
package com.lorvalor.urbanairship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.features.notification.AlertsActivity;
import com.evrerel.flagship.features.notification.AlertsSettings;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.selrator.BaseApplication;
import com.selrator.maincontroller.R;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Push alerts as UAirshipAppHook wires them, with the push stand-in delivering. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Empty receivers. Only their class names are checked on the broadcasts the Read and Save
     * actions send.
     */
    public static class ReadReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) { }
    }

    public static class SaveReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) { }
    }

    /**
     * Host activity whose only behaviour is to record the url it is asked to open. Both fragment
     * methods return null.
     */
    public static class Host extends FragmentActivity implements AlertsActivity {
        String openedUrl;
        @Override public Fragment openAlertsList() { return null; }
        @Override public Fragment openAlertsSettings() { return null; }
        @Override public void openNotification(String url, String type, String pubDate) { openedUrl = url; }
    }

    private Application app;
    private UrbanAlertsStorage storage;
    private UAirshipAlertsManager alertsManager;

    @Before
    public void install() {
        app = RuntimeEnvironment.getApplication();
        // the manifest's meta-data naming the app's Autopilot
        Bundle metaData = new Bundle();
        metaData.putString("com.urbanairship.autopilot", UrbanAutoPilot.class.getName());
        // The bundle is written into Robolectric's package info, so the Autopilot lookup at
        // take-off finds it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // A fresh static service for each test, so configuration from an earlier test cannot carry
        // over.
        UrbanNotificationService.instance = new UrbanNotificationService();
        // The storage receives this same format, so saved timestamps and the ones it parses share
        // minute-precision patterns.
        UrbanNotificationService.instance.simpleDateFormat = new SimpleDateFormat("M/dd/yyyy h:mm a", Locale.getDefault());
        storage = new UrbanAlertsStorage(app, UrbanNotificationService.instance.simpleDateFormat);
        UrbanNotificationService.instance.alertDataStore = storage;
        UrbanNotificationService.instance.notificationBuilderProvider = new NotificationBuilderProvider() {
            @Override public int getLargePushIcon() { return 0; }
            // The icon is resolved by resource name, and the test later asserts that a small icon
            // was set.
            @Override public int getPushIcon() { return NotificationService.getIcon("notification_icon", app); }
            @Override public Class<?> getReadArticleReceiver() { return ReadReceiver.class; }
            @Override public Class<?> getSaveArticleReceiver() { return SaveReceiver.class; }
            @Override public Class<?> getMainActivity() { return Host.class; }
            @Override public int getReadActionButtonResId() { return 0; }
            @Override public int getSaveActionButtonResId() { return 0; }
        };
        UrbanNotificationService.instance.notificationFactory = new UAirshipNotificationFactory(app,
                new com.urbanairship.push.notifications.DefaultNotificationFactory(app),
                ((BaseApplication) app).getMainAppController().requestQueue);
        Autopilot.automaticTakeOff(app, false);
        // This runs after take-off so that UAirship.shared() returns a ready instance.
        UAirship.shared().getPushManager().setNotificationFactory(UrbanNotificationService.instance.getNotificationFactory());

        // the bundled config's topics: breaking-news, local-news, sports
        alertsManager = new UAirshipAlertsManager(app, storage, ((BaseApplication) app).getConfigManager());
        // Publishing the manager statically lets code that reaches it through
        // AlertsManager.instance see this one.
        AlertsManager.instance = alertsManager;
    }

    private static Bundle push(String headline, String url) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_TITLE, headline);
        push.putString(PushMessage.EXTRA_ALERT, "Kicker of " + headline);
        // The actions map has one entry carrying the story url, which the storage is later
        // expected to hold as the story url.
        push.putString(PushMessage.EXTRA_ACTIONS, "{\"^d\": \"" + url + "\"}");
        // Every push shares one send id, so the three pushes sent together differ only by title
        // and url.
        push.putString(PushMessage.EXTRA_SEND_ID, "send-1");
        return push;
    }

    @Test
    public void pushWithStoryShowsReadAndSaveOnlyWhileAlertsAreEnabledAndActionsReachTheirReceivers() throws Exception {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Alerts are still off, so this direct delivery must neither post a notification nor store
        // an alert.
        UAirship.shared().getPushManager().deliver(new PushMessage(push("Off", "http://127.0.0.1:8089/a/1")));
        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(storage.getAll().isEmpty());

        alertsManager.setAlertsEnabled(true);
        // The second push goes through a PushReceiver broadcast. Its handling may finish off the
        // main thread, hence the looper idle and the polling for up to 100 × 50 ms = 5 s.
        app.registerReceiver(new PushReceiver(), new IntentFilter(PushReceiver.ACTION_DELIVER));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_DELIVER).putExtras(push("On", "http://127.0.0.1:8089/a/2")));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && shadowOf(notificationManager).size() == 0; i++) {
            Thread.sleep(50);
        }

        // Index 0 is the "On" push, because the earlier push was never shown.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("On", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);
        assertEquals("Read", notification.actions[0].title.toString());
        assertEquals("Save", notification.actions[1].title.toString());
        assertNotNull(notification.getSmallIcon());
        assertEquals("http://127.0.0.1:8089/a/2", storage.getAll().get(0).storyUrl);

        // Each action's saved intent is handed to ProxyReceiver. The assertions below expect its
        // last two broadcasts to target ReadReceiver and then SaveReceiver.
        new ProxyReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        new ProxyReceiver().onReceive(app, shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ReadReceiver.class.getName(), sent.get(sent.size() - 2).getComponent().getClassName());
        assertEquals(SaveReceiver.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/a/2", sent.get(sent.size() - 1).getStringExtra("url"));
    }

    @Test
    public void pushesArrivingTogetherEachShowWithLiveReadAndSave() {
        alertsManager.setAlertsEnabled(true);
        for (int i = 0; i < 3; i++) {
            // No wait follows this loop, so delivery through the push manager here must complete
            // synchronously.
            UAirship.shared().getPushManager().deliver(new PushMessage(push("Together " + i, "http://127.0.0.1:8089/a/" + i)));
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(3, shown.size());
        for (Notification notification : shown) {
            // None of the action intents is cancelled, so a later push did not invalidate an
            // earlier notification's actions.
            assertFalse(shadowOf(notification.actions[0].actionIntent).isCanceled());
            assertFalse(shadowOf(notification.actions[1].actionIntent).isCanceled());
        }
    }

    @Test
    public void topicSwitchedOnBecomesAPushTagAndShowsSubscribed() {
        alertsManager.enableAlertsTopic("sports", true);
        assertTrue(UAirship.shared().getPushManager().getTags().contains("sports"));
        // Blocks until the observable emits; single() fails unless exactly one list is emitted.
        List<AlertsSettings.AlertTopicInfo> topics = alertsManager.getAlertsTopics().toBlocking().single();
        // Index 2 is sports because the bundled topics are ordered breaking-news, local-news,
        // sports.
        assertEquals("sports", topics.get(2).topic.topicKey);
        assertTrue(topics.get(2).isEnabled());
        assertFalse(topics.get(1).isEnabled());

        alertsManager.enableAlertsTopic("sports", false);
        assertFalse(UAirship.shared().getPushManager().getTags().contains("sports"));
    }

    @Test
    public void alertsTabListsRecentAlertsAndATapMarksReadAndOpensTheStory() {
        SimpleDateFormat format = UrbanNotificationService.instance.getDateFormat();
        NotificationData recent = new NotificationData("1");
        recent.headline = "Recent";
        recent.storyUrl = "http://127.0.0.1:8089/a/recent";
        recent.timestamp = format.format(new Date());
        NotificationData old = new NotificationData("2");
        old.headline = "Old";
        // This alert is an hour older than the alert lifetime, so the list should leave it out.
        old.timestamp = format.format(new Date(System.currentTimeMillis() - AlertsManager.ALERT_TTL_MS - 3_600_000));
        UrbanNotificationService.instance.saveNotification(recent);
        UrbanNotificationService.instance.saveNotification(old);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, before the looper is idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.notifications_list);
        // A RecyclerView binds rows only once it is measured and laid out, so this gives it a
        // screen-sized area first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:8089/a/recent", host.openedUrl);
        for (NotificationData data : storage.getAll()) {
            // Only the tapped alert "1" is read; the expired alert "2" stays unread.
            assertEquals("1".equals(data.notifId), data.isRead);
        }
    }
}
