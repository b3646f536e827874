/*
 * Runs SyncService synchronously against the StandInServer, and provides prepare and sync as
 * helpers that the provider tests reuse to load a catalogue. prepare clears the server's stored
 * overrides, resets the DatabaseManager singleton through reflection, creates a database and
 * installs the config the server serves. sync runs one intent through onHandleIntent on the
 * calling thread and returns the actions of the broadcasts sent during that run.
 */
package com.welravel.skymovies.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.welravel.skymovies.SkyApplication.class)
public class SyncServiceTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        prepare(server);
    }

    /** A fresh database for this test's application, and the config the stand-in server serves. */
    public static void prepare(StandInServer server) throws Exception {
        // server.state carries per-path responses that tests put in; clearing it keeps one test's
        // override away from the next.
        server.state.clear();
        // Setting the static instance field to null makes getInstance build a new manager for the
        // current application before createDatabase runs.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance(app).createDatabase();
        // The config is fetched over HTTP from the server and parsed with Gson, so a server that
        // is not running fails here.
        URL url = new URL(server.baseUrl() + "/moviesandroid/sps/movies_sps_config_prod.json");
        SkyMoviesConfigModel config = new Gson().fromJson(new InputStreamReader(url.openStream()), SkyMoviesConfigModel.class);
        ((StreamingApplication) app).getConfigManager().setConfig(config);
    }

    /** Runs one SyncService intent to its end; returns the status broadcasts it sent. */
    public static List<String> sync(String action) {
        Context app = RuntimeEnvironment.getApplication();
        // Counting the broadcasts already recorded lets only those sent by this sync be returned.
        int before = shadowOf((android.app.Application) app).getBroadcastIntents().size();
        Intent intent = new Intent(app, SyncService.class).setAction(action);
        SyncService service = Robolectric.buildIntentService(SyncService.class, intent).create().get();
        // onHandleIntent is called directly, so the whole sync completes before this method
        // returns; onDestroy then ends the service's lifecycle.
        service.onHandleIntent(intent);
        service.onDestroy();
        List<String> actions = new ArrayList<>();
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        for (Intent i : sent.subList(before, sent.size())) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void malformedAiringsFeedKeepsTheStoredAirings() {
        sync("sync_full");
        // A malformed airings response for 7003 makes sync_movies broadcast sync_error. Afterwards
        // no transaction is left open and the 4 airings from the full sync remain.
        server.state.put("catalogue/airings/7003", "{\"duration\":\"long\"}");
        assertTrue(sync("sync_movies").contains("sync_error"));
        SQLiteDatabase db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        assertFalse(db.inTransaction());
        Cursor airings = db.rawQuery("SELECT count(*) FROM movie_airings", null);
        airings.moveToFirst();
        assertEquals(4, airings.getInt(0));
        airings.close();
    }

    @Test
    public void startSchedulesSyncOnlyWhenNoneIsRunning() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // A proxy that records the name of every method called on it; the empty list at the end
        // shows start() calls the controller in neither case.
        SyncController controller = (SyncController) java.lang.reflect.Proxy.newProxyInstance(
                SyncController.class.getClassLoader(), new Class<?>[] {SyncController.class},
                (proxy, method, args) -> calls.add(method.getName()));

        // A created, not yet destroyed SyncService counts as running, so start() starts no
        // service.
        SyncService running = Robolectric.buildIntentService(SyncService.class).create().get();
        new SyncManager(new SyncBroadcastReceiver(), app).start(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());

        running.onDestroy();
        // Once that service is destroyed, start() launches SyncService with the sync_full action.
        new SyncManager(new SyncBroadcastReceiver(), app).start(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("sync_full", shadowOf(app).getNextStartedService().getAction());
        assertTrue(calls.isEmpty());
    }
}
