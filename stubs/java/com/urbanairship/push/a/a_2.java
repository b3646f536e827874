/*
 * Stand-in for the push SDK's default notification factory (obfuscated
 * com.urbanairship.push.a.a_2, the name the app uses): a(int) sets the small icon, b(int) a second
 * resource id (0 for none).
 */
package com.urbanairship.push.a;

import android.content.Context;

public class a_2 {

    private final Context context;
    private int smallIconId;
    private int secondId;

    public a_2(Context context) {
        this.context = context;
    }

    public void a(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void b(int id) {
        this.secondId = id;
    }
}
