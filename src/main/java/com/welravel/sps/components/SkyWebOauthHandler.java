package com.welravel.sps.components;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravel.sps.utils.SpsLogDelegate;

/**
 * Drives a WebView through the web OAuth flow and reports either the token or a failure to the
 * callback.
 */
public class SkyWebOauthHandler {

    static final String TAG = SkyWebOauthHandler.class.getSimpleName();

    private static final String OAUTH_SPLITTER_1 = "access_token=";
    private static final String OAUTH_SPLITTER_2 = "&token_type";
    private static final String SKY_GO_OAUTH_URL = "https://demo.id.example/authorise/app?response_type=token&client_id=CLIENT_ID&appearance=compact";

    private final String mSkyGoAuthUrl;
    SkyWebOauthCallback mCallback;

    public SkyWebOauthHandler(SkyWebOauthCallback cb) {
        mCallback = cb;
        mSkyGoAuthUrl = SKY_GO_OAUTH_URL;
    }

    public SkyWebOauthHandler(String webOauthUrl, SkyWebOauthCallback cb) {
        mCallback = cb;
        mSkyGoAuthUrl = webOauthUrl;
    }

    /**
     * Returns the text between access_token= and the next &token_type. Callers must check
     * urlHasToken first, because without access_token= the split has no second element and
     * indexing it throws. Example: ...#access_token=abc&token_type=bearer gives abc.
     */
    String getToken(Uri uri) {
        String token = uri.toString().split(OAUTH_SPLITTER_1)[1];
        token = token.split(OAUTH_SPLITTER_2)[0];
        return token;
    }

    /**
     * Fetches web oauh url specific to Sps
     *
     * @return String web oauth url
     */
    public String getUrl() {
        return mSkyGoAuthUrl;
    }

    /**
     * Sets up Webview for web oauth
     *
     * @param wv client's webview for which Sps library handles web oauth
     */
    public void setViewAndLoad(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            // Once a token has been delivered, later page loads are ignored, so onTokenAvailable
            // fires at most once. Until then, a finished page that carries an OAuth error
            // response reports an error.
            boolean authComplete = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Uri loc = Uri.parse(url);
                SpsLogDelegate.get().v(TAG, "URI String: " + loc.toString());
                if (!authComplete) {
                    if (urlHasToken(loc)) {
                        authComplete = true;

                        String token = getToken(loc);
                        mCallback.onTokenAvailable(token);
                    } else if (isOauthError(loc)) {
                        if (mCallback != null) {
                            mCallback.onWebOauthError();
                        }
                    }
                }
            }
        });
        wv.loadUrl(mSkyGoAuthUrl);
    }

    /**
     * Both markers must be present for getToken to find its slice.
     */
    boolean urlHasToken(Uri loc) {
        return loc.toString().contains(OAUTH_SPLITTER_1) && loc.toString().contains(OAUTH_SPLITTER_2);
    }

    private boolean isOauthError(Uri loc) {
        String fragment = loc.getFragment();
        return fragment != null && (fragment.startsWith("error=") || fragment.contains("&error="));
    }
}
