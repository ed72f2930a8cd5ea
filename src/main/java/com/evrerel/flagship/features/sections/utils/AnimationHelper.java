/*
 * Static helpers that start an alpha fade on a view and pass an optional listener to the
 * animation. A null view is ignored, so callers need no null check.
 */
package com.evrerel.flagship.features.sections.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades section front views in and out.
 */
public final class AnimationHelper {
    /**
     * The length of both fades, in milliseconds.
     */
    private static final long DURATION = 300L;

    private AnimationHelper() {
    }

    public static void fadeIn(final View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // The view is made visible before the fade starts, so it animates from transparent instead
        // of staying hidden.
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void fadeOut(final View view, final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
        // The view is set GONE right after the fade starts rather than in the listener, so it
        // leaves the layout at once even when no listener is given.
        view.setVisibility(View.GONE);
    }
}
