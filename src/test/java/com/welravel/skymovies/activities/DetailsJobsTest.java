/*
 * Drives the film details from the home screen. A grid cell opens the film's card in a pager, and
 * the card's Details button opens the details screen. From there the tests follow the actor and
 * director links, the trailer, the stills gallery and the shortlist box. Helpers search the view
 * tree by visible text and send finger events through the root of the view's window. After each
 * event they idle the main looper and keep redrawing for half a second. Tests read back on-screen
 * texts via shown() and set the server's behaviour through server.state.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.adapters.MovieCursorAdapter;
import com.welravel.skymovies.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The film-details jobs, each run from the start: home screen, a film's card, its
 * Details, and what the details open. Stand-in data: The Long Harbour (Ada Marsh, Tom Reed; Lena
 * Voss) with a trailer, a gallery of three stills and a review on the review service; Tom Reed is
 * also in Paper Kites, Lena Voss also directed Northern Line.
 */
public class DetailsJobsTest extends StartProgram {

    static final String REVIEW = "A patient, weathered drama.";

    /** The device runs for a moment, drawing the screen as it goes (layouts, scrolls). */
    static void settle() {
        // Runs for half a second of wall time, stepping and drawing the decor view into a fresh
        // bitmap each round so work done while drawing runs; the bitmap is thrown away. Math.max
        // keeps the size at least 1 because createBitmap rejects a zero width or height.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            step();
            View decor = top().getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
    }

