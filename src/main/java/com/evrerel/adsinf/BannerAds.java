/*
 * Builds banner ad views backed by the Google Mobile Ads PublisherAdView, each placed inside an
 * inflated label container. A Builder gathers settings, and its build call runs the private
 * constructor, which works out the ad unit id from resources when none is given and then creates
 * the GoogleBannerAds holder that getAdView reads from. getAdView falls back to a static offline
 * image when there is no network; otherwise it creates the ad view, wraps it, shows a spinner and
 * loads a targeted request. The wrapper tags each ad view with its container, and AdUiEventsImpl
 * relies on that tag to add or remove the spinner and to swap in the offline image, while
 * releaseChildViews tears such view trees down.
 */
package com.evrerel.adsinf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evrerel.adsinf.google.ads.GoogleBannerAds;
import com.evrerel.adsinf.publisher.DefaultPublisher;
import com.evrerel.adsinf.util.UIUtil;

import java.util.List;
import java.util.Map;

public class BannerAds {
    public static final String TAG = "BannerAds";
    /**
     * Tag key under which the container stores its spinner, so removeProgressBar can find the one
     * addProgressBar created.
     */
    public static final int PROGRESS_TAG_KEY = R.id.progress_spinner_bar;
    public Context context;
    public AdDimension adSize;
    public List<AdDimension> adSizesList;
    public AdRequestTargets adRequestTargets;
    public DefaultPublisher publisher;
    public String adUnitId;
    public String adKey;
    public String adKeyPrepend;
    public int offlineViewResId;
    public boolean showLabel;
    /**
     * When true, getAdView still builds and wraps a view, even with no network, but adds no
     * spinner and sends no request.
     */
    public boolean inInitState;

    public AdStatusListener adStatusListener;
    /**
     * This instance is what GoogleBannerAds receives, and getAdView casts that listener to
     * AdUiEventsImpl before adding the spinner.
     */
    public AdUiEventsListener adUiEventsListener = new AdUiEventsImpl();
    public AdProvider adProvider;
    public AdClientDataManager adClientDataManager;

    //specific ad providers for banner ads
    public GoogleBannerAds googleBannerAds;

    private BannerAds(Builder builder) {

        this.context = builder.context;

        this.adSize = builder.adSize;
        this.adSizesList = builder.adSizesList;
        this.adUnitId = builder.adUnitId;
        this.adKey = builder.adKey;
        this.adKeyPrepend = builder.adKeyPrepend;
        this.adRequestTargets = builder.adRequestTargets;
        this.publisher = builder.publisher;
        this.inInitState = builder.inInitState;
        this.offlineViewResId = builder.offlineViewResId;
        this.adStatusListener = builder.adStatusListener;
        this.adProvider = builder.adProvider;
        this.showLabel = builder.showLabel;
        this.adClientDataManager = builder.adClientDataManager;

        // Runs only when no ad unit id was supplied: the ad_unit_id string resource from the
        // publisher's context is tried first, and a DefaultPublisher over this context is created
        // if no publisher was given.
        if (adUnitId == null) {
            if (publisher == null) {
                publisher = new DefaultPublisher(context);
            }
            adUnitId = publisher.context.getString(R.string.ad_unit_id);
            if (TextUtils.isEmpty(adUnitId)) {
                // Build the ad unit id from the publisher id and the ad key
                String key = TextUtils.isEmpty(adKey) ? publisher.context.getString(R.string.ad_key) : adKey;
                // An explicit prefix wins; otherwise the phone or tablet root path resource is
                // used.
                String prepend = adKeyPrepend;
                if (TextUtils.isEmpty(prepend)) {
                    if (UIUtil.isPhone(context)) {
                        prepend = publisher.context.getString(R.string.ad_key_mob_root_path);
                    } else {
                        prepend = publisher.context.getString(R.string.ad_key_tab_root_path);
                    }
                }
                // Example with a DefaultPublisher on a tablet, key ipad2/news and prefix tab/: the
                // key becomes androidtab/news, then tab/androidtab/news, and the id /<publisher
                // id>/tab/androidtab/news. On a phone the prefix comes from the mobile root path
                // and androidtab is then rewritten to android. The startsWith check stops an
                // already-prefixed key from being prefixed twice.
                boolean isDefaultPublisher = publisher instanceof DefaultPublisher;
                if (isDefaultPublisher && key.startsWith("ipad2")) {
                    key = key.replace("ipad2", "androidtab");
                }
                if (!TextUtils.isEmpty(prepend) && !key.startsWith(prepend)) {
                    key = prepend + key;
                }
                if (isDefaultPublisher && UIUtil.isPhone(context)) {
                    key = key.replace("androidtab", "android");
                }
                adUnitId = String.format("/%s/%s", publisher.context.getString(R.string.ad_publisher_id), key);
            }
        }


        // Created last so it gets the resolved adUnitId; it also gets a fresh offline image from
        // getOfflineAdView and the same UI events listener.
        if (adProvider == null || adProvider == AdProvider.Google) {
            googleBannerAds = new GoogleBannerAds(context, adUnitId, adSize, adSizesList, adRequestTargets, inInitState, adStatusListener, getOfflineAdView(), adUiEventsListener, adClientDataManager);
        }

    }

