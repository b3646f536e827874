/*
 * Drives the app end to end from its start screen along each way to watch: a searched film's Watch
 * button, a channel logo in the guide, or a channel link. Sign-in is done by posting the form over
 * HTTP and handing the redirect to the page. Each test then checks what follows: the error, PIN or
 * 3G dialogs, the player's intent extras, and which playout calls the server recorded. The helpers
 * are meant to be chained: network sets the emulated connection, watchFilm or watchChannel reaches
 * the tap, signIn finishes and waits for the page to close, dialog waits for a non-spinner dialog,
 * and playouts reads the server's call log. Tests seed server state such as paid flags or the
 * blacklist before starting.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.service.DongleInfo;
import com.htc.service.WirelessDisplayManager;
import com.htc.wirelessdisplay.DongleHelper;
import com.welravel.skymovies.R;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.auth.OAuthSignInFragment;
import com.welravel.skymovies.media.common.StreamMode;
import com.welravel.skymovies.media.common.util.AppIdResolver;
import com.welravel.skymovies.media.dialog.ErrorDialog;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.player.VideoPlayerWrapper;
import com.welravel.standin.BlacklistEndpoints;
import com.welravel.standin.SpsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The watch jobs, each run from the start: a film's Watch on its card (found by search)
 * or a channel's logo in the guide, then sign-in, the blacklist, SPS, the 3G question, the player
 * and the DRM.
 * Stand-ins: users alice (PIN rating 15) and bob (12, PIN 9876); The Long Harbour is vid100, rated 12.
 */
public class WatchJobsTest extends StartProgram {

    /** The streaming part of the process starts afresh too (its singletons and flags). */
    @Before
    public void newStreamingProcess() throws Exception {
        // ErrorDialog's open flag is static and so outlives each test in the same JVM; it is
        // cleared so no PIN dialog is counted as already open.
        setStatic(ErrorDialog.class, "open", false);
        // Every test starts on Wi-Fi; tests that need mobile data call network again after this.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Makes the given connection type the active, connected one, and keeps the Wi-Fi slot
     * connected only when the type is TYPE_WIFI, so code that asks for the active network and code
     * that asks for Wi-Fi get the same answer; any type other than Wi-Fi is named MOBILE.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available NetworkInfo of the requested type, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The type name is written straight into the private field so that getTypeName() reads
        // WIFI or MOBILE to match the type.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
        // Wi-Fi's own state: connected only on Wi-Fi
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // the device's mobile data switch, on
        TelephonyManager phone = app().getSystemService(TelephonyManager.class);
        shadowOf(phone).setDataEnabled(true);
        // The default data subscription id is mapped to this same manager, so a lookup by
        // subscription also sees mobile data as enabled.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
    }

    /** From the start: search for The Long Harbour, its card, its Watch. */
    static void watchFilm() {
        startToHome();
        shadowOf(top()).clickMenuItem(R.id.menu_search);
        runUntil("the search screen", () -> top() instanceof SearchActivity);
        ((EditText) top().findViewById(R.id.text)).append("long ha");
        // find compares whole strings, so the partial query typed above never matches; only a
        // shown row reading the full title ends the wait.
        runUntil("the film listed", () -> find(top().getWindow().getDecorView(), "The Long Harbour") != null);
        ListView list = top().findViewById(R.id.list);
        // Only the rows currently laid out as children are scanned; each row holding the title is
        // clicked with its own position and item id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), "The Long Harbour") != null) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        runUntil("the card's Watch", () -> watchButton() != null);
        watchButton().performClick();
        // step after the click lets the Watch handling run before the caller carries on.
        step();
    }

