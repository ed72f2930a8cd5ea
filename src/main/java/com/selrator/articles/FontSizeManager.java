/*
 * Applies a new font size adjustment in three steps: it sets the global value on
 * GlobalFontAdjustmentSpan, saves it in private shared preferences, then has the span class
 * refresh the text under the given root view.
 */
package com.selrator.articles;

import android.content.Context;
import android.view.View;

import com.evrerel.text.GlobalFontAdjustmentSpan;

public class FontSizeManager {
    /**
     * Both key names start with this class's full name.
     */
    public static final String FONT_PREFERENCES = FontSizeManager.class.getName() + ".fontPrefs";
    public static final String FONT_SIZE = FontSizeManager.class.getName() + ".fontSize";
    public final Context context;

    public FontSizeManager(Context context) {
        this.context = context;
    }

    public void onFontSizeChanged(int fontSizeAdjustment, View rootView) {

        GlobalFontAdjustmentSpan.fontSizeAdjustment = fontSizeAdjustment;
        context.getSharedPreferences(FONT_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(FONT_SIZE, fontSizeAdjustment).apply();

        GlobalFontAdjustmentSpan.onTextSizeChanged(GlobalFontAdjustmentSpan.fontSizeAdjustment, rootView);
    }
}
