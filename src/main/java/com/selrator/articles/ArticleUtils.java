/*
 * Animates a view sliding off the right edge of the screen and back, and tells whether the caller
 * is on the main thread.
 */
package com.selrator.articles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class ArticleUtils {
    /**
     * Every hideFab call reuses these scratch buffers, so each call overwrites what the previous
     * one stored.
     */
    public static final int[] location = new int[2];
    public static final DisplayMetrics dm = new DisplayMetrics();
    private static final Handler mUiHandler = new Handler();

    public static void hideFab(View fab, ViewPropertyAnimatorListener listener) {
        if (fab == null) return;

        fab.getLocationOnScreen(location);
        ((WindowManager) fab.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Distance from the view's on-screen left edge to the display's right edge; zero or less
        // means it is already fully off screen.
        int hideBy = dm.widthPixels - location[0];
        if (hideBy <= 0) return;

        ViewPropertyAnimatorCompat animate = ViewCompat.animate(fab);
        // The screen position already includes the current translation, so it is added back: with
        // width 1080, the view at 900 and translation 0, the target is 180.
        animate.translationX(hideBy + fab.getTranslationX());
        animate.setListener(listener);
        animate.start();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static void showFab(View fab, ViewPropertyAnimatorListener listener) {
        if (fab == null || fab.getTranslationX() == 0) return;

        ViewPropertyAnimatorCompat animate = ViewCompat.animate(fab);
        animate.translationX(0);
        animate.setListener(listener);
        animate.start();
    }

}
