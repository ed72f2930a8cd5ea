/*
 * Keeps the child view just above the footer view in a CoordinatorLayout, slides it out on
 * downward scrolls and brings it back on upward ones. The isAnimated flag is set by the listener
 * given to each animation, and it stops a new slide from starting while one is running.
 */
package com.selrator.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.selrator.maincontroller.R;

public class FabBehavior extends CoordinatorLayout.Behavior {
    public boolean isAnimated;

    public FabBehavior() {
    }

    public FabBehavior(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency.getId() == R.id.footer_container);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getId() == R.id.footer_container) {
            // Puts the child's bottom on the footer's top: a footer at y 1800 and a child 150 tall
            // place the child at 1650.
            float translationY = dependency.getY() - child.getHeight();
            child.setY(translationY);
            return true;
        }

        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts every nested scroll on either axis, so onNestedScroll receives all of them.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A consumed distance of zero starts neither animation.
        if (dyConsumed > 0) { //scrolling down
            if (!isAnimated) {
                ArticleUtils.hideFab(child, new AnimatorListener());
            }
        } else if (dyConsumed < 0) { //scrolling up
            if (!isAnimated) {
                ArticleUtils.showFab(child, new AnimatorListener());
            }
        }
    }

    /**
     * showFab returns without animating when the view has no translation, so no callback fires
     * then and the flag keeps its value.
     */
    private class AnimatorListener implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {
            isAnimated = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            isAnimated = false;
        }

        @Override
        public void onAnimationCancel(View view) {
            isAnimated = false;
        }
    }
}
