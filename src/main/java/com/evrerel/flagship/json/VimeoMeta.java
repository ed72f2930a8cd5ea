package com.evrerel.flagship.json;

/**
 * A Vimeo video's player config; the app reads none of its fields, only that it loaded.
 */
public class VimeoMeta {
}
