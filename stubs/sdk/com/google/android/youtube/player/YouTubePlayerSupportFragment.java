// Stand-in for the YouTube Android Player API (no registry serves it): a fragment whose player is
// a WebView showing the video's YouTube embed page. initialize succeeds once the view exists and a
// developer key is given; a recreated fragment restores the video it showed.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private static final String EMBED_URL = "https://www.youtube.com/embed/";
    private static final String STATE_VIDEO_ID = "youtube_video_id";

    private String developerKey;
    private YouTubePlayer.OnInitializedListener listener;
    private String restoredVideoId;
    private WebView webView;
    private WebViewPlayer player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.listener = listener;
        deliverInitialization();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredVideoId = savedInstanceState == null ? null : savedInstanceState.getString(STATE_VIDEO_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deliverInitialization();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VIDEO_ID, player != null ? player.videoId : restoredVideoId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
        player = null;
    }

    private void deliverInitialization() {
        if (listener == null || webView == null) {
            return;
        }
        YouTubePlayer.OnInitializedListener initializedListener = listener;
        listener = null;
        if (TextUtils.isEmpty(developerKey)) {
            initializedListener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_MISSING);
            return;
        }
        player = new WebViewPlayer(webView);
        boolean wasRestored = restoredVideoId != null;
        if (wasRestored) {
            player.show(restoredVideoId, false);
        }
        initializedListener.onInitializationSuccess(this, player, wasRestored);
    }

    private static class WebViewPlayer implements YouTubePlayer {
        private final WebView webView;
        private String videoId;

        WebViewPlayer(WebView webView) {
            this.webView = webView;
        }

        void show(String videoId, boolean autoplay) {
            this.videoId = videoId;
            webView.loadUrl(EMBED_URL + videoId + "?autoplay=" + (autoplay ? 1 : 0));
        }

        @Override
        public void loadVideo(String videoId) {
            show(videoId, true);
        }

        @Override
        public void play() {
            if (videoId != null) {
                show(videoId, true);
            }
        }

        /**
         * These flags do nothing in this stub, unlike the YouTube player API, where they set how
         * the player handles orientation and system UI in full screen.
         */
        @Override
        public void setFullscreenControlFlags(int flags) {
            // the embed page offers its own full-screen control
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            // the embed page offers its own full-screen control
        }
    }
}
