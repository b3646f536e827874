/*
 * Coordinates a sync run between a caller's SyncController and SyncService. start registers the
 * given receiver for service updates, then sends an ordered sync_status broadcast. If no receiver
 * marks the result as running, SyncStatusReceiver calls scheduleSync. scheduleSync starts a full
 * sync or a movie sync, or two seconds later tells the controller that no sync is needed. The
 * registered flag makes unregister safe to call repeatedly and before start.
 */
package com.welravel.skymovies.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class SyncManager {

   private SyncBroadcastReceiver receiver;
   private Context appContext;
   private boolean registered = false;

   public SyncManager( SyncBroadcastReceiver receiver, Context context ) {

      this.receiver = receiver;
      this.appContext = context;

   }

   private Intent buildServiceIntent( String action ) {

      Intent syncServiceIntent = new Intent( appContext, SyncService.class );
      syncServiceIntent.setAction( action );
      syncServiceIntent.setPackage( appContext.getPackageName() );

      return syncServiceIntent;

   }

   private boolean isFullSyncPending( SharedPreferences prefs ) {

      boolean fullSyncDone = prefs.getBoolean( "FullSyncDone", false );

      return !fullSyncDone;

   }

   private boolean isSyncDue( SharedPreferences prefs ) {

      long nextSyncTime = prefs.getLong( "NextSyncTime", -1 );
      long current = System.currentTimeMillis();

      return ( ( nextSyncTime == -1 ) || ( current > nextSyncTime ) );

   }

   private Intent createStatusIntent() {

      Intent statusRequestIntent = new Intent( "sync_status" );
      // Addressed to this app's receivers: a running SyncService registers one for this action.
      statusRequestIntent.setPackage( appContext.getPackageName() );

      return statusRequestIntent;

   }

   final void scheduleSync() {

      SharedPreferences prefs = appContext.getSharedPreferences( "SkyMovies", Context.MODE_PRIVATE );

      // A pending full sync takes priority over a due incremental one.
      if ( isFullSyncPending( prefs ) ) {

         Intent fullSyncIntent = buildServiceIntent( "sync_full" );
         appContext.startService( fullSyncIntent );

      } else if ( isSyncDue( prefs ) ) {

         Intent syncIntent = buildServiceIntent( "sync_movies" );
         appContext.startService( syncIntent );

      } else {

         // new Handler() needs a Looper on the current thread; this call runs on the thread of the
         // Handler that start passes with the broadcast.
         Handler handler = new Handler();
         handler.postDelayed( new SyncStarter( this ), 2000 );

      }

   }

   private BroadcastReceiver createStatusReceiver( SyncController controller ) {
      return new SyncStatusReceiver( this, controller );
   }

   public void unregister() {
      if ( registered ) {
         appContext.unregisterReceiver( receiver );
         registered = false;
      }
   }

   /**
    * Set by start and read by SyncStarter, so start must come before any delayed callback runs.
    */
   SyncController controller;

   public void start( SyncController controller ) {

      this.controller = controller;

      receiver.setListener( controller );
      appContext.registerReceiver( receiver, receiver.createIntentFilter() );
      registered = true;

      // The result starts as RESULT_OK with no extras; SyncStatusReceiver reads the running flag
      // that any earlier receiver left in the result extras.
      appContext.sendOrderedBroadcast( createStatusIntent(), null, createStatusReceiver( controller ),
                                       new Handler(), Activity.RESULT_OK, null, null );

   }

   public void stop() {
      // stopService matches by service component, so this also stops a service that was started
      // with sync_full.
      appContext.stopService( buildServiceIntent( "sync_movies" ) );
   }

}
