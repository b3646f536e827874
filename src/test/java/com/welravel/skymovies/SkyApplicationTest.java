/*
 * Checks what the application does on start and when loading its stored configuration. On start
 * that is onCreate's database, version note, SPS library, component and native setup, plus the
 * sync reset after a version change. For loading, it is how loadConfig treats a stored JSON config
 * with or without its SPS and URL sections. Results are read back through the SkyMovies shared
 * preferences, SecureStorage and static fields of other classes.
 */
package com.welravel.skymovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.storage.SecureStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkyApplicationTest {

    /**
     * The application Robolectric created from the manifest for this test; the cast holds because
     * the manifest names SkyApplication.
     */
    private final SkyApplication app = (SkyApplication) RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("SkyMovies", Context.MODE_PRIVATE);
    }

    @Test
    public void startCreatesDatabaseNotesVersionAndSetsUpTrackerPushAndNative() {
        // onCreate has run as Android runs it for the manifest's application
        assertTrue(DatabaseManager.getInstance(app).isReady());
        assertEquals("1.0", prefs().getString("lastAppVersion", null));
        assertTrue(SpsLibrary2.ready);
        assertNotNull(app.getComponent());
        assertTrue("native bridge answers", app.getSkyNative().fetchPrivateKey().length() > 0);
        assertNull("nothing stored yet", StreamingApplication.getConfigModel());
        // These three calls only have to run without throwing; nothing is asserted after them.
        app.logEvent("error", "tracked through the tracker");
        app.resumeNotifications();
        app.pauseNotifications();
    }

    @Test
    public void versionChangeForcesNextSyncOnlyAfterAnUpdate() {
        // commit writes synchronously, so the value is in place before onCreate runs again with
        // the version unchanged.
        prefs().edit().putString("NextSyncTime", "123").commit();
        app.onCreate();
        assertEquals("same version keeps the sync time", "123", prefs().getString("NextSyncTime", null));

        // Pretends an older version was last seen; the next onCreate removes NextSyncTime and
        // records 1.0 again.
        prefs().edit().putString("lastAppVersion", "0.9").commit();
        app.onCreate();
        assertNull(prefs().getString("NextSyncTime", null));
        assertEquals("1.0", prefs().getString("lastAppVersion", null));
    }

    @Test
    public void loadsStoredConfigAndDropsOneWithoutSpsOrUrls() {
        SecureStorage storage = new SecureStorage(app);
        storage.putFolded("lastSkyMoviesConfig", "{\"URL\":{\"tvGuideConfigUrl\":\"http://127.0.0.1:1/guide\"},"
                + "\"SPS\":{\"spsServerUrl\":\"http://127.0.0.1:1/sps\"}}");
        // With both URL and SPS sections, the config model is built from SPS and the guide URL
        // lands in the static SkyPlusSettings field.
        app.loadConfig();
        assertEquals("http://127.0.0.1:1/sps", StreamingApplication.getConfigModel().spsConfig.getServerUrl());
        assertEquals("http://127.0.0.1:1/guide", SkyPlusSettings.tvGuideConfigUrl);

        // no SPS settings: no config, but the guide URL is applied and the JSON kept
        storage.putFolded("lastSkyMoviesConfig", "{\"URL\":{\"tvGuideConfigUrl\":\"http://127.0.0.1:2/guide\"}}");
        app.loadConfig();
        // Each loadConfig replaces the earlier result: the model set above is null again once the
        // stored JSON lacks SPS.
        assertNull(StreamingApplication.getConfigModel());
        assertEquals("http://127.0.0.1:2/guide", SkyPlusSettings.tvGuideConfigUrl);
        assertNotNull(storage.getFolded("lastSkyMoviesConfig"));

        // no URLs: the stored entry is wiped
        storage.putFolded("lastSkyMoviesConfig", "{\"SPS\":{\"spsServerUrl\":\"http://127.0.0.1:1/sps\"}}");
        app.loadConfig();
        assertNull(StreamingApplication.getConfigModel());
        assertNull(storage.getFolded("lastSkyMoviesConfig"));
        assertFalse(app.isOfflineMode());
    }
}
