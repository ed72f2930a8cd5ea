// Stand-in for the YouTube Android Player API (no registry serves it): why a player could not be
// initialised.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** initialize was given no developer key. */
    DEVELOPER_KEY_MISSING
}
