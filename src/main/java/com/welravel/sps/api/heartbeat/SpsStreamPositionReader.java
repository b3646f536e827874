package com.welravel.sps.api.heartbeat;

/**
 * Provides player implementations a way of notifying the current streamPosition of the playback
 *
 * <pre class="prettyprint">
 * SpsStreamPositionReader streamPositionReader = new SpsStreamPositionReader() {
 *
 *     &#64;Override
 *     public int getStreamPosition() {
 *         return 0;
 *     }
 * };
 * </pre>
 */
public interface SpsStreamPositionReader {
    /**
     * The returned value is sent as the heartbeat streamPosition field.
     */
    int getStreamPosition();
}
