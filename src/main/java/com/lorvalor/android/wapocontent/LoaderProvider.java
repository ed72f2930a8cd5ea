/*
 * Lets a host hand out its ILoader to whoever asks.
 */
package com.lorvalor.android.wapocontent;

public interface LoaderProvider {
    ILoader getLoader();
}
