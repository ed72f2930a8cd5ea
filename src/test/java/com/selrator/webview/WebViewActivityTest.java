/*
 * Starts BGWebViewActivity with the extras that navigation passes: a title, a URL with a query
 * string and a null cookie. It then checks that the WebView under the content root loaded that
 * exact URL and that the activity title is the given one.
 */
package com.selrator.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cytelio.activities.BGWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web view screen started the way the app's navigation starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheUrlOfItsIntentUnderItsTitle() {
        String url = "http://127.0.0.1:8089/arts/2024/05/05/inside-the-science-museum/?pathAuthJWT=uuid-1";
        // The cast to String picks the putExtra(String, String) overload; a bare null would be
        // ambiguous among the overloads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BGWebViewActivity.class)
                .putExtra("title_param", "SCIENCE MUSEUM")
                .putExtra("web_url_param", url)
                .putExtra("cookie_param", (String) null);
        BGWebViewActivity activity = Robolectric.buildActivity(BGWebViewActivity.class, intent).setup().get();

        // Takes the first child of android.R.id.content as the WebView, so the activity must set
        // the WebView as its whole content view.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The URL must arrive unchanged, including its query string.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("SCIENCE MUSEUM", activity.getTitle().toString());
    }
}
