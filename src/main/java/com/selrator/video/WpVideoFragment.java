/*
 * Shows an app-wide video player inside this fragment. newInstance stores the URL, title, subtitle
 * URL and start position as arguments, and onViewCreated finds the container. onResume builds a
 * Video from those arguments, initializes the VideoManager with it and adds the manager's frame
 * layout to the container. onDestroyView releases the manager only while its frame sits in this
 * fragment's container. The host application must implement PostTvApplication, because both
 * callbacks cast to it.
 */
package com.selrator.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.Video;

public class WpVideoFragment extends Fragment {

    private static final String ARG_VIDEO_URL = "ARG_VIDEO_URL";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_SUBTITLE = "ARG_SUBTITLE";
    private static final String ARG_PLAYED_TIME = "ARG_PLAYED_TIME";

    /**
     * Set in onViewCreated, which runs before onResume uses it.
     */
    public ViewGroup videoContainer;
    public String videoUrl;

    /**
     * onCreate reads the arguments, so instances are meant to come from newInstance rather than
     * from this constructor alone.
     */
    public WpVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new intance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WpVideoFragment.
     */
    public static WpVideoFragment newInstance(String videoUrl, String title, String subtitleUrl, int startPos) {
        WpVideoFragment fragment = new WpVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, videoUrl);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitleUrl);
        args.putInt(ARG_PLAYED_TIME, startPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getArguments().getString(ARG_VIDEO_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(WpVideoFragment.class.getSimpleName(), "OnCreate: " + WpVideoFragment.class.getSimpleName());
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        videoContainer = (ViewGroup) view.findViewById(R.id.video_layout_container);
    }


    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null) {
            PostTvApplication application = (PostTvApplication) activity.getApplication();
            VideoManager videoManager = application.getVideoManager();
            ViewParent parent = videoManager.mVideoFrameLayout.getParent();
            // A parentless frame is shown nowhere, so it is initialized and added here. If it
            // already has a parent, for example this container after a pause, it is left as is,
            // which also avoids adding a view that already has a parent.
            if (parent == null) {
                // The URL becomes the video id, and the int start position is widened to long.
                Video video = new Video.Builder()
                        .setId(videoUrl)
                        .setIsYouTube(false)
                        .setIsLive(false)
                        .setShareUrl(null)
                        .setHeadline(null)
                        .setPageName(null)
                        .setVideoName(getArguments().getString(ARG_TITLE))
                        .setVideoSection(null)
                        .setVideoSource(null)
                        .setVideoCategory(null)
                        .setSubtitleUrl(getArguments().getString(ARG_SUBTITLE))
                        .setAdTagUrl(null)
                        .setStartPos((long) getArguments().getInt(ARG_PLAYED_TIME))
                        .build();
                videoManager.initMedia(video);
                videoContainer.addView(videoManager.mVideoFrameLayout);
            }
        }
    }

    /**
     * The shared player goes with the screen that shows it, so the next video's screen sets up a
     * fresh one.
     */
    @Override
    public void onDestroyView() {
        PostTvApplication application = (PostTvApplication) requireActivity().getApplication();
        // Comparing against this container stops a fragment from releasing a player that another
        // screen is showing.
        if (application.getVideoManager().mVideoFrameLayout.getParent() == videoContainer) {
            application.releaseVideoManager();
        }
        super.onDestroyView();
    }

}
