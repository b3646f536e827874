package com.welravel.skymovies.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the "running" result extra, which SyncStatusReceiver checks before it schedules a sync.
 */
class RunningFlagReceiver extends BroadcastReceiver {

   final SyncService service;

   RunningFlagReceiver( SyncService service ) {

      this.service = service;

   }

   @Override
   public void onReceive( Context context, Intent intent ) {

      getResultExtras( true ).putBoolean( "running", true );

   }

}
