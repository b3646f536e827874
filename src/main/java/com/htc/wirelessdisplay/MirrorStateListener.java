/*
 * Receives mirror mode changes together with the dongle address packed by ipToLong.
 */
package com.htc.wirelessdisplay;

public interface MirrorStateListener {

    public void onMirrorStateChanged (boolean isMirror, long receiverIp);

}
