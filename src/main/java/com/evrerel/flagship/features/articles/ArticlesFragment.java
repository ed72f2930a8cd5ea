/*
 * Shows a list of articles, identified by URL, in an ArticlesRecyclerView and relays its events to
 * the hosting activity. onViewCreated wires the recycler with collaborators taken from the
 * activity, each used only when the activity implements the matching provider interface, then
 * applies the URL list and start page from the arguments or restores the saved page. Pages are
 * reported through onPageChanged when scrolling settles and, before any page is tracked, when an
 * article loads.
 */
package com.evrerel.flagship.features.articles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadedListener;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadingErrorListener;
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView;
import com.evrerel.flagship.features.articles.recycler.FooterAdProvider;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.articles.tracking.ArticleTrackerProvider;
import com.evrerel.flagship.features.articles.tracking.SimpleArticleTracker;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.json.NativeContent;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;

public class ArticlesFragment extends BaseArticleFragment implements ArticleLoadedListener, ArticleLoadingErrorListener, ArticleShareCallback {
    /**
     * Keys shared by the arguments and the saved state; KEY_ARTICLES_META holds the URL list given
     * to the recycler, and KEY_CURRENT_PAGE_ITEM holds the page position.
     */
    public final static String KEY_ARTICLES_META = ArticlesFragment.class.getSimpleName() + ".KEY_ARTICLES_META";
    public final static String KEY_CURRENT_PAGE_ITEM = ArticlesFragment.class.getSimpleName() + ".KEY_CURRENT_PAGE_ITEM";
    public final static String KEY_IS_PHONE = ArticlesFragment.class.getSimpleName() + ".KEY_IS_PHONE";
    public final static String KEY_SHOULD_BYPASS_CACHE = ArticlesFragment.class.getSimpleName() + ".KEY_SHOULD_BYPASS_CACHE";
    public ArticleTracker articleTracker;
    /**
     * Assigned in onViewCreated, so the methods that use it need the view to exist.
     */
    public ArticlesRecyclerView rv;
    /**
     * -1 means no page has been tracked since the view was built; otherwise it is the position
     * last passed to the tracker.
     */
    public int currentTrackingIndex;
    /**
     * Asks the activity at each call, so a detached fragment or an activity that is not a provider
     * yields no click handler, and zoom on scroll defaults to true.
     */
    public final ArticleItemsClickProvider articleItemsClickProvider = new ArticleItemsClickProvider() {
        @Nullable
        @Override
        public ArticleItemsClick getArticleItemsClick() {
            FragmentActivity activity = getActivity();
            if (activity instanceof ArticleItemsClickProvider) {
                return ((ArticleItemsClickProvider) activity).getArticleItemsClick();
            }
            return null;
        }

        @Override
        public boolean shouldZoomOnScroll() {
            FragmentActivity activity = getActivity();
            if (activity instanceof ArticleItemsClickProvider) {
                return ((ArticleItemsClickProvider) activity).shouldZoomOnScroll();
            }
            return true;
        }
    };

