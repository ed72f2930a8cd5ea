/*
 * Hands a URL to whichever activity handles ACTION_VIEW for it, through one static helper on an
 * uninstantiable class.
 */
package com.selrator.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in the device's browser.
 */
public final class Browser {
    private Browser() {
    }

    public static void openWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
