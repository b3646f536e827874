/*
 * Home-screen tests drive the app the way a user would: pick chooses a drop-down entry by the text
 * of its row, tap and swipe send raw touch events at window coordinates, and follow resolves a
 * link through the package manager before launching it. After each input, settle runs the device
 * for about half a second, drawing a frame on every pass and launching any implicit intents the
 * app sent that resolve to its own package. The assertions then read the visible text of the grid,
 * the card pager, the count bar and the latest dialog. The static screen bitmap is shared by every
 * frame and is cleared before each test and on restart.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's jobs, each run from the start with the stand-in's catalogue:
 * New Releases = The Long Harbour (Drama, 12) and Northern Line (Thriller, 15); Family = Paper Kites.
 */
public class HomeJobsTest extends StartProgram {

    /**
     * Runs before each test so that frame makes a new bitmap sized to this test's window instead
     * of reusing the one left by an earlier test.
     */
    @Before
    public void noScreenYet() {
        screen = null;
    }

    /** The device runs for a moment (loads, broadcasts, layouts). */
    static void settle() {
        // The budget is wall-clock time, not a number of passes, so how many step/frame passes run
        // depends on their speed; work not done in time is left for the next settle.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            step();
            frame();
            // a link the app opens itself (an implicit intent) goes where its intent filter says
            for (Intent intent : new ArrayList<>(outside)) {
                ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
                // A null target means nothing resolves the intent; intents that resolve to another
                // package stay in outside untouched.
                if (target != null && target.activityInfo.packageName.equals(app().getPackageName())) {
                    outside.remove(intent);
                    // Launches an explicit copy aimed at the resolved activity, leaving the queued
                    // intent itself unchanged.
                    launch(new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name));
                }
            }
        }
    }

    /**
     * The one bitmap frame draws into; it is kept between frames and replaced only when the
     * window's size changes.
     */
    static android.graphics.Bitmap screen;

    /** The screen shows a frame: the window on top draws (a recycled bitmap on screen fails here, as on a device). */
    static void frame() {
        if (top() != null) {
            View decor = top().getWindow().getDecorView();
            // Math.max(1, ...) is needed because Bitmap.createBitmap rejects a zero width or
            // height, which the decor has before its first layout; that 1x1 bitmap is replaced
            // once the real size differs.
            if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
                screen = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888);
            }
            // Drawing the decor on each pass runs every view's draw code as a display frame would,
            // so a drawing failure surfaces during settle.
            decor.draw(new android.graphics.Canvas(screen));
        }
    }

    /**
     * Depth-first search in child order that returns the first view of the type; when adapterType
     * is given the match must also be a Spinner whose adapter has that class, as pick passes
     * Spinner.class.
     */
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
        // The two drop-downs are both Spinners, so the adapter class tells them apart: the tests
        // pass MovieCursorAdapter or CategoryCursorAdapter.
        Spinner spinner = find(top().getWindow().getDecorView(), Spinner.class, list);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each drop-down row is built fresh with no view to reuse and read as a TextView, so
            // the match is on the label the user would see.
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            if (entry.equals(((TextView) row).getText().toString())) {
                // The first exact match wins; if no row matches, the loop ends and an
                // AssertionError names the missing entry.
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** A finger taps the middle of the view. */
    static void tap(View view) {
        // Window coordinates fit events dispatched to the root view; a view at (100, 200) sized
        // 80x40 is tapped at (140, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 40 ms after the DOWN at the same point, well inside the long-press timeout,
        // so the view sees a plain click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the visible text on screen. */
    static void tap(String text) {
        // Fails with everything currently shown when no visible view carries exactly this text.
        View view = withText(top().getWindow().getDecorView(), text);
        assertTrue("no " + text + " on screen: " + shown(top()), view != null);
        tap(view);
    }

    static View withText(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, since its
        // children cannot be on screen either.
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

    /**
     * The count bar's text is the current position over the total, e.g. "1/2" for the first of two
     * films.
     */
    static String count() {
        return ((TextView) top().findViewById(R.id.cat_chan_bar_category_movie_count_textview)).getText().toString();
    }

    /** The titles of the grid's cells, in order. */
    static List<String> grid() {
        ScrollableGridView grid = top().findViewById(R.id.movie_grid_fragment_gallery);
        List<String> titles = new ArrayList<>();
        // A grid that is missing or not shown yields an empty list, which the tests compare with
        // an empty expected list.
        if (grid != null && grid.isShown()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only laid-out children are read, and each cell adds all of its shown non-empty
                // texts in view order.
                titles.addAll(shownIn(grid.getChildAt(i)));
            }
        }
        return titles;
    }

    static List<String> shownIn(View view) {
        List<String> texts = new ArrayList<>();
        // isShown checks visibility up through every ancestor, and empty texts are dropped so
        // blank labels never appear in the lists.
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
            // Taps the first laid-out cell whose texts include the title; a cell not currently
            // laid out is never found.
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
        return shownIn(cardPage());
    }

    static View cardPage() {
        ViewPager pager = pager();
        assertTrue("no card pager: " + shown(top()), pager != null && pager.isShown());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll offset:
            // with a width of 1080 and scrollX 1080, the page at left 1080 is chosen.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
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
        // For the next card the finger goes from 90% to 10% of the width: on a 1000 px pager at
        // x0, from x0+900 to x0+100 in ten moves of 80 px, 10 ms apart.
        float from = at[0] + pager.getWidth() * (next ? 0.9f : 0.1f);
        float to = at[0] + pager.getWidth() * (next ? 0.1f : 0.9f);
        float y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = pager.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // The UP lands 110 ms after the DOWN, 10 ms after the last move, at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // each frame moves the pager's scroll on, as the display does
        runUntil("the pager to come to rest", () -> {
            pager.computeScroll();
            return pager.getScrollX() % pager.getWidth() == 0;
        });
        settle();
    }

    /** The user follows a link: the system starts the activity whose intent filter takes it. */
    static void follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the intent here follows the intent filters, as the system does for a tapped
        // link; the assertion fails when no activity takes it.
        ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        assertTrue("nothing takes " + link, target != null);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        launch(intent);
        // Two settle calls give the opened screen up to about a second to load and draw before the
        // test reads it.
        settle();
        settle();
    }

    static void back() {
        top().onBackPressed();
        settle();
    }

    /** The app is closed and its process ends; the user starts it again. */
    void restart() throws Exception {
        // The order matters: the process ends and a new one begins before the bitmap is cleared,
        // so the next home screen draws into a bitmap sized to its own window.
        endProcess();
        newProcess();
        noScreenYet();
        startToHome();
    }



    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has shown or the latest one is closed, so assertEquals
        // fails with a message instead of a NullPointerException.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    @Test
    public void pickingACategoryShowsItsFilmsWithTheCount() {
        startToHome();
        pick(MovieCursorAdapter.class, "Family");
        // Family holds one film, so the count reads "1/1"; Drama then lists two films in order
        // with the count "1/2".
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
        // With the Drama genre, certificate 15 leaves an empty grid and the empty message; tapping
        // 15 again and choosing 12 brings The Long Harbour back.
        tap("ALL");
        tap("15");
        assertEquals(Arrays.asList(), grid());
        assertTrue(shown(top()).toString(), shown(top()).contains("There are no films in New Releases."));
        tap("15");
        tap("12");
        assertEquals(Arrays.asList("The Long Harbour"), grid());
        tap("12");
        tap("ALL");
        // Resetting the certificate and then the genre to All brings back both films and the count
        // "1/2".
        pick(CategoryCursorAdapter.class, "All");
        assertEquals(Arrays.asList("The Long Harbour", "Northern Line"), grid());
        assertEquals("1/2", count());
    }

    @Test
    public void tappingAFilmOpensItsCardAndSwipingPagesThroughTheCards() {
        startToHome();
        tapFilm("Northern Line");
        // Tapping the second cell opens the pager at index 1, with the count following the pager:
        // "2/2", then "1/2" after swiping back.
        assertEquals(1, pager().getCurrentItem());
        assertTrue(card().toString(), card().containsAll(Arrays.asList("Northern Line", "2023", "Cert: 15", "120 min", "Next On", "Movies Thriller")));
        assertEquals("2/2", count());
        swipe(false);
        assertEquals(0, pager().getCurrentItem());
        assertTrue(card().toString(), card().containsAll(Arrays.asList("The Long Harbour", "2025", "Cert: 12", "110 min", "Next On")));
        assertEquals("1/2", count());
        swipe(true);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("2/2", count());
    }

    @Test
    public void aFilmShortlistedFromItsCardIsInMyShortlistUntilRemovedAlsoAfterARestart() throws Exception {
        startToHome();
        tapFilm("The Long Harbour");
        View star = cardPage().findViewById(R.id.card_detail_shortlist_checkbox);
        assertFalse(star.isSelected());
        // The star's selected state reflects the shortlist; tapping it toggles that state, and the
        // film then appears under My Shortlist.
        tap(star);
        assertTrue(star.isSelected());
        pick(MovieCursorAdapter.class, "My Shortlist");
        assertEquals(Arrays.asList("The Long Harbour"), grid());
        assertEquals("1/1", count());

        // After a restart the shortlist still holds the film and its star is still selected, so
        // the choice outlives the process.
        restart();
        pick(MovieCursorAdapter.class, "My Shortlist");
        assertEquals(Arrays.asList("The Long Harbour"), grid());
        tapFilm("The Long Harbour");
        star = cardPage().findViewById(R.id.card_detail_shortlist_checkbox);
        assertTrue(star.isSelected());
        tap(star);
        // the shortlist's pager reloads without the film and, empty, gives way to the grid
        assertEquals(Arrays.asList(), grid());
        assertTrue(shown(top()).toString(), shown(top()).contains(app().getString(R.string.empty_shortlist_msg_string)));

        restart();
        pick(MovieCursorAdapter.class, "My Shortlist");
        // After the film is removed and the app restarted, the shortlist stays empty and shows its
        // empty message.
        assertEquals(Arrays.asList(), grid());
        assertTrue(shown(top()).toString(), shown(top()).contains(app().getString(R.string.empty_shortlist_msg_string)));
    }

    @Test
    public void deepLinksOpenWhatTheyNameAndAnUnknownFilmSaysNotFound() {
        startToHome();
        // Links with both schemes are resolved; each opens a card, a filtered grid or the guide's
        // now/next fragment.
        follow("com.welravel.skymovies://movie/m100");
        assertTrue(card().toString(), card().containsAll(Arrays.asList("The Long Harbour", "Cert: 12")));
        follow("com.welravel.skymovies://movies/Paper Kites");
        assertTrue(card().toString(), card().contains("Paper Kites"));
        follow("com.welravel.skymovies://actor/Tom Reed");
        assertEquals(Arrays.asList("The Long Harbour", "Paper Kites"), grid());
        assertTrue(shown(top()).contains("Tom Reed"));
        follow("com.welravel.skymovies://director/Lena Voss");
        assertEquals(Arrays.asList("The Long Harbour", "Northern Line"), grid());
        follow("com.welravel.skymovies://movies/actor/Joe Park");
        assertTrue(card().toString(), card().contains("Northern Line"));

        follow("skymovies://tvguide");
        assertTrue(top() instanceof MovieActivity);
        assertTrue(((MovieActivity) top()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOW_NEXT_TAG") != null);
        follow("skymovies://movies/m300");
        assertTrue(card().toString(), card().containsAll(Arrays.asList("Northern Line", "Cert: 15")));
        follow("skymovies://movies/m404");
        // An unknown film id opens a dialog whose title is the not-found string rather than a
        // card.
        assertEquals(app().getString(R.string.deeplink_movie_not_found_title), dialogTitle());
    }

    @Test
    public void theOptionsMenuOpensItsScreens() {
        startToHome();
        Activity home = top();
        // Menu items are clicked on the home activity each time; back returns to it, and the last
        // two items open dialogs instead of screens.
        shadowOf(home).clickMenuItem(R.id.menu_search);
        settle();
        assertEquals(SearchActivity.class, top().getClass());
        back();
        shadowOf(home).clickMenuItem(R.id.menu_info);
        settle();
        assertEquals(InfoActivity.class, top().getClass());
        back();
        shadowOf(home).clickMenuItem(R.id.menu_your_profile);
        settle();
        assertEquals(com.welravel.skymovies.auth.OAuthSignInActivity.class, top().getClass());
        back();
        assertTrue(top() == home);
        shadowOf(home).clickMenuItem(R.id.menu_network_preferences);
        settle();
        assertEquals(app().getString(R.string.network_preferences_title), dialogTitle());
        // The first dialog is dismissed before the next menu item, so it no longer covers the home
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(home).clickMenuItem(R.id.menu_notification_preferences);
        settle();
        assertEquals(app().getString(R.string.notification_preferences), dialogTitle());
    }
}
