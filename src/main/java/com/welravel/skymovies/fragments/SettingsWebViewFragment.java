/*
 * Reads a title, a URL and HTML content from the hosting activity's intent in onCreate, then loads
 * one of them into a WebView once the view is inflated. The URL wins whenever it is present;
 * otherwise the HTML string is loaded as text/html. The WebView client is built in onCreate with a
 * reference back to this fragment and installed before any load call.
 */
package com.welravel.skymovies.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;

/**
 * A fragment showing a settings page in a WebView, loaded either from a URL or from HTML content.
 */
public class SettingsWebViewFragment extends BaseFragment {
    /**
     * Null until onCreateView has bound the layout.
     */
    private WebView wv;
    private String url, htmlContent, title;
    private UrlLoadingWebViewClient webViewClient;

    private void bindWebView(View v) {
        this.wv = (WebView) v.findViewById(R.id.settings_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        wv.setWebViewClient(webViewClient);
        // Enabled before either load call, so it applies to the first page shown.
        wv.getSettings().setJavaScriptEnabled(true);

        // Decides the source: with both extras present only the URL is loaded, and with neither
        // present htmlContent is null as well.
        if (url != null) {
            wv.loadUrl(url);
        } else {
            wv.loadData(htmlContent, "text/html", null);
        }
    }

    /**
     * Returns null if called before onCreateView.
     */
    public WebView getWebView() {
        return wv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        title = intent.getStringExtra("com.futureplatforms.sky.movies.android.EXTRA_TITLE");
        url = intent.getStringExtra("com.futureplatforms.sky.movies.android.EXTRA_URL");
        htmlContent = intent.getStringExtra("com.futureplatforms.sky.movies.android.EXTRA_HTML_CONTENT");
        // Created here so it already exists when configureWebView runs from onCreateView.
        webViewClient = new UrlLoadingWebViewClient(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_settings_webview, container, false);

        bindWebView(v);
        configureWebView();
        // The cast requires fragment_settings_webview's root view to be a ViewGroup.
        setContainer((ViewGroup) v);

        return v;
    }
}
