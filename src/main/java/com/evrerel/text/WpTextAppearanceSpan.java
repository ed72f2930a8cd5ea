package com.evrerel.text;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

/**
 * Styles text by a text appearance style resource (size, colour, typeface, style).
 */
public class WpTextAppearanceSpan extends TextAppearanceSpan {

    public WpTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);
    }
}
