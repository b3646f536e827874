/*
 * Queries SearchProvider through the ContentResolver after a full sync from the StandInServer has
 * filled the database. rows() joins each row's second column, plus its third when the projection
 * has one, into "|"-separated text, passing the second column as the sort order, so each
 * expectation reads as an ordered result. The second test installs content-suppression rules and
 * signs in before querying. @After signs out so the login does not reach the next test.
 */
package com.welravel.skymovies.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.contentsuppression.ContentSuppressionConfig;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.sync.SyncServiceTest;
import com.welravel.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.welravel.skymovies.SkyApplication.class)
public class SearchProviderTest {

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
        // Resets the database and config, then runs a full sync, so each test starts from the same
        // catalogue.
        SyncServiceTest.prepare(server);
        SyncServiceTest.sync("sync_full");
        // Registers the provider under the authority that the MOVIES, ACTORS and DIRECTORS URIs
        // point at.
        Robolectric.setupContentProvider(SearchProvider.class, "com.welravel.skymovies.provider.search");
    }

    @After
    public void signOut() {
        app().setLoginDetails(null);
    }

    static SkyApplication app() {
        return (SkyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The projection needs at least two entries, and column 0 is never read. A three-column row
     * yields "title extra", for example "The Long Harbour m100".
     */
    static String rows(Uri uri, String... projection) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The second projection column is passed as the sort order, which is why the expected
        // strings are listed alphabetically by title or name.
        Cursor c = resolver.query(uri, projection, null, null, projection[1]);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "|" : "").append(c.getString(1));
            if (c.getColumnCount() > 2) {
                sb.append(" ").append(c.getString(2));
            }
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void answersMovieActorAndDirectorSearches() {
        // The upper-case term "HARB" still finds "The Long Harbour", so matching ignores case for
        // these titles.
        assertEquals("The Long Harbour m100", rows(Uri.withAppendedPath(SearchProvider.MOVIES_URI, "HARB"),
                "movies._id", "movies.title", "movies.external_id"));
        assertEquals("Northern Line m300|Paper Kites m200|The Long Harbour m100", rows(Uri.withAppendedPath(SearchProvider.MOVIES_URI, "e"),
                "movies._id", "movies.title", "movies.external_id"));
        // The third column is an aggregate aliased movie_count, so each name is followed by the
        // number of matching movies, for example 2 for Tom Reed.
        assertEquals("Tom Reed 2", rows(Uri.withAppendedPath(SearchProvider.ACTORS_URI, "reed"),
                "movies._id", "name", "COUNT(*) AS movie_count"));
        assertEquals("Lena Voss 2|Ravi Dean 1", rows(Uri.withAppendedPath(SearchProvider.DIRECTORS_URI, "v"),
                "movies._id", "name", "COUNT(*) AS movie_count"));
        // quotes in the term stay inside the LIKE literal
        assertEquals("", rows(Uri.withAppendedPath(SearchProvider.MOVIES_URI, "o'neil"),
                "movies._id", "movies.title", "movies.external_id"));
    }

    @Test
    public void hidesSuppressedCategoriesForTheSignedInProvider() throws Exception {
        // The rules are read from the server's data folder and applied through
        // ContentSuppressionManager before any login exists.
        String json = StandInServer.readData("catalogue/content_suppression.json");
        new ContentSuppressionManager(new SecureStorage(app()), new SearchDao(app()), new CategoryDao(app()))
                .setConfig(new Gson().fromJson(json, ContentSuppressionConfig.class));
        LoginDetails login = new LoginDetails();
        login.sessionToken = "partner1";
        // Setting a login with session token partner1 is what makes the provider apply that
        // token's rules to the queries below.
        app().setLoginDetails(login);

        // Paper Kites is only in the Family category, which partner1's rules remove
        assertEquals("Northern Line m300|The Long Harbour m100", rows(Uri.withAppendedPath(SearchProvider.MOVIES_URI, "e"),
                "movies._id", "movies.title", "movies.external_id"));
        // Tom Reed's count drops from 2 to 1 because one of his movies is among the hidden ones.
        assertEquals("Tom Reed 1", rows(Uri.withAppendedPath(SearchProvider.ACTORS_URI, "reed"),
                "movies._id", "name", "COUNT(*) AS movie_count"));

        // a category rule that lists no content providers hides nothing more
        new ContentSuppressionManager(new SecureStorage(app()), new SearchDao(app()), new CategoryDao(app()))
                .setConfig(new Gson().fromJson(json.replace("[]}]", "[]}, {\"categoryName\": \"drama\"}]"), ContentSuppressionConfig.class));
        assertEquals("Northern Line m300|The Long Harbour m100", rows(Uri.withAppendedPath(SearchProvider.MOVIES_URI, "e"),
                "movies._id", "movies.title", "movies.external_id"));
    }
}
