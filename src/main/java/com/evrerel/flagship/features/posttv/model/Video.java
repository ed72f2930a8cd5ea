package com.evrerel.flagship.features.posttv.model;

/**
 * A video of the shared player; only its type is used until the video players are built.
 */
public class Video {
}