    /** A finger on the screen: down at the view's middle, moved by dx, up. */
    static void touch(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events go to the root of the view's own window, not to the top activity.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx nonzero, ten moves are sent, each a tenth further and 10 ms apart: dx -250 moves
        // to x-25, x-50 … x-250, and the up at 110 ms lands at x+dx. With dx 0 only down and up
        // are sent.
        for (int i = 1; dx != 0 && i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Settles after every touch so its results are on screen before the next step.
        closing();
    }

    static void tap(View view) {
        touch(view, 0);
    }

    /** The user scrolls the details until the view is on screen, then taps it. */
    static void scrollToAndTap(View view) {
        ScrollView scroll = top().findViewById(R.id.card_detail_scroll_container);
        int top = 0;
        // Adds up the tops of the view and each parent below the scroll view, which gives its
        // offset in the scrolled content: a view at 40 inside a block at 600 scrolls to 640. The
        // view must lie inside the scroll view.
        for (View v = view; v != scroll; v = (View) v.getParent()) {
            top += v.getTop();
        }
        // The view then sits at the top of the visible area; settle lays it out before the tap.
        scroll.scrollTo(0, top);
        settle();
        tap(view);
    }

    static View withText(View view, String text) {
        // A hidden view hides its subtree. Otherwise the search goes depth-first and returns the
        // first exact, whole-text match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View withText(String text) {
        View view = withText(top().getWindow().getDecorView(), text);
        // Fails with the list of shown texts when no visible view reads so.
        assertTrue("no " + text + " on screen: " + shown(top()), view != null);
        return view;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty texts are collected, each view before its children, so the list
        // follows tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The titles in the home screen's grid. */
    static List<String> grid() {
        return texts(top().findViewById(R.id.movie_grid_fragment_gallery));
    }

    /** The card page of the film in the home screen's pager, once its page is laid out. */
    static View card(String title) {
        // A one-element array because the lambda can only capture effectively final locals. Pages
        // the pager keeps off screen are searched too, and the last match wins.
        View[] card = new View[1];
        runUntil("the card of " + title, () -> {
            ViewPager pager = top().findViewById(R.id.card_image_fragment_view_pager);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                if (texts(pager.getChildAt(i)).contains(title)) {
                    card[0] = pager.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    static void openCard(String film) {
        tap(withText(top().findViewById(R.id.movie_grid_fragment_gallery), film));
    }

    /** From the grid on screen: the film's cell, its card, the card's Details. */
    static void openDetails(String film) {
        openCard(film);
        tap(card(film).findViewById(R.id.card_detail_details_imagebutton));
        // Waits for the details screen showing the title, then settles so its layout is done
        // before tests read or scroll it.
        runUntil("the details of " + film, () -> top() instanceof CardDetailActivity && shown(top()).contains(film));
        settle();
    }

    /**
     * The user presses Back. The details are started for a result (MovieActivity's request 1002):
     * when they close, the screen below gets the result they set.
     */
    static void back() {
        top().onBackPressed();
        closing();
    }

    static void closing() {
        // Runs every task already queued on the main looper, then keeps drawing for half a second.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    @Test
    public void detailsShowTheFilmAndKeepTheReviewFetchedForIt() {
        startToHome();
        openDetails("The Long Harbour");
        runUntil("the review", () -> shown(top()).toString().contains(REVIEW));
        List<String> details = shown(top());
        System.out.println("details: " + details);
        // ADA MARSH is shown without the arrow that TOM REED and LENA VOSS carry.
        assertTrue(details.toString(), details.containsAll(Arrays.asList("The Long Harbour", "2025", "CERT 12",
                "A harbour master keeps a small town together through one hard winter.", "Quietly gripping.",
                "Drama", "ADA MARSH", "TOM REED >", "LENA VOSS >", "Trailer", "Stills", "110 MIN")));

        // kept: with the review service down, the details show it again from the device
        back();
        server.state.put("reviews/unavailable", true);
        // Reopens from the card still on screen after Back, not from the grid.
        tap(card("The Long Harbour").findViewById(R.id.card_detail_details_imagebutton));
        runUntil("the details again", () -> top() instanceof CardDetailActivity);
        settle();
        assertTrue(shown(top()).toString(), shown(top()).toString().contains(REVIEW));

        // a film with no review anywhere shows the placeholder
        back();
        // The second Back leaves the card for the grid, where openDetails starts.
        back();
        openDetails("Northern Line");
        runUntil("the placeholder", () -> shown(top()).contains(app().getString(R.string.review_placeholder)));
    }

    @Test
    public void tappingAnActorOrADirectorListsTheirFilms() {
        startToHome();
        openDetails("The Long Harbour");
        assertFalse(shown(top()).toString(), shown(top()).contains("ADA MARSH >"));
        scrollToAndTap(withText("TOM REED >"));
        runUntil("Tom Reed's films", () -> top() instanceof MovieActivity && grid().contains("Paper Kites"));
        System.out.println("actor: " + shown(top()));
        // The grid holds exactly these titles, in this order, after following the actor's link.
        assertEquals(Arrays.asList("The Long Harbour", "Paper Kites"), grid());

        // openDetails starts again from the grid now on top.
        openDetails("The Long Harbour");
        scrollToAndTap(withText("LENA VOSS >"));
        runUntil("Lena Voss's films", () -> top() instanceof MovieActivity && grid().contains("Northern Line"));
        System.out.println("director: " + shown(top()));
        assertEquals(Arrays.asList("The Long Harbour", "Northern Line"), grid());
    }

    @Test
    public void tappingTheTrailerPlaysItsUrlAndWithoutNetworkSaysSo() {
        startToHome();
        openCard("The Long Harbour");
        tap(card("The Long Harbour").findViewById(R.id.card_detail_trailer_imagebutton));
        // From the card, the trailer plays the server's file under the title Trailer; back returns
        // to the card.
        VideoView video = playing("Trailer", "/media/vod.m3u8");
        back();
        tap(card("The Long Harbour").findViewById(R.id.card_detail_details_imagebutton));
        runUntil("the details", () -> top() instanceof CardDetailActivity);
        settle();
        // The details' own Trailer entry must play the same file.
        scrollToAndTap(withText("Trailer"));
        video = playing("Trailer", "/media/vod.m3u8");

        // the network goes; the player reports the failure
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, then calls the player's error listener by hand as a playback
        // failure would; true means it handled the error.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.network_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app().getString(R.string.network_error_no_internet_connection), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button leads back to the details screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the details again", () -> top() instanceof CardDetailActivity);
    }

    /** The video screen on top, playing the stand-in's file, with the video's title. */
    static VideoView playing(String title, String path) {
        runUntil("the video screen", () -> top() instanceof VideoActivity);
        // The title travels in the intent extra, and the URI must be the server base plus path.
        assertEquals(title, top().getIntent().getStringExtra("com.welravel.skymovies.EXTRA_VIDEO_TO_PLAY_TITLE"));
        VideoView video = top().findViewById(R.id.video_fragment_videoview);
        assertEquals(server.baseUrl() + path, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        return video;
    }

    @Test
    public void aGalleryPagesLeftAndRight() {
        startToHome();
        openDetails("The Long Harbour");
        scrollToAndTap(withText("Stills"));
        runUntil("the gallery", () -> top() instanceof GalleryActivity);
        settle();
        ViewPager pager = top().findViewById(R.id.gallery_view_pager);
        List<String> seen = new ArrayList<>();
        // Three swipes left, then one right. The counter is read before each swipe and once after,
        // so the third left swipe, already at the last page, still leaves 3 / 3.
        for (float dx : new float[] {-250, -250, -250, 250}) {
            // Joins every shown text under the counter into one string.
            seen.add(String.join("", texts(top().findViewById(R.id.gallery_counter))));
            touch(pager, dx);
        }
        seen.add(String.join("", texts(top().findViewById(R.id.gallery_counter))));
        System.out.println("gallery: " + shown(top()) + " pages " + seen);
        assertTrue(shown(top()).contains("STILLS"));
        assertEquals(Arrays.asList("1 / 3", "2 / 3", "3 / 3", "3 / 3", "2 / 3"), seen);
    }

    @Test
    public void shortlistingFromTheDetailsShowsOnTheCardAndUnlistingFromTheShortlistDropsIt() {
        startToHome();
        openDetails("The Long Harbour");
        tap(top().findViewById(R.id.card_detail_shortlist_checkbox));
        back();
        // The card below the details picks up the shortlist change made there.
        assertTrue(card("The Long Harbour").findViewById(R.id.card_detail_shortlist_checkbox).isSelected());

        // from My Shortlist: unlisting closes the details and the shortlist's pager reloads empty
        back();
        // Changes the category through the spinner found by its adapter; settle lets the grid
        // reload.
        findCategories(top().getWindow().getDecorView()).setSelection(3);
        settle();
        System.out.println("my shortlist: " + shown(top()));
        openDetails("The Long Harbour");
        // Unticking here closes the details by itself, so no Back is pressed.
        tap(top().findViewById(R.id.card_detail_shortlist_checkbox));
        closing();
        runUntil("the empty shortlist", () -> top() instanceof MovieActivity
                && shown(top()).contains(app().getString(R.string.empty_shortlist_msg_string)));
        System.out.println("shortlist: " + shown(top()));
    }

    static Spinner findCategories(View view) {
        // Depth-first, returns the first Spinner whose adapter is a MovieCursorAdapter, regardless
        // of visibility; null when there is none.
        if (view instanceof Spinner && ((Spinner) view).getAdapter() instanceof MovieCursorAdapter) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = findCategories(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