    /**
     * Walks the tree, removing each child that GoogleBannerAds.destroyAdView reports as disposed
     * and every ImageView, such as the offline image, and recursing into any other view group.
     * Null or empty groups are ignored.
     */
    public static void releaseChildViews(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            View child;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child != null) {
                    boolean disposed = GoogleBannerAds.destroyAdView(child);
                    if (disposed || child instanceof ImageView) {
                        viewGroup.removeView(child);
                        // Step back because the removal shifts the next child into slot i; without
                        // this that child would be skipped.
                        i--;
                    } else if (child instanceof ViewGroup) {
                        releaseChildViews((ViewGroup) child);
                    }
                }
            }
        }
    }

    public View getAdView() {
        // Any failure while reading connectivity, including a missing service, leaves connected
        // false.
        boolean connected = false;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    connected = true;
                }
            } catch (Exception e) {
                //nothing
            }
        }

        // Offline and not in init state: the wrapped offline image is returned, with no ad view
        // created and no request sent.
        if (!connected && !inInitState) {
            return wrapAdViewWithLabelWrapper(getOfflineAdView());
        }


        GoogleBannerAds googleAds = googleBannerAds;
        // Everything below reads its settings from googleBannerAds, not from this object's fields;
        // the listener is keyed by the view's hash code as a string and gets the offline view to
        // fall back on.
        PublisherAdView adView = new PublisherAdView(googleAds.context);
        adView.setAdUnitId(googleAds.adUnitId);
        adView.setAdListener(new GoogleBannerAds.DfpAdsUtilAdListener(googleAds.context,
                Integer.toString(adView.hashCode()), adView, googleAds.offlineView, googleAds.adStatusListener,
                googleAds.adUiEventsListener));
        // A single size takes priority; the size list is used only when it is null.
        AdSize googleAdSize = googleAds.adSize;
        if (googleAdSize != null) {
            adView.setAdSizes(googleAdSize);
        } else {
            adView.setAdSizes(googleAds.adSizesList);
        }
        // The wrapper tags the ad view with its container, which the progress bar needs
        View wrappedView = wrapAdViewWithLabelWrapper(adView);
        // In init state the wrapped view is returned with no spinner and no request, so nothing
        // loads it here.
        if (!googleAds.inInitState) {
            if (googleAds.adUiEventsListener != null) {
                ((AdUiEventsImpl) googleAds.adUiEventsListener).addProgressBar(adView);
            }
            PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
            // Client extras are added only for the DfpAdClientDataManager subtype; any other
            // AdClientDataManager is ignored.
            if (googleAds.adClientDataManager instanceof GoogleBannerAds.DfpAdClientDataManager) {
                ((GoogleBannerAds.DfpAdClientDataManager) googleAds.adClientDataManager)
                        .putClientExtras(googleAds.context, requestBuilder);
            }
            AdRequestTargets targets = googleAds.adRequestTargets;
            if (targets != null) {
                if (targets.getCustomTargetsMap() != null) {
                    // List-valued targets go in first, then single-valued ones, both through
                    // addCustomTargeting.
                    for (Map.Entry<String, List<String>> entry : targets.getCustomTargetsMap().entrySet()) {
                        requestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }
                }
                if (targets.getSimpleCustomTargetsMap() != null) {
                    for (Map.Entry<String, String> entry : targets.getSimpleCustomTargetsMap().entrySet()) {
                        requestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }
                }
                // Unlike the two maps, the exclusion list is read without a null check, so
                // getCategoryExclusionList must return a non-null list whenever targets are set.
                for (String category : targets.getCategoryExclusionList()) {
                    requestBuilder.addCategoryExclusion(category);
                }
                if (targets.getIsDesignedForFamilies() != null) {
                    // Any non-null setting other than TRUE is sent as false through the AdMob
                    // adapter extras.
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_designed_for_families",
                            targets.getIsDesignedForFamilies() == AdRequestTargets.FamilySetting.TRUE);
                    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                if (targets.getChildDirectedTreatment() != null) {
                    // As with the family flag, any non-null value other than TRUE is sent as
                    // false.
                    requestBuilder.tagForChildDirectedTreatment(
                            targets.getChildDirectedTreatment() == AdRequestTargets.ChildDirected.TRUE);
                }
                if (targets.getRequestAgent() != null) {
                    requestBuilder.setRequestAgent(targets.getRequestAgent());
                }
                if (targets.getGender() != null) {
                    // Maps the gender enum order to the request's gender codes
                    switch (targets.getGender().ordinal()) {
                        // Ordinal 0 sends code 1, ordinal 1 sends 2 and ordinal 2 sends 0; any
                        // other ordinal sends nothing, and reordering the enum constants changes
                        // which code goes out.
                        case 0:
                            requestBuilder.setGender(1);
                            break;
                        case 1:
                            requestBuilder.setGender(2);
                            break;
                        case 2:
                            requestBuilder.setGender(0);
                            break;
                        default:
                            break;
                    }
                }
                targets.getBirthday();
                if (targets.getPublisherProvidedId() != null) {
                    requestBuilder.setPublisherProvidedId(targets.getPublisherProvidedId());
                }
                // An empty URL or one over 512 characters is dropped without error, so a
                // 600-character URL sends no content URL.
                if (!TextUtils.isEmpty(targets.getContentUrl()) && targets.getContentUrl().length() <= 512) {
                    requestBuilder.setContentUrl(targets.getContentUrl());
                }
            }
            // The request goes out only here, and the listener set above receives its outcome.
            adView.loadAd(requestBuilder.build());
        }
        return wrappedView;

    }

    /**
     * Default UI callbacks; each method finds the wrapper's container through the ad_container tag
     * and does nothing if the view was never wrapped.
     */
    public static class AdUiEventsImpl implements AdUiEventsListener {

        @Override
        public void addProgressBar(View adView) {
            Object viewParent = adView.getTag(R.id.ad_container);
            if (viewParent instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) viewParent;
                ProgressBar progress = new ProgressBar(viewGroup.getContext(), null, android.R.attr.progressBarStyleSmall);
                progress.setIndeterminate(true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                progress.setLayoutParams(layoutParams);
                // Storing the spinner on the container lets removeProgressBar find it later; a
                // second call replaces the stored reference, so only the newest spinner is
                // tracked.
                viewGroup.setTag(PROGRESS_TAG_KEY, progress);
                viewGroup.addView(progress);
            }
        }

        @Override
        public void removeProgressBar(View adView) {
            Object viewParent = adView.getTag(R.id.ad_container);
            if (viewParent instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) viewParent;
                ProgressBar progress = (ProgressBar) viewGroup.getTag(PROGRESS_TAG_KEY);
                if (progress != null) {
                    viewGroup.removeView(progress);
                }
            }
        }

        @Override
        public void showOfflineAd(View adView, View offlineView) {
            // Acts only if the offline view is not already attached, so repeated calls do not add
            // it twice; clearing the container first removes the ad view and any spinner.
            if (offlineView != null && offlineView.getParent() == null) {
                Object viewParent = adView.getTag(R.id.ad_container);
                if (viewParent instanceof ViewGroup) {
                    final ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeAllViews();
                    viewGroup.addView(offlineView);
                }
            }
        }

    }

    /**
     * Creates a new ImageView on each call; an id of zero, the int default when the builder leaves
     * it unset, or any negative id selects the bundled background drawable.
     */
    public View getOfflineAdView() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(offlineViewResId <= 0 ? R.drawable.bigbox_ad_background_bitmap : offlineViewResId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Public helper function that wraps the actual ad view into another default view that includes
     * a label and a minimum size container to which the provided ad view is inserted into.
     *
     * @param adView our original view created by one of the Google Play Services SDK
     * @return a new view containing the original ad view and wrapped by default elements
     */
    public View wrapAdViewWithLabelWrapper(View adView) {
        // Inflated with no parent, so the returned wrapper stays detached until the caller adds
        // it.
        ViewGroup parentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_label_wrapper, null, false);
        ViewGroup adContainerView = (ViewGroup) parentView.findViewById(R.id.ad_container);
        adContainerView.addView(adView);
        // AdUiEventsImpl reads this tag to reach the container.
        adView.setTag(R.id.ad_container, adContainerView);
        if (!showLabel) {
            View label = parentView.findViewById(R.id.ad_label_view);
            if (label != null) {
                label.setVisibility(View.GONE);
            }
        }
        // The minimum size comes from the single size, or else from the largest width and the
        // largest height in the list, taken separately: 300x250 and 320x50 give 320x250. With
        // neither set, no minimum is applied.
        AdDimension v = adSize;
        if (v == null && adSizesList != null) {
            int maxW = Integer.MIN_VALUE;
            int maxH = Integer.MIN_VALUE;
            for (AdDimension size : adSizesList) {
                if (size.w > maxW) {
                    maxW = size.w;
                }
                if (size.h > maxH) {
                    maxH = size.h;
                }
            }
            // An empty list leaves both maxima at Integer.MIN_VALUE.
            v = new AdDimension(maxW, maxH);
        }
        if (v != null) {
            if (context != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // dp is converted to pixels and truncated: 320x250 dp at density 2.0 becomes
                // 640x500 px.
                final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.w, displayMetrics);
                final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.h, displayMetrics);
                adContainerView.setMinimumWidth(width);
                adContainerView.setMinimumHeight(height);
            }
        }
        return parentView;
    }


    /**
     * Marker type; getAdView acts on it only when it is a GoogleBannerAds.DfpAdClientDataManager.
     */
    public interface AdClientDataManager {
    }


    public enum AdProvider {
        Google,
    }

    /**
     * Settings are public fields set directly, and only context goes through the constructor;
     * build passes them all to the private BannerAds constructor without validation.
     */
    public static class Builder {

        public Context context;
        public AdDimension adSize;
        public List<AdDimension> adSizesList;
        public String adUnitId;
        public String adKey;
        public String adKeyPrepend;
        public AdRequestTargets adRequestTargets;
        public DefaultPublisher publisher;
        public boolean inInitState;
        public int offlineViewResId;
        public AdStatusListener adStatusListener;
        public boolean showLabel;
        public AdClientDataManager adClientDataManager;


        public AdProvider adProvider;

        public Builder(Context context) {
            this.context = context;
        }

        public BannerAds build() {
            return new BannerAds(this);
        }

    }
}
