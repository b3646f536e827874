package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The start-up jobs, each run from the start. The first job (first start: splash, config, the sync
 * stages, then the home screen with the categories and the first one's films) is StartProgram's
 * start(), run here too.
 */
public class StartJobsTest extends StartProgram {

    @Test
    public void secondStartInsideIntervalGoesHomeAndSyncGateResyncsPastIt() {
        startToHome();
        close(0);
        status.clear();
        tapLauncher();
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        assertFalse(status.toString(), status.contains("Loading categories…") || status.contains("Loading films…"));

        // the interval (minutesBetweenMovieSyncs) passes while the user is away
        app().getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).edit()
                .putLong("NextSyncTime", System.currentTimeMillis() - 1000).commit();
        leaveAndReturn();
        runUntil("the sync screen", () -> top() instanceof LoadingActivity);
        top().<android.widget.TextView>findViewById(com.welravel.skymovies.R.id.loading_message_text_view)
                .addTextChangedListener(new StatusRecorder());
        runUntil("the home screen again", () -> onHomeScreen("The Long Harbour"));
        assertTrue(status.toString(), status.contains("Loading films…") && status.contains("Airings loaded"));
        long next = app().getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).getLong("NextSyncTime", 0);
        assertTrue(next > System.currentTimeMillis() + 5 * 3600 * 1000L);
    }

    @Test
    public void noNetworkAtFirstStartShowsTheError() throws Exception {
        stopServer();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tapLauncher();
        runUntil("an error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("no network: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        assertEquals(app().getString(com.welravel.skymovies.R.string.sync_no_network_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the app to close", () -> stack.isEmpty());
    }

    AlertDialog forceUpdateDialog() throws Exception {
        server().state.put("catalogue/config", "{\"minimumVersionCode\": 2}");
        tapLauncher();
        runUntil("the force-update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(dialog).getTitle().toString());
        assertFalse(status.toString(), status.contains("Loading categories…"));
        return dialog;
    }

    @Test
    public void forceUpdateUpdateOpensTheStoreAndExitCloses() throws Exception {
        forceUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the store", () -> !outside.isEmpty() && stack.isEmpty());
        assertEquals("market://search?q=pub:WelraVel", outside.get(0).getDataString());

        endProcess();
        newProcess();
        forceUpdateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil("the app to close", () -> stack.isEmpty());
        assertTrue(outside.toString(), outside.isEmpty());
    }

    @Test
    public void nextSyncDropsWithdrawnFilmAndRefreshesChangedOne() throws Exception {
        startToHome();
        server().state.put("catalogue/withdrawn", Arrays.asList("m300"));
        server().state.put("catalogue/films/m100", "{\"sum\":\"a2\",\"title\":\"The Long Harbour (Extended)\"}");
        app().getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).edit()
                .putLong("NextSyncTime", System.currentTimeMillis() - 1000).commit();
        leaveAndReturn();
        runUntil("the home screen after the sync", () -> onHomeScreen("The Long Harbour (Extended)"));
        List<String> home = shown(top());
        assertFalse(home.toString(), home.contains("Northern Line"));
    }
}
