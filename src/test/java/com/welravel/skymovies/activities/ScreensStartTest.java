package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;

import com.welravel.skymovies.R;
import com.welravel.skymovies.sync.SyncServiceTest;
import com.welravel.skymovies.views.ScrollableGridView;
import com.welravel.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen starts as Android starts it, on a synced catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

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
    }

    @Test
    public void movieActivityListsTheCategoriesInItsActionBar() throws Exception {
        SyncServiceTest.sync("sync_full");
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // the category and genre queries run in the background
        for (int i = 0; i < 100 && activity.movieAdapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getSupportActionBar().getNavigationMode());
        assertEquals("New Releases", activity.movieAdapter.getTitle(0));
        assertEquals("TV Guide", activity.movieAdapter.getTitle(activity.movieAdapter.getPositionForId(2000L)));
        assertEquals("All", activity.categoryAdapter.getTitle(0));
        assertNotNull(activity.getTopNav());
        // the home grid shows the films of the first category
        ScrollableGridView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            grid = (ScrollableGridView) activity.findViewById(R.id.movie_grid_fragment_gallery);
        }
        assertEquals(2, grid.getAdapter().getCount());
    }
}
