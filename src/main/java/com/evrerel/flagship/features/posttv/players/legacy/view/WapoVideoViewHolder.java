/*
 * Plays a video on a TextureView, puts an IMA ad break before the content when an ad tag is set,
 * and runs the on-screen controls. When the surface appears it either requests ads or loads the
 * content URL. The player's onPrepared and onComplete callbacks then hand over from ad to content,
 * steered by the flags isPlayingAd, onAdError and onAdPathSet, which ad, player and control
 * callbacks all share. While media plays, a one-thread scheduler refreshes the seek bar and
 * remaining time each second. The full-screen button moves layout_main into a dialog and back, and
 * events go out as tracking calls through the communicator.
 */
package com.evrerel.flagship.features.posttv.players.legacy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.evrerel.flagship.features.posttv.R;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.players.legacy.LegacyVideoTracker;
import com.evrerel.flagship.features.posttv.players.legacy.Logger;
import com.evrerel.flagship.features.posttv.players.legacy.PostTvLegacyPlayerImpl;
import com.evrerel.flagship.features.posttv.players.legacy.ads.AdsControllerImpl;
import com.evrerel.flagship.features.posttv.players.legacy.ads.WapoAdsListener;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All callbacks land on this one object, so its public fields are the state shared by ad, surface,
 * player and control events; nothing here locks them, and the progress task reads videoView from
 * its own thread.
 */
