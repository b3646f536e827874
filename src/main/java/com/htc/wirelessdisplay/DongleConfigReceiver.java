/*
 * Reports the outcome of a mirror result broadcast to the owning WirelessDisplayHelper's callback
 * as either success or failure.
 */
package com.htc.wirelessdisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DongleConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "WirelessDisplayHelper";
    final WirelessDisplayHelper helper;
    DongleConfigReceiver(WirelessDisplayHelper helper) {
        super();
        this.helper = helper;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(TAG,"DongleConfigBroadcastReceiver");

        // The callback is read on each broadcast; when it is null the broadcast is dropped.
        if (helper.callback != null) {
            String result = intent.getStringExtra("RESULT");
            // The constant-first equals copes with a missing RESULT extra, so any value other than
            // SUCCESS, including none, counts as failure.
            if ("SUCCESS".equals(result)) {
            	DebugLog.log(TAG,"DongleConfig SUCCESS");
                helper.callback.onDongleConfigSuccess();
            }
            else {
            	DebugLog.log(TAG,"DongleConfig FAIL");
                helper.callback.onDongleConfigFail();
            }
        }
    }
}
