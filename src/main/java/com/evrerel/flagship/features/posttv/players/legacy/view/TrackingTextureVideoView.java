/*
 * A TextureView that plays one video or ad at a time through a MediaPlayer, tracks its lifecycle
 * in the integer state field and reports events to two callback lists. openVideo creates and
 * prepares a player asynchronously on the current surface. onPrepared fits the picture to the
 * view, applies any pending seek and notifies video callbacks. start and pause move between
 * prepared, playing and paused and notify both lists. Stopping is asynchronous: stopAsync marks
 * state 6 and releases the player on a background thread, which then posts back to clear the
 * player, reset state to 0 and open any uri queued in uriToLoad meanwhile.
 */
package com.evrerel.flagship.features.posttv.players.legacy.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.evrerel.flagship.features.posttv.players.legacy.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TrackingTextureVideoView extends TextureView implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  public interface CompleteCallback {

    void onComplete();
  }

  public interface VideoPlayerCallback {

    void onError();

    void onPrepared(final MediaPlayer mediaPlayer);

    void onPlay();

    void onPause();
  }

  // Player states: -1 error, 0 idle, 1 paused, 2 playing, 3 preparing, 4 prepared, 6 stopping.

  public Uri uriToLoad;
  /**
   * Passed to every ad callback event so the ad player's listeners know which ad the event
   * concerns.
   */
  public AdMediaInfo adMediaInfo;
  public CompleteCallback completeCallback;

  public float videoAspectRatio;
  public MediaPlayer mMediaPlayer;
  public Surface surface;
  public final List<VideoPlayerCallback> videoPlayerCallbacks = new ArrayList<>(1);
  public final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>(1);

  /**
   * Milliseconds stored by seekTo while no player is in a playback state; onPrepared applies it
   * only when the duration is positive and the position is within it, then resets it to 0.
   */
  public int seekWhenPrepared = 0;
  public int state = 0;
  /**
   * True between detach and reattach; onStop then leaves a queued uri unopened.
   */
  public boolean onDetachedFromWindow;
  /**
   * Set when a stop is requested during preparation, since the player cannot be released until
   * prepareAsync finishes; onPrepared consumes it and stops instead of continuing.
   */
  public boolean shouldStopOnPrepare = false;

  public TrackingTextureVideoView(Context context) {
    super(context);
  }

  public TrackingTextureVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TrackingTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void setVolume(int volume) {
    Logger.d("setVolume %d", state);
    if (mMediaPlayer == null) {
      return;
    }

    // Set volume level from 0 to max for current stream type. LinearLog.
    final int maxVolume = 100;
    // Maps 0..100 onto a logarithmic curve: 100 gives numerator 0 and volume 1.0, 90 gives 1 - log
    // 10 / log 100 = 0.5, and 0 gives 1 - 1 = 0.0.
    int numerator = maxVolume - volume;
    double volumeDouble =
        1 - (numerator > 0 ? Math.log(numerator) : 0) / Math.log(maxVolume);

    float log1 = (float) volumeDouble;

    mMediaPlayer.setVolume(log1, log1);
  }

  public void addCallback(final VideoPlayerCallback videoPlayerCallback) {
    Logger.d("addCallback VideoPlayerCallback %d", state);
    videoPlayerCallbacks.add(videoPlayerCallback);
  }

  /**
   * Returns 0 outside a playback state, so callers get a position even before preparation.
   */
  public int getCurrentPosition() {
    if (isInPlaybackState()) {
      return mMediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  /**
   * The -1 result outside a playback state is why onPrepared sets state 4 before calling this.
   */
  public int getDuration() {
    if (isInPlaybackState()) {
      return mMediaPlayer.getDuration();
    }
    return -1;
  }

  public int getState() {
    return state;
  }

  public MediaPlayer getmMediaPlayer() {
    return mMediaPlayer;
  }

  /**
   * Letterboxes the video inside the view by scaling the texture and centring it. For a 1000x1000
   * view and a 16:9 video, 1000 / 1.778 = 562 is less than 1000, so the height shrinks to 562, the
   * scale is (1, 0.562) and the offset is (0, 219). A null player reuses the last stored ratio,
   * which is how surface size changes refit the picture.
   */
  public final void handleAspectRatio(MediaPlayer mediaPlayer) {

    if (mediaPlayer != null) {
      Logger.i("handleAspectRatio MediaPlayer dimensions %d %d", mediaPlayer.getVideoWidth(),
          mediaPlayer.getVideoHeight());
      videoAspectRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
      Logger.i("handleAspectRatio video aspect Ratio %f", videoAspectRatio);

    }

    Logger.i("handleAspectRatio videoView dimensions %d %d", getWidth(), getHeight());
    Logger.i("handleAspectRatio videoView aspect Ratio %f", (float) getWidth() / getHeight());

    Logger.i("handleAspectRatio change matrix ");

    int videoViewWidth = getWidth(), videoViewHeight = getHeight();

    int finVideoWidth = videoViewWidth, finVideoHeight = videoViewHeight;

    int minusWidth;
    int minusHeight;

    if (videoViewHeight > (int) ((float) videoViewWidth / videoAspectRatio)) {
      // case 1, minus height
      finVideoHeight = (int) ((float) videoViewWidth / videoAspectRatio);
    } else {
      finVideoWidth = (int) ((float) videoViewHeight * videoAspectRatio);
    }

    minusWidth = videoViewWidth - finVideoWidth;
    minusHeight = videoViewHeight - finVideoHeight;

    Matrix scaleMatrix = new Matrix();

    // get current transform
    getTransform(scaleMatrix);

    scaleMatrix.setScale((float) finVideoWidth / (float) videoViewWidth,
        (float) finVideoHeight / (float) videoViewHeight);

    // center the scaled video
    scaleMatrix.postTranslate(minusWidth / 2, minusHeight / 2);
    setTransform(scaleMatrix);
  }

  /**
   * Among the listed states, only 1 (paused), 2 (playing) and 4 (prepared) pass.
   */
  public final boolean isInPlaybackState() {
    return (mMediaPlayer != null && state != -1
        && state != 6 && state != 0
        && state != 3);
  }

  public void mute() {
    Logger.d("mute %d", state);
    try {
      setVolume(0);
    } catch (Exception ignored) {
      // volume change failures are ignored
    }
  }

  @Override public void onAttachedToWindow() {
    onDetachedFromWindow = false;
    super.onAttachedToWindow();
  }

  /**
   * Leaves state unchanged; ad callbacks hear onEnded before the single completion callback runs.
   */
  @Override public void onCompletion(MediaPlayer mp) {
    Logger.d("onCompletion %d", state);
    for (int i = 0, l = adCallbacks.size(); i < l; i++) {
      adCallbacks.get(i).onEnded(adMediaInfo);
    }

    if (completeCallback != null) {
      completeCallback.onComplete();
    }
  }

  @Override public void onDetachedFromWindow() {
    onDetachedFromWindow = true;
    super.onDetachedFromWindow();
  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
   */
  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    Log.e(Logger.tag, Logger.buildMessage("onError %d", state));
    // Moving out of state 3 keeps stopAsync from deferring the release to an onPrepared that will
    // not come.
    if (state == 3) {
      // No onPrepared follows an error while preparing, so the player is released now.
      state = -1;
      shouldStopOnPrepare = false;
    }
    stopPlayback();
    for (int i = 0, l = videoPlayerCallbacks.size(); i < l; i++) {
      videoPlayerCallbacks.get(i).onError();
    }

    return true;
  }

  @Override public void onPrepared(MediaPlayer mp) {
    Logger.d("onPrepared %d", state);
    // Set first so getDuration below sees a playback state and returns the real duration.
    state = 4;
    // A stop requested during preparation wins: the player is released and no callbacks hear
    // onPrepared.
    if (shouldStopOnPrepare) {
      shouldStopOnPrepare = false;
      stopPlayback();
      return;
    }
    handleAspectRatio(mp);
    int seekToPosition = seekWhenPrepared;
    int duration = getDuration();
    // With seekWhenPrepared 5000 and duration 30000 the player seeks to 5000; a position past the
    // end is dropped.
    if (duration > 0 && seekToPosition <= duration) {
      mp.seekTo(seekToPosition);
    }

    seekWhenPrepared = 0;
    for (int i = 0, l = videoPlayerCallbacks.size(); i < l; i++) {
      videoPlayerCallbacks.get(i).onPrepared(mp);
    }
  }

  /**
   * Runs on the view's thread after the release runnable resets the player and state to 0, which
   * is when a queued uri can be opened.
   */
  public final void onStop() {
    Logger.d("onStop " + state);
    if (onDetachedFromWindow) {
      return;
    }
    if (uriToLoad != null) {
      openVideo(uriToLoad);
      uriToLoad = null;
    }
  }

  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    handleAspectRatio(null);
  }

  /**
   * Does nothing until both a surface and a uri are present.
   */
  public void openVideo(Uri uri) {
    Logger.d("openVideo %d", state);

    if (surface == null || uri == null) {
      // not ready for playback just yet, will try again later
      return;
    }
    // Releases any current player first; with no player this simply sets state 0 so the open can
    // proceed.
    stopAsync();
    // A release running (6) or a stop deferred until prepare (3) means the uri is kept and opened
    // from onStop afterwards.
    if (state == 6 || state == 3) {
      // a release is in progress or pending; open the uri once it has finished
      uriToLoad = uri;
      return;
    }

    if (state != 0) {
      return;
    }
    try {
      final AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
      final AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
      // Audio focus is requested with a null listener, matching the null passed when focus is
      // abandoned in stopAsync.
      mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN);

      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setSurface(surface);
      mMediaPlayer.setLooping(false);
      mMediaPlayer.setDataSource(getContext(), uri);
      mMediaPlayer.setOnCompletionListener(this);
      mMediaPlayer.setOnErrorListener(this);
      mMediaPlayer.setOnPreparedListener(this);
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.prepareAsync();
      // Set after prepareAsync so a failure above leaves state -1 from the catch blocks instead.
      state = 3;
    } catch (IOException ex) {
      Log.e(Logger.tag, Logger.buildMessage("openVideo"), ex);
      state = -1;
      // With state -1, onError's stopPlayback releases a partly built player or, if none was
      // created, resets state to 0.
      onError(mMediaPlayer, 0, 0);
    } catch (Exception ex) {
      Log.e(Logger.tag, Logger.buildMessage("openVideo"), ex);
      state = -1;
      onError(mMediaPlayer, 0, 0);
    }
  }

  /**
   * Unless already paused, callbacks hear onPause even when nothing was playing.
   */
  public void pause() {
    Logger.d("pause %d", state);
    if (state == 1) {
      return;
    }

    if (isInPlaybackState()) {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.pause();
        state = 1;
      }
    }

    for (int i = 0, l = adCallbacks.size(); i < l; i++) {
      adCallbacks.get(i).onPause(adMediaInfo);
    }

    for (int i = 0, l = videoPlayerCallbacks.size(); i < l; i++) {
      videoPlayerCallbacks.get(i).onPause();
    }
  }

  public void seekTo(int i) {
    Logger.d("seekTo %d %d", state, i);
    // Outside a playback state the position is kept for onPrepared instead.
    if (isInPlaybackState()) {
      mMediaPlayer.seekTo(i);
    } else {
      seekWhenPrepared = i;
    }
  }

  public void setCompleteCallback(CompleteCallback completeCallback) {
    Logger.d("setCompleteCallback CompleteCallback %d", state);
    this.completeCallback = completeCallback;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setSurface(Surface surface) {
    Logger.d("setSurface %d", state);
    this.surface = surface;
  }

  public void setVideoPath(String path) {
    Logger.d("setVideoPath %s %d", path, state);
    openVideo(Uri.parse(path));
  }

  public void setVideoURI(Uri uri) {
    Logger.d("setVideoURI %d", state);
    openVideo(uri);
  }

  public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
    this.mMediaPlayer = mMediaPlayer;
  }

  public void start() {
    Logger.d("start %d", state);
    if (!isInPlaybackState()) {
      // The player is not prepared yet.
      return;
    }
    mMediaPlayer.start();
    // The previous state picks which ad event fires below; restarting while already playing (2)
    // sends neither.
    int oldState = state;
    state = 2;
    for (int i = 0, l = videoPlayerCallbacks.size(); i < l; i++) {
      videoPlayerCallbacks.get(i).onPlay();
    }

    // Ad callbacks hear onPlay when starting from prepared and onResume when coming from paused.
    switch (oldState) {
      case 4: {
        for (int i = 0, l = adCallbacks.size(); i < l; i++) {
          adCallbacks.get(i).onPlay(adMediaInfo);
        }
        break;
      }
      case 1: {
        for (int i = 0, l = adCallbacks.size(); i < l; i++) {
          adCallbacks.get(i).onResume(adMediaInfo);
        }
        break;
      }
    }
  }

  public final void stopAsync() {
    Logger.d("stopAsync " + state);
    // A player that is still preparing cannot be released yet, so the stop is handed to
    // onPrepared.
    if (state == 3) {
      shouldStopOnPrepare = true;
      return;
    }
    if (mMediaPlayer == null) {
      state = 0;
      return;
    }

    // A release is already running; starting a second would stop the same player twice.
    if (state == 6) {
      return;
    }
    state = 6;
    ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    // release the player off the main thread
    Thread stopThread = new Thread(new MediaPlayerReleaseRunnable(this));
    stopThread.start();
  }

  public void stopPlayback() {
    Logger.d("stopPlayback %d", state);
    stopAsync();
  }

  public void unMute() {
    Logger.d("unMute %d", state);
    try {
      setVolume(100);
    } catch (Exception ignored) {
      // volume change failures are ignored
    }
  }

  /**
   * Holds the view weakly so the release thread does not keep a detached view alive, and rechecks
   * the reference after each step because it can be cleared at any point.
   */
  private static class MediaPlayerReleaseRunnable implements Runnable {

    public WeakReference<TrackingTextureVideoView> videoViewRef;

    public MediaPlayerReleaseRunnable(TrackingTextureVideoView videoView) {
      this.videoViewRef = new WeakReference<>(videoView);
    }

    @Override public void run() {
      if (videoViewRef.get() == null) {
        return;
      }
      MediaPlayer mediaPlayer = videoViewRef.get().getmMediaPlayer();
      if (mediaPlayer != null) {
        Logger.d("stopAsync stop and release " + videoViewRef.get().getState());
        // stop and release run off the main thread; the field keeps pointing at this player until
        // the posted reset clears it.
        mediaPlayer.stop();
        mediaPlayer.release();
      }
      if (videoViewRef.get() == null) {
        return;
      }
      // The player and state are cleared and onStop run on the view's thread, where a uri queued
      // during the release gets opened.
      videoViewRef.get().post(new Runnable() {
        @Override public void run() {
          if (videoViewRef.get() == null) {
            return;
          }
          videoViewRef.get().setmMediaPlayer(null);
          videoViewRef.get().setState(0);
          videoViewRef.get().onStop();
        }
      });
    }
  }
}
