/*
 * Adapts MirrorStateListener events to the helper's callback, mapping the mirror flag to
 * onMirrorStarted or onMirrorStopped.
 */
package com.htc.wirelessdisplay;

class MirrorStateAdapter implements MirrorStateListener {
    final WirelessDisplayHelper helper;
    MirrorStateAdapter (WirelessDisplayHelper helper) {
        this.helper = helper;
    }
    @Override
    public void onMirrorStateChanged(boolean isMirror, long receiverIpLong) {
        if (helper.callback != null) {
            if (isMirror) {
                helper.callback.onMirrorStarted();
            }
            else {
                helper.callback.onMirrorStopped();
            }
        }
    }
}
