/*
 * On each dongle list change broadcast, tells the helper's callback whether a ready dongle exists.
 */
package com.htc.wirelessdisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.service.DongleInfo;

class DongleListReceiver extends BroadcastReceiver {
    private static final String TAG = "WirelessDisplayHelper";
    final WirelessDisplayHelper helper;
    DongleListReceiver(WirelessDisplayHelper helper) {
        super();
        this.helper = helper;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(TAG,"DongleListBroadcastReceiver");

        if (helper.callback != null) {
            // Uses the helper's stored context and the one-argument getReadyDongle, so only the
            // default dongle or a discovered entry with isDiscoveredByWivu set counts as found.
            DongleInfo dongle = DongleHelper.getReadyDongle(helper.context);
            if (dongle != null) {
                helper.callback.onDongleFound();
            }
            else {
                helper.callback.onDongleNotFound();
            }
        }
    }
}
