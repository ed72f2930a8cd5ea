package com.lorvalor.android.androidlive.cache.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a live blog fetched so far.
 */
public class LiveBlogCache {
    public final List<String> entries = new ArrayList<>();
}
