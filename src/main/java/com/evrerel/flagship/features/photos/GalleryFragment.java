package com.evrerel.flagship.features.photos;

import android.os.Bundle;

import com.evrerel.flagship.features.articles.models.AttachedImageItem;

import java.util.Collections;
import java.util.Locale;

/**
 * The photo gallery: the images of a gallery article, or one photo of an article.
 */
public class GalleryFragment extends GalleryBaseFragment {

    public static final String imageUrlParam = GalleryFragment.class.getName() + ".imageUrl";
    public static final String imageCaptionParam = GalleryFragment.class.getName() + ".imageCaption";

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        String imageUrl = getArguments().getString(imageUrlParam);
        // A single photo needs no loading: it is the only image of the pager.
        if (adapter == null && imageUrl != null) {
            AttachedImageItem image = new AttachedImageItem();
            image.surfaceUrl = imageUrl;
            image.imageCaption = getArguments().getString(imageCaptionParam);
            images = Collections.<AttachedImageItem>singletonList(image);
            adapter = new PhotoPagerAdapter(images, getActivity());
        }
    }

    @Override
    public void updateIndicator(int position) {
        dots.setText(images.size() > 1 ? String.format(Locale.US, "%d / %d", position + 1, images.size()) : "");
    }
}
