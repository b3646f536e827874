/*
 * Drives the app from launch under Robolectric to check several things: the info menu's pages, the
 * first-start push question, the notification preferences dialog, the 3G switches and how
 * streaming reads them, and the hiding of films for a partner user. Each test acts as a user
 * would, clicking menu items, list rows and dialog buttons. After each action it calls step or
 * runUntil so the main looper and pending work settle before the next assertion. Push state is
 * reset before every test because it lives in static fields that would otherwise carry over.
 * Notification state is read straight from the push SDK's shared preferences, not through app
 * code.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.urbanairship.ap;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.media.player.VideoPlayerWrapper;
import com.welravel.skymovies.notifications.UrbanAirshipWrapper;
import com.welravel.skymovies.storage.SecureStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The info, push, network-preference and content-suppression jobs, each run from the
 * start against the stand-in server and the push SDK stand-in.
 */
public class InfoJobsTest extends StartProgram {

    /**
     * A new process also takes the push SDK off anew: its singleton and the wrapper's flag are
     * process-wide, and SkyApplication.onCreate ("start paused") ran before they were set back.
     */
    @Before
    public void newPushProcess() throws Exception {
        // Reflection clears the wrapper's static flag, so state from an earlier test is not taken
        // as already set up.
        setStatic(UrbanAirshipWrapper.class, "initialised", false);
        // Clearing the SDK's shared instance as well as the flag leaves no object from an earlier
        // test for the pause call below to act on.
        setStatic(ap.class, "shared", null);
        ((SkyApplication) app()).pauseNotifications();
    }

