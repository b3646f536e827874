/*
 * Stand-in for the analytics SDK class com.omniture.AppMeasurement: the public variables the app
 * sets, and track()/trackLink() which build a hit from the variables that are set and log it
 * (tag "AppMeasurement"); nothing is sent.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AppMeasurement {

    private static final String TAG = "AppMeasurement";

    public String account, trackingServer, trackingServerSecure, visitorNamespace, currencyCode, server, pageName, channel;
    public String events, linkTrackVars, linkTrackEvents, pe, pev3, hier2, prop1, prop2;
    public String prop3, prop10, prop11, prop12, prop20, prop21, prop23, prop24;
    public String prop25, prop26, prop27, prop31, prop50, prop55, prop75, eVar1;
    public String eVar2, eVar11, eVar13, eVar14, eVar15, eVar19, eVar20, eVar24;
    public String eVar26, eVar28, eVar29, eVar30, eVar31, eVar40, eVar41, eVar50;
    public String eVar55;

    public boolean trackOffline;
    public boolean debugTracking;
    public boolean linkLeaveQueryString;

    private final Application application;

    public AppMeasurement(Application application) {
        this.application = application;
    }

    /** A page view hit. */
    public void track() {
        send(variables(null));
    }

    /** A link hit: pe names the link type, pev1/pev2 carry the url and name. */
    public void trackLink(String url, String type, String name) {
        StringBuilder hit = variables(type);
        if (url != null) hit.append("&pev1=").append(url);
        if (name != null) hit.append("&pev2=").append(name);
        send(hit);
    }

    /** Every String variable that is set, as key=value pairs; pe is the link type on a link hit. */
    private StringBuilder variables(String linkType) {
        StringBuilder hit = new StringBuilder();
        for (Field field : AppMeasurement.class.getDeclaredFields()) {
            if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.getName().equals("pe") && linkType != null ? linkType : field.get(this);
                if (value != null) {
                    hit.append(hit.length() == 0 ? "" : "&").append(field.getName()).append('=').append(value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return hit;
    }

    private void send(StringBuilder hit) {
        String host = trackingServerSecure != null ? trackingServerSecure : trackingServer;
        Log.d(TAG, "hit " + host + " " + hit);
    }
}
