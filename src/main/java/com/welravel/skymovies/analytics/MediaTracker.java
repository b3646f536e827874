/*
 * Assembles one media-tracking string from a video name, start offset, duration and viewed
 * segments, then sends it with the shared AppMeasurement's track(). Callers set the name, offset
 * and duration and record segments before calling sendVideoData. That call sends the string and
 * then resets only the segment state; name, offset and duration keep their values until set again.
 */
package com.welravel.skymovies.analytics;

import android.util.Log;

import com.omniture.AppMeasurement;

public class MediaTracker {

    private AppMeasurement measurement;

    private StringBuffer segments;

    private String videoName;

    private int startOffset;

    private long duration;

    private long segmentStart = -1;

    private boolean started;

    public MediaTracker(AppMeasurement measurement) {
        this.measurement = measurement;
        segments = new StringBuffer();
    }

    public void sendVideoData() {

        // Fields are joined by "--**--" and millisecond values are cut down to whole seconds. For
        // example, offset 0 and duration 1000 with segments S0 give
        // "name--**--0--**--MoviesPlayer--**--1--**--<unix seconds>--**--S0".
        StringBuffer pev3 = new StringBuffer(videoName == null ? "no name provided" : videoName);
        pev3.append("--**--");
        pev3.append(startOffset / 1000); // start offset
        pev3.append("--**--");
        pev3.append("MoviesPlayer"); // application name
        pev3.append("--**--");
        pev3.append(duration / 1000); // total length
        pev3.append("--**--");

        long start = System.currentTimeMillis() / 1000;    // start time in unix timestamp
        pev3.append(start);

        // add segments if we got any
        if (segments.length() > 0) {
            pev3.append("--**--");
            pev3.append(segments);
        }

        measurement.pe = "m_s";
        measurement.pev3 = pev3.toString();
        Log.d("OmnitureMediaTracker", "Adding video data :" + measurement.pev3);
        measurement.track();

        // The reset lets the next video start its segment list from scratch.
        segments = new StringBuffer();
        segmentStart = -1;
        started = false;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The first call writes S plus the seconds. Each later call closes the open segment with E and
     * opens a new one, so 0 then 5000 ms gives "S0E5S5". Progress under 1000 ms counts as 0.
     */
    public void recordSegment(int progress) {

        int viewed = progress / 1000; // we want seconds, not milliseconds

        if (started) {
            segments.append('E');
            segments.append(viewed);
        }

        segments.append('S');
        segments.append(viewed);
        started = true;

        if (segmentStart == -1) {
            segmentStart += System.currentTimeMillis();
        }
    }
}
