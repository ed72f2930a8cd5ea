/*
 * Returns article URLs unchanged and ignores the second argument. The application context must
 * implement IMainApp, or construction throws ClassCastException.
 */
package com.cytelio.mainapp;

import android.content.Context;

import com.selrator.IMainApp;

public class UrlHelperImpl {
    public final IMainApp app;

    public UrlHelperImpl(Context context) {
        this.app = (IMainApp) context.getApplicationContext();
    }

    public String getNormalizeArticleUrl(String url, String str2) {
        return url;
    }
}
