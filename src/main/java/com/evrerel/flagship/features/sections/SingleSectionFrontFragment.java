/*
 * Shows one section front built from a page-builder response and keeps it current. onStart
 * subscribes to the page manager observable: the first non-null manager is asked to listen to the
 * page named _blogName, and a null emission starts a forced update. Later pages are shown, or
 * offered through the update banner, by PageResponseSubscriber unless a refresh is running.
 * Pull-to-refresh and retry run refresh(), whose RefreshSubscriber shows the result directly.
 * showPage and updateContentViewState are the shared sinks these paths use, and subscriptions are
 * released in onStop, onPause and onDestroyView to match where they were opened.
 */
package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arc.logger.Logger;
import com.arc.logger.Payload;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewFactoryProvider;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.utils.AnimationHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.lorvalor.android.androidlive.cache.AndroidLiveCache;
import com.lorvalor.android.androidlive.cache.model.LiveBlogCache;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;
import com.lorvalor.android.wapocontent.ILoader;
import com.lorvalor.android.wapocontent.LoaderProvider;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class SingleSectionFrontFragment extends BaseSectionFragment implements FragmentTitle {
    /**
     * Key used both in the saved-state bundle and in the arguments, where showPage stores the
     * current page.
     */
    public static final String PARAM_SECTION_FRONT = SingleSectionFrontFragment.class.getName() + ".section";
    /**
     * Optional argument: create leaves it out for an empty title, so _blogTitle can be null.
     */
    public static final String PARAM_SECTION_TITLE = SingleSectionFrontFragment.class.getName() + ".title";
    /**
     * Saved-state key for the redirect URL, so that a recreated view can return to state 5.
     */
    public static final String PARAM_REDIRECT_URL = SingleSectionFrontFragment.class.getName() + ".contentUrl";
    /**
     * Argument read into _blogName, the name the page manager loads and listens to.
     */
    public static final String PARAM_BUNDLE_NAME = SingleSectionFrontFragment.class.getName() + ".bundleName";
    public static final String TAG = SingleSectionFrontFragment.class.getName();

    public View pageUpdatedView;
    public View retryButton;
    public View pageUpdatedDismissView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SectionLayoutView _sectionLayout;
    public View statusContainer;
    public TextView _statusCurtain;
    public ImageView _asyncAnim;
    public Animation _asyncUILoadingAnimation;
    /**
     * The page on screen, or null when none is shown; getAdKey, getSectionName, getTracking,
     * onSaveInstanceState and the stream callbacks read it to decide what to do.
     */
    public PageBuilderAPIResponse pageResponse;
    /**
     * A BehaviorSubject replays the latest title to new subscribers; onStart emits _blogTitle each
     * time the fragment starts.
     */
    public BehaviorSubject<String> titleSubject = BehaviorSubject.create();

    public ViewGroup _view;
    public String _blogName;
    public String _blogTitle;

    /**
     * Page-stream subscription, opened in onStart only while it is null and released in onStop.
     */
    public Subscription dataSubscription = null;
    /**
     * The current forced update, started by refresh() or EmptyPageRefresher; starting a new one
     * unsubscribes the previous one first.
     */
    public Subscription refreshSubscription = null;
    /**
     * Night-mode subscription, alive between onResume and onPause.
     */
    public Subscription nightModeSubs = null;

    /**
     * URL from a FourFifteenException, kept while state 5 is shown; showPage clears it.
     */
    public String redirectUrlResponse;

    /**
     * Set by setRefreshing even when the widget is not animated; ReadyPageFilter drops streamed
     * pages while it is true.
     */
    public boolean isRefreshing = false;
    public TextView subscribeButtonView;
    public Subscription subscribeButtonTextSubscription;
    /**
     * Set from each page manager emission; while it is null, swipe-to-refresh is disabled and
     * refresh() does nothing.
     */
    public PageManager pageManager = null;
    /**
     * When false, onSaveInstanceState skips the page and saves only a redirect URL; a
     * PreferenceProvider host decides the value.
     */
    public boolean savePageResponseInBundle = true;

    /**
     * Cached by getAdKey; once it is non-empty, it is returned without scanning the page again.
     */
    public String sectionsAdKeyOfFirstAdItem = null;

    /**
     * Builds the fragment with its arguments. bundleName is needed by onCreate, and the title is
     * stored only when it is non-empty.
     */
    public static SingleSectionFrontFragment create(String bundleName, String blogTitle) {
        SingleSectionFrontFragment fragment = new SingleSectionFrontFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_BUNDLE_NAME, bundleName);
        if (!TextUtils.isEmpty(blogTitle)) {
            args.putString(PARAM_SECTION_TITLE, blogTitle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAdKey() {
        if (!TextUtils.isEmpty(sectionsAdKeyOfFirstAdItem)) {
            return sectionsAdKeyOfFirstAdItem;
        }
        if (pageResponse != null && pageResponse.getRegionsContainer() != null &&
                pageResponse.getRegionsContainer().getMainRegion() != null) {
            List<Item> mainItems = pageResponse.getRegionsContainer().getMainRegion().getItems();
            if (mainItems != null) {
                for (Item item : mainItems) {
                    if (item instanceof Feature) {
                        List<BaseFeatureItem> itemList = ((Feature) item).getItems();
                        if (itemList != null && itemList.size() > 0) {
                            Object baseFeatureItem = itemList.get(0);
                            if (baseFeatureItem instanceof AdItem) {
                                sectionsAdKeyOfFirstAdItem = ((AdItem) baseFeatureItem).getCommercialNode();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return sectionsAdKeyOfFirstAdItem;
    }

    @Override
    public String getSectionName() {
        // A page named "Politics" gives "politics.json"; without a page there is no name.
        return pageResponse == null ? null : pageResponse.getName().toLowerCase() + ".json";
    }

    @Override
    public Tracking getTracking() {
        return pageResponse == null ? null : pageResponse.getTracking();
    }

    /**
     * Works like pull-to-refresh: the refreshing flag goes up first, so ReadyPageFilter holds back
     * streamed pages until the update ends.
     */
    private class OnRetryClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            setRefreshing(true, true);
            refresh();
        }
    }

    /**
     * Banner click handler that holds the newer page seen when the banner was raised.
     */
    private class ContentRefresher implements View.OnClickListener {
        private final PageBuilderAPIResponse pendingPage;

        public ContentRefresher(PageBuilderAPIResponse pendingPage) {
            this.pendingPage = pendingPage;
        }

        @Override
        public void onClick(View view) {
            pageUpdatedView.setVisibility(View.GONE);
            showPage(pendingPage);
            // Removing the listener drops the pending page, so a later click cannot show it again.
            pageUpdatedView.setOnClickListener(null);
        }
    }

    private class DismissPageUpdates implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Hides the banner without showing the pending page, which is dropped along with the
            // listener.
            pageUpdatedView.setOnClickListener(null);
            pageUpdatedView.setVisibility(View.GONE);
        }
    }

    private class PageManagerSetter implements Action1<Object> {

        @Override
        public void call(Object o) {
            // Runs for each manager emission before the filter, so a null manager still disables
            // swipe-to-refresh.
            pageManager = (PageManager) o;
            if (pageManager == null) {
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
            }
        }

    }

    private class ManagerAvailableFilter implements Func1<Object, Object> {
        @Override
        public Object call(Object o) {
            // Returns a Boolean boxed as Object because the filter uses raw Func1 types; null
            // managers are skipped.
            return (PageManager) o != null;
        }
    }

    private class ListenToPageFunc implements Func1<Object, Object> {
        @Override
        public Object call(Object o) {
            PageManager pageManager = (PageManager) o;
            // When a page is already on screen, for example after a restore or a restart, the
            // manager is told through shouldClearPage before listening again.
            if (pageResponse != null) {
                pageManager.shouldClearPage(_blogName);
            }
            return pageManager.listenToPage(_blogName);
        }
    }

    private class EmptyPageRefresher implements Action1<Object> {
        /**
         * Side step on each listened emission. A null value means the manager has no page yet, so
         * a forced updatePage(_blogName, true) is started and replaces any pending one; a real
         * page passes on untouched.
         */
        @Override
        public void call(Object o) {
            PageBuilderAPIResponse pageResponse = (PageBuilderAPIResponse) o;
            if (pageResponse != null) {
                return;
            }
            if (pageManager != null) {
                if (refreshSubscription != null) {
                    refreshSubscription.unsubscribe();
                }
                refreshSubscription = pageManager.updatePage(_blogName, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptyPageRefreshSubscriber(SingleSectionFrontFragment.this));
            }
        }
    }

    /**
     * Receives the result of a user-started refresh and shows it directly, without the checksum
     * comparison or the banner.
     */
    private class RefreshSubscriber extends Subscriber<PageBuilderAPIResponse> {
        @Override
        public void onCompleted() {
            if (getActivity() != null) {
                // Stops the spinner and clears isRefreshing, which lets ReadyPageFilter pass
                // streamed pages again.
                setRefreshing(false, true);
            }
            SectionTrackerFactory.get(getContext()).trackSectionLoadComplete(_blogName);
        }

        @Override
        public void onError(Throwable e) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The spinner stops for failures too, before the view state changes.
            setRefreshing(false, true);
            if (e instanceof PageManager.FourFifteenException) {
                redirectUrlResponse = ((PageManager.FourFifteenException) e).getContentUrl();
                updateContentViewState(5);
            } else {
                // With a page already shown, the old content stays visible and only the
                // connectivity check or the toast below reports the failure.
                if (pageResponse == null) {
                    updateContentViewState(4);
                    Logger.d("Error loading page", Payload.extra(TAG, e.getCause()));
                }
                // When offline with a ConnectivityActivity host, the host handles the notice;
                // otherwise a short toast is shown.
                if (((!isConnectedOrConnecting()) && activity instanceof ConnectivityActivity)) {
                    ((ConnectivityActivity) activity).checkConnectivity();
                } else {
                    Toast.makeText(activity, R.string.section_unable_to_load_a_content_msg, Toast.LENGTH_SHORT).show();
                }
            }
            SectionTrackerFactory.get(getContext()).onSectionLoadError(getContext(), _blogName, e);
        }

        @Override
        public void onStart() {
            SectionTrackerFactory.get(getContext()).onSectionLoadStart(getContext(), _blogName);
        }

        @Override
        public void onNext(PageBuilderAPIResponse pageResponse) {
            // Cleared first; if the activity is gone, showPage returns early and the fragment is
            // left without a page.
            SingleSectionFrontFragment.this.pageResponse = null;
            showPage(pageResponse);
            SectionTrackerFactory.get(getContext()).onSectionLoadSuccess(getContext(), _blogName);
        }
    }

    private class ReadyPageFilter implements Func1<Object, Object> {
        @Override
        public Object call(Object o) {
            PageBuilderAPIResponse pageResponse = (PageBuilderAPIResponse) o;
            // Drops null pages and any page that arrives while a refresh is running, whether the
            // flag or the swipe widget reports the refresh.
            return pageResponse != null && !(isRefreshing || swipeRefreshLayout.isRefreshing());
        }
    }

    /**
     * Final consumer of the page stream, for pages that passed ReadyPageFilter.
     */
    private class PageResponseSubscriber extends Subscriber<PageBuilderAPIResponse> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            SectionTrackerFactory.get(getContext()).onSectionLoadError(getContext(), _blogName, e);
            // Shows the failed state even when a page is already on screen.
            updateContentViewState(4);
            Logger.d("Error loading page", Payload.extra(TAG, e.getCause()));
        }

        @Override
        public void onNext(PageBuilderAPIResponse pageRes) {
            SectionTrackerFactory.get(getContext()).onSectionLoadSuccess(getContext(), _blogName);
            PageBuilderAPIResponse newPage = pageRes;
            PageBuilderAPIResponse oldPage = pageResponse;
            boolean contentRefreshEnabled = getResources().getBoolean(R.bool.sections_content_refresh_enabled);
            // Example: with content refresh enabled and checksums "a" then "b", the banner offers
            // the new page. Equal checksums, no old page, or refresh disabled fall to the branch
            // below, which shows the page only if none is on screen.
            boolean hasNewContent = contentRefreshEnabled && oldPage != null && newPage != null && !TextUtils.equals(oldPage.getChecksum(), newPage.getChecksum());

            if (hasNewContent) {
                ContentRefresher refresher = new ContentRefresher(newPage);
                pageUpdatedView.setOnClickListener(refresher);
                pageUpdatedView.setVisibility(View.VISIBLE);
            } else if (pageResponse == null) {
                showPage(newPage);
            }
        }

        @Override
        public void onStart() {
            SectionTrackerFactory.get(getContext()).onSectionLoadStart(getContext(), _blogName);
        }
    }

    public final ScreenSize getScreenSize() {
        // The cast relies on onAttach having accepted only SectionActivity hosts.
        return ((SectionActivity) getActivity()).getScreenSize();
    }

    @Override
    public void scrollToTop() {
        _sectionLayout.scrollTo(0);
    }

    @Override
    public void onAttach(Context context) {
        // Rejects a host that is not a SectionActivity before attaching, because several methods
        // cast getActivity() to it.
        boolean hasValidParent = context instanceof SectionActivity;
        if (!hasValidParent) {
            throw new IllegalArgumentException(String.format("To host %s fragment activity %s must implement %s interface",
                    SingleSectionFrontFragment.class.getName(), context.getClass().getName(), SectionActivity.class.getName()));
        }
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _sectionLayout.updateScreenSize(getScreenSize(), ((SectionActivity) getActivity()).isPhone());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from create; a fragment built without them fails here with a null
        // reference.
        _blogName = getArguments().getString(PARAM_BUNDLE_NAME);
        _blogTitle = getArguments().getString(PARAM_SECTION_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(SingleSectionFrontFragment.class.getSimpleName(), "OnCreate: " + SingleSectionFrontFragment.class.getSimpleName());
        setHasOptionsMenu(true);

        _view = (ViewGroup) inflater.inflate(R.layout.fragment_blog_front, container, false);
        if (_view == null) {
            return null;
        }

        pageUpdatedView = _view.findViewById(R.id.content_refresh);
        // The update banner starts hidden and appears only when PageResponseSubscriber finds new
        // content.
        pageUpdatedView.setVisibility(View.GONE);

        pageUpdatedDismissView = _view.findViewById(R.id.content_refresh_dismiss);
        pageUpdatedDismissView.setOnClickListener(new DismissPageUpdates());


        swipeRefreshLayout = (SwipeRefreshLayout) _view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshClickListener);
        _sectionLayout = (SectionLayoutView) _view.findViewById(R.id.section_layout);

        FragmentActivity activity = getActivity();
        // A host that supplies a shared view pool lets section layouts reuse row views; the pool
        // is detached again in onDestroyView.
        if (activity instanceof ViewPoolActivity) {
            ViewPoolActivity viewPoolActivity = (ViewPoolActivity) activity;
            _sectionLayout.setRecycledViewPool(viewPoolActivity.getViewPool());
        }

        // Each optional service is null when the host does not implement the matching interface.
        ILoader loader = activity instanceof LoaderProvider ? ((LoaderProvider) activity).getLoader() : null;
        AnimatedImageLoader imageLoader = activity instanceof ImageLoaderProvider ? ((ImageLoaderProvider) activity).getImageLoader() : null;
        AdViewFactory adViewFactory = activity instanceof AdViewFactoryProvider ?
                ((AdViewFactoryProvider) activity).getAdViewFactory() : null;
        _sectionLayout.configure(loader, imageLoader, ((SectionActivity) activity).getLiveBlogSvcUrl(), adViewFactory);


        if (activity instanceof PopupTracker) {
            _sectionLayout.setPopupTracker((PopupTracker) activity);
        }
        if (activity instanceof PreferenceProvider) {
            savePageResponseInBundle = ((PreferenceProvider) activity).canSaveSectionsPageResponseInBundle();
        }
        _statusCurtain = (TextView) _view.findViewById(R.id.blog_front_status_curtain);
        statusContainer = _view.findViewById(R.id.status_container);
        retryButton = _view.findViewById(R.id.retry);
        retryButton.setOnClickListener(new OnRetryClicked());

        _asyncAnim = (ImageView) _view.findViewById(R.id.async_anim_image_view);

        _statusCurtain.setMovementMethod(LinkMovementMethod.getInstance());
        // Restore order: a saved page wins, then a saved redirect URL (state 5); otherwise the
        // loading state 0 stays until the stream delivers.
        PageBuilderAPIResponse pageRes = savedInstanceState == null ? null : (PageBuilderAPIResponse) savedInstanceState.getSerializable(PARAM_SECTION_FRONT);
        String contentUrl = savedInstanceState == null ? null : savedInstanceState.getString(PARAM_REDIRECT_URL);

        if (pageRes != null) {
            updateContentViewState(1);
            showPage(pageRes);
        } else if (contentUrl != null) {
            redirectUrlResponse = contentUrl;
            pageResponse = null;
            updateContentViewState(5);
        } else {
            pageResponse = null;
            updateContentViewState(0);
        }
        if (activity instanceof SectionActivity) {
            SubscribeButton subscribeButton = ((SectionActivity) activity).getSubscribeButton(_blogTitle);
            // combineLatest emits only after both the button text and the popup count have
            // emitted, and then again on each change of either.
            if (subscribeButton != null && subscribeButton.isEnabled()) {
                subscribeButtonView = (TextView) _view.findViewById(R.id.subscribe_button_panel);
                subscribeButtonView.setMovementMethod(new LinkMovementMethod());
                TextView view = subscribeButtonView;
                Observable counterObserver = _sectionLayout.getPopupViewsCountObservable();
                if (subscribeButton.isEnabled() && view != null) {
                    subscribeButtonTextSubscription = Observable.combineLatest(subscribeButton.getTextObservable(), counterObserver,
                            new TextAndCountCombiner())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscribeButtonTextSubscriber(this, view));
                }
            }
        }
        return _view;
    }

    /**
     * Returns an empty builder for null or empty input; otherwise the whole text gets the
     * SubscribeButtonTheme appearance span.
     */
    public CharSequence formatText(CharSequence s) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (TextUtils.isEmpty(s)) {
            return spannable;
        }
        spannable.append(s);
        WpTextAppearanceSpan span = new WpTextAppearanceSpan(getContext(), R.style.SubscribeButtonTheme);
        spannable.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        if (subscribeButtonTextSubscription != null) {
            if (!subscribeButtonTextSubscription.isUnsubscribed()) {
                subscribeButtonTextSubscription.unsubscribe();
            }
            subscribeButtonTextSubscription = null;
        }
        refreshSubscription = null;
        // Views are dropped only after refreshSubscription has been released above; the page
        // stream was already released in onStop, which runs earlier in the lifecycle.
        _sectionLayout.setRecycledViewPool(null);
        _sectionLayout.recycleViews();
        _sectionLayout = null;
        _statusCurtain = null;
        _view = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nightModeSubs != null) {
            nightModeSubs.unsubscribe();
            nightModeSubs = null;
        }
    }

    @Override
    public void onResume() {
        // Re-applies the screen size on each resume, then follows the night-mode status and
        // restyles the layout and the subscribe button on each value.
        super.onResume();
        _sectionLayout.updateScreenSize(getScreenSize(), ((SectionActivity) getActivity()).isPhone());

        FragmentActivity activity = getActivity();
        if (activity instanceof NightModeProvider) {
            nightModeSubs = ((NightModeProvider) activity).getNightModeManager().getNightModeStatus()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isInNightMode) {
                            _sectionLayout.setNightModeEnabled(isInNightMode);
                            TextView subscribeButton = SingleSectionFrontFragment.this.subscribeButtonView;
                            if (subscribeButton != null) {
                                // Background and text appearance switch together, so the button
                                // matches the current mode.
                                subscribeButton.setBackgroundResource(isInNightMode ? R.drawable.subscribe_button_dark : R.drawable.subscribe_button_light);
                                TextViewCompat.setTextAppearance(subscribeButton, isInNightMode ?
                                                R.style.SubscribeButtonTheme_Dark :
                                                R.style.SubscribeButtonTheme_Light
                                );
                            }
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page is saved only when allowed, while the redirect URL is saved regardless, so
        // state 5 survives recreation.
        if (pageResponse != null && savePageResponseInBundle) {
            outState.putSerializable(PARAM_SECTION_FRONT, pageResponse);
        }
        if (redirectUrlResponse != null) {
            outState.putString(PARAM_REDIRECT_URL, redirectUrlResponse);
        }
    }

    @Override
    public void onStart() {
        // Pipeline: record each manager, wait for the first non-null one, listen to this page, and
        // buffer pages onto the main thread. It then starts a forced update on null, drops pages
        // during refreshes, and hands the rest to PageResponseSubscriber. The null check on
        // dataSubscription stops a second start from subscribing twice.
        super.onStart();
        titleSubject.onNext(_blogTitle);
        Observable pageManagerObservable = getPageManagerObs();
        if (pageManagerObservable != null && dataSubscription == null) {
            dataSubscription = pageManagerObservable
                    .doOnNext(new PageManagerSetter())
                    .filter(new ManagerAvailableFilter())
                    .take(1)
                    .flatMap(new ListenToPageFunc())
                    .onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new EmptyPageRefresher())
                    .filter(new ReadyPageFilter())
                    .subscribe(new PageResponseSubscriber());
        }
    }

    @Override
    public void onStop() {
        // The manager is told the page stopped before the subscription goes; the field is then
        // nulled so the next onStart subscribes again.
        if (pageManager != null) {
            pageManager.onPageStop(_blogName);
        }
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
            dataSubscription = null;
        }
        super.onStop();
    }

    /**
     * With animate false only the flag changes, which still blocks streamed pages in
     * ReadyPageFilter.
     */
    public final void setRefreshing(boolean refreshing, boolean animate) {
        isRefreshing = refreshing;
        if (animate) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Stores the page, clears any redirect, tracks the download, switches to state 1, binds click
     * handlers, copies the page into the arguments and tells an OnSectionChangedListener host. A
     * null page still goes to state 1, but four click listeners are removed instead of bound.
     */
    public final void showPage(PageBuilderAPIResponse pageRes) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        pageResponse = pageRes;
        redirectUrlResponse = null;
        if (pageRes != null && pageRes.getTracking() != null) {
            SectionTrackerFactory.get(getContext()).trackPageDownloaded(getActivity(), _blogTitle, pageRes.getTracking());
        }
        updateContentViewState(1);

        ScreenSize screenSize = getScreenSize();
        boolean isPhone = ((SectionActivity) activity).isPhone();
        if (pageRes == null) {
            _sectionLayout.setOnArticleClickedListener(null);
            _sectionLayout.setOnBreakingNewsClickedListener(null);
            _sectionLayout.setOnLiveVideoClickedListener(null);
            _sectionLayout.setOnLiveBlogClickListener(null);
        } else {
            _sectionLayout.update(pageRes);
            _sectionLayout.updateScreenSize(screenSize, isPhone);
            _sectionLayout.setOnArticleClickedListener(new ArticleClickHandler(this));
            _sectionLayout.setOnBreakingNewsClickedListener(new BreakingNewsClickHandler(this));
            _sectionLayout.setOnLiveVideoClickedListener(new LiveVideoClickHandler(this));
            _sectionLayout.setOnLiveBlogClickListener(new LiveBlogClickHandler(this));
            _sectionLayout.setLabelClickListener(new LabelClickHandler(this));
            _sectionLayout.setWebClickListener( new WebClickHandler(this));
        }
        // Keeps the latest page in the arguments as well as in the saved-state copy.
        getArguments().putSerializable(PARAM_SECTION_FRONT, pageResponse);

        if (activity instanceof OnSectionChangedListener) {
            ((OnSectionChangedListener) activity).onPageResponseSuccess(_blogTitle, getAdKey(), pageResponse);
        }
    }

    public final void stopAsyncLoadingAnim() {
        // Acts only while the animation view is showing: it restores the normal background and
        // fades the view out.
        if (_asyncAnim != null && _asyncAnim.getVisibility() != View.GONE) {
            _asyncAnim.clearAnimation();
            swipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.section_front_background));
            AnimationHelper.fadeOut(_asyncAnim, null);

        }
    }

    // States: 0 loading, 1 page shown, 4 loading failed, 5 page has to be opened in a browser
    public final void updateContentViewState(int state) {
        // Does nothing once detached. States 4 and 5 build a message for the status curtain, 0 and
        // 1 swap the layout and the spinner, and other values change nothing.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CharSequence errorMsg = null;
        switch (state) {
            case 4:
                if (activity instanceof ConnectivityActivity) {
                    ((ConnectivityActivity) activity).checkConnectivity();
                }
                stopAsyncLoadingAnim();
                setRefreshing(false, true);
                errorMsg = new SpannableStringBuilder(getString(R.string.articles_unable_to_load_a_content_msg));
                break;
            case 0:
                _sectionLayout.setVisibility(View.GONE);
                if (_asyncAnim != null) {
                    swipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sf_loading_spinner));
                    _asyncAnim.setVisibility(View.VISIBLE);
                    if (_asyncUILoadingAnimation == null) {
                        // The loading animation is loaded once and reused by later loading states.
                        _asyncUILoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.horizontal_anim);
                    }
                    _asyncAnim.startAnimation(_asyncUILoadingAnimation);
                }
                break;
            case 1:
                AnimationHelper.fadeOut(statusContainer, null);
                stopAsyncLoadingAnim();
                // The options menu is refreshed only after the fade-in ends, and only if the
                // fragment is still attached.
                AnimationHelper.fadeIn(_sectionLayout, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                setRefreshing(false, true);
                break;
            case 5:
                stopAsyncLoadingAnim();
                setRefreshing(false, true);
                errorMsg = new SpannableStringBuilder();
                // The message reads "p0 p1 p2 p3 " with only p2 clickable. With the phrases
                // "Open", "this", "page", "here", the span covers 10 to 14. The array needs at
                // least four entries.
                final String[] phrases = getContext().getResources().getStringArray(R.array.page_open_in_browser_msg);
                SpannableStringBuilder builder = (SpannableStringBuilder) errorMsg;
                builder.append(phrases[0]).append(" ").append(phrases[1]).append(" ");
                int start = builder.length();
                builder.append(phrases[2]);
                int end = builder.length();
                builder.append(" ").append(phrases[3]).append(" ");
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the span runs the same refresh as pull-to-refresh.
                        pullToRefreshClickListener.onRefresh();
                    }
                };
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
        // Only the message states reach here: the curtain replaces the layout, and the
        // LinkMovementMethod set in onCreateView makes the span tappable.
        if (errorMsg != null) {
            statusContainer.setVisibility(View.VISIBLE);
            _statusCurtain.setText(errorMsg);
            _sectionLayout.setVisibility(View.GONE);
            activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void refresh() {
        // Without a page manager nothing is requested. Otherwise the shared live-blog cache is
        // cleared, the host is told unless it is finishing, and any previous update is replaced by
        // a forced one.
        if (pageManager != null) {
            Map<String, LiveBlogCache> liveBlogFeedItemsMap = AndroidLiveCache.liveBlogFeedItemsMap;
            if (liveBlogFeedItemsMap != null) {
                liveBlogFeedItemsMap.clear();
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof SectionActivity && !activity.isFinishing()) {
                ((SectionActivity) activity).onRefreshSFPage(_blogTitle);
            }
            if (refreshSubscription != null) {
                refreshSubscription.unsubscribe();
            }
            refreshSubscription = pageManager.updatePage(_blogName, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RefreshSubscriber());
        }
    }

    /**
     * Shared by the swipe layout and the state 5 link; raising the flag first holds back streamed
     * pages.
     */
    public SwipeRefreshLayout.OnRefreshListener pullToRefreshClickListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true, true);
            refresh();
        }
    };
}
