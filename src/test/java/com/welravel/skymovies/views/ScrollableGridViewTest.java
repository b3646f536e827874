/*
 * Builds a ScrollableGridView from an attribute set, fills it with ten posters through
 * PosterAdapter, and checks their layout, the first poster's image load from the local
 * StandInServer, and how far a drag can move the grid. The server is started once for the class
 * and serves the one image URL every item uses. Work is pushed through by idling the main looper:
 * once after the adapter is set so layout runs, then repeatedly with short real sleeps while the
 * image arrives.
 */
package com.welravel.skymovies.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.welravel.skymovies.R;
import com.welravel.skymovies.views.asyncimgview.AsyncImageView;
import com.welravel.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollableGridViewTest {

    /**
     * Static so one server serves the whole class; startServer must run before the adapter's URL
     * is built from baseUrl().
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Ten posters, 100 x 150 px, each an AsyncImageView on the stand-in server's poster. */
    static class PosterAdapter extends BaseAdapter {
        final String url;

        PosterAdapter(String url) {
            this.url = url;
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AsyncImageView view = convertView != null ? (AsyncImageView) convertView : new AsyncImageView(parent.getContext());
            // Fixed 100 x 150 px size; the positions the test expects are computed from these
            // numbers.
            view.setLayoutParams(new ViewGroup.LayoutParams(100, 150));
            // Dark grey placeholder; the test checks for a ColorDrawable before the image has
            // come.
            view.setDefaultImageDrawable(new ColorDrawable(0xFF333333));
            view.setUrl(url);
            return view;
        }
    }

    @Test
    public void laysOutColumnsFromItsAttributesAndLoadsThePosters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rows, "2")
                .addAttribute(R.attr.padLeft, "20px")
                .addAttribute(R.attr.padTop, "10px")
                .addAttribute(R.attr.itemSpacing, "8px")
                .build();
        ScrollableGridView grid = new ScrollableGridView(activity, attrs);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(500, 400));
        activity.setContentView(root);
        grid.setAdapter(new PosterAdapter(server.baseUrl() + "/media/poster.png"));
        // Runs the layout passes that setContentView and setAdapter posted, so the children exist
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Two rows per column; columns 100 wide, 8 apart, from x 20: 20, 128, 236, 344, 452.
        assertEquals(10, grid.getChildCount());
        View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
        assertEquals(20, first.getLeft());
        assertEquals(10, first.getTop());
        assertEquals(100, first.getWidth());
        assertEquals(150, first.getHeight());
        assertEquals(20, second.getLeft());
        // 10 + 150 = 160: the test expects no itemSpacing between rows, only between columns (20 +
        // 100 + 8 = 128).
        assertEquals(160, second.getTop());
        assertEquals(128, third.getLeft());
        // Item 8 is in column 8 / 2 = 4, so 20 + 4 x 108 = 452.
        assertEquals(452, grid.getChildAt(8).getLeft());

        AsyncImageView poster = (AsyncImageView) first;
        assertTrue(poster.getDrawable() instanceof ColorDrawable);
        long end = System.currentTimeMillis() + 5000;
        while (!(poster.getDrawable() instanceof BitmapDrawable)) {
            if (System.currentTimeMillis() > end) {
                fail("poster not loaded");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        assertEquals(60, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
        // (30, 45) is the centre of the 60 x 90 bitmap expected above.
        assertEquals(0xFFC62828, bitmap.getPixel(30, 45));
        assertTrue(!poster.isLoading());

        // placed 50 px into its parent, a drag stops at the last and the first item
        ((FrameLayout.LayoutParams) grid.getLayoutParams()).leftMargin = 50;
        // The new margin only takes effect in a layout pass, which the idle below runs.
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Unclamped, -100 would move the last column's right edge from 552 (452 + 100) to 452; the
        // test expects it held at 500, the grid's width, so the margin of 50 must not shift that
        // limit.
        grid.scrollByDelta(-100);
        assertEquals(500, grid.getChildAt(grid.getChildCount() - 1).getRight());
        // +200 is more than the 52 scrolled, so the first item is expected back at padLeft 20 and
        // no further.
        grid.scrollByDelta(200);
        assertEquals(20, first.getLeft());
    }
}
