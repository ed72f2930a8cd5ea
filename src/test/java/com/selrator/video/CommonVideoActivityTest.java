/*
 * Starts CommonVideoActivity under Robolectric with intents built by its IntentBuilder and checks
 * where each kind of video ends up. For a general video, the helper registers media info with
 * ShadowMediaPlayer and fires the texture view's surface callback by hand. It then idles the main
 * looper and expects the view's player to hold the URL and be STARTED. A YouTube video must land
 * in a YouTubePlayerSupportFragment whose WebView loaded the embed page for the id. A Vimeo video
 * must end with the activity starting an ACTION_VIEW intent for the video's page and finishing.
 */
package com.selrator.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evrerel.flagship.features.posttv.players.legacy.view.TrackingTextureVideoView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.selrator.maincontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The intents that an article's video tap builds (ArticlesActivity.onVideoClicked), played by
 * CommonVideoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonVideoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ActivityController<CommonVideoActivity> playGeneralVideo(String url) {
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so the shadow
        // player knows this source and can prepare it without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new CommonVideoActivity.IntentBuilder().openGeneralVideo(app, url).forceLandScape(true).build();
        // setup() drives the activity through create, start, resume and visible, so its layout
        // exists before the view lookup below.
        ActivityController<CommonVideoActivity> controller = Robolectric.buildActivity(CommonVideoActivity.class, intent).setup();

        TrackingTextureVideoView videoView = controller.get().findViewById(R.id.videoView);
        assertNotNull("the shared player is shown in the fragment", videoView);
        // the system hands the view its surface once it is drawn
        videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Runs the main-thread tasks queued by the surface callback, so the player's prepare and
        // start have happened before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the view's player field directly, since the assertions need the MediaPlayer object
        // itself to query its shadow.
        MediaPlayer player = videoView.mMediaPlayer;
        assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
        // STARTED means prepare completed and start() was called on the player.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Hands back the controller so a caller can carry the activity through the rest of its
        // lifecycle.
        return controller;
    }

    @Test
    public void generalVideoIsPreparedAndStartedWithItsUrl() {
        playGeneralVideo("http://127.0.0.1:8089/video/clip.mp4");
    }

    /** The shared player leaves with the first video's screen, so the next screen plays its own video. */
    @Test
    public void aSecondVideoPlaysOnceTheFirstScreenIsGone() {
        // Pausing, stopping and destroying ends the first screen; the second call then runs the
        // same checks, so its player must report the second URL and be started.
        playGeneralVideo("http://127.0.0.1:8089/video/clip.mp4").pause().stop().destroy();
        playGeneralVideo("http://127.0.0.1:8089/video/other.mp4");
    }

    @Test
    public void youTubeVideoReachesThePlayerWithItsId() {
        // The URL carries a t=5 parameter after the id; the check below expects the embed path to
        // contain only abc123XYZ.
        Intent intent = new CommonVideoActivity.IntentBuilder()
                .openYouTube(app, "https://www.youtube.com/watch?v=abc123XYZ&t=5").forceLandScape(true).build();
        CommonVideoActivity activity = Robolectric.buildActivity(CommonVideoActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof YouTubePlayerSupportFragment);
        // The cast holds because the fragment's view is a WebView.
        String loaded = shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/embed/abc123XYZ"));
        // The activity has to stay open while the YouTube player shows the video.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void vimeoVideoEndsOnItsWebPage() throws InterruptedException {
        Intent intent = new CommonVideoActivity.IntentBuilder().openVimeo(app, "76979871").forceLandScape(true).build();
        CommonVideoActivity activity = Robolectric.buildActivity(CommonVideoActivity.class, intent).setup().get();

        // the config request ends (loaded or failed) off the main thread, then hands over to the web
        Intent web = null;
        // Polls up to 200 times at 50 ms each, about 10 seconds, before the assertion gives up.
        for (int i = 0; i < 200 && web == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes and returns the oldest intent the activity started,
            // or null when there is none, so the loop stops at the first one.
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the video's page is opened", web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://vimeo.com/76979871"), web.getData());
        // After handing the video to the browser, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }
}