    @NonNull
    public final ArticleTracker getArticleTracker() {
        // Resolved once and cached: the activity's tracker if it supplies a non-null one, else a
        // SimpleArticleTracker. The field is never cleared and the instance is retained, so the
        // first tracker stays in use after recreation.
        if (articleTracker == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ArticleTrackerProvider) {
                articleTracker = ((ArticleTrackerProvider) activity).getArticleTracker();
            }
            if (articleTracker == null) {
                articleTracker = new SimpleArticleTracker();
            }
        }
        return articleTracker;
    }

    public ArticleModel getCurrentArticleModel() {
        return rv.getArticle(rv.getCurrentPosition());
    }

    @Override
    public void onArticleLoaded(ArticleModel articleModel, int adapterPosition) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ArticleLoadedListener) {
            ((ArticleLoadedListener) activity).onArticleLoaded(articleModel, adapterPosition);
        }
        // Until a page is tracked, each load re-runs page handling for the current position, so
        // the first page is reported without a scroll. currentTrackingIndex only changes when the
        // activity implements ArticlePageEvent and the page has content; otherwise every load
        // re-runs it.
        if (currentTrackingIndex == -1) {
            onPageChanged(rv.getCurrentPosition());
        }
    }

    @Override
    public void onArticleLoadingError(String contentUrl, int adapterPosition) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ArticleLoadingErrorListener) {
            ((ArticleLoadingErrorListener) activity).onArticleLoadingError(contentUrl, adapterPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment and its fields across configuration changes; only the view is
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Log.d(ArticlesFragment.class.getSimpleName(), "OnCreate: " + ArticlesFragment.class.getSimpleName());
        return inflater.inflate(R.layout.fragment_articles, container, false);
    }

    @Override
    public void onDestroyView() {
        rv.setAdapter(null);
        super.onDestroyView();
    }

    public void onPageChanged(int position) {
        rv.onPageChanged(position);

        if (getActivity() instanceof ArticlePageEvent) {
            ArticlePageEvent pageChecker = (ArticlePageEvent) getActivity();
            ArticleData articleMeta = rv.getArticleMeta(position);
            if (articleMeta == null) {
                return;
            }
            final ArticleModel currentArticle = articleMeta.articleContent;
            if (currentArticle != null) {
                // Only native content reports its URL here, with the flag false; other sources
                // report just the page.
                if (currentArticle.getSource() instanceof NativeContent) {
                    NativeContent item = (NativeContent) currentArticle.getSource();
                    pageChecker.onArticleUrlChanged(item.getContentUrl(), false);
                }
                pageChecker.onPageOnScreen(position, currentArticle, articleMeta.id);
                // Counts a page once per arrival: settling on page 3 twice in a row tracks it
                // once, but moving 3, 4, 3 tracks page 3 twice.
                if (currentTrackingIndex != position) {
                    getArticleTracker().onArticleShown(currentArticle);
                    currentTrackingIndex = position;
                }
            } else {
                // The content is not loaded yet, so the page goes out with a null model, and its
                // id is reported as the URL with the flag true.
                pageChecker.onPageOnScreen(position, null, articleMeta.id);
                pageChecker.onArticleUrlChanged(articleMeta.id, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays in day mode when the activity gives no night mode manager; it is reapplied on
        // every resume, so a change made while paused shows.
        boolean isNightMode = false;
        if (getActivity() instanceof NightModeProvider) {
            isNightMode = ((NightModeProvider) getActivity()).getNightModeManager().getImmediateNightModeStatus();
        }

        rv.setNightMode(isNightMode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_CURRENT_PAGE_ITEM, rv.getCurrentPosition());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rv = (ArticlesRecyclerView) view.findViewById(R.id.native_article_rv);

        // The cast requires the parent layout to give the recycler MarginLayoutParams; both side
        // margins use the same dimension.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rv.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.article_card_container_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.article_card_container_margin);
        rv.setLayoutParams(layoutParams);

        // Let neighbouring pages draw outside the recycler's bounds
        ((ViewGroup) rv.getParent()).setClipChildren(false);

        rv.setArticleItemsProvider(articleItemsClickProvider);

        FragmentActivity activity = getActivity();
        // Like the other activity-supplied collaborators below, this is null when the activity
        // lacks the provider interface.
        rv.setFooterAd(activity instanceof FooterAdProvider ? ((FooterAdProvider) activity).getFooterAd() : null);
        rv.setTrackingProvider(getArticleTracker());
        AnimatedImageLoader imageLoader = null;
        FragmentActivity act2 = getActivity();
        if (act2 instanceof ImageLoaderProvider) {
            imageLoader = ((ImageLoaderProvider) act2).getImageLoader();
        }
        rv.init(imageLoader);
        AdInjector adInjector = null;
        if (getActivity() instanceof AdInjectorProvider) {
            adInjector = ((AdInjectorProvider) getActivity()).getAdInjector();
        }
        rv.setAdInjector(adInjector);

        // Comes from BaseArticleFragment, whose provider is set in onAttach, which runs before the
        // view is created.
        rv.setArticleManager(getArticleManager());

        rv.setActionShareCallback(this);

        rv.setArticleLoadedListener(this);
        rv.setArticleLoadingErrorListener(this);

        int currentPageItem;
        // On restore only the position is read; the URL list and cache flag from the arguments are
        // applied on first creation only.
        if (savedInstanceState != null) {
            currentPageItem = savedInstanceState.getInt(KEY_CURRENT_PAGE_ITEM, 0);
        } else {
            Bundle args = getArguments();
            // First creation requires arguments; without them this call throws a
            // NullPointerException.
            ArrayList<String> urls = args.getStringArrayList(KEY_ARTICLES_META);
            boolean shouldBypassCache = args.getBoolean(KEY_SHOULD_BYPASS_CACHE, false);
            rv.setArticles(urls);
            rv.setShouldBypassCache(shouldBypassCache);
            currentPageItem = args.getInt(KEY_CURRENT_PAGE_ITEM, 0);
        }
        rv.setCurrentPosition(currentPageItem);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reacts only once scrolling comes to rest, so drags and flings do not report the
                // pages they pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageChanged(rv.getCurrentPosition());
                }
            }
        });

        // Resets tracking for the new view, so the next article load reports the current page.
        currentTrackingIndex = -1;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void shareArticle(ArticleModel articleModel, CharSequence packageToRemove) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ArticleShareCallback) {
            ((ArticleShareCallback) activity).shareArticle(articleModel, packageToRemove);
        }
    }
}
