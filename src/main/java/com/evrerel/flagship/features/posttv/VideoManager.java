package com.evrerel.flagship.features.posttv;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.listeners.VideoListener;
import com.evrerel.flagship.features.posttv.listeners.VideoPlayer;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.features.posttv.players.legacy.PostTvLegacyPlayerImpl;

/**
 * Owns the shared player frame that inline videos play in (tagged with the item id of the playing
 * video) and whether it follows the page as a sticky player. The application that creates it must
 * be a PostTvApplication.
 */
public class VideoManager implements VideoListener {
    public final Context mAppContext;
    public FrameLayout mVideoFrameLayout;
    public boolean mIsStickyPlayer;
    public View.OnClickListener mScrollBackListener;
    public VideoPlayer mPlayer;
    public final ProgressBar mLoadingView;
    public boolean mIsLoading;

    public VideoManager(Context context) {
        mAppContext = context.getApplicationContext();
        mVideoFrameLayout = new FrameLayout(mAppContext);
        mLoadingView = new ProgressBar(mAppContext);
    }

    /**
     * Plays video in the frame, in the player of the last video.
     */
    public void initMedia(Video video) {
        if (mPlayer == null) {
            mPlayer = new PostTvLegacyPlayerImpl(mAppContext, this);
        }
        mPlayer.playVideo(video);
    }

    /**
     * The player's view fills the frame, under the loading indicator.
     */
    public void addVideoView(View view) {
        mVideoFrameLayout.addView(view);
        setIsLoading(mIsLoading);
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        if (mLoadingView.getParent() == null) {
            mVideoFrameLayout.addView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Detaches the frame from the view that shows it.
     */
    public void removePlayerFrame() {
        if (mVideoFrameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoFrameLayout.getParent()).removeView(mVideoFrameLayout);
        }
    }

    /**
     * Hands a player event to the activity in front, with the playing video.
     */
    public void onTrackingEvent(TrackingType trackingType, Object param) {
        Activity activity = ((PostTvApplication) mAppContext).getCurrentActivity();
        if (activity instanceof PostTvActivity && mPlayer != null) {
            ((PostTvActivity) activity).onTrackingEvent(trackingType, mPlayer.getVideo(), param);
        }
    }

    /**
     * The playing item scrolled out of view; the listener scrolls back to it.
     */
    public void onScrolled(View.OnClickListener scrollBackListener) {
        mScrollBackListener = scrollBackListener;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
