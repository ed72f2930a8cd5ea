/*
 * Adapts the legacy texture-view player to the VideoPlayer interface. playVideo copies fields from
 * a Video, inflates the legacy_player layout and binds its views into a WapoVideoViewHolder that
 * is created once and then reused. It registers that holder as the listener for each control and
 * hands the inflated view to the VideoManager. The listener must be a VideoManager, because it is
 * cast to one in several methods. The context must be a PostTvApplication for getActivity.
 */
package com.evrerel.flagship.features.posttv.players.legacy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrerel.flagship.features.posttv.R;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.listeners.VideoListener;
import com.evrerel.flagship.features.posttv.listeners.VideoPlayer;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.features.posttv.players.legacy.view.TrackingTextureVideoView;
import com.evrerel.flagship.features.posttv.players.legacy.view.WapoVideoViewHolder;

public class PostTvLegacyPlayerImpl implements VideoPlayer, WapoVideoViewHolder.WapoVideoViewCommunicator {

    /**
     * Used both for layout inflation and, cast to PostTvApplication, for looking up the current
     * activity.
     */
    public final Context mAppContext;
    /**
     * Cast to VideoManager for loading state, tracking and view placement, so any other
     * VideoListener implementation fails with ClassCastException.
     */
    public final VideoListener mListener;
    /**
     * Null until the first playVideo call, then kept for later videos.
     */
    public WapoVideoViewHolder videoView;

    ////////////   DATA   ///////////////
    public Video mVideo;
    public String mVideoId;
    public String mHeadline;
    public String mShareUrl;
    public boolean shouldPlayAds;

    public PostTvLegacyPlayerImpl(Context context, VideoListener listener) {
        mAppContext = context;
        mListener = listener;
    }

    /**
     * Throws ClassCastException if the stored context is not a PostTvApplication.
     */
    public Activity getActivity() {
        PostTvApplication application = (PostTvApplication) mAppContext;
        return application.getCurrentActivity();
    }

    @Override
    public String getId() {
        return mVideoId;
    }

    @Override
    public Video getVideo() {
        return mVideo;
    }

    @Override
    public void onActivityResume() {
        // Throws NullPointerException if called before any playVideo, since videoView is still
        // null.
        videoView.resumeContent();
    }

    public void onPlaybackPercentageComplete(int progress) {
        Logger.d("onPlaybackPercentageComplete %d", progress);
        ((VideoManager) mListener).onTrackingEvent(TrackingType.VIDEO_PERCENTAGE_WATCHED, progress);
    }

    @Override
    public void onStickyPlayerStateChanged(boolean isSticky) {
        Logger.i("onStickyPlayerStateChanged %b", isSticky);
    }

    @Override
    public void playVideo(Video video) {
        Logger.i("playVideo");
        ((VideoManager) mListener).setIsLoading(true);
        mVideo = video;
        mVideoId = video.id;
        mHeadline = video.headline;
        mShareUrl = video.shareUrl;
        shouldPlayAds = video.shouldPlayAds;
        VideoManager videoManager = (VideoManager) mListener;
        // Clears the previous video's views so the frame holds only the newly inflated player.
        videoManager.mVideoFrameLayout.removeAllViews();
        // The holder is reused, but each of its view fields is reassigned below from the fresh
        // layout.
        if (videoView == null) {
            videoView = new WapoVideoViewHolder(this);
        }
        WapoVideoViewHolder videoViewHolder = videoView;
        Context context = mAppContext;
        LayoutInflater inflater = LayoutInflater.from(context);
        View mediaView = inflater.inflate(R.layout.legacy_player, null);
        videoViewHolder.context = context;
        videoViewHolder.layout_main = (ViewGroup) mediaView.findViewById(R.id.layout_main);

        videoViewHolder.videoView = (TrackingTextureVideoView) mediaView.findViewById(R.id.videoView);
        // The holder acts as the surface texture listener, playback callback and completion
        // callback for the video view.
        videoViewHolder.videoView.setSurfaceTextureListener(videoViewHolder);
        videoViewHolder.videoView.addCallback(videoViewHolder);
        videoViewHolder.videoView.setCompleteCallback(videoViewHolder);

        videoViewHolder.title = (TextView) mediaView.findViewById(R.id.playerTitleText);
        videoViewHolder.volumeButton = (ImageButton) mediaView.findViewById(R.id.ib_volume);
        videoViewHolder.volumeButton.setOnClickListener(videoViewHolder);
        videoViewHolder.pipButton = (ImageButton) mediaView.findViewById(R.id.controls_pip_btn);
        videoViewHolder.pipButton.setOnClickListener(videoViewHolder);
        videoViewHolder.pausePlayImage = (ImageView) mediaView.findViewById(R.id.controls_pause_btn);
        videoViewHolder.pausePlayImage.setOnClickListener(videoViewHolder);
        videoViewHolder.timeline = (SeekBar) mediaView.findViewById(R.id.time_line);
        videoViewHolder.timeline.setOnSeekBarChangeListener(videoViewHolder);
        videoViewHolder.currentTime = (TextView) mediaView.findViewById(R.id.video_current_time);
        ImageView cc_btn = (ImageView) mediaView.findViewById(R.id.controls_cc_btn);

        videoViewHolder.shareImage = (ImageView) mediaView.findViewById(R.id.controls_share_btn);
        videoViewHolder.shareImage.setOnClickListener(videoViewHolder);


        videoViewHolder.rotateImage = (ImageView) mediaView.findViewById(R.id.controls_rotate_btn);
        videoViewHolder.rotateImage.setOnClickListener(videoViewHolder);
        videoViewHolder.adContainer = (ViewGroup) mediaView.findViewById(R.id.layout_ad);
        videoViewHolder.hudContainer = (ViewGroup) mediaView.findViewById(R.id.layout_hud);
        videoViewHolder.skipAdButton = (Button) mediaView.findViewById(R.id.button_skipAd);
        videoViewHolder.skipAdButton.setOnClickListener(videoViewHolder);
        // Taps anywhere on the HUD parent area go to the holder's click handler.
        mediaView.findViewById(R.id.layout_hud_parent).setOnClickListener(videoViewHolder);

        // The view is attached first, and then the holder's title, HUD state and ad settings are
        // set for this video.
        videoManager.addVideoView(mediaView);

        videoView.title.setText(mHeadline);
        // The HUD starts hidden for each new video.
        videoView.toggleHUDVisibility(false);
        videoView.shouldShowAds = shouldPlayAds;
        videoView.videoURL = mVideoId;
        // Ad settings come from the Video passed to this call, so they change on every playVideo.
        videoView.adTagURL = mVideo.adTagUrl;
    }

    @Override
    public void release() {
        Logger.i("release");
        // Does nothing if no video has been played yet.
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Passes the loading flag straight to the VideoManager.
     */
    public void setLoading(boolean loading) {
        ((VideoManager) mListener).setIsLoading(loading);
    }
}
