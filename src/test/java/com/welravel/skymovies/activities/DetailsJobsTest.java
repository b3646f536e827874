package com.welravel.skymovies.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.skymovies.R;

import org.junit.Test;

/**
 * The film-details jobs (issue 12), each run from the start: home screen, a film's card, its
 * details, and what the details open (person grids, trailer, gallery).
 */
public class DetailsJobsTest extends StartProgram {

    /** The user's finger: down and up at the middle of the view. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        Activity activity = top();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(up);
        step();
    }

    /** The visible text view that reads so. */
    static TextView text(String text) {
        TextView found = text(top().getWindow().getDecorView(), text);
        if (found == null) {
            fail(text + " is not on screen: " + shown(top()));
        }
        return found;
    }

    private static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the start to the details of The Long Harbour: its cell, its card, the card's Details. */
    static void openDetails() throws Exception {
        startToHome();
        tap(text("The Long Harbour"));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            step();
        }
        System.out.println("card: " + shown(top()));
        screenshot(top(), "card.png");
        runUntil("the card", () -> top().findViewById(R.id.card_detail_details_imagebutton) != null
                && top().findViewById(R.id.card_detail_details_imagebutton).isShown());
        top().findViewById(R.id.card_detail_details_imagebutton).performClick();
        runUntil("the details", () -> top() instanceof CardDetailActivity);
    }

    @Test
    public void detailsShowTheFilm() throws Exception {
        openDetails();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            step();
        }
        System.out.println("details: " + shown(top()));
        screenshot(top(), "details.png");
    }
}
