package com.welravel.skymovies;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the JVM's system class loader for android.os.Build to learn the Android API level.
 * Under Robolectric that finds android-all outside the sandbox, whose Build cannot initialise
 * (native system properties), and every scheduler fails. This answers as on a device: the API level
 * of the sandbox. Set for all tests in robolectric.properties.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
