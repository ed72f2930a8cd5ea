package com.evrerel.flagship.features.posttv;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The shared video player: its frame (tagged with the item id of the playing video) and whether
 * it follows the page as a sticky player. Only the members the reader calls are here until the
 * video players are built.
 */
public class VideoManager {
    public FrameLayout mVideoFrameLayout;
    public boolean mIsStickyPlayer;

    public void release() {
    }

    public void onScrolled(RecyclerView recyclerView) {
    }
}
