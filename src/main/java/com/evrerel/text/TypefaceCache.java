package com.evrerel.text;

import android.content.Context;
import android.graphics.Typeface;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Typefaces of the app's font files in assets/fonts, each loaded once.
 */
public final class TypefaceCache {

    private TypefaceCache() {
    }

    /**
     * @return the font of assets/fonts/fileName, or null when it can't be loaded
     */
    public static Typeface getTypeface(Context context, String fileName) {
        return TypefaceUtils.load(context.getAssets(), "fonts/" + fileName);
    }
}
