/*
 * Exercises the sign-in screen under Robolectric with a config whose URLs all point at a loopback
 * port where nothing listens. The page loads the configured sign-in URL; its WebViewClient lets
 * ordinary URLs load and takes over the completion URL, whose token and customer id become the
 * stored session and login. A user already signed in sees a sign-out button instead of the page.
 */
package com.welravel.skymovies.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.config.SkyMoviesConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OAuthSignInActivityTest {

    private final SkyApplication app = (SkyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void config() {
        // Every URL targets port 1 on loopback, where nothing answers, so the requests that
        // sign-in starts fail instead of reaching a server.
        app.getConfigManager().setConfig(new Gson().fromJson("{\"URL\":{\"oauthWebPageUrl\":\"http://127.0.0.1:1/auth/signin\","
                + "\"skyEntitlementsRequestUrl\":\"http://127.0.0.1:1/entitlements/__OAUTH_TOKEN__\"},"
                + "\"SPS\":{\"spsServerUrl\":\"http://127.0.0.1:1/sps\"}}", SkyMoviesConfigModel.class));
    }

    @Test
    public void signInPageRedirectStoresSessionAndAnswersPreStreaming() {
        OAuthSignInActivity activity = Robolectric.buildActivity(OAuthSignInActivity.class,
                OAuthSignInActivity.createPreStreamingIntent(app)).setup().get();
        OAuthSignInFragment page = (OAuthSignInFragment) activity.getSupportFragmentManager().findFragmentByTag("SIGN_IN_FRAGMENT");
        WebView webView = page.getWebView();
        assertEquals("http://127.0.0.1:1/auth/signin", shadowOf(webView).getLastLoadedUrl());

        // A URL other than the completion redirect is left to the web view (false).
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/auth/signin?error=1"));
        // The completion URL carries the token and customer id in its fragment; it is consumed
        // (true).
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://127.0.0.1:1/auth/signin/complete#access_token=standin-oauth-token-alice&token_type=bearer&customer_id=alice"));

        assertEquals("standin-oauth-token-alice", new SessionManager(app).getValidSession().tokenId);
        assertEquals("alice", app.getLoginDetails().userId);
        assertEquals(2001, shadowOf(activity).getResultCode());
        // then the entitlements' answer (here a failure: nothing listens there) closes the screen
        for (long end = System.currentTimeMillis() + 30000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("SPS start-up and the entitlements answered and the screen closed", activity.isFinishing());
    }

    @Test
    public void signedInUserSeesSignOutWhichClearsTheSession() {
        new SessionManager(app).storeCredentials("bob", "standin-oauth-token-bob");
        ActivityController<OAuthSignInActivity> controller = Robolectric.buildActivity(OAuthSignInActivity.class).setup();
        OAuthSignInActivity activity = controller.get();
        // With stored credentials no sign-in fragment is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SIGN_IN_FRAGMENT"));
        activity.findViewById(R.id.sign_out_button).performClick();
        assertNull(new SessionManager(app).getValidSession());
        assertTrue(activity.isFinishing());
    }
}
