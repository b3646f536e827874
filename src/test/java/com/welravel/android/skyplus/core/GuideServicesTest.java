/*
 * Tests the TV guide's loading of channels, day listings and now/next/later from a local HTTP
 * server whose URL is written into SkyPlusSettings before GuideServices is built. Each test first
 * runs the sync manager and waits for its callback and for channels to appear. Answers are
 * delivered on the main looper, so the local await sleeps and idles it until a condition holds.
 * Stopping the server shows what survives a failure: the channel list is kept, listings are
 * dropped and asked for again, and now/next entries vanish on any error or after two minutes.
 */
package com.welravel.android.skyplus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.network.DataEvent;
import com.network.DataEventListener;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.component.tvguide.nownext.NowNextDataProvider;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.shared.items.ItemsForChannel;
import com.welravel.android.skyplus.shared.items.NowNextLater;
import com.welravel.android.skyplus.shared.service.AppModel;
import com.welravel.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The guide's data load against the stand-in guide service: service configuration, channels,
 * a day of listings and now/next/later, with their caching rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideServicesTest {

    private StandInServer server;
    private GuideServices services;
    private ChannelGuidePresenter guide;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Must be set before GuideServices is built so the service configuration comes from this
        // server. tearDown clears the static again so it doesn't leak into other tests.
        SkyPlusSettings.tvGuideConfigUrl = server.baseUrl() + "/tvguide/service.json";
        Context context = RuntimeEnvironment.getApplication();
        services = new GuideServices(context, Volley.newRequestQueue(context), true);
        guide = services.getTvGuide();
    }

    @After
    public void tearDown() {
        server.stop();
        SkyPlusSettings.tvGuideConfigUrl = null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Gives up after ten seconds. Each round sleeps 10 ms and then runs whatever the main
            // looper has queued, where the network answers land.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void loadChannels() throws Exception {
        // A one-element array, so the anonymous Runnable can set a flag that the lambda below
        // reads.
        final boolean[] ready = new boolean[1];
        services.getSyncManager().start(new Runnable() {
            @Override
            public void run() {
                ready[0] = true;
            }
        });
        // Waits for both the sync callback and a non-empty channel list in the guide.
        await(() -> ready[0] && guide.getChannelCount() > 0);
    }

    @Test
    public void loadsChannelsThenListingsOfTheSelectedDay() throws Exception {
        assertFalse(services.isReady());
        // before the channels arrive, cycling keeps the channel
        assertEquals(guide.getChannelId(), guide.cycleChannel(1));
        loadChannels();
        assertTrue(services.isReady());

        // every channel is in genre 97, each also in the genres it lists
        assertEquals(6, guide.getChannelCount());
        // getChannelIds is keyed by genre: genre 12 holds 1402 and 1403, and genre 2 shares 1403
        // with it and adds 1404.
        assertEquals("[1402, 1403]", guide.getChannelIds(12).toString());
        assertEquals("[1403, 1404]", guide.getChannelIds(2).toString());
        assertEquals("Stand-in Films", guide.getChannelName(1404));
        // 303 is the channel's display number, distinct from its id 1404.
        assertEquals(303, guide.getChannelNumber(1404));

        // listings are asked for by local day, whatever the time of day
        Calendar late = Calendar.getInstance();
        late.set(2026, Calendar.DECEMBER, 31, 23, 59);
        // The URL path uses the local calendar day of the given time, here one minute before
        // midnight, so the late hour doesn't move it to the next day. Channel ids are comma-joined
        // in the order given.
        assertEquals(server.baseUrl() + "/tvguide/listings/2026/12/31?channels=1402,1405",
                services.getRepository().getListingsUrl(Arrays.asList(1402, 1405), late.getTime()));

        guide.selectDay(1);
        // Listings are fetched for positions 0 and 1 only, so position 2 still reports needing
        // listings afterwards.
        guide.requestChannelLogos(0, 2);
        await(() -> guide.getChannelEvents(1).size() > 0);
        ArrayList<EventDetailItem> events = guide.getChannelEvents(1);
        // The first event starts exactly at the selected day's midnight in epoch seconds. The loop
        // checks that each event starts where the previous one ends, so the listings leave no
        // gaps.
        long midnight = AppModel.startOfDay(guide.getSelectedDate()).getTime() / 1000;
        assertEquals(midnight, events.get(0).startTime);
        assertEquals("Quiz Hour", events.get(0).title);
        assertEquals("1403", events.get(0).channelId);
        for (int i = 1; i < events.size(); i++) {
            assertEquals(events.get(i - 1).startTime + events.get(i - 1).duration, events.get(i).startTime);
        }
        assertFalse(guide.getChannelAt(1).needsListings());
        assertTrue(guide.getChannelAt(2).needsListings());

        // a new day drops the listings held
        guide.selectDay(0);
        // Choosing another day clears the held events and marks channels as needing listings
        // again.
        assertTrue(guide.getChannelAt(1).needsListings());
        assertEquals(0, guide.getChannelEvents(1).size());
    }

    @Test
    public void lateListingsForAnotherDayAreDroppedAndAskedForAgain() throws Exception {
        loadChannels();
        final ArrayList<DataEvent> answers = new ArrayList<DataEvent>();
        guide.addEventListener(new DataEventListener() {
            @Override
            public void onDataEvent(DataEvent event) {
                // Only events whose context is a TimedItem count as listing answers here.
                if (event.getContext() instanceof TimedItem) answers.add(event);
            }
        });
        guide.selectDay(2);
        guide.requestChannelLogos(0, 1);
        // the day-2 answer arrives after day 3 was chosen
        guide.selectDay(3);
        await(() -> answers.size() == 1);
        // The day-2 answer arrives with status 4 after day 3 was chosen. None of its events are
        // stored, and the channel still needs listings for day 3.
        assertEquals(4, answers.get(0).getStatus());
        assertTrue(guide.getChannelEvents(0).isEmpty());
        assertTrue(guide.getChannelAt(0).needsListings());
    }

    @Test
    public void guideAnswersFromItsLastChannelListWhenTheServiceIsDown() throws Exception {
        final ArrayList<DataEvent> updates = new ArrayList<DataEvent>();
        guide.addUpdateListener(new DataEventListener() {
            @Override
            public void onDataEvent(DataEvent event) {
                updates.add(event);
            }
        });
        loadChannels();
        // One update for the initial channel load.
        assertEquals(1, updates.size());
        server.stop();
        // Reloading with the server down still sends an update, with status 4, and the previous
        // channel count and genre membership stay in place.
        guide.load();
        await(() -> updates.size() == 2);
        assertEquals(4, updates.get(1).getStatus());
        assertEquals(6, guide.getChannelCount());
        assertEquals("[1402, 1403]", guide.getChannelIds(12).toString());

        // listings have no cache: the failure is reported and the channel is asked for again
        final ArrayList<DataEvent> answers = new ArrayList<DataEvent>();
        guide.addEventListener(new DataEventListener() {
            @Override
            public void onDataEvent(DataEvent event) {
                if (event.getContext() instanceof TimedItem) answers.add(event);
            }
        });
        guide.requestChannelLogos(0, 1);
        // needsListings turns false as soon as the request is made, before any answer arrives.
        assertFalse(guide.getChannelAt(0).needsListings());
        await(() -> answers.size() == 1);
        // The listings failure reports a status other than the 4 of the channel reload, and the
        // channel goes back to needing listings.
        assertTrue(answers.get(0).getStatus() != 4);
        assertTrue(guide.getChannelAt(0).needsListings());
    }

    @Test
    public void nowNextIsCachedPerChannelUntilItExpiresOrFails() throws Exception {
        loadChannels();
        final NowNextDataProvider nowNext = services.getNowNext();
        // Prefetches from index 0 for three channels. 1405, asked for at index 3, lies outside
        // that range and stays null.
        nowNext.prefetchChannels(0, 3);
        // in flight: pending, shown as not loaded
        assertNull(nowNext.getChannelItem(1402, 0, 10));
        await(() -> nowNext.getChannelItem(1404, 2, 10) != null);
        assertNull(nowNext.getChannelItem(1405, 3, 10));

        ItemsForChannel items = nowNext.getChannelItem(1402, 0, 10);
        long now = System.currentTimeMillis();
        // NOW started at or before the current time, NEXT starts after it, and LATER starts after
        // NEXT.
        assertTrue(items.getStartTime(NowNextLater.NOW) <= now);
        assertTrue(items.getStartTime(NowNextLater.NEXT) > now);
        assertTrue(items.getStartTime(NowNextLater.LATER) > items.getStartTime(NowNextLater.NEXT));
        assertNotNull(items.getTitle(NowNextLater.LATER));

        // kept two minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNotNull(nowNext.getChannelItem(1402, 0, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nowNext.getChannelItem(1402, 0, 10));

        // an error drops every entry
        nowNext.prefetchChannels(0, 1);
        await(() -> nowNext.getChannelItem(1402, 0, 10) != null);
        // With the server stopped, a failed prefetch at index 3 also removes the cached 1402
        // entry, so one error empties the whole cache.
        server.stop();
        nowNext.prefetchChannels(3, 1);
        await(() -> nowNext.getChannelItem(1402, 0, 10) == null);
        assertNull(nowNext.getChannelItem(1405, 3, 10));
    }
}
