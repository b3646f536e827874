/*
 * Checks sign-in through the OAuth web page, the entitlements that follow, sign-out, and the
 * account page list; each test starts from the home screen on Wi-Fi. The sign-in form is posted
 * straight to the server with HttpURLConnection. The redirect the server answers with is then
 * handed to the page's WebViewClient, and the test waits for the page to finish. Results are read
 * from three places that must agree: the stored session from SessionManager, the application's
 * login details, and the SpsLibrary API's tokens. Server behaviour is set for each test through
 * server.state, before or between sign-ins.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.auth.OAuthSignInFragment;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.sps.client.SpsLibrary;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The sign-in, entitlements, sign-out and account-page jobs, each run from the start. */
public class SignInJobsTest extends StartProgram {

    @Before
    public void onWifi() {
        // Every test starts on a connected Wi-Fi network, so the app's network checks see Wi-Fi
        // rather than no network.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static LoginDetails session() {
        // Reads the session from storage on every call; the tests expect null once none is stored.
        return new SessionManager(app()).getValidSession();
    }

    static SkyApplication sky() {
        return (SkyApplication) app();
    }

    static void openProfile() {
        shadowOf(top()).clickMenuItem(R.id.menu_your_profile);
        step();
    }

    static OAuthSignInFragment page() {
        // Waits for the sign-in activity, then finds its fragment by tag; a different tag would
        // give null.
        runUntil("the sign-in page", () -> top() instanceof OAuthSignInActivity);
        return (OAuthSignInFragment) ((OAuthSignInActivity) top()).getSupportFragmentManager()
                .findFragmentByTag("SIGN_IN_FRAGMENT");
    }

    /** The user posts the page's form; the page's answer: its redirect, or null (the form again, with its message). */
    static String post(String user, String password) throws Exception {
        // The form is posted to the URL the web view last loaded, so the page must already be
        // open; redirects are not followed, so a 302 can be returned as its Location.
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(page().getWebView()).getLastLoadedUrl()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        if (post.getResponseCode() == 302) {
            // Location is resolved against the request URL, so a relative redirect becomes
            // absolute.
            return new URL(post.getURL(), post.getHeaderField("Location")).toString();
        }
        // Any other answer must be the form again with its error text; the \\A delimiter reads the
        // whole body as one token.
        try (Scanner body = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(body.next().contains("Your user name or password is incorrect."));
        }
        return null;
    }

    /** A known user signs in; the page closes and, as on Android, its answer reaches the screen below first. */
    static void signIn(String user) throws Exception {
        // Each known user's password is the user name followed by -password.
        String redirect = post(user, user + "-password");
        Activity signIn = top();
        WebView web = page().getWebView();
        // Handing the redirect to the page's WebViewClient is how the app receives it; the client
        // must claim it by returning true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // Idles the main looper in 50 ms slices for up to 30 real seconds until the page is
        // finishing, so work posted by the sign-in gets to run.
        long end = System.currentTimeMillis() + 30000;
        while (!signIn.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Then waits for another activity to be on top, failing the test if the page never goes.
        runUntil("the sign-in page closed", () -> top() != signIn);
    }

    static void tap(View view) {
        int[] at = new int[2];
        // Aims at the view's centre in window coordinates, e.g. a 100 by 40 view at (20, 300) is
        // tapped at (70, 320).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later, sent through the activity, make a click, so the touch
        // passes through the normal view dispatch instead of performClick.
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    static View shownView(View view, int id) {
        // Depth-first search for the first shown view with the id; copies that are not shown are
        // passed over.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message of the latest alert dialog, only while it is showing; otherwise null.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void recordTapSignsInStoresSessionGivesSpsTheWebTokenAndResumesTheRecord() throws Exception {
        // The Long Harbour's airing 7001 (recordable) three hours from now
        ZonedDateTime soon = ZonedDateTime.now(ZoneOffset.UTC).plusHours(3).truncatedTo(ChronoUnit.MINUTES);
        server.state.put("catalogue/airings/7001", "{\"day\":" + ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC),
                soon.toLocalDate()) + ",\"time\":\"" + soon.toLocalTime() + "\"}");
        startToHome();
        // the film's card, as a search row opens it
        top().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.welravel.skymovies://movie/m100"))
                .setClass(app(), MovieActivity.class));
        runUntil("the card's Sky+", () -> shownView(top().getWindow().getDecorView(), R.id.card_detail_skyplus_checkbox) != null);
        // Tapping the record box while signed out leads to the sign-in page, which signIn waits
        // for.
        tap(shownView(top().getWindow().getDecorView(), R.id.card_detail_skyplus_checkbox));
        signIn("alice");
        assertEquals("standin-oauth-token-alice", session().tokenId);
        assertEquals("alice", sky().getLoginDetails().userId);
        // The token must reach three places: the stored session, the application and the
        // SpsLibrary API.
        assertEquals("standin-oauth-token-alice", SpsLibrary.getApi().getWebOAuthToken());
        // the record waiting for the sign-in (1001) goes ahead: the record server answers alice is no subscriber
        runUntil("the record server's answer", () -> dialogMessage() != null);
        assertEquals(app().getString(R.string.remote_record_not_sky_subscriber), dialogMessage());
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNoSession() throws Exception {
        startToHome();
        openProfile();
        // A refused post answers with the form, so the sign-in page stays on top and nothing is
        // stored.
        assertNull(post("alice", "wrong"));
        assertTrue(top() instanceof OAuthSignInActivity);
        assertNull(session());
        assertNull(sky().getLoginDetails());
    }

