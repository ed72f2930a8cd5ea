/*
 * A ViewPager adapter that holds a page count, a weak Context reference and a map of named timers,
 * but no page data. Its count starts at zero, so a pager using it reports no pages.
 * cancelBackgroundTimerForImages cancels each non-null timer in the map and then empties it.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;

public class LiveImagesPagerAdapter extends PagerAdapter {
    public static final String TAG = LiveImagesPagerAdapter.class.getSimpleName();
    /**
     * Weak, so the adapter does not keep a Context alive; instantiateItem returns null once the
     * reference is cleared.
     */
    public WeakReference<Context> contextRef;
    public int count = 0;
    /**
     * Must be non-null before cancelBackgroundTimerForImages runs, because that method iterates it
     * directly.
     */
    public HashMap<String, Timer> imageMapSchedulers;

    public interface NetworkListener {
    }

    public interface ScreenshotImageDownloadListeners{
    }

    @Override
    public boolean isViewFromObject(View view, Object data) {
        // A page matches its key only when both are the same object.
        return (view == data);
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position < count) {
            // No page data is held by this adapter
            throw new NullPointerException();
        } else {
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A missing or collected context, or a position at or past count, returns null; with count
        // at 0, every position takes this path.
        if (contextRef == null || contextRef.get() == null || position >= count) {
            return null;
        }

        // No page data is held by this adapter
        throw new NullPointerException();
    }

    public void cancelBackgroundTimerForImages() {
        Log.d(TAG, "cancelBackgroundTimerForImages");
        for(Timer timer : imageMapSchedulers.values()) {
            // Null timers are skipped; clearing the map afterwards means a repeat call finds
            // nothing to cancel.
            if (timer != null) {
                timer.cancel();
            }
        }
        imageMapSchedulers.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Log.d(TAG, "cancelBackgroundTimerForImage  " + position);
        // No page data is held by this adapter
        throw new NullPointerException();
    }
}
