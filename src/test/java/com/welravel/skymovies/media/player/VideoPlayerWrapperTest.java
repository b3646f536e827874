/*
 * Drives the VideoPlayerWrapper activity against a StandInServer that is started once per class.
 * open() marks the network as connected Wi-Fi and launches the screen for an SVOD asset, and each
 * test then points the player at a playlist URL on that server or calls an error path directly.
 * waitFor polls a condition while draining the main looper, and idle advances the main looper's
 * clock, so the position labels follow simulated seconds rather than wall time.
 */
package com.welravel.skymovies.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.common.StreamMode;
import com.welravel.skymovies.media.player.nexplayer.NexVideoPlayer;
import com.welravel.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerWrapperTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Plays a 60 s VOD (an HLS master playlist on the stand-in server) in the player screen. */
    private ActivityController<VideoPlayerWrapper> open() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Sets the active network to connected Wi-Fi before the screen is created, so the activity
        // sees a connection from its first lifecycle step.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The stream mode is passed as the enum's ordinal, so the activity has to read it back as
        // an int index into StreamMode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerWrapper.class)
                .putExtra("title", "Film").putExtra("ASSET_ID", "A1")
                .putExtra("stream_mode", StreamMode.SVOD.ordinal());
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(VideoPlayerWrapper.class, intent).setup();
    }

    /**
     * Checks the condition every 10 ms and runs due main-looper tasks between checks, so callbacks
     * posted to the main thread are delivered. It fails the test once 5000 ms of wall time have
     * passed.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task that falls
     * due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The view found under id must be a TextView; its text is returned as a plain String.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAndTheControlsPauseResumeSeekUntilTheEnd() throws Exception {
        ActivityController<VideoPlayerWrapper> controller = open();
        VideoPlayerWrapper activity = controller.get();
        final NexVideoPlayer player = (NexVideoPlayer) activity.findViewById(R.id.video_player);
        VideoPlayerControl controls = (VideoPlayerControl) activity.findViewById(R.id.video_player_controls);

        activity.initPlayer(server.baseUrl() + "/media/vod.m3u8");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        // The 60000 ms duration is shown in m:ss form as "1:00".
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals("1:00", text(controls, R.id.video_duration));
        assertEquals(60000, player.getContentDuration());

        idle(3);
        assertEquals("0:03", text(controls, R.id.video_current_position));

        View playPause = controls.findViewById(R.id.play_pause_button);
        // The first click pauses playback. Five simulated seconds later the label still reads
        // "0:03", which shows the position does not advance while paused.
        playPause.performClick();
        idle(5);
        assertTrue(player.isPaused());
        assertEquals("0:03", text(controls, R.id.video_current_position));

        // The second click resumes playback; two more seconds take the position from 3 s to 5 s,
        // shown as "0:05".
        playPause.performClick();
        idle(2);
        assertTrue(player.isPlaying());
        assertEquals("0:05", text(controls, R.id.video_current_position));

        SeekBar seekBar = (SeekBar) controls.findViewById(R.id.seekbar);
        // The seek is framed by touch down and touch up, with the progress set in between. After a
        // seek to 55000 ms and two more seconds, the position is about 57000 ms, within the 100 ms
        // tolerance.
        controls.onTouch(seekBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        seekBar.setProgress(55000);
        controls.onTouch(seekBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(2);
        assertEquals(57000, player.getCurrentPosition(), 100);
        // This is a string comparison, which orders the labels correctly only because both use the
        // one-digit-minute m:ss form.
        assertTrue(text(controls, R.id.video_current_position).compareTo("0:55") > 0);

        // The end of the content stops the player and closes the screen.
        idle(4);
        // Four more seconds take the position from about 57 s past the 60 s duration.
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSourceThatCannotOpenShowsThePlayerError() throws Exception {
        VideoPlayerWrapper activity = open().get();
        // For a playlist the server cannot serve, the test waits for a showing AlertDialog. It
        // excludes ProgressDialog because that class also extends AlertDialog and would otherwise
        // match first.
        activity.initPlayer(server.baseUrl() + "/media/missing.m3u8");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The expected message is the player_error string formatted with the value 0x10.
        assertEquals(activity.getString(R.string.player_error, 0x10), message);
    }

    @Test
    public void drmErrorsShowTheirOwnText() throws Exception {
        VideoPlayerWrapper activity = open().get();
        // Calls the error callback directly; the dialog shows the given text as it is, not a
        // formatted resource.
        activity.onError("Licence refused");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        assertEquals("Licence refused", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
