package com.selrator.webview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a web page inside the app: the intent's "web_url_param" under the title "title_param",
 * with "cookie_param", when given, set as the page's cookie.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title_param");
        if (title != null) {
            setTitle(title);
        }
        setContentView(createWebView(this, getIntent().getStringExtra("web_url_param"), getIntent().getStringExtra("cookie_param")));
    }

    /**
     * A web view that loads url and follows its links itself.
     */
    public static WebView createWebView(Context context, String url, String cookie) {
        if (cookie != null) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
