package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.component.tvguide.ProgrammeGridView;
import com.welravel.android.skyplus.component.tvguide.TvGuideView;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.R;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.fragments.EventDetailFragment;
import com.welravel.skymovies.fragments.MovieCardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The TV guide jobs, each run from the start against the stand-in guide service: the
 * guide tab's now/next/later, the grid and its day tabs, a programme's details and a channel's
 * stream, a channel's day listing, and the offline banner with its reload.
 */
public class GuideJobsTest extends StartProgram {

    /** Channel 1402's cycle in the stand-in (data/guide/schedule.json): 3 h, 1 h, 2 h from midnight. */
    static final List<String> CYCLE_1402 = Arrays.asList("Morning Report", "Morning Report", "Morning Report",
            "House and Garden", "Afternoon Film", "Afternoon Film");

    /** The start to the home screen, where the user answers the first-run push question. */
    static void startToHome() {
        StartProgram.startToHome();
        Dialog push = ShadowDialog.getLatestDialog();
        if (push != null && push.isShowing() && push.findViewById(R.id.no_button) != null) {
            push.findViewById(R.id.no_button).performClick();
            step();
        }
    }

    /** The guide tab, opened by the app's own guide intent (the tvguide link and notifications send it). */
    static void openGuideTab() {
        launch(MovieActivity.newTvGuideIntent(app()));
        runUntil("now/next", () -> fragment("FRAGMENT_NOW_NEXT_TAG") != null && fragment("FRAGMENT_NOW_NEXT_TAG").isResumed());
    }

    static Fragment fragment(String tag) {
        return top() instanceof MovieActivity ? ((MovieActivity) top()).getSupportFragmentManager().findFragmentByTag(tag) : null;
    }

    static ChannelGuidePresenter guide() {
        return Bootstrap.getInstance().getServices(top()).getTvGuide();
    }

    /** The grid is on screen with the first channel's listings (its channels come with the guide's data). */
    static boolean gridLoaded() {
        return fragment("FRAGMENT_TV_GUIDE_TAG") != null && guide().getChannelEvents(0) != null
                && !guide().getChannelEvents(0).isEmpty();
    }

    /** The rows of a list as the user reads them (a row's texts joined by a space). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static ListView nowNextList() {
        return top().findViewById(android.R.id.list);
    }

    static boolean nowNextLoaded() {
        List<String> rows = rows(nowNextList());
        return rows.size() >= 6 && !String.join("|", rows).contains("oading");
    }

    static long midnight(int day) {
        return LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static void click(int id) {
        assertTrue(top().findViewById(id).performClick());
        step();
    }

    /** Lets the guide's 300 ms click lock pass. */
    static void pause() {
        for (int i = 0; i < 8; i++) {
            step();
        }
    }

