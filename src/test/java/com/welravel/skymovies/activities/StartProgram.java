package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.htc.service.HandsetServices;
import com.welravel.skymovies.R;
import com.welravel.skymovies.adapters.MovieCursorAdapter;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.spslibrary.SpsLibraryWrapperImpl;
import com.welravel.skymovies.startup.SplashPresenter;
import com.welravel.sps.client.SpsLibrary;
import com.welravel.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The program's start, as Android starts it: the manifest's application (SkyApplication) and its
 * launcher activity (LoadingActivity), with the stand-in server (stubs/server) listening where the
 * setting R.string.config_server_url points. StartJobsTest's first start (run as
 * `mvn -B test -Dtest=StartJobsTest#firstStartShowsSyncStagesThenHome`) goes through start-up sync
 * to the home screen (MovieActivity) and writes target/start-home.png.
 *
 * Its static helpers act as the device: they run the main looper, start the app's services and
 * activities as the app asks, and finish them as the app finishes them. The jobs' tests
 * (StartJobsTest and the screens' *JobsTest classes) start the program the same way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class StartProgram {

    static StandInServer server;
    static String hostVmName;
    /** The app's live activities, bottom first, and each one's state (RESUMED, PAUSED, STOPPED). */
    static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    static final List<Integer> states = new ArrayList<>();
    static final int STOPPED = 0;
    static final int PAUSED = 1;
    static final int RESUMED = 2;
    static final List<ServiceController<?>> services = new ArrayList<>();
    /** The activities started for a result: each one's request (its code) and the screen that asked. */
    static final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    static final Map<Activity, Activity> callers = new HashMap<>();
    /** Intents the app sent out of itself (e.g. to the store). */
    static final List<Intent> outside = new ArrayList<>();
    /** Every text the start-up status line showed, in order. */
    static final List<String> status = new ArrayList<>();

    /**
     * The stand-in server, on the port of the address that the app's setting names. Another run
     * on this machine may hold that port for a while: then this waits for it.
     */
    static StandInServer server() throws Exception {
        URI setting = URI.create(app().getString(R.string.config_server_url));
        for (int tries = 0; server == null; tries++) {
            try {
                server = new StandInServer(setting.getPort()).start();
            } catch (java.net.BindException e) {
                if (tries == 300) {
                    throw e;
                } else if (tries == 0) {
                    System.out.println("port " + setting.getPort() + " in use by another run: waiting");
                }
                Thread.sleep(1000);
            }
        }
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process: Robolectric gives each test a fresh application with empty storage, created
     * here (lazily) on the handset, whose wireless display service (the stand-in) it finds from its
     * start; the app's own process-wide singletons and flags are set back to their first values here.
     */
    @Before
    public void newProcess() throws Exception {
        // the handset's wireless display service is there from boot, before the application starts
        ApplicationLifecycleCallback boot = (application, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                HandsetServices.registerWirelessDisplay(application);
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(boot);
        app();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(boot);
        // As on Android, where SpsLibrary2 then picks the real SPS client.
        hostVmName = System.setProperty("java.vm.name", "Dalvik");
        // a spinner tells its listener of a new selection at its next layout, as on a device; by
        // default Robolectric also tells it at once on every setSelection, even an unchanged one
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(SplashPresenter.class, "registered", false);
        setStatic(MovieActivity.class, "created", false);
        setStatic(MovieActivity.class, "spsLoaded", false);
        setStatic(SpsLibrary2.class, "initialized", false);
        setStatic(SpsLibrary2.class, "tokenReady", false);
        setStatic(SpsLibraryWrapperImpl.class, "instance", null);
        setStatic(SpsLibrary.class, "mInstance", null);
        // its receivers and its context are the process's: a new process has none of an earlier one's
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        DatabaseManager.getInstance(app()).createDatabase();
        stack.clear();
        states.clear();
        services.clear();
        requests.clear();
        callers.clear();
        outside.clear();
        status.clear();
        server().state.clear();
    }

    @After
    public void endProcess() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(i);
        }
        // the process ends with its services (e.g. the DRM service and its agent)
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        services.clear();
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(DatabaseManager.class, "instance", null);
        // the port is free again for other runs on this machine between tests
        stopServer();
        System.setProperty("java.vm.name", hostVmName);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The user taps the launcher icon: the manifest's MAIN/LAUNCHER activity starts. */
    static Activity tapLauncher() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        Activity loading = launch(launcher);
        TextView line = loading.findViewById(R.id.loading_message_text_view);
        if (line != null) {
            line.addTextChangedListener(new StatusRecorder());
        }
        return loading;
    }

    /** Runs the device until the condition holds; fails after 30 s. */
    static void runUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; on screen: " + (top() == null ? "nothing" : shown(top())),
                    System.currentTimeMillis() < end);
            step();
        }
    }

    /** The device for a moment: the main looper (its clock 50 ms on), services and activities. */
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ServiceController<?> service = Robolectric.buildService(serviceClass(intent), intent).create();
            service.startCommand(0, services.size() + 1);
            services.add(service);
        }
        for (ServiceController<?> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(service);
            }
        }
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            launch(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                Activity done = stack.get(i).get();
                close(i);
                // as Android does, its result goes to the screen that started it for one, before that one is back
                ShadowActivity.IntentForResult request = requests.remove(done);
                Activity caller = callers.remove(done);
                if (request != null && controllerOf(caller) != null) {
                    shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                if (i == stack.size() && i > 0) {
                    toFront(i - 1);
                }
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity as the system would; intents for other apps are only noted. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) {
        android.content.pm.ResolveInfo target = intent.getComponent() != null ? null
                : app().getPackageManager().resolveActivity(intent, 0);
        if (target != null) {
            // an implicit intent goes to the activity whose intent filter takes it
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            outside.add(intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                    while (stack.size() > i + 1) {
                        close(stack.size() - 1);
                    }
                    if (standardLaunchMode(intent) && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        // a standard activity is itself finished and started anew with the intent
                        close(i);
                        break;
                    }
                    if (states.get(i) == RESUMED) {
                        stack.get(i).pause();
                        states.set(i, PAUSED);
                    }
                    stack.get(i).newIntent(intent);
                    toFront(i);
                    return stack.get(i).get();
                }
            }
        }
        int below = stack.size() - 1;
        if (below >= 0 && states.get(below) == RESUMED) {
            stack.get(below).pause();
            states.set(below, PAUSED);
        }
        // the screen that started it for a result, if one did
        ShadowActivity.IntentForResult request = null;
        Activity caller = null;
        for (int i = stack.size() - 1; i >= 0 && request == null; i--) {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(stack.get(i).get()).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) {
                    request = r;
                    caller = stack.get(i).get();
                }
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (request != null) {
            requests.put(controller.get(), request);
            callers.put(controller.get(), caller);
        }
        if (controller.get().isFinishing()) {
            // finished in onCreate: Android goes straight to onDestroy
            controller.destroy();
            toFront(below);
            return controller.get();
        }
        controller.start().postCreate(null).resume().visible();
        stack.add(controller);
        states.add(RESUMED);
        if (below >= 0 && !stack.get(below).get().isFinishing()) {
            stack.get(below).stop();
            states.set(below, STOPPED);
        }
        return controller.get();
    }

    static boolean standardLaunchMode(Intent intent) {
        try {
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The live activity's controller, or null once it is gone. */
    static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Brings the activity at i back to the front: restarted if stopped, then resumed. */
    private static void toFront(int i) {
        if (i < 0 || stack.get(i).get().isFinishing()) {
            return;
        }
        if (states.get(i) == STOPPED) {
            stack.get(i).restart();
        }
        if (states.get(i) != RESUMED) {
            stack.get(i).resume();
        }
        states.set(i, RESUMED);
    }

    static void close(int i) {
        ActivityController<? extends Activity> controller = stack.remove(i);
        int state = states.remove(i);
        if (state == RESUMED) {
            controller.pause();
        }
        if (state != STOPPED) {
            controller.stop();
        }
        controller.destroy();
    }

    /** The user leaves the app for a while and comes back to the screen on top. */
    static void leaveAndReturn() {
        int i = stack.size() - 1;
        stack.get(i).pause().stop();
        states.set(i, STOPPED);
        toFront(i);
    }

    static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    static boolean onHomeScreen(String film) {
        return top() instanceof MovieActivity && shown(top()).contains(film);
    }

    /** The texts on the screen, as the user reads them. */
    static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The entries of the home screen's category list (the action bar's), as its drop-down shows them. */
    static List<String> categoryList(Activity activity) {
        List<Spinner> spinners = new ArrayList<>();
        find(activity.getWindow().getDecorView(), Spinner.class, spinners);
        Spinner spinner = null;
        for (Spinner s : spinners) {
            if (s.getAdapter() instanceof MovieCursorAdapter) {
                spinner = s;
            }
        }
        assertTrue("no category list on screen", spinner != null);
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getDropDownView(i, null, spinner)).getText().toString());
        }
        return titles;
    }

    static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Draws the activity's window into a PNG in the build directory (graphics NATIVE). */
    static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("build.directory", "target"), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static final class StatusRecorder implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (status.isEmpty() || !status.get(status.size() - 1).equals(s.toString())) {
                status.add(s.toString());
            }
        }
    }

    /** The sync stages as the start-up status line shows them at a first start. */
    static final List<String> SYNC_STAGES = Arrays.asList("Loading categories…", "Categories loaded",
            "Loading category films…", "Loading New Releases…", "Loading Drama…", "Loading Family…",
            "Category films loaded", "Loading films…", "Films loaded", "Loading airings…", "Airings loaded");

    static void startToHome() {
        tapLauncher();
        runUntil("the home screen", () -> onHomeScreen("The Long Harbour"));
        // at the first run the home screen asks about push notifications: the user answers no
        Dialog push = ShadowDialog.getLatestDialog();
        if (push != null && push.isShowing() && push.findViewById(R.id.no_button) != null) {
            push.findViewById(R.id.no_button).performClick();
            step();
        }
    }

    /**
     * The first job, as the start runs it: launcher, splash, config, the sync stages, then the home
     * screen listing the categories and the first category's films.
     */
    static void firstStartToHome() {
        startToHome();
        assertEquals(SYNC_STAGES, status.subList(status.indexOf("Loading categories…"), status.size()));
        assertEquals(Arrays.asList("New Releases", "Drama", "Family", "My Shortlist", "TV Guide"), categoryList(top()));
        List<String> home = shown(top());
        assertTrue(home.toString(), home.contains("The Long Harbour") && home.contains("Northern Line"));
        assertFalse(home.toString(), home.contains("Paper Kites"));
    }
}
