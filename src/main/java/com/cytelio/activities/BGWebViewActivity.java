package com.cytelio.activities;

import com.selrator.webview.WebViewActivity;

/**
 * The app's web view screen.
 */
public class BGWebViewActivity extends WebViewActivity {
}
