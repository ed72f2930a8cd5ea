/*
 * Shows a swipeable gallery of an article's attached images. onCreateView builds the pager behind
 * a loading curtain, then either fetches the article through the app's content manager in
 * loadGallery or rebinds an adapter kept on the retained instance. galleryLoaded binds the
 * adapter, picks the start page from the selected image URL and swaps the curtains for the pager.
 * PhotoPagerAdapter inflates one page per image and asks the activity's image loader for it,
 * showing a Bitmap directly, a Movie through MovieDrawable, or an error curtain. Tapping a page
 * flips uiVisibility, which hides or shows captions and the dots on every tagged page.
 */
package com.evrerel.flagship.features.photos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrator.IMainApp;
import com.selrator.content.ContentManager;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.view.TouchImageView;
import com.lorvalor.android.articles.R;
import com.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragment used to display the photo gallery.
 */
public abstract class GalleryBaseFragment extends Fragment {

    public View loadingCurtain;
    public View errorCurtain;

    public static final String TAG = GalleryFragment.class.getSimpleName();

    /**
     * True while captions and dots are shown; onCreateView sets it true and only
     * toggleUiVisibility flips it, but image callbacks also read it to decide whether a freshly
     * loaded page reveals its text container.
     */
    public boolean uiVisibility;

    public View mainView;

    public TextView dots;


    public ViewPager photoPager;

    /**
     * Set in onAttach only when the context implements the interface, so every use is
     * null-checked.
     */
    public GalleryFragmentCallbacks mCallbacks;

    /**
     * Page to show once the gallery is bound; galleryLoaded may replace it from the selected URL,
     * and onSaveInstanceState copies the pager's current page into it so a rebind after recreation
     * returns to the same page.
     */
    public int photoPosition;

    /**
     * Filled by loadGallery's onNext and iterated by galleryLoaded, so it must be non-null before
     * galleryLoaded runs.
     */
    public List<AttachedImageItem> images;

    public static final String galleryUrlParam = GalleryFragment.class.getName() + ".galleryUrl";
    public static final String selectedImageUrlParam = GalleryFragment.class.getName() + ".selectedImageUrlParam";

    public ArticleModel model;

    /**
     * Null until the first successful load; onCreateView uses that to choose between fetching the
     * article and simply rebinding.
     */
    public PhotoPagerAdapter adapter;

    /**
     * Held so onDestroyView can unsubscribe before onNext could touch views that no longer exist.
     */
    public Subscription subscription;

    /**
     * One-shot target for the start page; galleryLoaded clears it after matching it once.
     */
    public String mSelectedImageUrl;

    /**
     * Call backs
     */
    public interface GalleryFragmentCallbacks {
        public void onPhotoChanged(int position, ArticleModel model);
        public void onGalleryLoaded(ArticleModel model);
        public void onToggleUi(boolean visible);
        public void onClick(View v);
    }

    /**
     * Called with the selected position both after loading and on every page change.
     */
    public abstract void updateIndicator(int position);

    protected interface TagFilter {
        boolean matches(View v);
    }

