/*
 * Checks that when the ad request for a video fails, the legacy player falls back to playing the
 * video itself. It registers media info for the clip with Robolectric's ShadowMediaPlayer, starts
 * the video through the app's VideoManager and makes the view's surface available. It then sends
 * an ad error into the holder's ads controller and reads the shadow media player's source and
 * state.
 */
package com.evrerel.flagship.features.posttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.features.posttv.players.legacy.PostTvLegacyPlayerImpl;
import com.evrerel.flagship.features.posttv.players.legacy.view.WapoVideoViewHolder;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    @Test
    public void failedAdRequestPlaysTheContent() {
        String url = "http://localhost:8089/video/clip.mp4";
        // Registers media info for this data source so ShadowMediaPlayer can use it; the info
        // gives a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoManager manager = ((PostTvApplication) RuntimeEnvironment.getApplication()).getVideoManager();
        manager.initMedia(new Video.Builder().setId(url).setShouldPlayAds(true)
                .setAdTagUrl("http://localhost:9/ads?correlator=[timestamp]").build());
        WapoVideoViewHolder holder = ((PostTvLegacyPlayerImpl) manager.mPlayer).videoView;
        // The surface callback is called by hand because Robolectric creates no real surface; the
        // ads controller is checked right after it.
        holder.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertNotNull("the ads are requested first", holder.adsController);

        // the ad server can't be reached: the SDK reports the failed request
        holder.adsController.onAdError(new AdErrorEvent() {
            // The event carries no error and no context, so only the error callback itself is
            // exercised.
            public AdError getError() {
                return null;
            }

            public Object getUserRequestContext() {
                return null;
            }
        });
        // Runs the work the error handler posted to the main looper before the player is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Uri.parse(url), shadowOf(holder.videoView.mMediaPlayer).getSourceUri());
        // STARTED, rather than just a source being set, shows that playback began without waiting
        // for an ad.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(holder.videoView.mMediaPlayer).getState());
    }
}