    /** The Watch button of the card on screen (in a pager, of the page shown). */
    static View watchButton() {
        // With a pager, the page on screen is the child whose left edge equals the pager's scroll
        // offset; e.g. with pages 1080 wide and scrollX 1080, the second child (left 1080) is
        // chosen. Neighbouring pages that stay laid out hold their own Watch button, so without
        // this check another card's button could be returned.
        ViewPager pager = top().findViewById(R.id.card_image_fragment_view_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View watch = pager.getChildAt(i).findViewById(R.id.card_detail_watch_imagebutton);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && watch != null && watch.isShown()) {
                return watch;
            }
        }
        View watch = top().findViewById(R.id.card_detail_watch_imagebutton);
        // The card's own Watch button counts only when there is no pager; with a pager but no
        // matching page, null is returned so runUntil keeps waiting.
        return pager == null && watch != null && watch.isShown() ? watch : null;
    }

    /** From the start: the guide tab, where a tap on a channel's logo streams the channel. */
    static void watchChannel(int channelId) {
        startToHome();
        Dialog push = ShadowDialog.getLatestDialog();
        // A dialog shown at start that has a No button is declined first so it does not cover the
        // guide.
        if (push != null && push.isShowing() && push.findViewById(R.id.no_button) != null) {
            push.findViewById(R.id.no_button).performClick();
        }
        launch(MovieActivity.newTvGuideIntent(app()));
        // Logos are matched by a tag equal to the channel id as an Integer, because find uses
        // equals; a String "1402" would not match.
        runUntil("the channel's logo", () -> find(top().getWindow().getDecorView(), channelId) != null);
        find(top().getWindow().getDecorView(), channelId).performClick();
        step();
    }

    /** The shown view that reads the text, or the shown tappable one tagged with the number. */
    static View find(View view, Object textOrTag) {
        // A shown TextView matches when its whole text equals the key; any shown view matches when
        // its tag equals the key and it has a click listener. Parents are tested before their
        // children and children in order, so the first match depth-first wins; views under a
        // hidden parent are still walked but never match, as isShown is false for them.
        if (view.isShown() && (view instanceof TextView && textOrTag.equals(((TextView) view).getText().toString())
                || textOrTag.equals(view.getTag()) && view.hasOnClickListeners())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textOrTag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user signs in on the sign-in page (its form posted as the web view would) and it closes. */
    static void signIn(String user) throws Exception {
        runUntil("the sign-in page", () -> top() instanceof OAuthSignInActivity);
        OAuthSignInFragment page = (OAuthSignInFragment) ((OAuthSignInActivity) top()).getSupportFragmentManager()
                .findFragmentByTag("SIGN_IN_FRAGMENT");
        WebView web = page.getWebView();
        // The URL the sign-in web view last loaded is the form's address; the credentials are
        // posted there directly, with the password formed as the user name plus "-password".
        URL url = new URL(shadowOf(web).getLastLoadedUrl());
        HttpURLConnection post = (HttpURLConnection) url.openConnection();
        // Redirects are left unfollowed so the 302 and its Location header can be read here.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + user + "&password=" + user + "-password").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        // The Location is resolved against the form's URL, since it may be relative, and handed to
        // the page's WebViewClient as the navigation the web view would make; that is where
        // sign-in completes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(url, post.getHeaderField("Location")).toString());
        returnResult();
    }

    /**
     * The top screen finishes: the device closes it, its result goes to the screen that started it
     * for one (onActivityResult), and that screen comes back to the front.
     */
    static void returnResult() {
        Activity done = top();
        // The finishing screen is captured first so the wait ends only once a different activity
        // is on top; step then lets the screen returned to handle the result.
        runUntil("the screen to close", () -> top() != done);
        step();
    }

    /** The dialog showing (not a spinner), once one shows. */
    static Dialog dialog() {
        // ProgressDialogs are skipped so a loading spinner does not end the wait; the latest
        // dialog is re-read on each check because earlier dialogs may still be around.
        runUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Joins title and message with " / ", so a dialog with an empty title reads " / message"; the
     * casts mean only AlertDialogs can be passed.
     */
    static String text(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage();
    }

    /** The SPS playout calls the stand-in received. */
    static List<String> playouts() throws Exception {
        // Each recorded call's second space-separated word is its path, e.g. a call "<method>
        // /video/playouts/vod" gives "/video/playouts/vod"; with no calls recorded the list is
        // empty.
        List<String> found = new ArrayList<>();
        Object calls = server().state.get(SpsEndpoints.CALLS);
        for (Object call : calls == null ? Collections.emptyList() : (List<?>) calls) {
            if (call.toString().contains("/video/playouts/")) {
                found.add(call.toString().split(" ")[1]);
            }
        }
        return found;
    }

    /** The player opened; the DRM initialised; the agent refused activation, shown as the app's error. */
    static Bundle playerRefusedActivation(String before) {
        // Waits for the player, expects its activation-refused error, and reads the player's
        // intent extras before OK is tapped, because the tap leads away from the player and top()
        // then no longer returns it.
        runUntil("the player", () -> top() instanceof VideoPlayerWrapper);
        Dialog error = dialog();
        assertEquals(" / ACTIVATION_STATUS_NUM_OF_DEVICES_EXCEEDED", text(error));
        Bundle extras = top().getIntent().getExtras();
        ((AlertDialog) error).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The movie screen must be showing the given text again, which proves the player was left
        // and the earlier screen resumed.
        runUntil("the screen before", () -> top() instanceof MovieActivity && shown(top()).contains(before));
        return extras;
    }

    @Test
    public void signedOutWatchAsksForSignInAndThenGoesOn() throws Exception {
        watchFilm();
        runUntil("the sign-in page", () -> top() instanceof OAuthSignInActivity);
        // No playout is requested before sign-in; afterwards exactly one VOD playout has been made
        // by the time the first dialog shows.
        assertEquals(Collections.emptyList(), playouts());
        signIn("alice");
        dialog();
        assertEquals(Arrays.asList("/video/playouts/vod"), playouts());
    }

    @Test
    public void unpaidPassesTheBlacklistAndSpsSaysNotEntitled() throws Exception {
        watchFilm();
        signIn("alice");
        // Without a paid flag for the user, SPS refuses and the role message is shown under Not
        // subscribed; streaming stays enabled because the blacklist passed.
        assertEquals("Not subscribed / " + app().getString(R.string.USER_DOES_NOT_HAVE_THE_NECESSARY_ROLE_TO_PERFORM_THIS_ACTION),
                text(dialog()));
        assertTrue(((StreamingApplication) app()).isStreamingEnabled());
    }

    @Test
    public void paidFilmOpensThePlayerWhoseActivationIsRefused() throws Exception {
        // A paid flag for the user lets SPS grant the playout, so the player opens.
        server().state.put(SpsEndpoints.PAID + "alice", true);
        watchFilm();
        signIn("alice");
        Bundle extras = playerRefusedActivation("The Long Harbour");
        // The extras carry the film's title and asset id, the user, SVOD mode as its ordinal, and
        // a VOD stream base under the server's URL.
        assertEquals("The Long Harbour", extras.getString("title"));
        assertEquals("vid100", extras.getString("ASSET_ID"));
        assertEquals("alice", extras.getString("user_name"));
        assertEquals(StreamMode.SVOD.ordinal(), extras.getInt("stream_mode"));
        assertTrue(extras.getString("base_url").startsWith(server().baseUrl() + "/stream/vod/"));
    }

    @Test
    public void networkChangesWhileThePlayerIsOpenStopOrTellAsTheUserChose() throws Exception {
        server().state.put(SpsEndpoints.PAID + "alice", true);
        watchFilm();
        signIn("alice");
        runUntil("the player", () -> top() instanceof VideoPlayerWrapper);
        Dialog refused = dialog();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app().sendBroadcast(change);
        step();
        // A connectivity broadcast while still on Wi-Fi changes nothing: the refused dialog is
        // still the latest one.
        assertSame("nothing on Wi-Fi", refused, ShadowDialog.getLatestDialog());
        network(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(change);
        step();
        // On mobile data, with no 3G choice saved in this test, the change is answered with the
        // low-bandwidth error.
        assertEquals(app().getString(R.string.streaming_on_low_bandwidth_title) + " / "
                + app().getString(R.string.streaming_low_bandwidth_network_error), text(dialog()));
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // No active network plus EXTRA_NO_CONNECTIVITY gives the unable-to-connect error.
        app().sendBroadcast(new Intent(change).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        step();
        assertEquals(app().getString(R.string.error_unable_to_connect_title) + " / "
                + app().getString(R.string.error_unable_to_connect_message), text(dialog()));
        ((StreamingApplication) app()).saveThreeGEnabled(true);
        ((StreamingApplication) app()).saveThreeGNotification(true);
        // With 3G streaming and its notice saved as on just above, a move to mobile data only
        // shows a toast and no dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(change);
        step();
        assertEquals("You are now streaming over your mobile network.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStartsWirelessDisplayServiceLetsTheAppStopMirroringToADongle() throws Exception {
        startToHome();
        WirelessDisplayManager handset = DongleHelper.getWirelessDisplayManager(app());
        handset.discover(new DongleInfo("tv", "192.168.1.20", true));
        // Mirroring to the discovered dongle starts, and after a step the application records it
        // in its wirelessDisplayActive field.
        assertTrue(handset.mirrorModeStartStop(true));
        step();
        assertTrue(ReflectionHelpers.<Boolean>getField(app(), "wirelessDisplayActive"));
        // as the player does when its stream starts (DRMPlayerWrapper.initMediaPlayer), which the
        // stand-in agent's refused activation never lets it reach
        ((StreamingApplication) app()).startWirelessDisplay();
        step();
        // startWirelessDisplay while mirroring is active leaves no dongle connected and clears the
        // flag.
        assertEquals(null, handset.getConnectedDongleIP());
        assertFalse(ReflectionHelpers.<Boolean>getField(app(), "wirelessDisplayActive"));
    }

    @Test
    public void paidChannelFromTheGuideTakesTheLivePath() throws Exception {
        server().state.put(SpsEndpoints.PAID + "alice", true);
        watchChannel(1402);
        signIn("alice");
        Bundle extras = playerRefusedActivation("Morning Report");
        // A channel takes the live way: one live playout, the channel id as cid, the channel's
        // name as title, LINEAR mode and the fixed live base URL.
        assertEquals(Arrays.asList("/video/playouts/live"), playouts());
        assertEquals("1402", extras.getString("cid"));
        assertEquals("Stand-in One", extras.getString("title"));
        assertEquals(StreamMode.LINEAR.ordinal(), extras.getInt("stream_mode"));
        assertEquals(server().baseUrl() + "/stream/live", extras.getString("base_url"));
    }

    @Test
    public void parentalControlAsksForThePinAndSendsItOnTheRetry() throws Exception {
        server().state.put(SpsEndpoints.PAID + "bob", true);
        watchFilm();
        signIn("bob");
        // For this user the film asks for a PIN: the wrong PIN is entered first, then the right
        // one, and each OK retries the playout.
        for (String pin : new String[] {"1111", "9876"}) {
            Dialog dialog = dialog();
            assertTrue(dialog instanceof ErrorDialog);
            ((EditText) dialog.findViewById(R.id.pin_dialog_entry)).setText(pin);
            dialog.findViewById(R.id.pin_dialog_ok).performClick();
            step();
        }
        runUntil("the player", () -> top() instanceof VideoPlayerWrapper);
        // Three VOD playouts: the first try with no PIN, then one for each PIN entered.
        assertEquals(Arrays.asList("/video/playouts/vod", "/video/playouts/vod", "/video/playouts/vod"), playouts());
    }

    @Test
    public void blacklistedDeviceIsToldSoAndSpsIsNotAsked() throws Exception {
        server().state.put(SpsEndpoints.PAID + "alice", true);
        // This device's own id is put on the blacklist, so the check fails before SPS is reached.
        server().state.put(BlacklistEndpoints.BLACKLISTED, Arrays.asList(AppIdResolver.getId()));
        watchChannel(1402);
        signIn("alice");
        assertEquals(app().getString(R.string.blacklist_failure_error_title) + " / "
                + app().getString(R.string.blacklist_device_error_message), text(dialog()));
        assertEquals(Collections.emptyList(), playouts());
        // A blacklisted device also has streaming switched off.
        assertFalse(((StreamingApplication) app()).isStreamingEnabled());
    }

    @Test
    public void onMobileDataTheChoiceIsAskedAndWatchSavesIt() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        server().state.put(SpsEndpoints.PAID + "alice", true);
        watchChannel(1402);
        signIn("alice");
        // On mobile data the 3G question names the channel before anything streams.
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals(app().getString(R.string.streaming_confirm_stream_on_3G, "Stand-in One"), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A fixed count of steps is run rather than a runUntil, then the guide is checked to be on
        // top again.
        for (int i = 0; i < 20; i++) {
            step();
        }
        assertTrue(top() instanceof MovieActivity);
        // Answering No saves 3G as off, so the next logo asks again.
        assertFalse(((StreamingApplication) app()).isThreeGEnabled());

        // The guide is still on screen, so the second channel's logo, tagged 1409, is tapped
        // directly.
        find(top().getWindow().getDecorView(), 1409).performClick();
        ask = (AlertDialog) dialog();
        assertEquals(app().getString(R.string.streaming_confirm_stream_on_3G, "Movies Premiere"), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        // Answering Yes saves 3G as on and streaming goes on to the player.
        assertTrue(((StreamingApplication) app()).isThreeGEnabled());
        Bundle extras = playerRefusedActivation("Morning Report");
        assertEquals("Movies Premiere", extras.getString("title"));
        assertEquals("1409", extras.getString("cid"));
    }

    @Test
    public void channelLinkStreamsTheChannelByItsServiceKeyAndAnUnknownOneSaysNotFound() throws Exception {
        server().state.put(SpsEndpoints.PAID + "alice", true);
        startToHome();
        // A link names a channel by its key; sign-in is needed only for the first link, since the
        // session is kept for the later ones.
        HomeJobsTest.follow("skymovies://channels/1409/stream");
        signIn("alice");
        Bundle extras = playerRefusedActivation("The Long Harbour");
        // Link 1409 streams with cid 1409 and the title the server gives for it.
        assertEquals("4077", extras.getString("title"));
        assertEquals("1409", extras.getString("cid"));
        HomeJobsTest.follow("skymovies://channels/1410/stream");
        assertEquals("4078", playerRefusedActivation("Morning Report").getString("title"));
        HomeJobsTest.follow("skymovies://channels/9999/stream");
        // A key the server does not know shows the not-found dialog instead of the player.
        assertEquals(app().getString(R.string.deeplink_channel_not_found_title), HomeJobsTest.dialogTitle());
    }
}
