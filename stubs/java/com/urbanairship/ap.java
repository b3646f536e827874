/*
 * Stand-in for the push SDK's airship singleton (obfuscated com.urbanairship.ap, the name the app
 * calls): a(Application, a_2, as) takes off and calls the ready callback, a() is the shared
 * instance, m() its push manager.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class ap {

    private static ap shared;

    private final Application application;
    private final a_2 options;
    private final PushManager pushManager;

    private ap(Application application, a_2 options) {
        this.application = application;
        this.options = options;
        this.pushManager = new PushManager(application);
    }

    /** Take-off: builds the shared instance once, then tells the callback it is ready. */
    public static void a(Application application, a_2 options, as callback) {
        synchronized (ap.class) {
            if (shared == null) {
                shared = new ap(application, options);
            }
        }
        if (callback != null) {
            callback.a(shared);
        }
    }

    /** The shared instance; take-off must have run. */
    public static synchronized ap a() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return shared;
    }

    public PushManager m() {
        return pushManager;
    }
}
