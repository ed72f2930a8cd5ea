package com.evrerel.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The button under an embedded gallery's first photos that opens the rest: "View N more photos".
 */
public class EmbeddedGalleryView extends FrameLayout {

    private final Button openButton;

    public EmbeddedGalleryView(Context context) {
        super(context);
        openButton = new Button(context);
        addView(openButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param count the number of photos that the button opens
     */
    public void setEmbeddedGalleryChildrenCount(int count) {
        openButton.setText(getResources().getQuantityString(R.plurals.embedded_gallery_more_photos, count, count));
    }

    public void setOpenClickListener(OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }
}
