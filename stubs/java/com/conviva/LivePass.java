/*
 * Stand-in for the video analytics SDK's com.conviva.LivePass: static calls that open and close
 * monitoring sessions and report on them. It keeps the sessions in memory and logs each report
 * (tag "LivePass"; at info level while traces are on); nothing is sent. Creating a session or
 * sending an event before init throws IllegalStateException; calls on an unknown session are
 * logged and ignored.
 */
package com.conviva;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sessions live only in this process's static map, with ids counted up from zero, and each report
 * goes to logcat alone, while the real SDK sends session data on to Conviva's service.
 */
public final class LivePass {

    private static final String TAG = "LivePass";

    private static String customerKey;
    private static boolean traces;
    private static int nextSessionId;
    private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();

    private static final class Session {
        final ConvivaContentInfo content;
        Object player;
        boolean paused;
        boolean inAd;

        Session(ConvivaContentInfo content, Object player) {
            this.content = content;
            this.player = player;
        }
    }

    private LivePass() {
    }

    public static synchronized void init(String key, Context context) {
        if (key == null || context == null) {
            throw new IllegalArgumentException("customer key and context are required");
        }
        customerKey = key;
        report("init");
    }

    public static synchronized int createSession(Object player, ConvivaContentInfo content) {
        if (customerKey == null) {
            throw new IllegalStateException("LivePass is not initialized");
        }
        if (content == null) {
            throw new IllegalArgumentException("content info is required");
        }
        int id = nextSessionId++;
        sessions.put(id, new Session(content, player));
        report("session " + id + " created: " + content);
        return id;
    }

    public static synchronized void cleanupSession(int sessionId) {
        if (sessions.remove(sessionId) != null) {
            report("session " + sessionId + " cleaned up");
        }
    }

    public static synchronized void pauseMonitor(int sessionId) {
        Session session = session(sessionId);
        if (session != null) {
            session.paused = true;
            report("session " + sessionId + " paused");
        }
    }

    public static synchronized void resumeMonitor(int sessionId, Object player) {
        Session session = session(sessionId);
        if (session != null) {
            session.paused = false;
            session.player = player;
            report("session " + sessionId + " resumed");
        }
    }

    public static synchronized void adStart(int sessionId) {
        Session session = session(sessionId);
        if (session != null) {
            session.inAd = true;
            report("session " + sessionId + " ad start");
        }
    }

    public static synchronized void adEnd(int sessionId) {
        Session session = session(sessionId);
        if (session != null) {
            session.inAd = false;
            report("session " + sessionId + " ad end");
        }
    }

    public static synchronized void reportError(int sessionId, String error, int severity) {
        if (session(sessionId) != null) {
            report("session " + sessionId + " error (" + (severity == 1 ? "fatal" : "warning") + "): " + error);
        }
    }

    public static synchronized void sendEvent(String event, Map<String, Object> data) {
        if (customerKey == null) {
            throw new IllegalStateException("LivePass is not initialized");
        }
        report("event " + event + " " + data);
    }

    public static synchronized void toggleTraces(boolean on) {
        traces = on;
    }

    private static Session session(int sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) {
            Log.w(TAG, "no session " + sessionId);
        }
        return session;
    }

    private static void report(String message) {
        if (traces) {
            Log.i(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }
}
