/*
 * Exercises DrmManager end to end under Robolectric, with every test starting from a service that
 * the @Before method has bound and initialised. The tests then drive activation, retries,
 * deactivation and unbinding, and check what the shared callback recorded. The anonymous
 * DrmCallback turns each event into a short string in heard, so assertions compare an ordered list
 * of events, and heard is cleared before each step whose events matter. The @After method closes
 * the upgrade-broadcast recorder and destroys the service controller, so it relies on setup having
 * created both.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvolia.vgdrm.api.base.VGDrmController.VGDrmSoftwareUpgradeStatus;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;
import com.solvolia.vgdrm.impl.base.DrmTestSupport;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.spslibrary.SpsLibrary2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The app's DRM jobs through DrmManager, against the native agent stand-in (libvgc). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StreamingApplication.class)
public class DrmManagerTest {

    /**
     * A CopyOnWriteArrayList lets appends from any thread be seen by the polling reads in
     * DrmTestSupport.await without extra locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each event becomes one string: a fixed prefix followed by its arguments. For example,
     * onInitialized(0, "INITIALIZATION_STATUS_SUCCESS") records "init 0
     * INITIALIZATION_STATUS_SUCCESS", the exact text bindInitialisesTheAgent expects.
     */
    private final DrmCallback callback = new DrmCallback() {
        @Override public void onPlaybackReady(String videoUrl) { heard.add("ready " + videoUrl); }
        @Override public void onError(String message) { heard.add("error " + message); }
        @Override public void onDeviceRooted() { heard.add("rooted"); }
        @Override public void onInitialized(int status, String statusMsg) { heard.add("init " + status + " " + statusMsg); }
        @Override public void onActivated() { heard.add("activated"); }
        @Override public void onMessage(String message) { heard.add("message " + message); }
    };
    private StreamingApplication app;
    private DrmManager manager;
    private ServiceController<VGDrmBaseService> service;
    /**
     * Collects broadcasts in the software-upgrade category; deactivationUpgradeStatusAndVersion
     * reads the softwareUpgradeStatus extra of the first one.
     */
    private DrmTestSupport.Recorder upgrades;

    /** Job 1: bindDrmService starts and binds the service; the agent initialises; onInitialized hears it. */
    @Before
    public void bindAndInitialise() {
        app = (StreamingApplication) RuntimeEnvironment.getApplication();
        SkyMoviesConfigModel config = new SkyMoviesConfigModel();
        // A deactivate tag in the config is what deactivationUpgradeStatusAndVersion depends on
        // when it expects app.isDeactivated() to be true before any activation.
        config.deactivateTag = "A";
        app.getConfigManager().setConfig(config);
        // SpsLibrary2.ready is static and outlives a test, so it is reset here to keep an earlier
        // test's value out of this one.
        SpsLibrary2.ready = false;
        // The recorder is registered before the bind so that no upgrade broadcast from the bind
        // onward is missed.
        upgrades = new DrmTestSupport.Recorder(app, "com.solvolia.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");
        manager = new DrmManager(app, callback, "user");
        manager.bindDrmService();
        // Robolectric records started services instead of running them, so the test takes the
        // recorded intent, checks it targets VGDrmBaseService, and creates and binds the service
        // itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VGDrmBaseService.class.getName(), started.getComponent().getClassName());
        service = DrmTestSupport.createService(started).bind();
        // Blocks until the first callback arrives, so each test begins after the init event is
        // already in heard.
        DrmTestSupport.await(() -> !heard.isEmpty());
    }

    @After
    public void destroyService() {
        upgrades.close();
        service.destroy();
    }

    @Test
    public void bindInitialisesTheAgent() {
        assertEquals(asList("init 0 INITIALIZATION_STATUS_SUCCESS"), heard);
        // a second bind finds the running service and replays its status
        heard.clear();
        manager.bindDrmService();
        DrmTestSupport.await(() -> !heard.isEmpty());
        assertEquals(asList("init 0 INITIALIZATION_STATUS_SUCCESS"), heard);
    }

    /** Job 2: the licence server refuses the device; the app's error path gets the refusal's text. */
    @Test
    public void activationIsRefused() {
        heard.clear();
        manager.startActivation("nds-token");
        DrmTestSupport.await(() -> !heard.isEmpty());
        assertEquals(asList("error ACTIVATION_STATUS_NUM_OF_DEVICES_EXCEEDED"), heard);
        assertFalse(manager.getController().isDeviceActivated());
    }

    @Test
    public void internalErrorIsRetriedAfterASecondUpToFifteenTimes() {
        heard.clear();
        manager.startActivation("nds-token");
        DrmTestSupport.await(() -> !heard.isEmpty());
        // Drops the refusal from the first activation so the refusal produced by the delayed retry
        // can be told apart from it.
        heard.clear();
        // Feeds the result code straight into the manager. idle() runs only tasks that are due
        // now, and heard staying empty shows the retry was posted with a delay rather than run at
        // once.
        manager.onActivationResult(-35651579, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        // Advancing the main looper by one second releases the delayed retry, which activates
        // again and gets the same refusal as the first attempt.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        DrmTestSupport.await(() -> !heard.isEmpty());
        assertEquals(asList("error ACTIVATION_STATUS_NUM_OF_DEVICES_EXCEEDED"), heard);
        heard.clear();
        // Together with the call above, this makes fifteen results of the same code, each posting
        // a retry silently. Those retries are never run because the looper is not idled again, so
        // heard stays empty; the sixteenth call below gives up and reports INTERNAL_ERROR
        // synchronously.
        for (int i = 1; i < 15; i++) {
            manager.onActivationResult(-35651579, 0);
        }
        assertTrue(heard.isEmpty());
        manager.onActivationResult(-35651579, 0);
        assertEquals(asList("error ACTIVATION_STATUS_INTERNAL_ERROR"), heard);
    }

    /** Job 3: deactivation (forced by a new deactivate tag), the software-upgrade status, the version. */
    @Test
    public void deactivationUpgradeStatusAndVersion() {
        assertTrue(app.isDeactivated());
        manager.startActivation("nds-token");
        // startActivation clears the deactivated flag synchronously, since nothing is awaited
        // between the call and this check.
        assertFalse(app.isDeactivated());
        assertTrue(manager.deactivate());
        assertEquals(VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE, manager.getSoftwareUpgradeStatus());
        // UP_TO_DATE travels in the broadcast as the integer 0; the default of -1 makes a missing
        // extra fail the assertion.
        assertEquals(0, upgrades.intents.get(0).getIntExtra("softwareUpgradeStatus", -1));
        assertEquals("vgc-standin 1.0", manager.getController().getDrmVersion());
        // After deactivate() the device is not activated, so refreshViewingRights throws
        // VGDrmRuntimeException carrying error code -32505340.
        try {
            manager.getController().refreshViewingRights();
            fail("viewing rights need an activated device");
        } catch (VGDrmRuntimeException expected) {
            assertEquals(-32505340, expected.getErrorCode());
        }
        // heard was not cleared in this test and already holds the init event, so this waits for
        // exactly one more event without checking its content.
        DrmTestSupport.await(() -> heard.size() == 2);
    }

    /** Job 5: after the last unbind the service arms its stop timer and stops itself; a rebind cancels it. */
    @Test
    public void unbindStopsTheServiceWhenNoDownloadIsActive() {
        // Holds the service instance, which is the same object across unbind and rebind, so the
        // stop timer can be inspected on it.
        VGDrmBaseService drm = service.get();
        manager.unbindDrmService();
        // The controller's unbind drives the service's unbind lifecycle; with no client left, the
        // service arms its stop timer.
        service.unbind();
        assertTrue(DrmTestSupport.stopTimerArmed(drm));
        service.rebind();
        assertFalse(DrmTestSupport.stopTimerArmed(drm));
        service.unbind();
        // Fires the timer directly instead of waiting for it to expire, after which the service
        // has stopped itself.
        DrmTestSupport.fireStopTimer(drm);
        assertTrue(shadowOf(drm).isStoppedBySelf());
    }
}
