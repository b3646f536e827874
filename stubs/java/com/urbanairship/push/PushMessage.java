/*
 * Stand-in for the push SDK's com.urbanairship.push.PushMessage: the extras of one push;
 * e() is its alert text.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String e() {
        return extras.getString(EXTRA_ALERT);
    }

    @Override
    public String toString() {
        return "PushMessage{alert=" + e() + "}";
    }
}
