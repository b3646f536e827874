package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.adapters.CategoryCursorAdapter;
import com.welravel.skymovies.adapters.MovieCursorAdapter;
import com.welravel.skymovies.views.ScrollableGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's jobs (issue 11), each run from the start with the stand-in's catalogue:
 * New Releases = The Long Harbour (Drama, 12) and Northern Line (Thriller, 15); Family = Paper Kites.
 */
public class HomeJobsTest extends StartProgram {

    @org.junit.Rule public org.junit.rules.TestName DEVNAME = new org.junit.rules.TestName(); // DEVONLY
    @org.junit.Before public void devOnly() { String o = System.getenv("HOME_ONLY"); org.junit.Assume.assumeTrue(o == null || DEVNAME.getMethodName().startsWith(o)); } // DEVONLY

    /**
     * A spinner tells its listener of a new selection at its next layout, as on a device; by
     * default Robolectric also tells it at once on every setSelection, even an unchanged one.
     */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The device runs for a moment (loads, broadcasts, layouts). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            step();
            frame();
        }
    }

    static android.graphics.Bitmap screen;

    /** The screen shows a frame: the window on top draws (scrolls and animations move on). */
    static void frame() {
        if (top() != null) {
            View decor = top().getWindow().getDecorView();
            if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
                screen = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888);
            }
            decor.draw(new android.graphics.Canvas(screen));
        }
    }

    static <T extends View> T find(View view, Class<T> type, Class<?> adapterType) {
        if (type.isInstance(view) && (adapterType == null || adapterType.isInstance(((Spinner) view).getAdapter()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user opens a drop-down (the action bar's categories or the genres) and picks an entry. */
    static void pick(Class<? extends SpinnerAdapter> list, String entry) {
        Spinner spinner = find(top().getWindow().getDecorView(), Spinner.class, list);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            if (entry.equals(((TextView) row).getText().toString())) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** A finger taps the middle of the view. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the visible text on screen. */
    static void tap(String text) {
        View view = withText(top().getWindow().getDecorView(), text);
        assertTrue("no " + text + " on screen: " + shown(top()), view != null);
        tap(view);
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String count() {
        return ((TextView) top().findViewById(R.id.cat_chan_bar_category_movie_count_textview)).getText().toString();
    }

    /** The titles of the grid's cells, in order. */
    static List<String> grid() {
        ScrollableGridView grid = top().findViewById(R.id.movie_grid_fragment_gallery);
        List<String> titles = new ArrayList<>();
        if (grid != null && grid.isShown()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                titles.addAll(shownIn(grid.getChildAt(i)));
            }
        }
        return titles;
    }

    static List<String> shownIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownIn(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void tapFilm(String title) {
        ScrollableGridView grid = top().findViewById(R.id.movie_grid_fragment_gallery);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shownIn(grid.getChildAt(i)).contains(title)) {
                tap(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + title + " in the grid " + grid());
    }

    static ViewPager pager() {
        return top().findViewById(R.id.card_image_fragment_view_pager);
    }

    /** The texts of the card the pager shows. */
    static List<String> card() {
        ViewPager pager = pager();
        assertTrue("no card pager: " + shown(top()), pager != null && pager.isShown());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return shownIn(page);
            }
        }
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.append(pager.getChildAt(i).getLeft()).append(shownIn(pager.getChildAt(i)));
        }
        throw new AssertionError("no card shown at " + pager.getScrollX() + ": " + pages);
    }

    /** A finger drags across the pager: to the left for the next card, to the right for the previous. */
    static void swipe(boolean next) {
        ViewPager pager = pager();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float from = at[0] + pager.getWidth() * (next ? 0.9f : 0.1f);
        float to = at[0] + pager.getWidth() * (next ? 0.1f : 0.9f);
        float y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = pager.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /** The user follows a link: the system starts the activity whose intent filter takes it. */
    static void follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        assertTrue("nothing takes " + link, target != null);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        launch(intent);
        settle();
        settle();
    }

    @Test
    public void pickingACategoryShowsItsFilmsWithTheCount() {
        startToHome();
        pick(MovieCursorAdapter.class, "Family");
        assertEquals(Arrays.asList("Paper Kites"), grid());
        assertEquals("1/1", count());
        pick(MovieCursorAdapter.class, "Drama");
        assertEquals(Arrays.asList("The Long Harbour", "Northern Line"), grid());
        assertEquals("1/2", count());
    }

    @Test
    public void genreThenCertificateFilterTheGridAndResetShowsAll() {
        startToHome();
        pick(CategoryCursorAdapter.class, "Drama");
        assertEquals(Arrays.asList("The Long Harbour"), grid());
        assertEquals("1/1", count());
        tap("ALL");
        System.out.println("EXPANDED " + shown(top()));
        tap("15");
        System.out.println("15 " + shown(top()));
        assertEquals(Arrays.asList(), grid());
        assertTrue(shown(top()).toString(), shown(top()).contains("There are no films in New Releases."));
        tap("15");
        tap("12");
        assertEquals(Arrays.asList("The Long Harbour"), grid());
        tap("12");
        tap("ALL");
        System.out.println("ALL " + shown(top()));
        pick(CategoryCursorAdapter.class, "All");
        ScrollableGridView gv = top().findViewById(R.id.movie_grid_fragment_gallery);
        StringBuilder sb = new StringBuilder("GRIDDBG w=" + gv.getWidth() + " n=" + gv.getChildCount() + " ac=" + gv.getAdapter().getCount());
        for (int i = 0; i < gv.getChildCount(); i++) sb.append(" [" + gv.getChildAt(i).getLeft() + "," + gv.getChildAt(i).getRight() + " " + shownIn(gv.getChildAt(i)) + "]");
        System.out.println(sb);
        System.out.println("GENRE ALL " + shown(top()) + " sel " + find(top().getWindow().getDecorView(), Spinner.class, CategoryCursorAdapter.class).getSelectedItemPosition());
        assertEquals(Arrays.asList("The Long Harbour", "Northern Line"), grid());
        assertEquals("1/2", count());
    }

    @Test
    public void tappingAFilmOpensItsCardAndSwipingPagesThroughTheCards() {
        startToHome();
        tapFilm("Northern Line");
        System.out.println("card: " + card() + " count " + count());
        assertEquals(1, pager().getCurrentItem());
        assertTrue(card().toString(), card().containsAll(Arrays.asList("Northern Line", "2023", "Cert: 15", "120 min", "Next On", "Movies Thriller")));
        assertEquals("2/2", count());
        swipe(false);
        System.out.println("card: " + card() + " count " + count());
        assertEquals(0, pager().getCurrentItem());
        assertTrue(card().toString(), card().containsAll(Arrays.asList("The Long Harbour", "2025", "Cert: 12", "110 min", "Next On")));
        assertEquals("1/2", count());
        swipe(true);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("2/2", count());
    }
}
