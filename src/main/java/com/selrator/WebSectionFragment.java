/*
 * Shows a configured url in a web view that fills the section's whole page. withUrlAndName stores
 * the url and name in the fragment arguments, and onCreateView and getSectionName read them back
 * from there.
 */
package com.selrator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrator.webview.WebViewActivity;
import com.evrerel.flagship.features.sections.BaseSectionFragment;

/**
 * A section whose page is a web page: shows its URL in a web view.
 */
public class WebSectionFragment extends BaseSectionFragment {
    private static final String URL = "url";
    private static final String NAME = "name";

    /**
     * Call this before the fragment is attached, because both readers use requireArguments, which
     * throws when no arguments were set. It returns this so the call can be chained.
     */
    public WebSectionFragment withUrlAndName(String url, String name) {
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        arguments.putString(NAME, name);
        setArguments(arguments);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return WebViewActivity.createWebView(getContext(), requireArguments().getString(URL), null);
    }

    @Override
    public String getSectionName() {
        return requireArguments().getString(NAME);
    }
}
