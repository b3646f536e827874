/*
 * Final result receiver of SyncManager's ordered sync_status broadcast. If no earlier receiver set
 * the running extra, no sync is in progress. It then either reports that there is no network to
 * the controller or asks the manager to schedule a sync.
 */
package com.welravel.skymovies.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.utils.ConnectivityUtils;

class SyncStatusReceiver extends BroadcastReceiver {

   final SyncManager manager;
   final SyncController controller;

   SyncStatusReceiver( SyncManager manager, SyncController controller ) {

      this.manager = manager;
      this.controller = controller;

   }

   @Override
   public void onReceive( Context context, Intent intent ) {

      if ( intent.getAction().equals( "sync_status" ) ) {

         boolean running = getResultExtras( true ).getBoolean( "running", false );

         if ( !running ) {

            if ( !ConnectivityUtils.isNetworkAvailable( context ) ) {

               controller.onNoNetwork();

            } else {
               manager.scheduleSync();
            }

         }

      }

   }

}
