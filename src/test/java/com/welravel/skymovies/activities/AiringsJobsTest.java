/*
 * Drives the app as a user would, from its home screen to The Long Harbour's card and airings
 * screen. It checks day tabs, reminders, remote recording with and without sign-in, and the
 * message for an airing that has begun. Each test first writes airing times into the shared
 * server.state map through airs(), then opens screens. Helpers tap views, find rows by their
 * visible text and read the list back as "time channel" strings. Screens are reached through the
 * base class's startToHome, top and runUntil, and tap() ends with step() so queued work runs
 * before the next check.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.auth.OAuthSignInFragment;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.modelhelper.Reminder;
import com.welravel.skymovies.remoterecord.RemoteRecordContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The airings, reminder and remote-record jobs, each run from the start: home screen,
 * The Long Harbour's card, its next airing, the airings screen, and what its rows do.
 */
public class AiringsJobsTest extends StartProgram {

    /**
     * Computed once when the class loads and shared by every test: three hours ahead, cut to the
     * minute so the list's minute-only times and the time text airs() writes match it exactly.
     */
    static final ZonedDateTime SOON = ZonedDateTime.now().plusHours(3).truncatedTo(ChronoUnit.MINUTES);

    /** The stand-in's airing starts at that moment (it dates airings by GMT day and time). */
    static void airs(String airingId, ZonedDateTime start) {
        // Airings are given as a day offset and a time in UTC. Example: if UTC now is 22:30 and
        // the start is 01:30 UTC the next day, day is 1 and time 01:30. LocalTime prints no
        // seconds because the start was truncated to minutes.
        ZonedDateTime gmt = start.withZoneSameInstant(ZoneOffset.UTC);
        long day = ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), gmt.toLocalDate());
        server.state.put("catalogue/airings/" + airingId, "{\"day\":" + day + ",\"time\":\"" + gmt.toLocalTime() + "\"}");
    }

    static String time(ZonedDateTime start) {
        // The time text a row is expected to show, in the JVM's default zone with an upper-case
        // marker: 9:05pm local reads 9:05PM.
        return new SimpleDateFormat("h':'mma", Locale.ENGLISH).format(Date.from(start.toInstant()));
    }

    /** The user's finger: down and up at the middle of the view. */
    static void tap(View view) {
        // The view's centre in window coordinates, which is what the top activity's
        // dispatchTouchEvent receives.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, which keeps it a tap well short of a long press; step() then
        // lets the click's work run.
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** The visible text view that reads so, under view. */
    static View find(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops there. Otherwise it goes
        // depth-first and returns the first exact, whole-text match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View card() {
        return top().findViewById(R.id.dog_container);
    }

    /** Home screen, then the film's card; signed in as alice beforehand when asked. */
    static void openCard(boolean signedIn) {
        // Credentials go in before the home screen starts so the app comes up signed in.
        if (signedIn) {
            new SessionManager(app()).storeCredentials("alice", "standin-oauth-token-alice");
        }
        startToHome();
        // the film's link, as a search row opens it
        top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("com.welravel.skymovies://movie/m100"))
                .setClass(app(), MovieActivity.class));
        // isShown also needs every ancestor to be visible, so the card counts only once it is
        // really on screen.
        runUntil("the card's next airing", () -> card() != null && card().isShown());
    }

    static void openAirings(boolean signedIn) {
        openCard(signedIn);
        // performClick rather than tap; runUntil waits for the airings activity with at least one
        // row read.
        card().performClick();
        runUntil("the airings", () -> top() instanceof AiringsActivity && !airings().isEmpty());
        assertEquals("The Long Harbour", ((TextView) top().findViewById(R.id.fragment_airings_movie_title)).getText().toString());
    }

    static TextView tab(int i) {
        return (TextView) ((ViewGroup) top().findViewById(R.id.fragment_airings_day_picker)).getChildAt(i);
    }

    static int tabOf(ZonedDateTime start) {
        // Counts local days, unlike airs(), which counts UTC days: a start at 01:30 tomorrow local
        // time is tab 1 even when its UTC date is still today.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), start.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate());
    }

    /** The list as read: one "time channel" entry per channel row. */
    static List<String> airings() {
        List<String> rows = new ArrayList<>();
        ViewGroup list = top().findViewById(R.id.fragment_airings_list);
        // A missing list reads as empty. Each row adds one entry per channel child under its
        // single time, e.g. "9:05PM Movies Premiere".
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup channels = row.findViewById(R.id.airing_recordings);
            for (int j = 0; j < channels.getChildCount(); j++) {
                rows.add(((TextView) row.findViewById(R.id.airing_time)).getText() + " "
                        + ((TextView) channels.getChildAt(j).findViewById(R.id.airing_channel)).getText());
            }
        }
        return rows;
    }

    /** The record box in the row of that channel. */
    static View recordBox(String channel) {
        // Exact match, so "Movies Premiere" never finds the "Movies Premiere HD" label; the box is
        // looked up among the label's siblings.
        View label = find(top().findViewById(R.id.fragment_airings_list), channel);
        return ((View) label.getParent()).findViewById(R.id.card_detail_skyplus_checkbox);
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts; a dismissed one reads as null.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void airingsShowDayTabsWithTimeChannelAndHd() throws Exception {
        ZonedDateTime later = SOON.plusDays(2);
        airs("7001", SOON);
        airs("7002", later);
        openAirings(false);
        // Both times are in the default zone and later is two days after SOON, so second is first
        // + 2 and first + 1 is an empty day.
        int first = tabOf(SOON);
        int second = tabOf(later);
        for (int i = 0; i < 7; i++) {
            // Of the seven tabs, only the two days with an airing are enabled.
            assertEquals("tab " + i + " " + tab(i).getText(), i == first || i == second, tab(i).isEnabled());
        }
        // Tab 0 says today; any other first tab shows the short English weekday name.
        assertEquals(first == 0 ? "today" : new SimpleDateFormat("EEE", Locale.ENGLISH).format(Date.from(SOON.toInstant())),
                tab(first).getText().toString());
        assertTrue(tab(first).isSelected());
        // Airing 7001 shows on Movies Premiere, and 7002, further down, on the HD channel.
        assertEquals(Arrays.asList(time(SOON) + " Movies Premiere"), airings());

        tap(tab(second));
        assertEquals(Arrays.asList(time(later) + " Movies Premiere HD"), airings());
        // the day between has no airings: its tab is greyed out and a tap on it changes nothing
        tap(tab(first + 1));
        assertTrue(tab(second).isSelected());
        assertEquals(Arrays.asList(time(later) + " Movies Premiere HD"), airings());
        screenshot(top(), "airings.png");
    }

    @Test
    public void reminderIsStoredAlarmedNotifiesAndCanBeRemoved() throws Exception {
        airs("7001", SOON);
        openAirings(false);
        View button = find(top().findViewById(R.id.fragment_airings_list), time(SOON));
        // The reminder button is a sibling of the row's time label.
        button = ((View) button.getParent()).findViewById(R.id.airing_reminder_button);
        tap(button);
        assertEquals("Reminder set for The Long Harbour", ShadowToast.getTextOfLatestToast());
        // contains looks for a Reminder with the same channel and airing ids.
        Reminder reminder = new Reminder();
        reminder.channelId = 1409;
        reminder.airingId = 7001;
        SkyApplication app = (SkyApplication) app();
        assertTrue(app.getReminderStore().contains(reminder));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm is set fifteen minutes before the start, compared in epoch milliseconds.
        assertEquals(SOON.minusMinutes(15).toInstant().toEpochMilli(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // fifteen minutes before the start the alarm goes off
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // step lets the fired alarm's work post the notification before it is read.
        step();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        System.out.println("reminder: " + text);
        assertTrue(text, text.startsWith("The Long Harbour starts at ") && text.endsWith(" on Movies Premiere"));
        // Firing the reminder also removes it from the store.
        assertFalse(app.getReminderStore().contains(reminder));

        // set again, then a second tap removes it and its alarm
        tap(button);
        // A fresh tap sets it again with one alarm. The next tap shows the reminder_already_set
        // message and clears both the reminder and its alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        tap(button);
        assertEquals(app.getString(R.string.reminder_already_set), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getReminderStore().contains(reminder));
        assertEquals(Collections.emptyList(), alarms.getScheduledAlarms());
    }

    @Test
    public void recordWhileSignedOutAsksSignInFirstThenGoesAheadWithTheHdEntitlementItFetched() throws Exception {
        // The server accepts this token as a subscriber and gives alice the HD entitlement; both
        // airings share the same start.
        server.state.put("remoterecord/subscribers", Arrays.asList("standin-oauth-token-alice"));
        server.state.put("entitlements/hd", Arrays.asList("alice"));
        airs("7001", SOON);
        airs("7002", SOON);
        openAirings(false);
        // While signed out, the first tap on the HD box opens the sign-in page instead of
        // recording.
        tap(recordBox("Movies Premiere HD"));
        runUntil("the sign-in page", () -> top() instanceof OAuthSignInActivity);

        // the page's form, as its web view posts it; the stand-in answers with the redirect
        Activity page = top();
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/auth/signin").openConnection();
        // Redirects are not followed, so the Location header of the server's answer can be read.
        // It holds a path, which is made absolute with baseUrl.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("username=alice&password=alice-password".getBytes("UTF-8"));
        }
        String redirect = server.baseUrl() + post.getHeaderField("Location");
        WebView web = ((OAuthSignInFragment) ((OAuthSignInActivity) page).getSupportFragmentManager()
                .findFragmentByTag("SIGN_IN_FRAGMENT")).getWebView();
        // The redirect goes to the page's WebViewClient as if the web view had loaded it; true
        // means the app takes the URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // Waits up to 30 seconds of wall time, idling the main looper 50 ms at a time, until the
        // sign-in page finishes.
        long end = System.currentTimeMillis() + 30000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // recorded on that first tap, not refused for want of the HD package
        runUntil("the record server's answer", () -> dialogMessage() != null
                || top() instanceof AiringsActivity && recordBox("Movies Premiere HD").isSelected());
        assertEquals(null, dialogMessage());
        assertEquals(app().getString(R.string.remote_record_set, "The Long Harbour"), ShadowToast.getTextOfLatestToast());
        // the recorded row's box shows ticked, the other one's not
        assertFalse(recordBox("Movies Premiere").isSelected());
        // Ticked and unticked boxes show different drawables, told apart by comparing their
        // ConstantState objects.
        assertFalse(((ImageView) recordBox("Movies Premiere HD")).getDrawable().getCurrent().getConstantState()
                == ((ImageView) recordBox("Movies Premiere")).getDrawable().getCurrent().getConstantState());
        screenshot(top(), "airings-recorded.png");
    }

    @Test
    public void subscriberRecordsAndTheAiringCardAndProviderShowIt() throws Exception {
        server.state.put("remoterecord/subscribers", Arrays.asList("standin-oauth-token-alice"));
        airs("7001", SOON);
        openAirings(true);
        tap(recordBox("Movies Premiere"));
        runUntil("the airing recorded", () -> recordBox("Movies Premiere").isSelected());
        assertEquals(app().getString(R.string.remote_record_set, "The Long Harbour"), ShadowToast.getTextOfLatestToast());
        // try-with-resources closes the cursor. The start is stored in epoch seconds, not
        // milliseconds.
        try (Cursor recordings = app().getContentResolver().query(RemoteRecordContract.contentUri, null, null, null, null)) {
            assertTrue(recordings.moveToFirst());
            assertEquals(7001, recordings.getLong(recordings.getColumnIndex("airing_id")));
            assertEquals(1409, recordings.getLong(recordings.getColumnIndex("channel_id")));
            assertEquals(SOON.toEpochSecond(), recordings.getLong(recordings.getColumnIndex("start_date_time")));
        }
        // back on the card, its Sky+ box reads recorded
        top().finish();
        runUntil("the card recorded", () -> top() instanceof MovieActivity
                && top().findViewById(R.id.card_detail_skyplus_checkbox).isSelected());
        assertTrue(shown(top()).contains(app().getString(R.string.recorded)));
    }

    @Test
    public void subscriberRecordsFromTheCardWhichTheBroadcastUpdatesAndDetailsShow() throws Exception {
        server.state.put("remoterecord/subscribers", Arrays.asList("standin-oauth-token-alice"));
        airs("7001", SOON);
        openCard(true);
        // Records straight from the card's checkbox, without going through the airings screen.
        tap(top().findViewById(R.id.card_detail_skyplus_checkbox));
        runUntil("the card recorded", () -> shown(top()).contains(app().getString(R.string.recorded)));
        assertTrue(top().findViewById(R.id.card_detail_skyplus_checkbox).isSelected());
        // performClick on the Details button; the details screen must show the same recorded
        // state.
        top().findViewById(R.id.card_detail_details_imagebutton).performClick();
        runUntil("the details recorded", () -> top() instanceof CardDetailActivity
                && top().findViewById(R.id.card_detail_skyplus_checkbox).isSelected());
        assertTrue(shown(top()).contains(app().getString(R.string.recorded)));
    }

    @Test
    public void recordOfAnAiringAlreadyStartedShowsItsMessage() throws Exception {
        server.state.put("remoterecord/subscribers", Arrays.asList("standin-oauth-token-alice"));
        // Now cut to the minute, so the airing has already begun yet is still listed.
        ZonedDateTime started = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        airs("7001", started);
        openAirings(true);
        assertTrue(airings().toString(), airings().contains(time(started) + " Movies Premiere"));
        tap(recordBox("Movies Premiere"));
        runUntil("the record server's answer", () -> dialogMessage() != null);
        // The server's refusal comes back as a dialog with the already-started message, and the
        // box stays clear.
        assertEquals(app().getString(R.string.remote_record_program_already_started), dialogMessage());
        assertFalse(recordBox("Movies Premiere").isSelected());
    }
}
