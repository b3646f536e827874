package com.solvolia.vgdrm.impl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmController.VGDrmActivationReason;
import com.solvolia.vgdrm.api.base.VGDrmController.VGDrmActivationType;
import com.solvolia.vgdrm.api.base.VGDrmController.VGDrmSoftwareUpgradeStatus;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The DRM jobs through the library's controller, against the native agent stand-in (libvgc). */
@RunWith(RobolectricTestRunner.class)
public class VGDrmControllerImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final VGDrmController controller = VGDrmFactory.getInstance().getVGDrmController();
    private final ServiceConnection connection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) { }
        @Override public void onServiceDisconnected(ComponentName name) { }
    };
    private DrmTestSupport.Recorder recorder;
    private ServiceController<VGDrmBaseService> service;

    /** Job 1: binding starts the service, the agent initialises, the result goes out by broadcast. */
    @Before
    public void bindAndInitialise() {
        recorder = new DrmTestSupport.Recorder(context, DrmTestSupport.BINDING,
                "com.solvolia.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");
        assertTrue(controller.bindVGDrmService(context, connection));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VGDrmBaseService.class.getName(), started.getComponent().getClassName());
        service = DrmTestSupport.createService(started).bind();
        DrmTestSupport.await(() -> recorder.intents.size() == 2);
    }

    @After
    public void destroyService() {
        recorder.close();
        service.destroy();
    }

    @Test
    public void bindInitialisesTheAgentAndReplaysItsStatus() {
        Intent binding = recorder.intents.stream().filter(i -> i.hasCategory(DrmTestSupport.BINDING)).findFirst().get();
        assertEquals(0, binding.getIntExtra("serviceInitStatus", -1));
        assertEquals(VGDrmBaseService.DRM_STATUS_INITIALIZED, service.get().getDrmStatus());
        recorder.intents.clear();
        controller.bindVGDrmService(context, connection);
        DrmTestSupport.await(() -> recorder.intents.size() == 1);
        assertEquals(0, recorder.intents.get(0).getIntExtra("serviceInitExtendedStatus", -1));
    }

    /** Job 2: the licence server refuses the device; the listener hears the refusal. */
    @Test
    public void activationIsRefused() {
        List<String> heard = new CopyOnWriteArrayList<>();
        controller.setOnActivationListener((status, access) -> heard.add(status + "/" + access));
        controller.activateDevice(1, "user", "nds-token", VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE,
                "exampleapp_" + controller.getUniqueDeviceIdentifier(), VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL);
        DrmTestSupport.await(() -> !heard.isEmpty());
        assertEquals("[-35651580/0]", heard.toString());
        assertFalse(controller.isDeviceActivated());
        try {
            controller.activateDevice(1, "user", "nds-token", VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE,
                    "", VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL);
            fail("the listener is one-shot");
        } catch (VGDrmActivationException expected) {
            assertEquals(-3, expected.getErrorCode());
        }
    }

    /** Job 3: deactivation, the software-upgrade status, the DRM version; rights need an activated device. */
    @Test
    public void deactivationUpgradeStatusAndVersion() {
        controller.deactivateDevice();
        assertFalse(controller.isDeviceActivated());
        assertEquals(VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE, controller.getSoftwareUpgradeRequiredStatus());
        Intent upgrade = recorder.intents.stream().filter(i -> i.hasExtra("softwareUpgradeStatus")).findFirst().get();
        assertEquals(0, upgrade.getIntExtra("softwareUpgradeStatus", -1));
        assertEquals("vgc-standin 1.0", controller.getDrmVersion());
        try {
            controller.refreshViewingRights();
            fail();
        } catch (VGDrmRuntimeException expected) {
            assertEquals(-32505340, expected.getErrorCode());
        }
    }

    /** Job 5: after the last unbind the service arms its stop timer and stops itself; a rebind cancels it. */
    @Test
    public void unbindStopsTheServiceWhenNoDownloadIsActive() {
        VGDrmBaseService drm = service.get();
        controller.unbindVGDrmService(context, connection);
        service.unbind();
        assertTrue(DrmTestSupport.stopTimerArmed(drm));
        service.rebind();
        assertFalse(DrmTestSupport.stopTimerArmed(drm));
        service.unbind();
        DrmTestSupport.fireStopTimer(drm);
        assertTrue(shadowOf(drm).isStoppedBySelf());
    }
}
