/*
 * Plays a video named by intent extras, or hands it off to the web. IntentBuilder creates the
 * intent with a mode and a URL, and onCreate switches on that mode. YouTube mode extracts a video
 * id and hosts a YouTube player fragment. Vimeo mode sends a config request and then opens the
 * video page on the web. General mode hosts a WpVideoFragment with the title, subtitle and
 * start-position extras. An empty URL shows only the error view.
 */
package com.selrator.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cytelio.BGAppController;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.VimeoMeta;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URL;

public class CommonVideoActivity extends AppCompatActivity implements PostTvActivity {

    public View progressView;
    public View errorView;
    public View contentView;

    /**
     * Used whenever in-app playback does not go ahead: opens the URL through the app's navigation,
     * records it as an external link, then finishes this screen.
     */
    public void fallBack(String url) {
        BGAppController bgApp = ((IMainApp) getApplication()).getMainAppController();
        bgApp.mainNavigation.openWeb(CommonVideoActivity.this, url);
        bgApp.mainTracker.trackExternalLink(url);
        finish();
    }

    /**
     * An open method must be called first: it creates the intent that forceLandScape changes and
     * build returns, and until then the intent field is null.
     */
    public static class IntentBuilder {
        public Intent intent;

        /**
         * Sets only the mode and URL, so the title and subtitle getters return null and
         * getStartPosition returns 0 for intents built here.
         */
        public static Intent makeIntent(@NonNull Context context, int mode, String url) {
            Intent intent = new Intent(context, CommonVideoActivity.class);
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_URL, url);
            return intent;
        }

        public Intent build() {
            return intent;
        }

        /**
         * Returns this for chaining, e.g. new IntentBuilder().openYouTube(ctx,
         * url).forceLandScape(true).build().
         */
        public IntentBuilder forceLandScape(boolean forceLandScape) {
            intent.putExtra(EXTRA_FORCE_LANDSCAPE, forceLandScape);
            return this;
        }

        public IntentBuilder openVimeo(@NonNull Context context, String url) {
            intent = IntentBuilder.makeIntent(context, MODE_VIMEO, url);
            return this;
        }

        public IntentBuilder openGeneralVideo(@NonNull Context context, String url) {
            intent = IntentBuilder.makeIntent(context, MODE_VIDEO, url);
            return this;
        }

        public IntentBuilder openYouTube(@NonNull Context context, @NonNull String url) {
            intent = IntentBuilder.makeIntent(context, MODE_YOUTUBE, url);
            return this;
        }

    }

    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SUBTITLES_URL = "EXTRA_SUBTITLES_URL";
    private static final String EXTRA_START_POSITION = "EXTRA_START_POSITION";
    private static final String EXTRA_FORCE_LANDSCAPE = "EXTRA_FORCE_LANDSCAPE";

    /**
     * Mode values read back in onCreate; the default of 0 for a missing extra matches no case, so
     * the switch loads nothing.
     */
    private static final int MODE_YOUTUBE = 1;
    private static final int MODE_VIDEO = 2;
    private static final int MODE_VIMEO = 3;

    public final String getVideoUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    public final String getVideoTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    public final int getStartPosition() {
        return getIntent().getIntExtra(EXTRA_START_POSITION, 0);
    }

    public final String getSubtitleUrl() {
        return getIntent().getStringExtra(EXTRA_SUBTITLES_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate, and only when the current orientation is not landscape
        // already.
        if (getIntent().getBooleanExtra(EXTRA_FORCE_LANDSCAPE, false) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_common);

        progressView = findViewById(R.id.progress_view);
        errorView = findViewById(R.id.error_view);
        contentView = findViewById(R.id.content);

        int mode = getIntent().getIntExtra(EXTRA_MODE, 0);

        if (TextUtils.isEmpty(getVideoUrl())) {
            errorView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            // no url? nothing to do
            return;
        }

        switch (mode) {
            case MODE_YOUTUBE:
                String videoID = null;
                String videoUrl = getVideoUrl();
                try {
                    URL videoURL = new URL(videoUrl);
                    String query = videoURL.getQuery();
                    if (query != null) {
                        String[] params = query.split("&");
                        for (String param : params) {
                            // If v appears more than once the last one wins; a parameter v with no
                            // '=' makes keyValue[1] throw, and the catch below only logs it.
                            String[] keyValue = param.split("=");
                            String key = keyValue[0];
                            if (key.equals("v")) {
                                videoID = keyValue[1];
                            }
                        }
                    } else {
                        // it is embed url
                        if (videoUrl.contains("embed")) {
                            videoID = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        }
                    }
                } catch (Exception e) {
                    Log.e("YouTubeListener", "bad url: " + videoUrl);
                }
                // With no id (malformed URL, no v parameter, or a query-less URL without "embed"),
                // control goes straight to the web fallback.
                if (videoID != null) {
                    YouTubePlayerSupportFragment youTubePlayerFragment;
                    // On recreation the fragment manager has already restored the player fragment,
                    // so it is looked up instead of added again; commitNow attaches a new one
                    // before initialize runs.
                    if (savedInstanceState == null) {
                        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, youTubePlayerFragment).commitNow();
                    } else {
                        youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                    }

                    String apiKey = "YOUR_YOUTUBE_API_KEY";
                    // The player is initialized on every create, restored or not, and an
                    // initialization failure falls back to the original URL on the web.
                    youTubePlayerFragment.initialize(apiKey, new YouTubeController(this, videoID) {
                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                            fallBack(videoUrl);
                        }
                    });
                } else {
                    fallBack(videoUrl);
                }
                break;
            case MODE_VIMEO:
                // Both URLs come from string resources formatted with the URL extra, so in this
                // mode the extra is the value inserted into those templates.
                String configUrl = getString(R.string.vimeo_config_url, getVideoUrl());
                String url = getString(R.string.vimeo_video_url, getVideoUrl());

                // Errors fall back to the same web URL as a successful response does, so either
                // outcome ends this screen.
                Response.ErrorListener vimeoErrorlistener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fallBack(url);
                    }
                };

                // The request is sent only while no fragment fills the content area, and the
                // progress view stays up until fallBack finishes the activity.
                if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
                    progressView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);

                    BGAppController bgApp = ((IMainApp) getApplication()).getMainAppController();

                    bgApp.getRequestQueue().add(new VimeoRequest(configUrl, new Response.Listener<VimeoMeta>() {
                        @Override
                        public void onResponse(VimeoMeta vimeoMeta) {
                            // the video page is opened on the web once the config is loaded
                            fallBack(url);
                        }
                    }, vimeoErrorlistener));
                }

                break;
            case MODE_VIDEO:
                // A recreated activity keeps the restored WpVideoFragment rather than replacing
                // it.
                if (savedInstanceState == null) {
                    WpVideoFragment fragment = WpVideoFragment.newInstance(getVideoUrl(), getVideoTitle(), getSubtitleUrl(), getStartPosition());
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
                }
                break;
        }
    }

    @Override
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void addFragment(final int viewId, final Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(viewId, fragment, null).commit();
    }

    @Override
    public void shareVideo(String videoUrl, String id) {

    }

    @Override
    public void startPIP(final Video video) {

    }

    @Override
    public boolean isPIPEnabled() {
        return false;
    }

    public void removeView(final View view) {

    }

    public void addView(View view) {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onTrackingEvent(TrackingType trackingType, Video video, Object o) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