public class WapoVideoViewHolder implements TextureView.SurfaceTextureListener,
    VideoAdPlayer, WapoAdsListener, TrackingTextureVideoView.VideoPlayerCallback,
    TrackingTextureVideoView.CompleteCallback, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Holds what the controls believe, not the player's state: onPrepared sets PLAYING, onComplete
     * and a pause tap set PAUSED, and the value picks the pause/play icon and decides whether
     * release() pauses.
     */
    private enum PLAYBACK_STATE {
        PLAYING,
        PAUSED
    }

    public interface WapoVideoViewCommunicator {
    }

    /**
     * Most callbacks cast this to PostTvLegacyPlayerImpl to reach its listener, loading state and
     * activity, so any other implementation throws ClassCastException.
     */
    public final WapoVideoViewCommunicator communicator;
    public TextView title;
    public SeekBar timeline;
    public ViewGroup layout_main;
    public TextView currentTime;
    public ImageView pausePlayImage;
    public ImageView rotateImage;
    public ImageView shareImage;
    public ImageButton volumeButton;
    public ImageButton pipButton;
    public ViewGroup adContainer;
    public ViewGroup hudContainer;

    public TrackingTextureVideoView videoView;
    public Context context;

    // Ads SDK
    public AdsControllerImpl adsController;
    /**
     * Ads are requested only when this is non-empty and shouldShowAds is set.
     */
    public String adTagURL;
    public Button skipAdButton;
    public Dialog mFullScreenDialog;
    public ViewGroup playerOriginalParent;


    // Flags
    public boolean isPlayingAd;
    /**
     * Cleared by onContentResumed, so a later loadContent, such as after the surface is rebuilt,
     * goes straight to the content URL.
     */
    public boolean shouldShowAds;
    public boolean useSavedVideoPosition;
    /**
     * Makes onSurfaceTextureAvailable act once per surface; onSurfaceTextureDestroyed clears it so
     * a new surface loads again.
     */
    public boolean alreadySetSurface;
    public boolean isMute;
    public boolean isFullScreen;
    /**
     * While set, the next onPrepared is taken as the failed ad's and hands over to content, and
     * onContentResumed swallows one resume.
     */
    public boolean onAdError;
    /**
     * Set once an ad file reaches the player, telling onAdError whether a prepare for that ad is
     * still to come.
     */
    public boolean onAdPathSet;
    /**
     * True while a finger is on the seek bar, which keeps progress updates from moving the thumb
     * under the user.
     */
    public boolean isUserSeeking;

    /**
     * Seek target in milliseconds, computed from the thumb position and applied when the drag
     * ends.
     */
    public int seekDuration = 0;
    public String videoURL;
    /**
     * Milliseconds recorded when the surface is destroyed; onPrepared seeks to it only when
     * useSavedVideoPosition is set, then zeroes it.
     */
    public int savedVideoPosition;
    public Runnable progressUpdateTask;

    public PLAYBACK_STATE playbackState = PLAYBACK_STATE.PAUSED;
    public LegacyVideoTracker mVideoTracker = new LegacyVideoTracker();

    /**
     * Non-null only between start and stop of progress updates; the null check keeps repeated
     * starts from scheduling the task twice.
     */
    public ScheduledExecutorService mExecutor;

    public WapoVideoViewHolder(final WapoVideoViewCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        int duration = videoView.getDuration();
        // A duration of zero or less means the player is not prepared yet, so the SDK gets the
        // not-ready marker instead of a 0 of 0 update.
        if (duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(videoView.getCurrentPosition(), duration);
    }

    @Override
    public void loadAd(final AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        final String mediaUri = adMediaInfo.getUrl();
        videoView.adMediaInfo = adMediaInfo;
        Logger.i("loadAd");
        // Tells onAdError the ad already reached the player, so a failure waits for that file's
        // onPrepared to switch to content.
        onAdPathSet = true;
        videoView.setVideoPath(mediaUri);
    }

    public final void loadContent() {
        Logger.i("loadContent");
        // On the ad path nothing plays yet; the ad media comes later through loadAd, and videoURL
        // loads only after onContentResumed clears shouldShowAds.
        if (shouldShowAds && !TextUtils.isEmpty(adTagURL)) {
            setupAds(adTagURL);
        } else {
            videoView.setVideoPath(videoURL);
        }
    }

    @Override
    public void onAdError() {
        Logger.i("onAdError");
        onAdError = true;
        // Forced on so the onComplete below, or the one from onPrepared, takes the ad branch that
        // stops the controller and loads content.
        isPlayingAd = true;
        if (!onAdPathSet) {
            // onContentResumed returns early while onAdError is true, so the flag is cleared for
            // this call. It stays cleared, or the content's own onPrepared would be taken for the
            // failed ad and never started; onComplete stops the ads, so no later resume arrives.
            onAdError = false;
            onComplete();
            onAdPathSet = false;
        }
    }

    @Override
    public void onAdPlay() {
        Logger.i("onAdPlay");
    }

    @Override
    public void onAdPlaybackCompleted() {
        Logger.i("onAdPlaybackCompleted");
        ((VideoManager) ((PostTvLegacyPlayerImpl) communicator).mListener).onTrackingEvent(TrackingType.AD_PLAY_COMPLETED, null);

    }

    @Override
    public void onAdPlaybackStarted() {
        Logger.i("onAdPlaybackStarted");
        isPlayingAd = true;
        // Controls stay hidden for the whole ad; onPrepared and onContentResumed show them again
        // for content.
        toggleHUDVisibility(false);
        ((VideoManager) ((PostTvLegacyPlayerImpl) communicator).mListener).onTrackingEvent(TrackingType.AD_PLAY_STARTED, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_volume) {
            // The stored flag flips first, so the icon, the player's volume and getVolume agree.
            isMute = !isMute;
            if (isMute) {
                volumeButton.setImageResource(R.drawable.mute);
                videoView.mute();
            } else {
                volumeButton.setImageResource(R.drawable.mute_off);
                videoView.unMute();
            }
            // Unlike the share branch, this cast is unchecked, so a current activity of another
            // type throws.
            PostTvLegacyPlayerImpl player = (PostTvLegacyPlayerImpl) communicator;
            ((PostTvActivity) ((PostTvApplication) player.mAppContext).getCurrentActivity())
                .onTrackingEvent(TrackingType.ON_MUTE, player.mVideo, true);
        } else if (v.getId() == R.id.button_skipAd) {
            // Skipping reuses the end-of-media path: with isPlayingAd set, onComplete stops the ad
            // controller and loads the content.
            onComplete();
        } else if (v.getId() == R.id.controls_pip_btn) {
            // Only the icon changes; no picture-in-picture mode is entered.
            pipButton.setImageResource(R.drawable.ic_picture_in_picture_alt_white_24dp);
        } else if (v.getId() == R.id.controls_pause_btn) {
            if (this.playbackState == PLAYBACK_STATE.PLAYING) {
                pausePlayImage.setImageResource(R.drawable.mp_media_play);
                if (videoView != null) {
                    videoView.pause();
                }
                playbackState = PLAYBACK_STATE.PAUSED;
            } else {
                pausePlayImage.setImageResource(R.drawable.mp_media_pause);
                if (videoView != null) {
                    videoView.start();
                }
                // A pause leaves the progress task running, so this is a no-op then and restarts
                // it only after onComplete stopped it.
                startUpdatingPlaybackProgress();
                playbackState = PLAYBACK_STATE.PLAYING;
            }
        } else if (v.getId() == R.id.layout_hud_parent) {
            hudContainer.setVisibility(hudContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else if (v.getId() == R.id.controls_rotate_btn) {
            // The flag and icon flip before showFullScreenDialog moves layout_main into or out of
            // the dialog.
            isFullScreen = !isFullScreen;
            rotateImage.setImageResource(isFullScreen ? R.drawable.ic_full_screen_collapse : R.drawable.ic_full_screen_expand);
            showFullScreenDialog(isFullScreen);
        } else if (v.getId() == R.id.controls_share_btn) {
            PostTvLegacyPlayerImpl player = (PostTvLegacyPlayerImpl) communicator;
            ((VideoManager) player.mListener).onTrackingEvent(TrackingType.ON_SHARE, player.mVideo);
            // The share event is tracked before this check, so it is sent even when the current
            // activity cannot share.
            Activity currentActivity = ((PostTvApplication) player.mAppContext).getCurrentActivity();
            if (currentActivity instanceof PostTvActivity) {
                ((PostTvActivity) currentActivity).shareVideo(player.mHeadline, player.mShareUrl);
            }
        }
    }

    @Override
    public void onComplete() {
        Logger.i("onComplete");
        // Ad and content ends alike stop progress and percentage tracking; the next onPrepared
        // starts them again.
        playbackState = PLAYBACK_STATE.PAUSED;
        pausePlayImage.setImageResource(playbackState == PLAYBACK_STATE.PLAYING ? R.drawable.mp_media_pause : R.drawable.mp_media_play);
        stopUpdatingPlaybackProgress();
        mVideoTracker.stopVideoTracking();
        // An ending ad turns into content; the flag clears first so the content's prepare counts
        // as content for tracking and HUD.
        if (isPlayingAd) {
            isPlayingAd = false;
            if (adsController != null) {
                adsController.stop();
            }
            onContentResumed();
        } else {
            ((VideoManager) ((PostTvLegacyPlayerImpl) communicator).mListener)
                .onTrackingEvent(TrackingType.ON_PLAY_COMPLETED, null);
        }
    }

    @Override
    public void onContentResumed() {
        // Swallows one resume while an ad error is pending, since that handover runs through
        // onAdError or onPrepared calling onComplete; otherwise content could load twice.
        if (onAdError) {
            onAdError = false;
            return;
        }
        adContainer.setVisibility(View.INVISIBLE);
        skipAdButton.setVisibility(View.INVISIBLE);
        toggleHUDVisibility(true);
        ((PostTvLegacyPlayerImpl) communicator).setLoading(true);
        shouldShowAds = false;
        loadContent();
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        Logger.i("onPrepared");
        // This prepare belongs to an ad that failed after loadAd, so it is never started; the flag
        // clears before onComplete so the onContentResumed it calls does not return early.
        if (onAdError) {
            onAdError = false;
            onComplete();
            onAdPathSet = false;
        } else {
            Logger.i("playContent");
            ((PostTvLegacyPlayerImpl) communicator).setLoading(false);
            // Set by the full-screen switch; the seek resumes where releaseResources stopped, and
            // a saved 0 skips it.
            if (useSavedVideoPosition) {
                useSavedVideoPosition = false;
                if (savedVideoPosition > 0) {
                    videoView.seekTo(savedVideoPosition);
                    savedVideoPosition = 0;
                }
            }

            videoView.start();

            // Ads get no play-started event and no percentage tracking; the runnable reports the
            // percent of getDuration reached, as the tracker computes it.
            if (!isPlayingAd) {
                ((VideoManager) ((PostTvLegacyPlayerImpl) communicator).mListener)
                    .onTrackingEvent(TrackingType.ON_PLAY_STARTED, null);
                mVideoTracker.startVideoTracking(new Runnable() {
                    @Override
                    public void run() {
                        if(mVideoTracker != null && communicator != null) {
                            int percentageComplete = mVideoTracker.trackPercentageComplete(videoView.getCurrentPosition());
                            ((PostTvLegacyPlayerImpl) communicator).onPlaybackPercentageComplete(percentageComplete);
                        }
                    }
                }, videoView.getDuration());
            }

            playbackState = PLAYBACK_STATE.PLAYING;
            pausePlayImage.setImageResource(playbackState == PLAYBACK_STATE.PLAYING ? R.drawable.mp_media_pause : R.drawable.mp_media_play);
            // Controls show for content and stay hidden while an ad plays.
            toggleHUDVisibility(!isPlayingAd);
            startUpdatingPlaybackProgress();
        }
    }

    @Override
    public void onPlay() {
        Logger.i("onPlay");
    }

    @Override
    public void onPlaybackResumed() {
        Logger.i("onPlaybackResumed");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        // Progress is treated as a percent, multiplied in long; e.g. 25 of a 200000 ms video gives
        // seekDuration 50000 and 150000 ms left, shown as 02:30.
        long duration = videoView.getDuration();
        seekDuration = (int) (progress * duration / 100L);
        final int remainingTime = (int) duration - seekDuration;
        // During a drag isUserSeeking is true, so this runs only for user changes made outside a
        // drag.
        if (!isUserSeeking) {
            timeline.setProgress(progress);
            currentTime.post(new Runnable() {
                @Override
                public void run() {
                    int seconds = remainingTime / 1000;
                    int second = (seconds % 60);
                    int minute = (seconds / 60) % 60;
                    int hours = seconds / 3600;
                    String str = hours > 0 ? String.format(Locale.getDefault(),"%d:%02d:%02d", hours, minute, second)
                        : String.format(Locale.getDefault(),"%02d:%02d", minute, second);
                    currentTime.setText(str);
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isUserSeeking = true;
        // Starts the target at the current position, so a touch that ends without moving seeks to
        // where playback already is.
        seekDuration = videoView.getCurrentPosition();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isUserSeeking = false;
        // Seeks once, on release, not on every progress change.
        videoView.seekTo(seekDuration);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (alreadySetSurface) {
            return;
        }
        alreadySetSurface = true;
        if (videoView != null) {
            // Loading begins only once the player has a surface to draw on.
            videoView.setSurface(new Surface(surfaceTexture));
        }
        loadContent();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.d("onSurfaceTextureDestroyed");
        alreadySetSurface = false;
        // Saves the position and stops playback, since the player's surface is going away.
        releaseResources();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.i("onSurfaceTextureSizeChanged %d %d", width, height);
        if (videoView != null) {
            videoView.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // No-op.
    }

    @Override
    public void pauseAd(AdMediaInfo adMediaInfo) {
        Logger.i("pauseAd");
    }

    @Override
    public void playAd(AdMediaInfo adMediaInfo) {
        Logger.i("playAd");
        ((PostTvLegacyPlayerImpl) communicator).setLoading(false);
        // Playback starts in onPrepared once loadAd has set the path; this only clears loading and
        // marks ad mode.
        isPlayingAd = true;
    }

    void releaseResources() {
        Logger.i("releaseResources");
        // Read before stopPlayback, so the position comes from the live player.
        savedVideoPosition = videoView.getCurrentPosition();
        // Cleared so a rebuilt surface does not take the next prepare for an ad.
        isPlayingAd = false;
        if (adsController != null) {
            adsController.stop();
        }
        stopUpdatingPlaybackProgress();
        mVideoTracker.stopVideoTracking();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
    }

    public void resumeAd() {
        // This method can be left empty. If your video player's implementation
        // allows
        // independent pausing / resuming of video or ad content, this might be
        // a
        // good place to inform the player that it should start playing.
        Logger.i("resumeAd");
    }

    @Override
    public void resumeContent() {
        // This method can be left empty. This is a signal to the app that it
        // should
        // return to a state where it is playing its original video content.
        Logger.i("resumeContent");
    }

    @Override
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
    }

    public void onPause() {
    }

    @Override
    public int getVolume() {
        // IMA's 0 to 100 volume follows only the mute toggle.
        return isMute ? 0 : 100;
    }

    public void onError() {
    }

    @Override
    public void stopAd(AdMediaInfo adMediaInfo) {
        // Doing nothing by default
        Logger.i("stopAd");
    }

    private void setupAds(String adTagUrl) {
        adsController = new AdsControllerImpl(context, this, this, adContainer);
        // (?i) makes the match case-insensitive, so [timestamp] or [TIMESTAMP] becomes the current
        // epoch milliseconds, giving each request a fresh value.
        adTagUrl = adTagUrl.replaceAll("\\[(?i)timestamp]", Long.toString(new Date().getTime()));
        adsController.setAdTagUrl(Uri.parse(adTagUrl).toString());
        adsController.requestAds();
    }

    public void release() {
        Logger.i("release");
        // Pauses only content that is playing; the click runs pausePlayImage's listener, which, if
        // it is this class, flips state through onClick.
        if (!isPlayingAd && playbackState == PLAYBACK_STATE.PLAYING) {
            pausePlayImage.performClick();
        }
    }

    public void toggleHUDVisibility(final boolean isVisible) {
        hudContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void startUpdatingPlaybackProgress() {
        // The task is rebuilt only after stopUpdatingPlaybackProgress has cleared it.
        if (mExecutor == null) {
            Logger.i("startUpdatingPlaybackProgress");
            mExecutor = Executors.newSingleThreadScheduledExecutor();
            if (progressUpdateTask == null) {
                progressUpdateTask = new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            int position = videoView.getCurrentPosition();
                            int duration = videoView.getDuration();
                            if (duration > 0) {
                                // Runs on the executor thread each second; e.g. position 30000 of
                                // 120000 ms gives 90000 ms left and 25 percent.
                                updateTimeViews(duration - position, position * 100 / duration);
                            }
                        }
                    }
                };
            }
            mExecutor.scheduleAtFixedRate(progressUpdateTask, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopUpdatingPlaybackProgress() {
        Logger.i("stopUpdatingPlaybackProgress");
        if (mExecutor != null) {
            // shutdownNow cancels the repeating task; a text update already posted to the view may
            // still run.
            mExecutor.shutdownNow();
            mExecutor = null;
            progressUpdateTask = null;
        }
    }

    /**
     * Called from the executor thread, so the text is posted to the view; e.g. 3725000 ms is 3725
     * s, shown as 1:02:05, and under an hour as mm:ss.
     */
    public final void updateTimeViews(final int timeRemaining, int percentComplete) {
        if (!isUserSeeking) {
            timeline.setProgress(percentComplete);
            currentTime.post(new Runnable() {
                @Override
                public void run() {
                    int seconds = timeRemaining / 1000;
                    int second = (seconds % 60);
                    int minute = (seconds / 60) % 60;
                    int hours = seconds / 3600;
                    String str = hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minute, second)
                        : String.format(Locale.getDefault(),"%02d:%02d", minute, second);
                    currentTime.setText(str);
                }
            });
        }
    }

    // Full Screen

    private void showFullScreenDialog(boolean wantToShow) {
        // Does nothing without a live activity, which the dialog needs.
        if (((PostTvLegacyPlayerImpl) communicator).getActivity() != null
                && !((PostTvLegacyPlayerImpl) communicator).getActivity().isFinishing()) {
            // Captured only before the first move, since afterwards the parent may be the dialog's
            // content.
            if (playerOriginalParent == null) {
                playerOriginalParent = (ViewGroup) layout_main.getParent();
            }
            // Both directions set this, so the next onPrepared seeks to the saved position.
            useSavedVideoPosition = true;
            if (mFullScreenDialog == null) {
                // Built once and reused; back while full screen restores the layout and icon like
                // the collapse path, otherwise it only dismisses.
                mFullScreenDialog = new Dialog(((PostTvLegacyPlayerImpl) communicator).getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

                    @Override
                    public void onBackPressed() {
                        if (isFullScreen) {
                            isFullScreen = false;
                            rotateImage.setImageResource(R.drawable.ic_full_screen_expand);
                            ((ViewGroup) layout_main.getParent()).removeView(layout_main);
                            playerOriginalParent.addView(layout_main);
                            mFullScreenDialog.dismiss();
                        } else {
                            mFullScreenDialog.dismiss();
                        }
                    }
                };
            }
            if (wantToShow) {
                // The layout must leave its parent before addContentView, since a view can have
                // only one parent.
                playerOriginalParent.removeView(layout_main);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mFullScreenDialog.addContentView(layout_main, params);
                mFullScreenDialog.show();
                ((VideoManager) ((PostTvLegacyPlayerImpl) communicator).mListener)
                    .onTrackingEvent(TrackingType.ON_OPEN_FULL_SCREEN, null);
            } else {
                ((ViewGroup) layout_main.getParent()).removeView(layout_main);
                // After leaving its current parent, the dialog content, the layout returns to the
                // captured original parent.
                playerOriginalParent.addView(layout_main);
                mFullScreenDialog.dismiss();
            }
        }
    }

}
