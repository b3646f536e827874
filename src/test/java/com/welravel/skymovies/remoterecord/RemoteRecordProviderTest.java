/*
 * Inserts and reads remote-recording rows through RemoteRecordProvider after a full sync has
 * filled the movies table, and checks that RemoteRecordDao sees the same rows. recording() builds
 * a complete row from movie, airing and channel ids. query() reads the first column of the first
 * row from the raw database, and is used to look up movie _ids by external_id.
 */
package com.welravel.skymovies.remoterecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.welravel.skymovies.model.RemoteRecordDao;
import com.welravel.skymovies.remoterecord.RemoteRecordContract.RemoteRecordEntryContract.Columns;
import com.welravel.skymovies.sync.SyncServiceTest;
import com.welravel.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.welravel.skymovies.SkyApplication.class)
public class RemoteRecordProviderTest {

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
        SyncServiceTest.prepare(server);
        SyncServiceTest.sync("sync_full");
        Robolectric.setupContentProvider(RemoteRecordProvider.class, RemoteRecordContract.AUTHORITY);
    }

    /**
     * Duration, start time and sent flag are fixed; the start time is passed as the string
     * "1900000000", and sent is true.
     */
    static ContentValues recording(long movieId, long airingId, long channelId) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.MOVIE_ID, movieId);
        cv.put(Columns.AIRING_ID, airingId);
        cv.put(Columns.CHANNEL_ID, channelId);
        cv.put(Columns.DURATION, 6600);
        cv.put(Columns.START_DATE_TIME, "1900000000");
        cv.put(Columns.SENT, true);
        return cv;
    }

    @Test
    public void storesAndListsRecordings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Movie _ids are looked up by external_id rather than hard-coded, since the database
        // assigns them during the sync.
        long m100 = Long.parseLong(query("SELECT _id FROM movies WHERE external_id='m100'"));
        long m200 = Long.parseLong(query("SELECT _id FROM movies WHERE external_id='m200'"));
        // A successful insert returns the collection URI itself, not a URI for the new row.
        assertEquals(RemoteRecordContract.contentUri, resolver.insert(RemoteRecordContract.contentUri, recording(m100, 7002, 1815)));
        // Repeating the identical recording does not add a row: three inserts leave a count of 2.
        resolver.insert(RemoteRecordContract.contentUri, recording(m100, 7002, 1815));
        resolver.insert(RemoteRecordContract.contentUri, recording(m200, 7003, 1410));

        String[] projection = {Columns.MOVIE_ID, Columns.TITLE, Columns.AIRING_ID, Columns.CHANNEL_ID, Columns.SENT};
        Cursor all = resolver.query(RemoteRecordContract.contentUri, projection, null, null, null);
        assertEquals(2, all.getCount());
        all.close();

        // Appending the movie _id narrows the query to that movie's recording. TITLE is never
        // inserted, so the provider fills it from the movie, here "The Long Harbour".
        Cursor one = resolver.query(Uri.withAppendedPath(RemoteRecordContract.contentUri, String.valueOf(m100)),
                projection, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("The Long Harbour", one.getString(1));
        assertEquals(7002, one.getLong(2));
        assertEquals(1815, one.getLong(3));
        // The boolean SENT value is stored and read back as 1.
        assertEquals(1, one.getInt(4));
        assertFalse(one.moveToNext());
        one.close();

        RemoteRecordDao dao = new RemoteRecordDao(RuntimeEnvironment.getApplication());
        // isRemoteRecordSent looks up by airing and channel: 7002 on 1815 was inserted, while 7001
        // on 1409 never was.
        assertTrue(dao.isRemoteRecordSent(7002, 1815));
        assertFalse(dao.isRemoteRecordSent(7001, 1409));
        assertEquals(RemoteRecordContract.MIME_TYPE_RECORDINGS, resolver.getType(RemoteRecordContract.contentUri));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsRecordingWithoutAiring() {
        ContentValues cv = recording(1, 1, 1);
        // With AIRING_ID removed, the insert throws the IllegalArgumentException this test
        // expects.
        cv.remove(Columns.AIRING_ID);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RemoteRecordContract.contentUri, cv);
    }

    static String query(String sql) {
        Cursor c = com.welravel.skymovies.model.DatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }
}
