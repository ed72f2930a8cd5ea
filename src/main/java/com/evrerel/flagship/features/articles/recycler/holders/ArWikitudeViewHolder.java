/*
 * Binds an article item for an augmented-reality experience: it checks the device and the item's
 * requirements, then shows either an error text or a start button, and gets the experience bundle
 * onto the device when one is needed. For a bundle URL, the zip is downloaded through the system
 * DownloadManager into a folder under the app's external files directory. The download id is kept
 * in default SharedPreferences under the item's experience name, and MyHandler polls that id to
 * drive a progress bar. When the download ends, hideDownloadPanel passes the zip to processBundle,
 * which extracts it off the main thread and wires the start button to the extracted index.html.
 * unbind cancels the polling messages, the click listener and any running extraction.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arc.logger.Logger;
import com.arc.logger.Payload;
import com.evrerel.android.commons.util.DeviceUtils;
import com.evrerel.android.commons.util.Download;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.evrerel.android.commons.util.ZipUtil;
import com.evrerel.flagship.features.articles.MediaOnClickListener;
import com.evrerel.flagship.features.articles.models.ArWikitudeModelItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ProportionalLayout;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArWikitudeViewHolder extends ArticleContentHolder {
    public static final String TAG = ArWikitudeViewHolder.class.getSimpleName();

    /**
     * Returns the folder under the app-specific external files directory where bundle zips are
     * downloaded and extracted, creating it on first use; bind, processBundle and
     * hideDownloadPanel all resolve bundle paths against it.
     */
    public static File getArRootFolder(Context context) {
        File appFolder = context.getExternalFilesDir(null);

        File directory = new File(appFolder, "wapoar");
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }

        return directory;
    }

    public final ProportionalLayout mediaSlotView;
    public final NetworkAnimatedImageView imageView;
    public final TextView titleView;
    public final TextView captionView;
    public final TextView startView;
    public final TextView errorView;
    public final ProgressBar downloadBar;
    public final View downloadPanel;

    public AdapterHelper helper;
    public ArWikitudeModelItem contentItem;
    /**
     * Zip file name taken from the bundle URL in bind; hideDownloadPanel rebuilds the zip path
     * from it when polling ends.
     */
    public String bundleZipName;
    /**
     * Created anew on each bind and cleared by unbind; delayed messages posted to it drive the
     * download polling.
     */
    public MyHandler handler;
    /**
     * Set only when the user starts a download from the button, so the experience opens by itself
     * once the zip is extracted; bind resets it to false.
     */
    public boolean launchImmediately;
    /**
     * The running extraction; it is cancelled when a new extraction starts or on unbind.
     */
    public Subscription subscription;

    public ArWikitudeViewHolder(View itemView) {
        super(itemView);

        mediaSlotView = itemView.findViewById(R.id.article_media_slot);
        imageView = itemView.findViewById(R.id.article_media_image);
        titleView = itemView.findViewById(R.id.ar_title);
        captionView = itemView.findViewById(R.id.ar_caption);
        startView = itemView.findViewById(R.id.ar_start_button);
        errorView = itemView.findViewById(R.id.ar_error);
        downloadBar = itemView.findViewById(R.id.ar_bundle_download_bar);
        downloadPanel = itemView.findViewById(R.id.ar_download_panel);

        imageView.setColorFilter(itemView.getContext().getResources().getColor(R.color.tweet_grey));
    }

    @Override
    public void bind(Object rawItem, int pos, final AdapterHelper helper_) {
        item = rawItem;
        // A fresh handler for each bind, holding a weak reference back to this holder.
        handler = new MyHandler(this);
        launchImmediately = false;
        helper = helper_;
        final Context context = itemView.getContext();
        contentItem = (ArWikitudeModelItem) rawItem;
        if ("Amazon".equals(Build.MANUFACTURER)) {
            if (contentItem != null && contentItem.getBundleurl() != null) {
                // Amazon devices fetch the bundle over plain http
                String modifiedUrl = contentItem.getBundleurl().replace("https:", "http:");
                contentItem.setBundleurl(modifiedUrl);
            }
        }

        // The checks run in a fixed order, and the first one that fails decides the error text;
        // the start button is wired only when every check passes.
        if (startView != null && errorView != null) {
            // unbind previous
            startView.setOnClickListener(null);

            // ERROR CHECKING
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // not version of android we can support
                startView.setVisibility(View.GONE);
                errorView.setText(R.string.ar_low_os_version);
                errorView.setVisibility(View.VISIBLE);
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // there must be a camera to use this feature
                startView.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_camera);
                errorView.setVisibility(View.VISIBLE);
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                // there must be a accelerometer to use this feature
                startView.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_accelerometer);
                errorView.setVisibility(View.VISIBLE);
            } else if (!ReachabilityUtil.isConnectedOrConnecting(context)
                    && !new File(getArRootFolder(context), contentItem.getExperience()).exists()) {
                // must be connected to get the experience, unless it is already on the device
                startView.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_internet);
                errorView.setVisibility(View.VISIBLE);
            } else {
                // FLIGHTCHECKS

                // check os platform
                String osPlatforms = contentItem.getOsplatforms();
                // A null platform list means no restriction; otherwise the match is a
                // case-insensitive substring, so "iOS, Android" passes.
                boolean isOSSupported = osPlatforms == null || osPlatforms.toLowerCase().contains("android");

                // check device platform
                boolean isDeviceSupported = false;
                if (isOSSupported) {
                    // Device classes are checked only when the platform passes; null allows every
                    // device, otherwise a tablet needs "tablet" and any other device needs "phone"
                    // in the list, case-insensitively.
                    String deviceClasses = contentItem.getDeviceclasses();
                    if (deviceClasses == null) {
                        isDeviceSupported = true;
                    } else {
                        final boolean isTablet = DeviceUtils.isTablet(context);
                        if (isTablet && deviceClasses.toLowerCase().contains("tablet")) {
                            isDeviceSupported = true;
                        } else if (!isTablet && deviceClasses.toLowerCase().contains("phone")) {
                            isDeviceSupported = true;
                        }
                    }
                }

                if (!isOSSupported || !isDeviceSupported) {
                    // gone for osplatform and on unsupported reason
                    startView.setVisibility(View.GONE);
                    // The item's own unsupported message is preferred over the generic string.
                    if (contentItem.getDeviceunsupportedmessage() == null) {
                        errorView.setText(R.string.ar_unsupported_platform);
                    } else {
                        errorView.setText(contentItem.getDeviceunsupportedmessage());
                    }
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // check the correct SDK version for Wikitude
                    boolean hasValidVersion = false;
                    String requiredVersion = contentItem.getRequiredversion();
                    if (requiredVersion == null) {
                        hasValidVersion = true;
                    } else {
                        // make sure the required version is not above the supported 1.1.0
                        final String[] iosReqVer = "1.1.0".split("\\.");
                        final String[] checkVer = requiredVersion.split("\\.");
                        if (checkVer.length <= iosReqVer.length) {
                            hasValidVersion = true; // assume valid version until reported otherwise
                            for (int i = 0; i < checkVer.length; ++i) {
                                try {
                                    int checking = Integer.parseInt(checkVer[i]);
                                    int supported = Integer.parseInt(iosReqVer[i]);
                                    if (checking < supported) {
                                        break; // older than the supported version
                                    }
                                    if (checking > supported) {
                                        hasValidVersion = false; // requires a newer version
                                        break;
                                    }
                                } catch (NumberFormatException nfe) {
                                    // Any non-numeric part, such as the x in 1.x, rejects the
                                    // version.
                                    Logger.e("Problem parsing version integer.", Payload.extra(TAG, nfe));
                                    // will just assume that this is an unsupported version
                                    hasValidVersion = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (!hasValidVersion) {
                        // gone for required version
                        startView.setVisibility(View.GONE);
                        errorView.setText(R.string.ar_required_version);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        // PASSED ALL CHECKS

                        if (contentItem.getBundleurl() != null) {
                            // Start the download for the bundle zip file if necessary
                            bundleZipName = contentItem.getBundleurl().substring(contentItem.getBundleurl().lastIndexOf('/') + 1);
                            String bundleFolderName = bundleZipName.substring(0, bundleZipName.lastIndexOf('.'));
                            File bundleUnzipFile = new File(getArRootFolder(context), bundleFolderName);
                            contentItem.setBundleFolderPath("file://" + bundleUnzipFile.getPath() + "/index.html");

                            final File bundleZip = new File(getArRootFolder(context), bundleZipName);
                            // States are told apart by whether the zip exists and whether an id is
                            // stored. No zip with an id means a download is in flight, and no zip
                            // without an id waits for a click. An existing zip is either still
                            // tracked, not yet extracted, or ready to launch.
                            if (!bundleZip.exists()) {
                                // Ar bundle isn't here yet
                                if (getExperienceDownloadId() > 0) {
                                    // already being downloaded
                                    handler.sendEmptyMessageDelayed(0, 50);
                                } else {
                                    // not yet being downloaded
                                    startView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clicks stay disabled while the download runs;
                                            // hideDownloadPanel(false) turns them back on.
                                            startView.setClickable(false);

                                            Download d = new Download(
                                                    itemView.getContext(),
                                                    Uri.parse(contentItem.getBundleurl()),
                                                    bundleZip.getPath()
                                            );
                                            d._title = contentItem.getExperience();
                                            d._description = contentItem.getHeadline();
                                            // The request saves straight to the zip path under the
                                            // bundle root and shows a system notification with the
                                            // experience name and the headline.
                                            DownloadManager.Request request = new DownloadManager.Request(d._url);
                                            request.setDestinationUri(Uri.parse("file://" + d._path));
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                            request.setTitle(d._title);
                                            request.setDescription(d._description);
                                            request.setMimeType(d._mimeType);

                                            final DownloadManager downloadManager = Download.getDownloadManager(d._context);
                                            final long downloadId = downloadManager.enqueue(request);

                                            // The id is stored before polling starts because
                                            // handleMessage reads it back from preferences; an id
                                            // of 0 or less would be taken as already finished.
                                            updateExperienceDownloadId(downloadId);

                                            launchImmediately = true;
                                            handler.sendEmptyMessageDelayed(0, 50);
                                        }
                                    });
                                }
                            } else {
                                // downloaded
                                if (getExperienceDownloadId() > 0) {
                                    // check the download status
                                    handler.sendEmptyMessageDelayed(0, 50);
                                } else if (!bundleUnzipFile.exists()) {
                                    // need to unzip
                                    processBundle(bundleZip, false);
                                } else {
                                    // ready to launch
                                    startView.setOnClickListener(new MediaOnClickListener(contentItem, helper.articleItemsClickProvider));
                                }
                            }
                            // The start view is made visible here even while a download is polled;
                            // the first poll hides it again if the download is still running.
                            errorView.setVisibility(View.GONE);
                            startView.setVisibility(View.VISIBLE);
                        } else if (contentItem.getExperienceurl() != null) {
                            // has an eperience url that does not require to be downloaded
                            contentItem.setBundleFolderPath(contentItem.getExperienceurl());
                            errorView.setVisibility(View.GONE);
                            startView.setVisibility(View.VISIBLE);
                            startView.setOnClickListener(new MediaOnClickListener(contentItem, helper.articleItemsClickProvider));
                        } else {
                            // no url to be used
                            startView.setVisibility(View.GONE);
                            errorView.setText(R.string.ar_issue_loading);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        String imageUrl = contentItem.getImageurl();
        if (imageUrl != null && imageUrl.length() > 0) {
            // The slot is sized from the item's image width and height before the URL is loaded
            // into it.
            helper.setMediaSlotAspectRatio(contentItem.getImageWidth(),
                    contentItem.getImageHeight(),
                    mediaSlotView);
            imageView.setImageUrl(imageUrl, helper.imageLoader);

            mediaSlotView.setVisibility(View.VISIBLE);
        } else {
            mediaSlotView.setVisibility(View.GONE);
        }

        CharSequence title = helper.getInlineTitle(contentItem.getHeadline());
        if (titleView != null) {
            titleView.setText(title);
            // Visibility follows the text after it is set, so an empty or null title hides the
            // view.
            titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        }

        CharSequence caption = helper.getCaption(contentItem.getFullcaption(), null);
        if (captionView != null) {
            // Setting null clears a caption left from an item this holder showed before, and the
            // view is then hidden.
            if (caption != null) {
                captionView.setText(caption);
            } else {
                captionView.setText(null);
            }
            captionView.setVisibility(TextUtils.isEmpty(captionView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void unbind() {
        // Removing the pending messages stops the poll loop, which otherwise posts itself again
        // every 200 ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (startView != null) {
            startView.setOnClickListener(null);
        }
        if (subscription != null) {
            // Unsubscribing stops a finished extraction from wiring or clicking the start button
            // of a holder that now shows another item.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Stores the download id under the item's experience name with a synchronous commit; -1 marks
     * that no download is pending, which is also what getExperienceDownloadId returns when nothing
     * was stored.
     */
    public final void updateExperienceDownloadId(long downloadId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
        editor.putLong(contentItem.getExperience(), downloadId).commit();
    }

    public final long getExperienceDownloadId() {
        return PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getLong(contentItem.getExperience(), -1);
    }

    /**
     * Extracts the zip into the bundle root on an io thread and reports back on the main thread.
     * Only one extraction runs per holder, because an earlier subscription is cancelled first. An
     * IOException becomes false and shows a toast; other failures reach onError and show the same
     * toast.
     */
    public final void processBundle(final File zipFile, final boolean launchImmediately) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscription = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    ZipUtil.extract(zipFile, getArRootFolder(itemView.getContext()));
                    return true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(itemView.getContext(), "Error processing bundle. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object object) {
                boolean isOkay = (Boolean) object;
                if (isOkay) {
                    // Clearing the id makes later binds treat the bundle as ready, or as needing
                    // only extraction, rather than as a download to poll.
                    updateExperienceDownloadId(-1);
                    startView.setOnClickListener(new MediaOnClickListener(contentItem, helper.articleItemsClickProvider));
                    // Launches automatically only after a download the user started here;
                    // performClick runs the listener set just above.
                    if (launchImmediately) {
                        startView.performClick();
                    }
                } else {
                    Toast.makeText(itemView.getContext(), "Error processing bundle. Please try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Ends the download display and restores the start view. On success it extracts the zip,
     * carrying over launchImmediately; on failure it resets the stored id and re-enables the
     * button so the user can retry.
     */
    public void hideDownloadPanel(boolean success) {
        if (downloadPanel != null) {
            downloadPanel.setVisibility(View.GONE);
        }
        if (startView != null) {
            startView.setVisibility(View.VISIBLE);
        }
        if (success) {
            // unzip the downloaded bundle
            processBundle(new File(getArRootFolder(itemView.getContext()), bundleZipName), launchImmediately);
        } else {
            if (startView != null) {
                // allow user to click again to try downloading again
                startView.setClickable(true);
            }
            updateExperienceDownloadId(-1);
        }

    }

    /**
     * handles the progress bar updating
     * and check download status
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so messages queued on this static handler do not hold the holder
         * strongly.
         */
        public final WeakReference<ArWikitudeViewHolder> mHolder;

        public MyHandler(ArWikitudeViewHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        /**
         * Each message is one poll: it reads the stored id and queries the DownloadManager for it.
         * It then either updates the progress and posts itself again after 200 ms, or ends through
         * hideDownloadPanel.
         */
        @Override
        public void handleMessage(Message msg) {
            ProgressBar progressBar = mHolder.get().downloadBar;
            long downloadId = mHolder.get().getExperienceDownloadId();
            // An id of 0 or less means the download was already handled, so the zip is taken as
            // present and extraction starts; a missing progress bar also goes straight to
            // extraction.
            if (downloadId <= 0 || progressBar == null) {
                // not downloading anymore, process the bundle
                mHolder.get().hideDownloadPanel(true);
            } else {
                Download d = null;
                final Context context = mHolder.get().itemView.getContext();
                if (context != null) {
                    final Context appContext = context.getApplicationContext();
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = null;
                    try {
                        DownloadManager downloadManager = Download.getDownloadManager(appContext);
                        c = downloadManager.query(query);
                        // Only the first row is read; a query that returns no row leaves d null.
                        if (c != null && c.moveToFirst()) {
                            d = new Download();
                            d._context = appContext;
                            c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                            String localUri = c.getString(c.getColumnIndex("local_uri"));
                            if (localUri != null && !localUri.isEmpty()) {
                                Uri uri = Uri.parse(localUri);
                                d._path = uri.getPath();
                            }
                            d._status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            d._downloadedBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            d._totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            d._title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                            d._description = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                            c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }

                if (d == null) {
                    // download is no longer known, allow the user to retry
                    mHolder.get().hideDownloadPanel(false);
                } else {
                    // Pending, running and paused all count as still in progress; any other
                    // status, successful or failed, ends polling.
                    final boolean isDownloading = (d._status == DownloadManager.STATUS_PENDING
                            || d._status == DownloadManager.STATUS_RUNNING
                            || d._status == DownloadManager.STATUS_PAUSED);
                    if (isDownloading) {
                        long totalSize = d._totalBytes;
                        float sizeSoFar = (float) d._downloadedBytes;
                        // The percentage comes from bytes, e.g. 512 of 2048 bytes gives 0.25 * 100
                        // = 25.
                        int progress = (int) ((sizeSoFar / totalSize) * 100f);

                        progressBar.setProgress(progress);
                        ArWikitudeViewHolder holder = mHolder.get();
                        if (holder.startView != null) {
                            holder.startView.setVisibility(View.GONE);
                        }
                        if (holder.downloadPanel != null) {
                            holder.downloadPanel.setVisibility(View.VISIBLE);
                        }
                        // 200 ms between polls; the first poll after a bind or a click comes after
                        // 50 ms.
                        sendEmptyMessageDelayed(0, 200);
                    } else {
                        // finished so handle after download item
                        mHolder.get().hideDownloadPanel(d._status == DownloadManager.STATUS_SUCCESSFUL);
                    }
                }
            }
        }
    }
}
