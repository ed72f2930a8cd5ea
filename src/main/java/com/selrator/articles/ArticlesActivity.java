/*
 * Hosts a swipeable pager of articles built from a list of URLs passed in the launching intent,
 * and routes the pager's callbacks to tracking, sharing, media screens, the footer ad and
 * registered ArticlesActivityPlugin instances. onCreate and onNewIntent normalise the list, place
 * the requested article in it and replace the content area with an ArticlesFragment. Three
 * subjects hold the URL on screen, the set of loaded URLs and the set of saved content ids. While
 * resumed, they are combined so plugins learn whether the current article is loaded and favorited.
 * toggleArticleSaved writes a favorite through the content manager and feeds the new set back into
 * that stream.
 */
package com.selrator.articles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.selrator.webview.Browser;

import com.selrator.GalleryActivity;
import com.selrator.IMainApp;
import com.selrator.ads.DfpFooterAd;
import com.selrator.config.AppConfig;
import com.selrator.content.ContentManager;
import com.selrator.maincontroller.R;
import com.selrator.video.CommonVideoActivity;
import com.selrator.webview.WebViewActivity;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.AdInjectorProvider;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.evrerel.flagship.features.articles.ArticlePageEvent;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.ArticlesFragment;
import com.evrerel.flagship.features.articles.ArticlesListener;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.GalleryChildItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadedListener;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadingErrorListener;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.recycler.FooterAdProvider;
import com.evrerel.flagship.features.articles.tracking.ArticleTrackerProvider;
import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.GalleryItem;
import com.evrerel.flagship.json.GenericImage;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.TrackingInfo;
import com.evrerel.plugins.ActivityPlugin;
import com.evrerel.plugins.ArticlesActivityPlugin;
import com.evrerel.plugins.CompositeActivity;
import com.evrerel.text.FontSizeDialog;
import com.evrerel.view.share.ShareService;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base screen for article paging; subclasses supply the four tracking hooks and may replace the
 * action-button plugin.
 */
public abstract class ArticlesActivity extends CompositeActivity implements ArticleManagerProvider, ImageLoaderProvider, ArticlePageEvent, ArticleLoadedListener, ArticleLoadingErrorListener, ArticleShareCallback, ArticleItemsClickProvider, AdInjectorProvider, ArticleTrackerProvider, ArticlesListener, ArticleItemsClick, PostTvActivity, FooterAdProvider {

    /**
     * Intent extra keys are prefixed with the class name so they cannot collide with extras from
     * other screens; createIntent writes the list, article, section name and optional ad key.
     */
    public static final String PARAM_ARTICLES_LIST = ArticlesActivity.class.getName() + ".articlesList";
    public static final String PARAM_ARTICLE = ArticlesActivity.class.getName() + ".article";
    public static final String PARAM_SECTION_NAME = ArticlesActivity.class.getName() + ".sectionName";
    public static final String PARAM_SECTIONS_AD_KEY = ArticlesActivity.class.getName() + ".sectionsAdKey";
    /**
     * Read in onPageChanged; when true, every page change with native content reports a
     * notification open.
     */
    public static final String PARAM_IS_NOTIFICATION = ArticlesActivity.class.getName() + ".isNotification";
    /**
     * Set only by onLinkClick, so an article opened from an in-article link falls back to a web
     * view if it fails to load.
     */
    public static final String PARAM_LOAD_WEBVIEW_ON_ERROR = ArticlesActivity.class.getName() + ".loadWebView";
    /**
     * Taken from the main app controller in onCreate; the font dialog uses it to apply a new scale
     * to the content view.
     */
    public FontSizeManager fontManager;
    /**
     * URL of the article on screen; it may hold null when the intent had no article extra, which
     * simply matches nothing in the sets.
     */
    public final BehaviorSubject<String> currentArticle = BehaviorSubject.create();
    /**
     * Re-emits the same mutable loadedArticles instance after each load, so combineLatest
     * recomputes the status pair.
     */
    public final BehaviorSubject<Set<String>> loadedArticlesSubj = BehaviorSubject.create();
    /**
     * Fed from the favorites query in onResume merged with saveArticleResults; holds content ids
     * of favorited articles.
     */
    public final BehaviorSubject<Set<String>> savedArticles = BehaviorSubject.create();
    /**
     * Carries the updated snapshot from toggleArticleSaved into the savedArticles stream, but only
     * while the onResume subscription is active.
     */
    public final PublishSubject<Set<String>> saveArticleResults = PublishSubject.create();
    /**
     * The list the pager was built from; onArticleLoaded maps a pager position back to a URL by
     * indexing it.
     */
    public List<String> articles = Collections.emptyList();
    /**
     * -1 means no page has been recorded yet, which also happens when the requested article was
     * inserted at the front of the list.
     */
    public int currentItemIndex = -1;
    public Set<String> loadedArticles;
    public ViewGroup footerContainer;
    /**
     * Created in onResume and torn down in onPause, so a second onResume never stacks a duplicate
     * subscription.
     */
    public Subscription savedFabSubs;
    public FooterAd footerAd;
    public ShareService shareService;

