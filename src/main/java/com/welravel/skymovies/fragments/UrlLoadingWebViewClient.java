package com.welravel.skymovies.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that loads every requested URL inside the same WebView.
 */
class UrlLoadingWebViewClient extends WebViewClient {
	
	final SettingsWebViewFragment fragment;
	
	UrlLoadingWebViewClient(SettingsWebViewFragment svf) {
		fragment = svf;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    view.loadUrl(url);
		// Returning true marks the URL as handled here, so no other app is asked to open it.
		return true;
	}
}
