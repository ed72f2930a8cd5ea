package com.lorvalor.android.volley.toolbox;

/**
 * Signature-only placeholder until the volley fork's loader is merged.
 */
public class AnimatedImageLoader {
}
