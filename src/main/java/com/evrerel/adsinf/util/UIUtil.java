package com.evrerel.adsinf.util;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /**
     * A phone is a screen whose smallest side is under 600 dp.
     */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