    /** Whether the push SDK shows notifications now (the stand-in's switch). */
    static boolean notificationsOn() {
        // Reads the SDK's own preferences file directly, so the check does not go through app
        // code; a missing key counts as off.
        return app().getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE)
                .getBoolean("user_notifications_enabled", false);
    }

    static void menu(int item) {
        // Robolectric sends the click to the top activity's menu handling; step lets any dialog or
        // activity it starts settle before the caller looks.
        shadowOf(top()).clickMenuItem(item);
        step();
    }

    static AlertDialog latestDialog() {
        // The latest dialog is cast to AlertDialog; null stays null, but a dialog that is not an
        // alert would throw ClassCastException.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps the push question's Yes or No. */
    static void answerPushQuestion(int button) {
        // The question is a plain Dialog with its own Yes and No views, so it is fetched through
        // ShadowDialog and clicked by view id rather than through AlertDialog buttons.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue("no push question", question != null && question.isShowing());
        question.findViewById(button).performClick();
        step();
        // After the tap and a step, the dialog must have dismissed itself; if it is still showing,
        // the click was not handled.
        assertFalse(question.isShowing());
    }

    /** The user leaves the app (notifications as given while away) and comes back (off). */
    static void leaveAndCheck(boolean onWhileAway) {
        // Works on the topmost activity controller: pausing and stopping it stands for leaving the
        // app, and at that point notifications must match onWhileAway.
        int i = stack.size() - 1;
        stack.get(i).pause().stop();
        assertEquals(onWhileAway, notificationsOn());
        // Restarting and resuming the same controller brings the app back to the front, where
        // notifications must be off whatever the choice was.
        stack.get(i).restart().resume();
        assertFalse("notifications are off while the app is in front", notificationsOn());
    }

    @Test
    public void infoListsItsPagesAndEachOpensInTheWebView() throws Exception {
        startToHome();
        menu(R.id.menu_info);
        assertTrue(top() instanceof InfoActivity);
        ListView list = top().findViewById(R.id.settings_listview);
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so all five rows must fit on screen for titles to be
        // complete.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(shownIn(list.getChildAt(i)));
        }
        assertEquals(Arrays.asList("FAQ", "Privacy", "Terms and conditions", "Your account", "App info"), titles);
        // The screenshot's path is only printed; nothing is asserted about the image.
        System.out.println("info screenshot " + screenshot(top(), "info-list.png"));
        // Expected page for each row, indexed like titles: the first three load a server path, and
        // null means the page shows HTML from a string resource. Index 3 is skipped below, so its
        // null is never read.
        List<String> pages = Arrays.asList("/info/faq", "/info/privacy", "/info/terms", null, null);
        for (int i = 0; i < titles.size(); i++) {
            if (i == 3) {
                continue; // the account list: SignInJobsTest opens it from here
            }
            // Position and id are both the row index, e.g. the third row is clicked as position 2,
            // id 2.
            list.performItemClick(list.getChildAt(i), i, i);
            step();
            assertTrue(top() instanceof SettingsWebViewActivity);
            assertTrue(shown(top()).toString(), shown(top()).contains(titles.get(i)));
            WebView page = top().findViewById(R.id.settings_webview);
            if (pages.get(i) != null) {
                // Server pages load by URL, e.g. row 0 expects the server's base URL followed by
                // /info/faq.
                assertEquals(server.baseUrl() + pages.get(i), shadowOf(page).getLastLoadedUrl());
            } else {
                // The app info page is loaded as data, so the check compares the string given to
                // loadData with the resource text.
                assertEquals(app().getString(R.string.settings_app_info_html_content), shadowOf(page).getLastLoadData().data);
            }
            // Back must return to the info screen before the next row is clicked, because list
            // still refers to that screen's views.
            top().onBackPressed();
            step();
            assertTrue(top() instanceof InfoActivity);
        }
    }

    private static String shownIn(android.view.View row) {
        // Throws NullPointerException if the row has no view with that id.
        return ((android.widget.TextView) row.findViewById(R.id.settings_listitem_textview)).getText().toString();
    }

    @Test
    public void firstStartYesTurnsNotificationsOnWhileAway() {
        // Starts from the launcher tap and waits for the home screen naming The Long Harbour; the
        // push question is then expected on top of it.
        tapLauncher();
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        answerPushQuestion(R.id.yes_button);
        // Answering records first_run in the default preferences; only its presence is checked,
        // not its value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).contains("first_run"));
        leaveAndCheck(true);
    }

    @Test
    public void firstStartNoLeavesThemOffAndThePreferencesDialogChangesThem() {
        tapLauncher();
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        answerPushQuestion(R.id.no_button);
        leaveAndCheck(false);

        menu(R.id.menu_notification_preferences);
        // After No, the preferences list shows row 0 unchecked and row 1 checked.
        ListView choices = latestDialog().getListView();
        assertTrue(!choices.isItemChecked(0) && choices.isItemChecked(1));
        // Each click toggles its row, so row 0 becomes checked and row 1 unchecked, the reverse of
        // the state read above.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // The positive button applies the choice, so leaving the app must now turn notifications
        // on.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
        leaveAndCheck(true);

        menu(R.id.menu_notification_preferences);
        choices = latestDialog().getListView();
        // Reopening the dialog shows the saved state, the mirror of the one read after No.
        assertTrue(choices.isItemChecked(0) && !choices.isItemChecked(1));
    }

    @Test
    public void anOpenedPushStartsTheAppThroughLoadingActivity() {
        tapLauncher();
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        // Kept so that a later question can be told apart from this first one.
        Dialog question = ShadowDialog.getLatestDialog();
        // the user leaves the app without answering the push question ...
        while (!stack.isEmpty()) {
            close(stack.size() - 1);
        }
        step();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("first_run"));
        // ... and later taps a push notification: the SDK reports it opened
        Bundle message = new Bundle();
        message.putString(PushMessage.EXTRA_ALERT, "New this week: Northern Line");
        // setPackage makes the broadcast explicit to the app's package; the extras use the SDK's
        // notification-opened keys, with an alert naming a film and an id of 7.
        app().sendBroadcast(new Intent(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(BaseIntentReceiver.EXTRA_PUSH_MESSAGE, message)
                .putExtra(BaseIntentReceiver.EXTRA_NOTIFICATION_ID, 7));
        // Idling the main looper delivers the broadcast; the activity start it causes is then
        // peeked without being consumed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).peekNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // The home screen must then show the film named in the alert.
        runUntil("the home screen", () -> onHomeScreen("Northern Line"));
        // the question was not answered: it is asked again
        assertTrue(ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog().isShowing());
        answerPushQuestion(R.id.no_button);
    }

    /** The user sets both 3G switches in the network preferences dialog (menu) and saves. */
    static void setThreeG(boolean on) {
        menu(R.id.menu_network_preferences);
        AlertDialog prefs = latestDialog();
        ((CheckBox) prefs.findViewById(R.id.network_preferences_3g_enabled)).setChecked(on);
        ((CheckBox) prefs.findViewById(R.id.network_preferences_3g_notification)).setChecked(on);
        // Positive saves; the step lets the click handler finish before the application's two
        // flags are read.
        prefs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
        StreamingApplication streaming = (StreamingApplication) app();
        assertEquals(on, streaming.isThreeGEnabled());
        assertEquals(on, streaming.isThreeGNotificationEnabled());
    }

    /** Starts a channel's stream on the home screen; true when the 3G question came up. */
    static boolean watchAsksAboutThreeG(LiveStreamInfo channel) {
        ((SkyStreamingActivity) top()).confirmStreamOn3GChannel(channel);
        // Calls the activity's 3G check directly; the step lets it either show a dialog or start
        // the player.
        step();
        AlertDialog ask = latestDialog();
        // The question counts as asked only if the latest dialog is showing with exactly the 3G
        // message formatted with the channel title; a closed dialog, a dialog without a message,
        // or any other message counts as not asked.
        boolean asked = ask.isShowing() && shadowOf(ask).getMessage() != null && shadowOf(ask).getMessage().toString()
                .equals(app().getString(R.string.streaming_confirm_stream_on_3G, channel.getTitle()));
        if (asked) {
            // The negative button closes the question, so the next call starts with no question
            // showing.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            step();
        }
        return asked;
    }

    @Test
    public void networkPreferencesSetThreeGAndTheStreamingFlowReadsThem() {
        startToHome();
        // the phone is on a mobile network (3G)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so MOBILE is written into the field by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        LiveStreamInfo channel = new LiveStreamInfo("Sky Movies Premiere", "1402", "1402", true);
        // Turning 3G on and then off saves in both directions and leaves it off for the first
        // watch.
        setThreeG(true);
        setThreeG(false);
        // on a mobile network with 3G off, the streaming flow asks first
        assertTrue(watchAsksAboutThreeG(channel));
        // with 3G on, it streams at once: the player starts
        setThreeG(true);
        // With 3G on, no question appears and the player activity must be on top.
        assertFalse(watchAsksAboutThreeG(channel));
        assertTrue(String.valueOf(top()), top() instanceof VideoPlayerWrapper);
    }

    @Test
    public void aPartnerUsersSuppressedFilmsAreGoneAndAnotherUserSeesThem() {
        // a signed-in customer of the wholesale provider partner1, whose rules remove Family
        LoginDetails carol = new LoginDetails();
        // Login details are written encrypted under login_details before start, so the app starts
        // signed in; sessionToken carries the partner id partner1.
        carol.userId = "carol";
        carol.tokenId = "standin-oauth-token-carol";
        carol.sessionToken = "partner1";
        new SecureStorage(app()).putEncrypted("login_details", new Gson().toJson(carol));
        startToHome();
        // With the partner's category removed, the home screen lists exactly these four entries in
        // this order.
        assertEquals(Arrays.asList("New Releases", "Drama", "My Shortlist", "TV Guide"), categoryList(top()));

        // For this user, a deep link to film m200 must end in a dialog rather than the card.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("skymovies://movies/m200")));
        runUntil("the suppression dialog", () -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("Not available", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("This film is not part of your package.", shadowOf(latestDialog()).getMessage().toString());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        step();

        // another user (a direct customer, no wholesale provider) signs in: the same link opens the film
        new SessionManager(app()).storeCredentials("alice", "standin-oauth-token-alice");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("skymovies://movies/m200")));
        runUntil("the film's card", () -> top() instanceof MovieActivity && shown(top()).contains("Paper Kites"));
    }
}