    /**
     * Walks the tree depth first and lists each descendant before its parent; for a pager holding
     * page A with matching child B, where A also matches, the result is B then A.
     */
    public static ArrayList<View> getViewsByFilter(ViewGroup vg,
            TagFilter filter) {
        ArrayList<View> viewList = new ArrayList<>();
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                viewList.addAll(getViewsByFilter((ViewGroup) child, filter));
            }
            if (filter.matches(child)) {
                viewList.add(child);
            }
        }
        return viewList;
    }

    /**
     * Strong holder class for cached image views to improved scroll performance.
     */
    protected static class GalleryViewTag {
        public TextView errorMessage;
        public View progress;
        public AnimatedImageLoader.AnimatedImageContainer imageContainer;
        public View textContainer;
        public TextView caption;
        public TextView headLine;
        public View errorCurtain;
        public TouchImageView image;
    }

    /**
     * Gallery adapter.
     */
    protected class PhotoPagerAdapter extends PagerAdapter {
        public List<AttachedImageItem> galleryItems;
        public LayoutInflater layoutInflater;
        public View mCachedView;

        /**
         * Keyed by adapter position and filled when a page gets a new holder, so resetZoomOfImages
         * can reach the neighbours of the selected page.
         */
        public SparseArray<com.evrerel.view.TouchImageView> touchImageViewSparseArray = new SparseArray<com.evrerel.view.TouchImageView>();

        public PhotoPagerAdapter(List<AttachedImageItem> imageItems, Context context) {
            this.galleryItems = imageItems;
            this.layoutInflater = LayoutInflater.from(context);
            int size = galleryItems.size();
        }

        @Override
        public int getCount() {
            return galleryItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key object, so comparing the
            // view with the key is enough.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AttachedImageItem item = galleryItems.get(position);
            GalleryViewTag holder = null;

            // A view inflated here has no parent yet; it is attached to the pager further down
            // with container.addView.
            View viewItem = (mCachedView != null) ? mCachedView : layoutInflater.inflate(R.layout.native_gallery_item, null);
            mCachedView = null;

            Object obj = viewItem.getTag();
            if (obj instanceof GalleryViewTag) {
                holder = (GalleryViewTag) obj;
            }

            // Only a view without a holder is wired up; it starts with the image hidden and
            // progress shown until the loader answers.
            if (holder == null) {
                holder = new GalleryViewTag();

                holder.image = (com.evrerel.view.TouchImageView) viewItem.findViewById(R.id.gallery_item_image);
                touchImageViewSparseArray.append(position, holder.image);
                holder.textContainer = viewItem.findViewById(R.id.gallery_item_text);
                View captionLayout = viewItem.findViewById(R.id.gallery_caption_layout);
                holder.headLine = (TextView) viewItem.findViewById(R.id.gallery_item_headline);
                holder.caption = (TextView) viewItem.findViewById(R.id.gallery_item_caption);
                TextView gallery_credits = (TextView) viewItem.findViewById(R.id.gallery_credits);

                holder.errorCurtain = viewItem.findViewById(R.id.native_gallery_item_error_curtain);
                holder.errorMessage = (TextView) holder.errorCurtain.findViewById(R.id.loading_failed_curtain_message);
                holder.progress = viewItem.findViewById(R.id.image_progress);

                holder.image.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                viewItem.setTag(holder);
            }

            // The load is requested before the texts are bound; its callback may run immediately
            // if the loader already has the image.
            final String imageUrl = item.getSurfaceUrl();
            setImageLoader(imageUrl, holder);

            // Only null hides the headline, so an empty title still shows an empty line, while the
            // caption below is hidden for both null and empty text.
            if(item.getTitle() == null) {
                holder.headLine.setVisibility(View.GONE);
            } else{
                holder.headLine.setVisibility(View.VISIBLE);
                holder.headLine.setText(item.getTitle());
            }
            if (!TextUtils.isEmpty(item.getImageCaption())) {
                holder.caption.setVisibility(View.VISIBLE);
                holder.caption.setText(item.getImageCaption());
            } else {
                holder.caption.setVisibility(View.GONE);
            }

            // A tap anywhere on the page toggles captions and dots, whereas a tap on the text
            // block is handed to the host instead.
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUiVisibility();
                }
            });

            holder.textContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbacks != null) {
                        mCallbacks.onClick(v);
                    }
                }
            });

            container.addView(viewItem);
            return viewItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The holder's image request is cancelled before the view is removed.
            if (object instanceof View) {
                View viewItem = (View) object;

                Object obj = viewItem.getTag();
                GalleryViewTag vh = (obj instanceof GalleryViewTag) ? (GalleryViewTag) obj : null;
                if (vh != null) {
                    if (vh.imageContainer != null) {
                        vh.imageContainer.cancelRequest();
                    }
                }

                container.removeView(viewItem);
            }
        }

        /**
         * Resets the zoom of the pages next to the selected one, not the selected page itself; for
         * position 3 it resets pages 2 and 4, and for position 0 the lookup for -1 returns null
         * and is skipped.
         */
        public void resetZoomOfImages(int position){
            int previous = position - 1;
            int next = position + 1;
            if (touchImageViewSparseArray != null){
                if (touchImageViewSparseArray.get(previous) != null){
                    touchImageViewSparseArray.get(previous).resetZoom();
                }
                if (touchImageViewSparseArray.get(next) != null){
                    touchImageViewSparseArray.get(next).resetZoom();
                }
            }
        }

        @SuppressWarnings("deprecated")
        public void setImageLoader(final String imageUrl, final GalleryViewTag viewTag) {
            viewTag.imageContainer = getImageLoader().get(imageUrl, new AnimatedImageLoader.AnimatedImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // getActivity is null once the fragment is detached, in which case the failed
                    // page is left as it is.
                    Activity activity = getActivity();
                    if (activity != null) {
                        String msg;
                        // The message depends on connectivity: a general failure text when
                        // connected or connecting, and a no-connection text otherwise.
                        if (ReachabilityUtil.isConnectedOrConnecting(activity)) {
                            msg = activity.getResources().getString(R.string.gallery_feature_is_unavailable_msg);
                        } else {
                            msg = activity.getResources().getString(R.string.gallery_feature_is_unavailable_no_connection_msg);
                        }

                        if (viewTag != null) {
                            viewTag.image.setVisibility(View.GONE);
                            viewTag.progress.setVisibility(View.GONE);
                            viewTag.textContainer.setVisibility(View.GONE);
                            viewTag.errorCurtain.setVisibility(View.VISIBLE);
                            viewTag.errorMessage.setText(msg);
                        }
                    }
                }

                @Override
                public void onResponse(AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        if (viewTag.image != null) {
                            // A response without data changes nothing, so the progress indicator
                            // stays until a later response carries the image.
                            if (response.data == null) {
                                return;
                            }

                            String url = response.mRequestUrl;
                            // Drops responses whose request URL differs from the one this page
                            // asked for.
                            if (!imageUrl.equals(url)) {
                                return;
                            }

                            if (response.data instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap)response.data;
                                viewTag.image.setImageBitmap(bitmap);
                                viewTag.errorCurtain.setVisibility(View.GONE);
                                viewTag.image.setVisibility(View.VISIBLE);
                                viewTag.progress.setVisibility(View.GONE);

                                // The text container is revealed only while the UI is visible, so
                                // a page that finishes loading after the user hid the UI stays
                                // hidden.
                                if (uiVisibility) {
                                    viewTag.textContainer.setVisibility(View.VISIBLE);
                                }
                            } else if (response.data instanceof Movie) {
                                // MovieDrawable draws nothing on a hardware-accelerated canvas, so
                                // the image view is switched to a software layer first.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    viewTag.image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                }
                                viewTag.image.setImageDrawable(new MovieDrawable((Movie)response.data));
                                viewTag.errorCurtain.setVisibility(View.GONE);
                                viewTag.image.setVisibility(View.VISIBLE);
                                viewTag.progress.setVisibility(View.GONE);

                                if (uiVisibility) {
                                    viewTag.textContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }, 0, 0);
        }
    }

    /**
     * Wraps a Movie as a Drawable, drawing it at the origin at the time set in the constructor,
     * since nothing in this class changes that time afterwards.
     */
    protected static class MovieDrawable extends Drawable {

        public final Movie _movie;
        public final Paint _paint = new Paint();

        public MovieDrawable(Movie movie) {
            this._movie = movie;
            this._movie.setTime(0);
        }

        @Override
        public void draw(Canvas canvas) {
            // On a hardware-accelerated canvas this draw call skips drawing entirely.
            if (!canvas.isHardwareAccelerated()) {
                this._movie.draw(canvas, 0, 0, this._paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this._paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            this._paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reports opaque only when the Movie says it is opaque, otherwise translucent.
            return this._movie.isOpaque() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return _movie.width();
        }

        @Override
        public int getIntrinsicHeight() {
            return _movie.height();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "OnCreate: "+getClass().getSimpleName());
        mainView = inflater.inflate(R.layout.native_gallery_fragment, container, false);
        photoPager = (ViewPager) mainView.findViewById(R.id.photo_pager);
        // Keeps one page on each side alive, the same neighbours that resetZoomOfImages resets.
        photoPager.setOffscreenPageLimit(1);
        loadingCurtain = mainView.findViewById(R.id.gallery_loading_curtain);
        errorCurtain = mainView.findViewById(R.id.gallery_error_curtain);
        dots = (TextView)mainView.findViewById(R.id.dots);

        /*
        * Start with the loading curtain shown; the curtains are toggled off once the gallery is loaded.
        */

        photoPager.setVisibility(View.GONE);
        loadingCurtain.setVisibility(View.VISIBLE);
        errorCurtain.setVisibility(View.GONE);

        // Captions and dots start visible, matching a fresh page layout.
        uiVisibility = true;

        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to another page brings back hidden captions and dots before the host is
                // told about the change.
                if (!uiVisibility) {
                    toggleUiVisibility();
                }
                if (mCallbacks != null) {
                    mCallbacks.onPhotoChanged(position, model);
                }

                updateIndicator(position);
                adapter.resetZoomOfImages(position);
            }

        });

        // Arguments must be set, since getArguments is dereferenced directly.
        final String galleryUrl = getArguments().getString(galleryUrlParam);
        final String selectedImageUrl = getArguments().getString(selectedImageUrlParam);

        // A non-null adapter means the retained instance already loaded the gallery, so the new
        // view is rebound without fetching again.
        if (adapter == null) {

            if (galleryUrl != null) {
                loadGallery(galleryUrl, selectedImageUrl);
            } else {
                galleryLoaded(model);
            }

        } else {
            galleryLoaded(model);
        }

        return mainView;
    }

    /**
     * Matches the selected URL against each image; if the URL equals the surface URL of the image
     * at index 2, photoPosition becomes 2, and with no match or no URL the stored photoPosition
     * stays.
     */
    public void galleryLoaded(ArticleModel model) {
        photoPager.setAdapter(adapter);

        for (int i = 0; i < images.size(); i++) {
            if (mSelectedImageUrl == null) {
                break;
            }
            if (mSelectedImageUrl.equals(images.get(i).getSurfaceUrl())) {
                photoPosition = i;
                break;
            }
        }
        // Cleared so a later rebind keeps the position saved from the pager instead of jumping
        // back to the originally selected image.
        mSelectedImageUrl = null;

        loadingCurtain.setVisibility(View.GONE);
        errorCurtain.setVisibility(View.GONE);
        photoPager.setVisibility(View.VISIBLE);

        if (mCallbacks != null) {
            mCallbacks.onGalleryLoaded(model);
        }

        // The current item is set only after the adapter is attached, so the pager has pages to
        // select.
        photoPager.setCurrentItem(photoPosition);
        updateIndicator(photoPosition);
    }

    public AnimatedImageLoader getImageLoader() {
        // The host activity must implement ImageLoaderProvider, otherwise this cast throws.
        ImageLoaderProvider provider = (ImageLoaderProvider) getActivity();
        return provider.getImageLoader();
    }

    public void loadGallery(final String galleryUrl, final String selectedImageUrl) {
        mSelectedImageUrl = selectedImageUrl;
        // The activity's application must implement IMainApp for this cast to succeed.
        ContentManager mContentManager = ((IMainApp) getActivity().getApplication()).getMainAppController().getArticleManager();
        // Results are observed on the main thread because onNext and onError update views.
        subscription = mContentManager.getArticle(galleryUrl, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showErrorCurtain();
            }

            @Override
            public void onNext(Object o) {
                model = (ArticleModel)o;
                // A null model or a model without images becomes an empty list, which shows the
                // error curtain instead of an empty pager.
                images = model != null && model.getImages() != null ? model.getImages() : Collections.<AttachedImageItem>emptyList();
                if (images.isEmpty()) {
                    showErrorCurtain();
                } else {
                    adapter = new PhotoPagerAdapter(images, getActivity());
                    galleryLoaded(model);
                }
            }
        });

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof GalleryFragmentCallbacks) {
            mCallbacks = (GalleryFragmentCallbacks) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Keeping the instance across activity recreation preserves adapter, model, images and
        // photoPosition, which the adapter check in onCreateView relies on.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the field is updated and nothing goes into the bundle; the position survives
        // through the retained instance.
        photoPosition = photoPager.getCurrentItem();
    }

    public void showErrorCurtain() {
        // The curtains are null before onCreateView has run, in which case nothing is changed.
        if (this.loadingCurtain != null && this.errorCurtain != null) {
            this.loadingCurtain.setVisibility(View.GONE);
            this.errorCurtain.setVisibility(View.VISIBLE);
        }

    }

    public void toggleUiVisibility() {
        // The new visibility is the opposite of the current state: INVISIBLE when the UI is
        // showing, VISIBLE when hidden.
        int visibility = uiVisibility ? View.INVISIBLE : View.VISIBLE;

        if (mCallbacks != null) {
            mCallbacks.onToggleUi(visibility == View.VISIBLE);
        }

        // Collect the page views that carry a GalleryViewTag
        ArrayList<View> imageHolders = getViewsByFilter(photoPager, new TagFilter() {
            @Override
            public boolean matches(View v) {
                return v.getTag() instanceof GalleryViewTag;
            }
        });
        for (View iterator : imageHolders) {
            GalleryViewTag holder = (GalleryViewTag)iterator.getTag();
            // Pages showing their error curtain keep their text hidden whatever the toggle state.
            if (holder.errorCurtain.getVisibility() != View.VISIBLE) {
                holder.textContainer.setVisibility(visibility);
            }
        }
        dots.setVisibility(visibility);
        // The flag is flipped only after every page and the dots have been updated.
        uiVisibility = !uiVisibility;
    }
}
