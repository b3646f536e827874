package com.solvolia.vgdrm.impl.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Test support: starts the DRM service as Android does, waits for the agent, records broadcasts. */
public final class DrmTestSupport {

    public static final String ACTION = "com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION";
    public static final String BINDING = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING";

    private DrmTestSupport() {
    }

    /** Creates the service (Android's part after startService) and waits until its init result is out. */
    public static ServiceController<VGDrmBaseService> createService(Intent intent) {
        ServiceController<VGDrmBaseService> service = Robolectric.buildService(VGDrmBaseService.class, intent).create();
        await(() -> service.get().getDrmStatus() != VGDrmBaseService.DRM_STATUS_INITIALIZING);
        return service;
    }

    /** Runs the main looper until the condition holds (the agent answers from its own thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean stopTimerArmed(VGDrmBaseService service) {
        return service.exec != null && !service.exec.isShutdown();
    }

    /** Runs the armed stop task now instead of after its delay. */
    public static void fireStopTimer(VGDrmBaseService service) {
        service.stopSelfTask.run();
        service.exec.shutdownNow();
    }

    /** Records the library's local broadcasts of the given categories. */
    public static class Recorder extends BroadcastReceiver {
        public final List<Intent> intents = new CopyOnWriteArrayList<>();
        private final Context context;

        public Recorder(Context context, String... categories) {
            this.context = context;
            IntentFilter filter = new IntentFilter(ACTION);
            for (String category : categories) {
                filter.addCategory(category);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            intents.add(intent);
        }

        public void close() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
