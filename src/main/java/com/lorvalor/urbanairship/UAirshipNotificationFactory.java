/*
 * Builds Airship push notifications for the app, turning each push into NotificationData and
 * saving it to the alert history. createNotification drops every push while alerts are disabled
 * and sends pushes without a story url to the wrapped DefaultNotificationFactory. It builds the
 * rest itself in handleNotification, with an optional downloaded picture and Read/Save actions
 * that broadcast to ProxyReceiver. getPayload and the static getUrl pull the url and its type out
 * of the push actions, and getUrl also serves in-app banners. Shared settings come from
 * UrbanNotificationService.instance, which must be filled before any push arrives.
 */
package com.lorvalor.urbanairship;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.urbanairship.json.JsonSerializable;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.features.notification.AlertDataStore;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;
import com.evrerel.flagship.features.notification.NotificationBuilderUtils;
import com.lorvalor.android.notifications.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UAirshipNotificationFactory extends NotificationFactory {
    /**
     * Handles pushes with no story url and supplies notification ids.
     */
    public final DefaultNotificationFactory defaultNotificationFactory;
    /**
     * Volley queue used for the blocking image download in handleNotification.
     */
    public final RequestQueue requestQueue;

    public UAirshipNotificationFactory(Context context, DefaultNotificationFactory defaultNotificationFactory, RequestQueue requestQueue) {
        super(context);
        this.defaultNotificationFactory = defaultNotificationFactory;
        this.requestQueue = requestQueue;
    }

    @Override
    public boolean requiresLongRunningTask(final PushMessage message) {
        final NotificationData data = getPayload(message);
        // A long-running task is requested only when a picture will be downloaded, since
        // handleNotification can block for up to 30 seconds on it; a push with an image but no url
        // goes to the default factory and needs none.
        return !TextUtils.isEmpty(data.storyUrl) && !TextUtils.isEmpty(data.imageUrl);
    }

    @Override
    public int getNextId(PushMessage message) {
        return defaultNotificationFactory.getNextId(message);
    }

    @Override
    public Notification createNotification(final PushMessage message, final int notificationId) {
        try {
            Log.d("BaseNtfctonFctry", "createNotification: " + notificationId + " " + message);
            final AlertDataStore store = UrbanNotificationService.instance.getAlertsStorage();
            // The cast relies on install having stored an UrbanAlertsStorage, and returning null
            // posts no notification.
            if (!((UrbanAlertsStorage) store).isAlertEnabled()) {
                Log.d("BaseNtfctonFctry", "notifications are DISABLED");
                return null;
            } else {
                final NotificationData data = getPayload(message);
                Log.d("BaseNtfctonFctry", "Got payload successfully");
                // The notification id also becomes the stored record's notifId, which
                // UrbanAlertsStorage matches on for updates and deletes.
                data.notifId = String.valueOf(notificationId);
                data.id = notificationId;
                data.timestamp = UrbanNotificationService.instance.getDateFormat().format(new Date());
                Log.d("BaseNtfctonFctry", "Fullfilled payload successfully");
                // An empty or missing story url means no custom actions are needed.
                final boolean shouldBeProcessed = !TextUtils.isEmpty(data.storyUrl);
                if (shouldBeProcessed) {
                    return handleNotification(data, message, notificationId);
                } else {
                    Log.d("BaseNtfctonFctry", "No custom handling, passing by");
                    // Pushes on the default path are saved here; handleNotification saves its own
                    // record after building.
                    UrbanNotificationService.instance.saveNotification(data);
                    return defaultNotificationFactory.createNotification(message, notificationId);
                }
            }
        } catch (Throwable t) {
            // Any failure, including an unset service instance, is logged and yields null, so the
            // push shows nothing.
            Log.d("BaseNtfctonFctry", "createNotification ERROR: ", t);
        }
        return null;

    }

    /**
     * Picks the first action key present in the order WEB, ACTION_WEB, DEEP_LINK,
     * ACTION_DEEP_LINK; the first two give type "WEB" and the others "TYPE_DEEP_LINK". For
     * example, actions holding both DEEP_LINK and WEB return the WEB value with type "WEB". When
     * no key matches, or reading the map throws, url and type stay empty strings.
     */
    public static NotificationDataWrapper getUrl(Map<String, ? extends JsonSerializable> actions){
        String deeplinkedUrl = "";
        String type = "";
        try {
            if (actions.containsKey(WEB)) {
                deeplinkedUrl = actions.get(WEB).toJsonValue().getString();
                type = "WEB";
            } else if (actions.containsKey(UAirshipNotificationFactory.ACTION_WEB)) {
                deeplinkedUrl = actions.get(UAirshipNotificationFactory.ACTION_WEB).toJsonValue().getString();
                type = "WEB";
            } else if (actions.containsKey(UAirshipNotificationFactory.DEEP_LINK)) {
                deeplinkedUrl = actions.get(UAirshipNotificationFactory.DEEP_LINK).toJsonValue().getString();
                type = "TYPE_DEEP_LINK";
            } else if (actions.containsKey(UAirshipNotificationFactory.ACTION_DEEP_LINK)) {
                deeplinkedUrl = actions.get(UAirshipNotificationFactory.ACTION_DEEP_LINK).toJsonValue().getString();
                type = "TYPE_DEEP_LINK";
            }
        } catch (final Throwable t){
            Log.e("BaseNtfctonFctry", "Couldn't get article id from the payload");
        }
        return new NotificationDataWrapper(deeplinkedUrl, type);
    }

    /**
     * Fills a fresh NotificationData: the kicker comes from the alert text, the headline from the
     * title, and the url and type via getUrl. imageUrl is the "big_picture" field of the style
     * payload JSON, and a missing or unparsable style payload leaves it null.
     */
    public NotificationData getPayload(final PushMessage message) {
        final NotificationData data = new NotificationData("");
        data.kicker = message.getAlert();
        data.headline = message.getTitle();
        final Map<String, ? extends JsonSerializable> actions = message.getActions();
        final NotificationDataWrapper urlGlobal = getUrl(actions);
        data.storyUrl = urlGlobal.deeplinkedUrl;
        data.type = urlGlobal.type;
        String imageUrl = null;
        try {
            final String stylePayload = message.getStylePayload();
            if (stylePayload != null) {
                imageUrl = JsonValue.parseString(stylePayload).optMap().opt("big_picture").getString(null);
            }
        } catch (Throwable t) {
            Log.e("BaseNtfctonFctry", "Can not get image url from the payload");
        }
        data.imageUrl = imageUrl;
        return data;
    }

    public Notification handleNotification(final NotificationData data, final PushMessage message, final int notificationId) {
        Log.d("BaseNtfctonFctry", "handleNotification");
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String CHANNEL_ID = "channel_id"; // The id of the channel.
        final CharSequence name = "channel_name"; // The user-visible name of the channel.
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Channels exist only from Android O; creating a channel whose id already exists does not
        // add a second one, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel);
        }

        Bitmap image = null;
        if(!TextUtils.isEmpty(data.imageUrl)){
            // Blocks the calling thread for up to 30 seconds; on timeout or error image stays null
            // and the big text style set below is kept.
            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            // Zero max width and height ask Volley for the full-size image; RGB_565 uses half the
            // memory per pixel of ARGB_8888, and the response is not cached.
            ImageRequest request = new ImageRequest(data.imageUrl, future, 0, 0, Bitmap.Config.RGB_565, future);
            request.setShouldCache(false);
            requestQueue.add(request);
            try {
                image= future.get(30, TimeUnit.SECONDS);
            } catch (Throwable t){
                Log.e("BaseNtfctonFctry", "Couldn't get bitmap for notification");
            }
        }

        final Context context = this.context;
        final NotificationBuilderProvider builderProvider = UrbanNotificationService.instance.getNotificationBuilderProvider();

        // Both bundles copy the push bundle and add the type ProxyReceiver routes on. The content
        // intent carries "EXTRA_INTENT_TYPE_READ" and the Save action carries
        // "EXTRA_INTENT_TYPE_SAVE", so tapping the body goes to the read receiver and Save goes to
        // the save receiver.
        final Bundle notifBundle = message.getPushBundle();
        final Bundle additionalSavedData = new Bundle(notifBundle);
        additionalSavedData.putString("EXTRA_INTENT_TYPE", "EXTRA_INTENT_TYPE_READ");
        final Bundle additionalReadData = new Bundle(notifBundle);
        additionalReadData.putString("EXTRA_INTENT_TYPE", "EXTRA_INTENT_TYPE_SAVE");

        Integer id = notificationId;
        if (id == null) {
            id = NotificationBuilderUtils.generateNotifId();
        }

        // Falls back to the application label when the push has no headline
        String title;
        if (!TextUtils.isEmpty(data.headline)) {
            title = data.headline;
        } else {
            title = "";
            try {
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                final int labelRes = applicationInfo.labelRes;
                // A label resource goes through getString so it is localized; a zero labelRes
                // means a literal label, read from the package manager.
                title = labelRes != 0 ? context.getString(labelRes)
                        : context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            } catch (Throwable t) {
                // keep the empty title
            }
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setContentTitle(title);
        builder.setContentText(data.kicker);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(data.kicker));
        builder.setAutoCancel(true);

        // A zero resource id means no icon is configured, so that setter is skipped.
        if (builderProvider.getPushIcon() != 0) {
            builder.setSmallIcon(builderProvider.getPushIcon());
        }
        if (builderProvider.getLargePushIcon() != 0) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), builderProvider.getLargePushIcon());
            if (null != icon) {
                builder.setLargeIcon(icon);
            }
        }

        // A downloaded picture replaces the big text style and keeps the kicker as summary text.
        if (null != image) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(image);
            bigPictureStyle.setSummaryText(data.kicker);
            builder.setStyle(bigPictureStyle);
        }

        final String url = data.storyUrl;
        final String type = data.type;

        final Intent contentIntent = new Intent(context, ProxyReceiver.class);
        final PendingIntent contentPendingIntent;
        contentIntent.putExtra("additional_data", additionalSavedData);
        contentIntent.putExtra("url", url);
        contentIntent.putExtra("notification_id", id);
        if (!TextUtils.isEmpty(type)) {
            contentIntent.putExtra("type", type);
        }
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same intent and request
        // code before creating this one; the request code comes from generateNotifId.
        contentPendingIntent = PendingIntent.getBroadcast(context, NotificationBuilderUtils.generateNotifId(), contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentPendingIntent);

        if (!TextUtils.isEmpty(url)) {
            // The Read button reuses the content intent, so it behaves like tapping the
            // notification body.
            builder.addAction(builderProvider.getReadActionButtonResId(), context.getString(R.string.notification_read), contentPendingIntent);

            // Web links get no Save button; deep links and other types get both buttons.
            Class<?> actionSave = (data != null && "WEB".equals(data.type)) ? null : ProxyReceiver.class;

            if(null != actionSave) {
                final Intent saveArticleIntent = new Intent(context, (data != null && "WEB".equals(data.type)) ? null : ProxyReceiver.class);
                saveArticleIntent.putExtra("additional_data", additionalReadData);
                saveArticleIntent.putExtra("url", url);
                saveArticleIntent.putExtra("notification_id", id);
                if (!TextUtils.isEmpty(type)) {
                    saveArticleIntent.putExtra("type", type);
                }
                final PendingIntent saveArticlePendingIntent = PendingIntent.getBroadcast(context, NotificationBuilderUtils.generateNotifId(), saveArticleIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(builderProvider.getSaveActionButtonResId(), context.getString(R.string.notification_save), saveArticlePendingIntent);
            }
        }


        final Notification ntf = builder.build();
        // Saved only after the build succeeds, so a build failure leaves no history entry and
        // createNotification returns null.
        UrbanNotificationService.instance.saveNotification(data);
        return ntf;
    }


    /**
     * Action keys checked by getUrl, in the order it lists them.
     */
    private static final String ACTION_WEB = "open_external_url_action";
    private static final String DEEP_LINK = "^d";
    private static final String ACTION_DEEP_LINK = "deep_link_action";
    private static final String WEB = "^u";


    /**
     * A url and its type as read by getUrl; both are empty when no action matched.
     */
    public static class NotificationDataWrapper {
        public final String deeplinkedUrl;
        public final String type;

        public NotificationDataWrapper(final String deeplinkedUrl, final String type) {
            this.deeplinkedUrl = deeplinkedUrl;
            this.type = type;
        }
    }
}
