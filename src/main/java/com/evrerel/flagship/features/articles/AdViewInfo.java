/*
 * Declares no methods; it only nests the two ad placement types.
 */
package com.evrerel.flagship.features.articles;

public interface AdViewInfo {
    public static enum AdType {
        INLINE,
        INLINE_FOOTER
    }
}
