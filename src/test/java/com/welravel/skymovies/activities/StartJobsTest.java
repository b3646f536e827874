/*
 * Drives the app's start-up end to end through StartProgram's helpers. Each test begins with the
 * fresh process that the inherited @Before sets up, taps the launcher, and steps the device until
 * a screen or dialog appears. It then checks three things: the status texts that StatusRecorder
 * collected, the dialog on show, and the intents sent out of the app. Server state entries written
 * before a launch or before the next sync change what the app receives. Rewriting the NextSyncTime
 * preference makes a sync due without waiting.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.splashscreen.DynamicSplashView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start-up jobs, each run from the start. */
public class StartJobsTest extends StartProgram {

    /** The start: first start to the home screen, and a screenshot of it (start-home.png in the build directory). */
    @Test
    public void firstStartShowsSyncStagesThenHome() throws Exception {
        // Asserts the full sync stage list and the category list. The loop below then keeps
        // stepping for 3 s of wall-clock time (each step is 50 ms of looper time plus a 10 ms
        // sleep), so image downloads can finish before the screenshot.
        firstStartToHome();
        // the film images come from the stand-in too: give them a moment to arrive
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            step();
        }
        File png = screenshot(top(), "start-home.png");
        System.out.println("start-up status: " + status);
        System.out.println("home screen: " + shown(top()) + ", categories " + categoryList(top()));
        System.out.println("screenshot: " + png);
    }

    /** The time between syncs (minutesBetweenMovieSyncs) passes while the user is away. */
    static void syncIntervalPasses() {
        // One second in the past makes a sync due at the next resume. commit writes synchronously,
        // so the value is stored before the screen comes back.
        app().getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).edit()
                .putLong("NextSyncTime", System.currentTimeMillis() - 1000).commit();
    }

    /** The user comes back: the home screen's SyncGate sends them through LoadingActivity. */
    static void returnThroughSyncGate() {
        leaveAndReturn();
        // Stepping lets the home screen's started intent be launched, so LoadingActivity ends up
        // on top.
        runUntil("the sync screen", () -> top() instanceof LoadingActivity);
        // tapLauncher only hooked the first LoadingActivity's status line; this new instance needs
        // its own recorder, or its texts are lost.
        top().<TextView>findViewById(R.id.loading_message_text_view).addTextChangedListener(new StatusRecorder());
    }

    @Test
    public void secondStartInsideIntervalGoesHomeAndSyncGateResyncsPastIt() {
        startToHome();
        // Back on the home screen closes the only activity. Clearing status keeps just the second
        // start's texts for the checks below.
        top().onBackPressed();
        runUntil("the app to close", () -> stack.isEmpty());
        status.clear();
        // the splash is now the one the stored config names, its image fetched at the first start
        List<DynamicSplashView> splash = new ArrayList<>();
        // tapLauncher returns the LoadingActivity, whose window must hold exactly one
        // DynamicSplashView.
        find(tapLauncher().getWindow().getDecorView(), DynamicSplashView.class, splash);
        assertEquals(1, splash.size());
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        // No "Loading categories…" shows that a start inside the interval skips the sync.
        assertFalse(status.toString(), status.contains("Loading categories…"));

        syncIntervalPasses();
        returnThroughSyncGate();
        runUntil("the home screen again", () -> onHomeScreen("The Long Harbour"));
        assertTrue(status.toString(), status.contains("Loading categories…") && status.contains("Airings loaded"));
        long next = app().getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).getLong("NextSyncTime", 0);
        // The sync stores a new NextSyncTime; 5 * 3600 * 1000L is 18,000,000 ms, so it must be
        // more than five hours ahead.
        assertTrue(next > System.currentTimeMillis() + 5 * 3600 * 1000L);
    }

    /**
     * No network at the first start: the config can't be fetched and none is stored, so the app
     * shows its config error (SplashPresenter.onConfigUnavailable); OK closes it.
     */
    @Test
    public void noNetworkAtFirstStartShowsTheError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // nothing answers at the server's address: each connection is dropped (the port stays held)
        int port = server().port();
        stopServer();
        try (ServerSocket dead = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try {
                        // When the try block closes the socket, accept throws and the thread ends.
                        dead.accept().close();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            tapLauncher();
            runUntil("an error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.failed_to_load_configuration_error), shadowOf(dialog).getMessage().toString());
            // Empty status means not one sync stage was shown.
            assertTrue(status.toString(), status.isEmpty());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            runUntil("the app to close", () -> stack.isEmpty());
        }
    }

    /** Later, a sync due and no network: the home screen's SyncGate shows the no-network error. */
    @Test
    public void noNetworkWhenSyncIsDueShowsTheNoNetworkError() {
        startToHome();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        syncIntervalPasses();
        // Unlike returnThroughSyncGate, no LoadingActivity is awaited here; the error dialog is
        // expected instead.
        leaveAndReturn();
        runUntil("an error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.sync_no_network_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the app to close", () -> stack.isEmpty());
    }

    /**
     * Sets a config with minimumVersionCode 2 before the launch, then expects the force-update
     * dialog and no sync started.
     */
    AlertDialog forceUpdateDialog() throws Exception {
        server().state.put("catalogue/config", "{\"minimumVersionCode\": 2}");
        tapLauncher();
        runUntil("the force-update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.force_update_title), shadowOf(dialog).getTitle().toString());
        assertFalse(status.toString(), status.contains("Loading categories…"));
        return dialog;
    }

    @Test
    public void forceUpdateUpdateOpensTheStoreAndExitCloses() throws Exception {
        forceUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // launch records intents for other packages in outside, so the store intent is there while
        // the app's own stack has emptied.
        runUntil("the store", () -> !outside.isEmpty() && stack.isEmpty());
        assertEquals("market://search?q=pub:WelraVel", outside.get(0).getDataString());

        // A second fresh process inside one test: newProcess clears the server state, and
        // forceUpdateDialog writes the config again.
        endProcess();
        newProcess();
        forceUpdateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil("the app to close", () -> stack.isEmpty());
        // Exit must send nothing outside the app.
        assertTrue(outside.toString(), outside.isEmpty());
    }

    @Test
    public void nextSyncDropsWithdrawnFilmAndRefreshesChangedOne() throws Exception {
        startToHome();
        // Changes the server before the next sync: m300 is withdrawn and m100 gets a new sum and
        // title.
        server().state.put("catalogue/withdrawn", Arrays.asList("m300"));
        server().state.put("catalogue/films/m100", "{\"sum\":\"a2\",\"title\":\"The Long Harbour (Extended)\"}");
        syncIntervalPasses();
        returnThroughSyncGate();
        // Waiting for the new title shows that the changed film was refetched.
        runUntil("the home screen after the sync", () -> onHomeScreen("The Long Harbour (Extended)"));
        List<String> home = shown(top());
        // Northern Line, listed at the first start, must be gone after the sync.
        assertFalse(home.toString(), home.contains("Northern Line"));
    }
}
