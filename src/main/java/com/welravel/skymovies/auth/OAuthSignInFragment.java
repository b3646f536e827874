package com.welravel.skymovies.auth;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web sign-in page. When the page redirects to an address carrying access_token and
 * customer_id (in the query or the fragment), the hosting SignInCallback gets them.
 */
public class OAuthSignInFragment extends Fragment {

    private static final String ARG_URL = "url";

    private WebView webView;
    private String historyUrl;

    public static OAuthSignInFragment newInstance(String url) {
        OAuthSignInFragment fragment = new OAuthSignInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        historyUrl = getArguments().getString(ARG_URL);
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SignInWebViewClient());
        webView.loadUrl(historyUrl);
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The sign-in page itself; back from there closes the sign-in screen.
     */
    public String getHistoryUrl() {
        return historyUrl;
    }

    /**
     * True when the address carried the credentials, which then went to the host activity.
     */
    boolean handleRedirect(String url) {
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("access_token");
        String customerId = uri.getQueryParameter("customer_id");
        if (token == null && uri.getFragment() != null) {
            Uri fragment = Uri.parse("?" + uri.getFragment());
            token = fragment.getQueryParameter("access_token");
            customerId = fragment.getQueryParameter("customer_id");
        }
        if (token == null || customerId == null || !(getActivity() instanceof SignInCallback)) {
            return false;
        }
        ((SignInCallback) getActivity()).onCredentialsReceived(customerId, token);
        return true;
    }

    private class SignInWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleRedirect(url);
        }
    }
}
