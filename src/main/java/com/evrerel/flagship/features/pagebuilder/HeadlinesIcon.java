package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives the icon shown before a headline for a label text, or null for none.
 */
public interface HeadlinesIcon {
    Drawable getIcon(Context context, String iconText, float scale);
}