    /** The grid's row of the channel, scrolled into view. */
    static ProgrammeGridView gridRow(int channelId) {
        ListView list = top().findViewById(R.id.grid_list);
        list.setSelection(guide().indexOfChannel(channelId));
        ProgrammeGridView[] row = new ProgrammeGridView[1];
        runUntil("the row of " + channelId, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof ProgrammeGridView && Integer.valueOf(channelId).equals(list.getChildAt(i).getTag())) {
                    row[0] = (ProgrammeGridView) list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The display draws the window (a frame), as the screen shows it. */
    static void draw() {
        View decor = top().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static java.io.File screenshotOf(String name) {
        try {
            return screenshot(top(), name);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The user taps the window at (x, y), on the screen as drawn. */
    static void tap(float x, float y) {
        draw();
        long t = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** Scrolls the grid to the time (epoch seconds) and taps the channel's programme there. */
    static void tapProgramme(int channelId, long time) {
        ProgrammeGridView row = gridRow(channelId);
        int x = (int) (top().getResources().getDimensionPixelSize(R.dimen.grid_left_margin)
                + (time - row.getMidnight()) / 60 * Bootstrap.pixelsPerMinute);
        // the user scrolls the grid there (the grid keeps its position as hours in the model)
        int scroll = x - 2 * ProgrammeGridView.sideBarWidth;
        ((TvGuideView) top().findViewById(R.id.hybrid_scroll_view)).horizontalScroll.scrollTo(scroll, 0);
        guide().setScale(scroll / Bootstrap.hourWidth);
        step();
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        assertTrue("programme off screen at " + (at[0] + x), at[0] + x > ProgrammeGridView.sideBarWidth
                && at[0] + x < top().getWindow().getDecorView().getWidth());
        tap(at[0] + x, at[1] + row.getHeight() / 2f);
    }

    @Test
    public void guideTabListsTheChannelsWithNowNextLater() {
        startToHome();
        openGuideTab();
        runUntil("the programmes", GuideJobsTest::nowNextLoaded);
        List<String> rows = rows(nowNextList());
        System.out.println("now/next: " + rows + ", screenshot " + screenshotOf("guide-nownext.png"));
        assertEquals(6, nowNextList().getAdapter().getCount());
        int hour = (int) ((System.currentTimeMillis() / 1000 - midnight(0)) / 3600) % 6;
        assertTrue(rows.get(0), rows.get(0).startsWith("301 ") && rows.get(0).contains(CYCLE_1402.get(hour)));
        assertTrue(rows.toString(), rows.get(4).startsWith("311 ") && rows.get(5).startsWith("312 "));

        // a tap on a channel's logo streams it: signed out, the streaming flow starts with the sign-in
        nowNextList().getChildAt(0).findViewById(R.id.channelLogoClickArea).performClick();
        runUntil("the streaming flow's sign-in", () -> top() instanceof OAuthSignInActivity);
    }

    @Test
    public void gridShowsADayPerChannelAndItsDayTabsChangeTheDay() {
        startToHome();
        // the category list's TV Guide entry opens the grid
        ((MovieActivity) top()).getSupportActionBar().setSelectedNavigationItem(categoryList(top()).indexOf("TV Guide"));
        runUntil("the grid", GuideJobsTest::gridLoaded);
        ArrayList<EventDetailItem> day = guide().getChannelEvents(0);
        assertEquals(midnight(0), day.get(0).startTime);
        assertEquals(midnight(1), day.get(day.size() - 1).startTime + day.get(day.size() - 1).duration);
        assertEquals(midnight(0), gridRow(1402).getMidnight());
        System.out.println("grid screenshot " + screenshotOf("guide-grid.png"));

        click(R.id.day3);
        runUntil("the third day", () -> !guide().getChannelEvents(0).isEmpty() && guide().getChannelEvents(0).get(0).startTime == midnight(2));
        assertEquals(midnight(2), gridRow(1402).getMidnight());

        click(R.id.day1);
        runUntil("today", () -> !guide().getChannelEvents(0).isEmpty() && guide().getChannelEvents(0).get(0).startTime == midnight(0));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals((int) (Bootstrap.hourWidth * hour),
                ((TvGuideView) top().findViewById(R.id.hybrid_scroll_view)).horizontalScroll.getScrollX());

        // its Now and Next button shows now/next
        click(R.id.nowNextButton);
        runUntil("now/next", () -> fragment("FRAGMENT_NOW_NEXT_TAG") != null && nowNextLoaded());
    }

    @Test
    public void programmeTapOpensItsDetailsAndTheChannelBarStartsTheStream() {
        startToHome();
        openGuideTab();
        click(R.id.gridButton);
        runUntil("the grid", GuideJobsTest::gridLoaded);

        // The Long Harbour airs on Movies Premiere (1409) at 21:00 GMT today: its card opens
        long film = ZonedDateTime.of(LocalDate.now(ZoneOffset.UTC), LocalTime.of(21, 0), ZoneOffset.UTC).toEpochSecond();
        int day = (int) Math.floorDiv(film - midnight(0), 86400L);
        if (day != 0) {
            click(new int[] {R.id.day1, R.id.day2}[day]);
        }
        runUntil("the film's day", () -> guide().getChannelEvents(guide().indexOfChannel(1409)).size() > 0);
        tapProgramme(1409, film + 600);
        runUntil("the film's card", () -> fragment("FRAGMENT_MOVIE_CARD_TAG") instanceof MovieCardFragment);
        runUntil("the film's title", () -> shown(top()).contains("The Long Harbour"));

        // another programme opens the event screen
        top().onBackPressed();
        runUntil("the grid again", () -> fragment("FRAGMENT_MOVIE_CARD_TAG") == null);
        if (day != 0) {
            click(R.id.day1);
        }
        runUntil("today's listings", () -> guide().getChannelEvents(0).size() > 0 && guide().getChannelEvents(0).get(0).startTime == midnight(0));
        long now = System.currentTimeMillis() / 1000;
        tapProgramme(1402, now);
        runUntil("the event screen", () -> fragment("FRAGMENT_MOVIE_CARD_TAG") instanceof EventDetailFragment);
        String title = CYCLE_1402.get((int) ((now - midnight(0)) / 3600) % 6);
        runUntil("the programme's title", () -> shown(top()).contains(title));

        // a tap on the channel bar streams the channel
        top().onBackPressed();
        runUntil("the grid again", () -> fragment("FRAGMENT_MOVIE_CARD_TAG") == null);
        ProgrammeGridView row = gridRow(1402);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        tap(ProgrammeGridView.sideBarWidth / 2f, at[1] + row.getHeight() / 2f);
        // signed out, the streaming flow starts with the sign-in
        runUntil("the streaming flow's sign-in", () -> top() instanceof OAuthSignInActivity);
    }

    @Test
    public void dayListingOfAChannelChangesChannelAndDay() {
        startToHome();
        openGuideTab();
        runUntil("the programmes", GuideJobsTest::nowNextLoaded);
        ListView list = nowNextList();
        list.performItemClick(list.getChildAt(1), 1, 1);
        runUntil("Stand-in Two's day", () -> fragment("FRAGMENT_CHANNEL_LISTING_TAG") != null
                && shown(top()).contains("Stand-in Two") && shown(top()).contains("Quiz Hour"));

        click(R.id.down_arrow);
        runUntil("Stand-in Films' day", () -> shown(top()).contains("Stand-in Films") && shown(top()).contains("The Long Road"));
        pause();
        click(R.id.up_arrow);
        runUntil("Stand-in Two's day again", () -> shown(top()).contains("Stand-in Two") && shown(top()).contains("Quiz Hour"));
        pause();

        click(R.id.day2);
        runUntil("tomorrow", () -> guide().getEventCount() > 0 && guide().getEvent(0).startTime == midnight(1));
        assertEquals(1403, guide().getChannelId());
        assertTrue(shown(top()).toString(), shown(top()).contains("Stand-in Two"));
    }

    /** The device's network goes down or comes back, and Android says so. */
    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step();
    }

    @Test
    public void offlineGuideShowsItsBannerAndReloadsOnReconnect() throws Exception {
        startToHome();
        stopServer();
        network(false);
        openGuideTab();
        for (int i = 0; i < 20; i++) {
            step();
        }
        assertEquals(View.VISIBLE, top().findViewById(R.id.network_unavailable).getVisibility());
        assertTrue(rows(nowNextList()).toString(), !nowNextLoaded());

        server();
        network(true);
        runUntil("the programmes", GuideJobsTest::nowNextLoaded);
        assertEquals(View.GONE, top().findViewById(R.id.network_unavailable).getVisibility());
    }
}
