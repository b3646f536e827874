/*
 * Decides from the SkyMovies preferences whether an activity must go through a sync first, and if
 * so sends it to LoadingActivity. A sync is needed when no full sync has been recorded or when the
 * stored next sync time has passed. In that case launchSyncOrRetry runs: it either shows an error
 * dialog while offline, or starts LoadingActivity carrying the return intent and finishes the
 * caller.
 */
package com.welravel.skymovies.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welravel.skymovies.R;
import com.welravel.skymovies.activities.LoadingActivity;
import com.welravel.skymovies.utils.ConnectivityUtils;

public final class SyncGate {

   public static void launchSyncOrRetry( final Activity activity, final Intent returnIntent,
                                         final boolean failInstantly ) {

      // When failInstantly is false, the network state is not checked, so LoadingActivity starts
      // even while offline.
      if ( !ConnectivityUtils.isNetworkAvailable( activity ) && failInstantly ) {

         new AlertDialog.Builder( activity )
            .setTitle( activity.getString( R.string.error ) )
            .setMessage( activity.getString( R.string.sync_no_network_error ) )
            .setPositiveButton( android.R.string.ok, new SyncOkListener( activity ) )
            .setOnCancelListener( new SyncCancelListener( activity ) )
            .show();

      } else {

         Intent syncIntent = new Intent( activity, LoadingActivity.class );
         syncIntent.putExtra( "RETURN_INTENT", returnIntent );

         activity.startActivity( syncIntent );
         activity.finish();

      }

   }


   public static boolean requireSync( final Activity activity ) {
      return requireSyncWithIntent( activity, null );

   }

   public static boolean requireSyncWithIntent( final Activity activity, final Intent returnIntent ) {
      boolean performingSync = false;

      // LoadingActivity is skipped so that it never redirects to itself.
      if ( !( activity instanceof LoadingActivity ) ) {

         SharedPreferences prefs = activity.getSharedPreferences( "SkyMovies", Context.MODE_PRIVATE );

         if ( ( isFullSyncPending( prefs ) ) || ( isSyncDue( prefs ) ) ) {

            performingSync = true;

            launchSyncOrRetry( activity, returnIntent, true );

         }

      }

      return performingSync;
   }

   public static boolean isFullSyncPending( SharedPreferences prefs ) {
      boolean fullSyncDone = prefs.getBoolean( "FullSyncDone", false );

      return !fullSyncDone;
   }

   public static boolean isSyncDue( SharedPreferences prefs ) {
      long nextSyncTime = prefs.getLong( "NextSyncTime", -1 );
      long current = System.currentTimeMillis();

      // -1 means no time was ever stored, so a sync is due; for example, a stored 1000 with a
      // current 1001 also gives true.
      return ( ( nextSyncTime == -1 ) || ( current > nextSyncTime ) );
   }

}