    /**
     * The plugin is registered during construction, before onCreate; an override of
     * getActionButtonsPlugin therefore runs before subclass fields are initialised and must not
     * read them.
     */
    public ArticlesActivity() {
        registerPlugin(getActionButtonsPlugin());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font handling to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a launch intent for the given subclass, with the URL list de-duplicated in first-seen
     * order.
     */
    public static Intent createIntent(
            final Context context,
            final Class<? extends ArticlesActivity> klass,
            final String articleUrl,
            final List<String> articleUrls,
            final String sectionName,
            final String sectionsAdKey) {
        final Intent result = new Intent(context, klass);
        // A null list becomes an empty one, which onCreate then treats as nothing to show and
        // finishes.
        List<String> sourceUrls = articleUrls != null ? articleUrls : Collections.<String>emptyList();
        Set<String> existingUrls = new HashSet<>(sourceUrls.size());
        ArrayList<String> processedArticleUrls = new ArrayList<>(sourceUrls.size());
        // Example: [a, b, a, c] becomes [a, b, c]; the HashSet keeps each check constant-time
        // while the ArrayList keeps order.
        for (String articleUrlCandidate : sourceUrls) {
            if (!existingUrls.contains(articleUrlCandidate)) {
                existingUrls.add(articleUrlCandidate);
                processedArticleUrls.add(articleUrlCandidate);
            }
        }
        result.putExtra(PARAM_SECTION_NAME, sectionName)
                .putExtra(PARAM_ARTICLE, articleUrl)
                .putStringArrayListExtra(PARAM_ARTICLES_LIST, processedArticleUrls);
        // The ad key extra is omitted rather than stored as null, so later reads just return null
        // either way.
        if (sectionsAdKey != null) {
            result.putExtra(PARAM_SECTIONS_AD_KEY, sectionsAdKey);
        }
        return result;
    }


    /**
     * Called from toggleArticleSaved only when an article is being saved, not when it is removed.
     */
    public abstract void trackFavorite(String title, String contentUrl, String shareUrl, String searchKeywords, String author, ArticleModel articleModel, TrackingInfo trackingInfo);

    /**
     * Called from onPageChanged when the launching intent is marked as a notification.
     */
    public abstract void trackOpenNotification(String articleUrl, String contentUrl, String priority, String receivedDate, String sentDate, String articleId, TrackingInfo trackingInfo);

    /**
     * Called from shareArticle only on the plain share path without a quote.
     */
    public abstract void trackShare(String title, String articleType, String shareUrl, String slug, String author, TrackingInfo info, String articleUrl);

    /**
     * Called from onGalleryClick and onPhotoClick when the current article has native content.
     */
    public abstract void trackGalleryClick(TrackingInfo info, String shareUrl);

    /**
     * Default action-button plugin; it receives status changes through the ArticlesActivityPlugin
     * callbacks.
     */
    public ActivityPlugin getActionButtonsPlugin() {
        return new ArticlesFabPlugin(this);
    }

    @Override
    public void addFragment(int resId, Fragment fragment) {
        FragmentManager manager = this.getSupportFragmentManager();
        // Replace with no tag; commit is asynchronous, so the fragment is not attached when this
        // returns.
        manager.beginTransaction().replace(resId, fragment, null).commit();
    }

    @Override
    public void removeFragment(Fragment fragment) {
        if ((fragment != null)) {
            FragmentManager manager = this.getSupportFragmentManager();
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void openArticles(final String title, final ArrayList<String> links, final int position) {
        // Only shows a toast; no favorites screen is opened from here.
        Toast.makeText(this, "Open favorites", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        shareService = new ShareService(this);
        fontManager = ((IMainApp) getApplication()).getMainAppController().fontSizeManager;
        footerContainer = (ViewGroup) findViewById(R.id.footer_container);
        // The same list object is later mutated and stored in the articles field, so the pager and
        // position lookups share one ordering.
        List<String> articles = getIntent().getStringArrayListExtra(PARAM_ARTICLES_LIST);
        if (articles == null || articles.isEmpty()) {
            finish();
            return;
        }

        String articleLink = getIntent().getStringExtra(PARAM_ARTICLE);
        // Example: list [a, b, c] with link b gives 1; with link d the list becomes [d, a, b, c]
        // and the position stays -1.
        int startPosition = -1;
        if (articleLink != null) {
            for (int i = 0; i < articles.size(); i++) {
                if (articleLink.equals(articles.get(i))) {
                    startPosition = i;
                    break;
                }
            }
            if (startPosition < 0) {
                articles.add(0, articleLink);
            }
        }
        this.articles = articles;
        this.currentItemIndex = startPosition;
        // Clamps to the valid range, so -1 opens page 0; in the d example the pager starts on the
        // inserted link.
        int loadedPosition = Math.max(0, Math.min(articles.size() - 1, startPosition));

        // A mailto link is handed to whatever app handles ACTION_VIEW and the activity finishes;
        // the setup below still runs before the call returns.
        if (articleLink != null && articleLink.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(articleLink);
            intent.setData(data);
            startActivity(intent);
            finish();
        } else if (savedInstanceState == null) {
            showArticles(articles, loadedPosition);
        }
        // Seeds all three status inputs except savedArticles, which onResume fills; combineLatest
        // emits once all have a value.
        loadedArticles = new HashSet<>(articles.size());
        currentArticle.onNext(articleLink);
        loadedArticlesSubj.onNext(loadedArticles);
        setupToolbar();
        // The footer ad is created only when the app config enables it; every later use checks
        // footerAd for null.
        AdsConfig footer = ((AppConfig) ((IMainApp) getApplication()).getConfigManager().getAppConfig()).getFooterAd();
        if (footer != null && footer.getEnabled()) {
            footerAd = new DfpFooterAd(getApplicationContext(), footerContainer, false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity tears down its views.
        if (footerAd != null) {
            ((DfpFooterAd) footerAd).release();
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldZoomOnScroll() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        /* This function is used to update the state of the saved fab */
        final Subscription fabSubs = getArticleManager().take(1).flatMap(new Func1<ArticleManager, Observable<Set<String>>>() {
            @Override
            public Observable<Set<String>> call(ArticleManager manager) {
                // Maps the favorite status records to their content ids.
                final Observable<Set<String>> existingSaves = ((ContentManager) manager).getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE).flatMap(new Func1<List<UserArticleStatus>, Observable<? extends Set<String>>>() {
                    @Override
                    public Observable<? extends Set<String>> call(final List<UserArticleStatus> status) {
                        Set<String> result = new HashSet<>(status.size());
                        for (UserArticleStatus s : status) {
                            result.add(s.getContentId());
                        }
                        return Observable.just(result);
                    }
                });
                // The empty set is emitted first so savedArticles has a value at once and the
                // status stream can start before the query returns.
                return Observable.concat(Observable.just(Collections.<String>emptySet()), existingSaves);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(Observable.<Set<String>>empty())
                .mergeWith(saveArticleResults).subscribe(savedArticles);

        // Combines the current URL, loaded set and saved set into a (loaded, favorited) pair;
        // distinctUntilChanged on the pair means plugins hear only real changes, even though the
        // loaded set is re-emitted after every load.
        final Subscription fabBridgeSubs = Observable.combineLatest(
                currentArticle.asObservable().distinctUntilChanged(),
                loadedArticlesSubj.asObservable(),
                savedArticles.asObservable(), new Func3<String, Set<String>, Set<String>, Pair<Boolean, Boolean>>() {
                    @Override
                    public Pair<Boolean, Boolean> call(
                            @Nullable final String articleUrl,
                            @NonNull final Set<String> loadedArticles,
                            @NonNull final Set<String> savedArticles) {
                        return new Pair<>(loadedArticles.contains(articleUrl), savedArticles.contains(articleUrl));
                    }
                }).distinctUntilChanged().subscribe(new Action1<Pair<Boolean, Boolean>>() {
                    @Override
                    public void call(Pair<Boolean, Boolean> status) {
                        // Null-safe unboxing; contains never returns null, so these guards only
                        // matter for a pair built elsewhere.
                        boolean isLoaded = status.first != null && status.first;
                        boolean isFavorited = status.second != null && status.second;
                        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
                            p.onArticleStatusChanged(isLoaded, isFavorited);
                        }
                    }
                });
        savedFabSubs = new CompositeSubscription(fabSubs, fabBridgeSubs);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing both parts stops status updates while paused; saves completed meanwhile
        // reach saveArticleResults with no listener and are lost until the next query on resume.
        if (savedFabSubs != null && !savedFabSubs.isUnsubscribed()) {
            savedFabSubs.unsubscribe();
        }
        savedFabSubs = null;
    }

    /**
     * Called from onCreate and onNewIntent; the title is re-read from the current intent, so
     * onNewIntent must call setIntent first. Requires a toolbar view in the layout.
     */
    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The navigation icon behaves like the system back button rather than navigating
                // to a parent screen.
                onBackPressed();
            }
        });
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra(PARAM_SECTION_NAME);
            if (!TextUtils.isEmpty(title)) {
                ab.setTitle(title);
            }
        }
    }

    /** Shows a new pager fragment over the list, opened at loadedPosition. */
    private void showArticles(List<String> articles, int loadedPosition) {
        ArticlesFragment fragment = new ArticlesFragment();
        Bundle args = new Bundle();
        // The fragment gets its own copy of the list, so later changes to articles do not reach
        // it.
        args.putStringArrayList(ArticlesFragment.KEY_ARTICLES_META, new ArrayList<>(articles));
        args.putInt(ArticlesFragment.KEY_CURRENT_PAGE_ITEM, loadedPosition);
        args.putBoolean(ArticlesFragment.KEY_SHOULD_BYPASS_CACHE, false);
        args.putBoolean(ArticlesFragment.KEY_IS_PHONE, true);
        fragment.setArguments(args);

        // Replaces whatever is in R.id.content; getCurrentArticleModel and the font dialog look up
        // the pager there.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must precede the reads below and setupToolbar, since notification, ad key and web view
        // fallback all read getIntent.
        setIntent(intent);
        List<String> articles = intent.getStringArrayListExtra(PARAM_ARTICLES_LIST);
        if (articles == null || articles.isEmpty()) {
            finish();
            return;
        }

        String articleLink = intent.getStringExtra(PARAM_ARTICLE);
        int startPosition = -1;
        // Mirrors onCreate's list handling and its fragment, but does not handle mailto links.
        if (articleLink != null) {
            for (int i = 0; i < articles.size(); i++) {
                if (articleLink.equals(articles.get(i))) {
                    startPosition = i;
                    break;
                }
            }
            if (startPosition < 0) {
                articles.add(0, articleLink);
            }
        }
        this.articles = articles;
        this.currentItemIndex = startPosition;
        // Unlike onCreate, the pager is always replaced here because no saved state is involved.
        showArticles(articles, Math.max(0, Math.min(articles.size() - 1, startPosition)));

        // A fresh loaded set drops status from the previous list before the new pager reports
        // loads.
        loadedArticles = new HashSet<>(articles.size());
        currentArticle.onNext(articleLink);
        loadedArticlesSubj.onNext(loadedArticles);
        setupToolbar();
    }


    /**
     * Returns null when the content area holds no ArticlesFragment, for example before the first
     * commit runs or after finishing.
     */
    public ArticleModel getCurrentArticleModel() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.content);
        if ((fragment != null) && (fragment instanceof ArticlesFragment)) {
            ArticlesFragment articles = (ArticlesFragment) fragment;
            return articles.getCurrentArticleModel();
        }
        return null;
    }


    @NonNull
    @Override
    public Observable<? extends ArticleManager> getArticleManager() {
        // Wraps the app-wide manager in a one-item observable; callers take(1) and then flatMap
        // into its queries.
        ArticleManager manager = ((IMainApp) getApplication()).getMainAppController().articleManager;
        return Observable.just(manager);
    }

    @Override
    public void onArticleLoaded(final ArticleModel content, final int pagerPosition) {
        // Null before onCreate assigns it, and when onCreate finished early on an empty list.
        if (loadedArticles == null) return;
        // Re-posts to the UI thread because subjects, plugins and views below expect main-thread
        // calls.
        if (!ArticleUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onArticleLoaded(content, pagerPosition);
                }
            });
            return;
        }
        // If the page came on screen before its model arrived, onPageChanged ran then with
        // whatever model it had; this second call supplies the loaded one so tracking and the ad
        // refresh see native content.
        if (currentItemIndex == pagerPosition) {
            onPageChanged(pagerPosition, content);
        }
        // Assumes pager positions index the same list the fragment was given.
        loadedArticles.add(articles.get(pagerPosition));
        loadedArticlesSubj.onNext(loadedArticles);
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onArticleLoaded(content, pagerPosition);
        }
    }

    @Override
    public void onArticleLoadingError(final String url, int position) {
        // The web view fallback and ad refresh are skipped once finishing, but plugins are told of
        // the error in every case.
        if (!isFinishing()) {
            // Opens the failed URL in WebViewActivity and closes this screen; only intents built
            // by onLinkClick carry this flag.
            if (getIntent().getBooleanExtra(PARAM_LOAD_WEBVIEW_ON_ERROR, false)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title_param", getIntent().getStringExtra(PARAM_SECTION_NAME));
                intent.putExtra("web_url_param", url);
                intent.putExtra("cookie_param", (String) null);
                startActivity(intent);
                finish();
            }
            if (footerAd != null) {
                ((DfpFooterAd) footerAd).refresh(null, null);
            }

        }
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onArticleLoadingError(url, position);
        }
    }

    @Override
    public void onPageOnScreen(final int currentPagerItem, final ArticleModel articleMetaData, final String articleUrl) {
        if (!ArticleUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPageOnScreen(currentPagerItem, articleMetaData, articleUrl);
                }
            });
            return;
        }
        // Emitting the URL first updates the FAB state even when the index has not changed.
        currentArticle.onNext(articleUrl);
        // onPageChanged updates currentItemIndex, so a later onArticleLoaded for the same page and
        // this check each run it once per change.
        if (currentItemIndex != currentPagerItem) {
            onPageChanged(currentPagerItem, articleMetaData);
        }
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onPageOnScreen(currentPagerItem, articleMetaData, articleUrl);
        }
        ((IMainApp) getApplication()).getMainAppController().getInterstitialAdManager();
    }

    /**
     * Records the index; tracking and the ad refresh happen only for native-content models.
     */
    public void onPageChanged(final int currentItemIndex, @Nullable ArticleModel currentArticle) {
        this.currentItemIndex = currentItemIndex;
        if(currentArticle != null && currentArticle.getSource() instanceof NativeContent){
            NativeContent source = (NativeContent)currentArticle.getSource();
            if(this.getIntent().getBooleanExtra(PARAM_IS_NOTIFICATION, false)){
                trackOpenNotification("",source.getContentUrl(), source.getTitle(), "", "", "", source.getOmniture());
            }
            // Refreshes the footer ad with the section ad key and this article's slug id, so
            // targeting follows the page.
            if (footerAd != null) {
                ((DfpFooterAd) footerAd).refresh(getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY), source.getSlugId());
            }

        }
    }


    @Override
    public void onArticleUrlChanged(final String url, boolean shouldDeliverDescriptionVideoResults) {

    }

    @Override
    public ArticleItemsClick getArticleItemsClick() {
        return this;
    }

    @Override
    public void onLinkClick(final String url) {
        // Opens another instance of the same concrete subclass holding just the clicked URL,
        // carrying the section name and ad key over.
        Intent intent = createIntent(this, this.getClass(), url, Collections.singletonList(url), getIntent().getStringExtra(PARAM_SECTION_NAME), getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY));
        intent.putExtra(PARAM_LOAD_WEBVIEW_ON_ERROR, true);
        this.startActivity(intent);
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onLinkClick(url);
        }
    }

    @Override
    public void onMediaClicked(MediaItem item) {
        // Order matters: a GalleryItem source wins, then a GalleryChildItem item, then a
        // GenericImage source; any other media is ignored.
        Object source = item.getSource();
        if (source instanceof GalleryItem) {
            GalleryItem galleryItem = (GalleryItem) source;
            onGalleryClick(galleryItem.getContenturl(), galleryItem.getShareurl());
        } else if (item instanceof GalleryChildItem) {
            onGalleryChildClick(((GalleryChildItem) item).getParentContentUrl(), item.getSurfaceUrl(), item.getImageCaption());
        } else if (source instanceof GenericImage) {
            onPhotoClick(((GenericImage) source).getImageURL(), item.getImageCaption());
        }
    }

    @Override
    public AnimatedImageLoader getImageLoader() {
        return ((IMainApp) getApplication()).getMainAppController().imageLoader;
    }

    @Override
    public FooterAd getFooterAd() {
        return footerAd;
    }

    /**
     * Tracks using the current pager article, not the gallery, then opens the gallery screen.
     */
    public void onGalleryClick(final String galleryUrl, final String shareUrl) {
        ArticleModel article = getCurrentArticleModel();
        if ((article != null) && (article.getSource() instanceof NativeContent)) {
            trackGalleryClick(((NativeContent) article.getSource()).getOmniture(), galleryUrl);
        }
        startActivity(GalleryActivity.createGalleryIntent(this, galleryUrl, shareUrl));
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onGalleryClick(galleryUrl, shareUrl);
        }
    }

    public void onPhotoClick(final String imageUrl, final String imageCaption) {
        // Unlike onGalleryClick, the photo screen starts before tracking; the image URL is passed
        // as the tracked link.
        startActivity(GalleryActivity.createSinglePhotoIntent(this, imageUrl, imageCaption));
        ArticleModel article = getCurrentArticleModel();
        if ((article != null) && (article.getSource() instanceof NativeContent)) {
            trackGalleryClick(((NativeContent) article.getSource()).getOmniture(), imageUrl);
        }
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onPhotoClick(imageUrl, imageCaption);
        }
    }

    public void onGalleryChildClick(String galleryUrl, String imageUrl, String imageCaption) {
        // A child with no parent gallery URL opens as a single photo; otherwise the gallery opens
        // with the image URL as its second argument.
        if (galleryUrl == null) {
            startActivity(GalleryActivity.createSinglePhotoIntent(this, imageUrl, imageCaption));
        } else {
            startActivity(GalleryActivity.createGalleryIntent(this, galleryUrl, imageUrl));
        }
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onGalleryChildClick(galleryUrl, imageUrl, imageCaption);
        }
    }

    @Override
    public void shareArticle(@NonNull final ArticleModel articleMetaData, @Nullable CharSequence quote) {
        CharSequence text = "";
        // Without a quote the title and share URL are shared and tracked; example: title "T",
        // share URL "u" gives "T\nu".
        if(TextUtils.isEmpty(quote)) {
            NativeContent article = (NativeContent) articleMetaData.getSource();
            if(article != null){
                text = article.getTitle();
                String articleType = article.getType();
                String prAuthor =  (article.getOmniture() != null) ? article.getOmniture().getContentAuthor() : null;
                String shareUrl = article.getShareUrl();
                String slug = article.getContentUrl();
                shareService.shareText(article.getTitle(), text + "\n" + shareUrl);
                trackShare(article.getTitle(), articleType, shareUrl, slug, prAuthor, article.getOmniture(), article.getId());
            }
        }else {
            // With a quote the share URL goes first; example: "u" and quote "q" give "u\nq".
            // toString drops any spans, the subject is empty and nothing is tracked.
            NativeContent article = (NativeContent)articleMetaData.getSource();
            Spanned quoteHtml = new SpannableStringBuilder(quote);
            Spanned newText = quoteHtml;
            if(article != null) {
                String share = article.getShareUrl();
                if (share != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(share).append('\n');
                    SpannableStringBuilder textBuilder = new SpannableStringBuilder(sb.toString());
                    textBuilder.append(quoteHtml);
                    newText = textBuilder;
                }
            }
            // With no article or share URL, only the quote text is shared.
            text = newText.toString();
            shareService.shareText("", text.toString());
        }
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.shareArticle(articleMetaData, quote);
        }
    }


    @Override
    public void shareVideo(String videTitle, String videoUrl) {
        // Shares the video URL as text, with the video title as subject.
        shareService.shareText(videTitle, videoUrl);
    }


    @MainThread
    public void toggleArticleSaved() {
        // Does nothing until a current URL exists; a null URL is stored when the intent had no
        // article extra.
        if (!currentArticle.hasValue()) return;
        final String articleUrl = this.currentArticle.getValue();
        if (articleUrl == null) return;
        Set<String> saved = savedArticles.getValue();
        // Works on a copy so the set inside savedArticles is never changed until the result is
        // pushed back.
        final Set<String> savedArticlesSnapshot = saved == null ? new HashSet<String>() : new HashSet<>(saved);
        final ArticleModel articleModel = getCurrentArticleModel();
        // Example: saved {a} and current a gives false, an unsave; after success the snapshot
        // becomes {} and is emitted.
        final boolean newSavedValue = !savedArticlesSnapshot.contains(articleUrl);
        // Tracking happens only on save, before the request, so it is reported even if the write
        // later fails.
        if (newSavedValue && articleModel != null) {
            String articleUrl2 = (articleModel.getSource() instanceof NativeContent) ? ((NativeContent) (articleModel.getSource())).getContentUrl() : null;
            if(articleModel.getSource() instanceof NativeContent) {
                TrackingInfo trackingInfo = ((NativeContent)(articleModel.getSource())).getOmniture();
                String shareUrl = ((NativeContent) articleModel.getSource()).getShareUrl();
                String prAuthor = trackingInfo != null ? trackingInfo.getContentAuthor() : null;
                String slug = trackingInfo != null ? trackingInfo.getSearchKeywords() : null;
                trackFavorite(articleModel.getTitle(), articleUrl2, shareUrl, slug, prAuthor, articleModel, trackingInfo);
            }
        }
        // Writes the favorite flag for the current URL through the content manager and waits for
        // completion.
        getArticleManager().take(1).flatMap(new Func1<ArticleManager, Observable<Void>>() {
            public Observable<Void> call(ArticleManager manager) {
                return ((ContentManager) manager).setUserArticleStatus(newSavedValue, articleModel.getId(), null, Collections.singletonList(articleUrl), UserArticleStatus.Type.FAVORITE);
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            // Only completion updates the set; errors leave savedArticles unchanged.
            public void onCompleted() {
                if (newSavedValue) {
                    savedArticlesSnapshot.add(articleUrl);
                } else {
                    savedArticlesSnapshot.remove(articleUrl);
                }
                saveArticleResults.onNext(savedArticlesSnapshot);
            }

            public void onError(Throwable e) {
            }

            public void onNext(Void aVoid) {
            }
        });
    }

    @Override
    public void onVideoClicked(MediaItem vidoItem, long position) {
        // Accepts either an item that is itself VideoData or one whose source is VideoData.
        VideoData media = null;
        if (vidoItem instanceof VideoData) {
            media = (VideoData) vidoItem;
        } else if (vidoItem.getSource() instanceof VideoData) {
            media = (VideoData) vidoItem.getSource();
        }
        if (media != null) {
            CommonVideoActivity.IntentBuilder builder = new CommonVideoActivity.IntentBuilder();
            // The host is matched without case; anything other than the two named hosts goes to
            // the general player, and playback is forced to landscape.
            if ("youtube".equalsIgnoreCase(media.videoHost)) {
                builder.openYouTube(this, media.videoUrl);
            } else if ("vimeo".equalsIgnoreCase(media.videoHost)) {
                builder.openVimeo(this, media.videoUrl);
            } else {
                builder.openGeneralVideo(this, media.videoUrl);
            }
            builder.forceLandScape(true);
            this.startActivity(builder.build());
        }
        // Plugins are notified even when no video could be opened.
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onVideoClicked(vidoItem, position);
        }
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onWebviewStart(String url) {
        // Tracks the link, then opens it through the app's main navigation with an empty title.
        trackWebLink(url);
        ((IMainApp) getApplication()).getMainAppController().mainNavigation.openWebView(this, "", url, null, null);
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onWebviewStart(url);
        }

    }

    public void addView(View overlay) {

    }

    public void removeView(View overlay) {

    }

    @Override
    public void showToolbars() {

    }

    @Override
    public void onTrackingEvent(TrackingType trackingType, Video video, Object param) {
        // Video tracking is forwarded only to plugins; nothing is recorded here.
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onTrackingVideoEvent(trackingType, video, param);
        }
    }

    @Override
    public void onTweetItemClick(String url) {
        // Unlike onWebviewStart, the link opens before it is tracked.
        Browser.openWeb(this, url);
        trackWebLink(url);
        for (ArticlesActivityPlugin p : getPlugins(ArticlesActivityPlugin.class)) {
            p.onTweetItemClick(url);
        }
    }

    public void trackWebLink(String linkUrl) {
        ((IMainApp) getApplication()).getMainAppController().mainTracker.trackExternalLink(linkUrl);
    }

    public void onFontSizeButtonClickListener() {
        // Reads the stored scale from private preferences (mode 0), defaulting to 0, to preselect
        // it in the dialog.
        int savedFontScale = fontManager.context.getSharedPreferences(FontSizeManager.FONT_PREFERENCES, 0)
                .getInt(FontSizeManager.FONT_SIZE, 0);
        FontSizeDialog dialog = new FontSizeDialog(this, 0, true, new FontSizeDialog.OnFontSizeChangedListener() {
            @Override
            public void onFontSizeChanged(int fontScale) {
                // Applies each change to the pager container in R.id.content, not the whole
                // window.
                fontManager.onFontSizeChanged(fontScale, findViewById(R.id.content));
            }
        }, savedFontScale);
        dialog.show();
    }

    /**
     * Share action with no quote; does nothing when no article model is available.
     */
    public void shareClick() {
        ArticleModel articleModel = getCurrentArticleModel();
        if (articleModel != null) {
            shareArticle(articleModel, null);
        }
    }


}
