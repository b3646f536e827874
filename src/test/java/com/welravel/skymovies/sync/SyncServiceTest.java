package com.welravel.skymovies.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.model.MovieRepository;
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
import java.util.Arrays;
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
        server.state.clear();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance(app).createDatabase();
        URL url = new URL(server.baseUrl() + "/moviesandroid/sps/movies_sps_config_prod.json");
        SkyMoviesConfigModel config = new Gson().fromJson(new InputStreamReader(url.openStream()), SkyMoviesConfigModel.class);
        ((StreamingApplication) app).getConfigManager().setConfig(config);
    }

    /** Runs one SyncService intent to its end; returns the status broadcasts it sent. */
    public static List<String> sync(String action) {
        Context app = RuntimeEnvironment.getApplication();
        int before = shadowOf((android.app.Application) app).getBroadcastIntents().size();
        Intent intent = new Intent(app, SyncService.class).setAction(action);
        SyncService service = Robolectric.buildIntentService(SyncService.class, intent).create().get();
        service.onHandleIntent(intent);
        service.onDestroy();
        List<String> actions = new ArrayList<>();
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        for (Intent i : sent.subList(before, sent.size())) {
            actions.add(i.getAction());
        }
        return actions;
    }

    static SQLiteDatabase db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
    }

    static String column(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "|" : "").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    static long movieId(String externalId) {
        return Long.parseLong(column("SELECT _id FROM movies WHERE external_id=?", externalId));
    }

    @Test
    public void fullSyncFillsCategoriesFilmsAndAirings() {
        List<String> status = sync("sync_full");
        assertEquals(Arrays.asList("categories_downloading", "categories_downloaded", "category_movies_downloading",
                "category_movies_progress", "category_movies_progress", "category_movies_progress",
                "category_movies_downloaded", "movies_downloading", "movies_downloaded", "airings_downloading",
                "airings_downloaded", "sync_complete"), status);

        assertEquals("New Releases|Drama|Family|My Shortlist|TV Guide",
                column("SELECT title FROM categories ORDER BY ordering"));
        assertEquals("m100|m300", column("SELECT m.external_id FROM categories_movies cm JOIN movies m ON m._id = cm.movie_id "
                + "JOIN categories c ON c._id = cm.category_id WHERE c.external_id='new' ORDER BY cm.ordering"));

        // Details, cast, directors and genres through the repository the screens read
        Cursor movie = new MovieRepository(RuntimeEnvironment.getApplication()).getMovieById(movieId("m100"));
        assertTrue(movie.moveToFirst());
        assertEquals("The Long Harbour", movie.getString(movie.getColumnIndex("title")));
        assertEquals(6600, movie.getInt(movie.getColumnIndex("duration")));
        assertEquals("SKY_MOVIES", movie.getString(movie.getColumnIndex("way_to_watch")));
        assertEquals("Ada Marsh, Tom Reed", movie.getString(movie.getColumnIndex("actors")));
        assertEquals("Lena Voss", movie.getString(movie.getColumnIndex("directors")));
        assertEquals("Drama", movie.getString(movie.getColumnIndex("genres")));
        assertTrue(movie.getString(movie.getColumnIndex("galleries")).contains("g100"));
        movie.close();
        // the third key art image, the widest portrait and landscape cards
        assertTrue(column("SELECT key_art_url||' '||card_port_url||' '||card_land_url FROM movies WHERE external_id='m100'")
                .matches("http://127.0.0.1:\\d+/images/m100-key-l.png \\S+/m100-port.png \\S+/m100-land.png"));
        assertEquals("Trailer trailer", column("SELECT video_title||' '||type FROM movie_videos WHERE movie_id=?",
                String.valueOf(movieId("m100"))));
        assertEquals("0", column("SELECT count(*) FROM movies WHERE update_required=1"));

        // airings are kept after the import; the one for an unknown film is dropped
        assertEquals("7001|7002|7003|7004", column("SELECT airing_id FROM movie_airings ORDER BY airing_id"));

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SkyMovies", 0);
        assertTrue(prefs.getBoolean("FullSyncDone", false));
        assertTrue(prefs.getLong("NextSyncTime", 0) > System.currentTimeMillis() + 5 * 3600 * 1000L);
    }

    @Test
    public void resyncRefreshesChangedFilmAndDeletesWithdrawnOne() {
        sync("sync_full");
        long m100 = movieId("m100");
        long m300 = movieId("m300");

        server.state.put("catalogue/films/m100", "{\"sum\":\"a2\",\"title\":\"The Long Harbour (Extended)\","
                + "\"cast\":[{\"name\":\"Ada Marsh\"}],\"genres\":[\"Drama\",\"History\"]}");
        server.state.put("catalogue/withdrawn", Arrays.asList("m300"));
        List<String> status = sync("sync_movies");
        assertTrue(status.contains("movies_downloading") && status.contains("sync_complete"));

        assertEquals(m100, movieId("m100"));
        assertEquals("The Long Harbour (Extended) a2 0",
                column("SELECT title||' '||checksum||' '||update_required FROM movies WHERE _id=?", String.valueOf(m100)));
        assertEquals("Ada Marsh", column("SELECT name FROM movie_actors WHERE movie_id=?", String.valueOf(m100)));
        assertEquals("Drama|History", column("SELECT name FROM movie_genres WHERE movie_id=? ORDER BY name", String.valueOf(m100)));
        assertEquals("Paper Kites", column("SELECT title FROM movies WHERE external_id='m200'"));

        assertEquals("", column("SELECT _id FROM movies WHERE external_id='m300'"));
        for (String table : new String[] {"movie_actors", "movie_directors", "movie_genres", "movie_videos",
                "movie_airings", "categories_movies"}) {
            assertEquals(table, "0", column("SELECT count(*) FROM " + table + " WHERE movie_id=?", String.valueOf(m300)));
        }
    }

    @Test
    public void failedFilmBatchIsRolledBackAndRetried() {
        sync("sync_full");
        server.state.put("catalogue/films/m100", "{\"sum\":\"a3\",\"title\":null}");
        List<String> status = sync("sync_movies");
        assertTrue(status.contains("sync_error"));
        assertFalse(status.contains("sync_complete"));
        assertFalse(db().inTransaction());
        assertEquals("The Long Harbour 1", column("SELECT title||' '||update_required FROM movies WHERE external_id='m100'"));

        server.state.remove("catalogue/films/m100");
        assertTrue(sync("sync_movies").contains("sync_complete"));
        assertEquals("The Long Harbour a1 0", column("SELECT title||' '||checksum||' '||update_required FROM movies WHERE external_id='m100'"));
    }

    @Test
    public void startSchedulesSyncOnlyWhenNoneIsRunning() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        SyncController controller = (SyncController) java.lang.reflect.Proxy.newProxyInstance(
                SyncController.class.getClassLoader(), new Class<?>[] {SyncController.class},
                (proxy, method, args) -> calls.add(method.getName()));

        SyncService running = Robolectric.buildIntentService(SyncService.class).create().get();
        new SyncManager(new SyncBroadcastReceiver(), app).start(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());

        running.onDestroy();
        new SyncManager(new SyncBroadcastReceiver(), app).start(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("sync_full", shadowOf(app).getNextStartedService().getAction());
        assertTrue(calls.isEmpty());
    }
}
