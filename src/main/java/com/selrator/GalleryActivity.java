package com.selrator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.flagship.features.photos.GalleryFragment;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

/**
 * Full-screen photo gallery: a gallery article's images, or a single photo.
 */
public class GalleryActivity extends AppCompatActivity implements ImageLoaderProvider {

    /**
     * Opens the gallery at galleryUrl on the image whose URL is selectedImageUrl, or on its first.
     */
    public static Intent createGalleryIntent(Context context, String galleryUrl, String selectedImageUrl) {
        return new Intent(context, GalleryActivity.class)
                .putExtra(GalleryBaseFragment.galleryUrlParam, galleryUrl)
                .putExtra(GalleryBaseFragment.selectedImageUrlParam, selectedImageUrl);
    }

    public static Intent createSinglePhotoIntent(Context context, String imageUrl, String imageCaption) {
        return new Intent(context, GalleryActivity.class)
                .putExtra(GalleryFragment.imageUrlParam, imageUrl)
                .putExtra(GalleryFragment.imageCaptionParam, imageCaption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the retained fragment comes back by itself.
        if (savedInstanceState == null) {
            GalleryFragment fragment = new GalleryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, GalleryBaseFragment.TAG).commit();
        }
    }

    @Override
    public AnimatedImageLoader getImageLoader() {
        return ((IMainApp) getApplication()).getMainAppController().imageLoader;
    }
}