    @Test
    public void entitlementsReachTheSessionAndExpiredTokenAndHmacErrorShowTheirMessages() throws Exception {
        // Only the listed user is given HD.
        server.state.put("entitlements/hd", Arrays.asList("bob"));
        startToHome();
        openProfile();
        signIn("bob");
        // Entitlements arrive after sign-in, so the test waits for hasHd to stop being null.
        runUntil("the entitlements", () -> session().hasHd != null);
        assertEquals(Boolean.TRUE, session().hasHd);
        assertEquals(Arrays.asList("GB"), session().territories);
        assertEquals(Arrays.asList("GB"), sky().getLoginDetails().territories);

        // Clearing the session lets the next sign-in start afresh.
        new SessionManager(app()).clearSession();
        // Marks this user's token as expired: the session must be dropped and the expiry toast
        // shown.
        server.state.put("entitlements/expired", Arrays.asList("standin-oauth-token-alice"));
        openProfile();
        signIn("alice");
        runUntil("the expiry message", () -> session() == null);
        assertEquals(app().getString(R.string.your_session_has_expired_please_log_in_again_), ShadowToast.getTextOfLatestToast());

        // The expiry flag is removed first, so only the HMAC error applies: the session stays and
        // hasHd stays null.
        server.state.remove("entitlements/expired");
        server.state.put("entitlements/wrongKey", true);
        openProfile();
        signIn("alice");
        runUntil("the HMAC message", () -> app().getString(R.string.entitlements_hmac_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", session().userId);
        assertNull(session().hasHd);
    }

    @Test
    public void signOutClearsTheSessionAndTheSpsTokens() throws Exception {
        startToHome();
        openProfile();
        signIn("alice");
        runUntil("the entitlements", () -> session().hasHd != null);
        // Without HD, hasHd is false rather than null, and the territories are GB and IE.
        assertEquals(Boolean.FALSE, session().hasHd);
        assertEquals(Arrays.asList("GB", "IE"), session().territories);
        openProfile();
        // Opening the profile while signed in shows the signed-in text and the sign-out button
        // instead of the sign-in page.
        assertTrue(shown(top()).contains("You are signed in as alice."));
        top().findViewById(R.id.sign_out_button).performClick();
        runUntil("the home screen", () -> top() instanceof MovieActivity);
        assertNull(session());
        assertNull(sky().getLoginDetails());
        // Sign-out must also leave SpsLibrary without an auth token.
        assertFalse(SpsLibrary.getApi().isAuthTokenAvailable());
    }

    @Test
    public void accountListOpensAndEachItemOpensItsPage() throws Exception {
        startToHome();
        // Reuses the info screen's menu helper; row 3 of the info list opens the account list.
        InfoJobsTest.menu(R.id.menu_info);
        ListView info = top().findViewById(R.id.settings_listview);
        info.performItemClick(info.getChildAt(3), 3, 3);
        runUntil("the account list", () -> top() instanceof SkyAccountActivity);
        Activity account = top();
        assertTrue(shown(account).toString(), shown(account).contains("Your account"));
        System.out.println("account screenshot " + screenshot(account, "account-list.png"));
        ListView list = account.findViewById(R.id.settings_listview);
        List<String> titles = new ArrayList<>();
        String[] pages = {"packages", "myaccount/mybill", "mytv/choosecard", "mytv/remoterecord",
                "helpcentre/servicestatus", "helpcentre/configureskyremote", "tsandcs"};
        // Seven rows, each matched by index to one page path.
        assertEquals(pages.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Titles are built from the adapter rather than read from the list's children.
            String title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.settings_listitem_textview)).getText().toString();
            titles.add(title);
            list.performItemClick(list.getChildAt(i), i, i);
            runUntil("the page " + title, () -> top() instanceof SettingsWebViewActivity);
            WebView web = top().findViewById(R.id.settings_webview);
            assertTrue(shown(top()).contains(title));
            String url = shadowOf(web).getLastLoadedUrl();
            // Each page loads under /account/ plus its path and an embedded query, e.g. row 1
            // starts with the base URL plus /account/myaccount/mybill?embedded=.
            assertTrue(url, url.startsWith(server.baseUrl() + "/account/" + pages[i] + "?embedded="));
            top().onBackPressed();
            // The same account activity must be back on top before the next row is clicked.
            runUntil("the account list", () -> top() == account);
        }
        assertEquals(Arrays.asList("Your package", "Your bill", "PIN", "Recordings", "Service status",
                "Remote control", "Terms and conditions"), titles);
    }
}
