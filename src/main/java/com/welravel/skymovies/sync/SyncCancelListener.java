/*
 * Handles cancelling the no-network dialog that SyncGate shows. The owning screen closes only when
 * it is a MovieActivity or LoadingActivity; any other activity stays open.
 */
package com.welravel.skymovies.sync;

import android.app.Activity;
import android.content.DialogInterface;

import com.welravel.skymovies.activities.LoadingActivity;
import com.welravel.skymovies.activities.MovieActivity;

final class SyncCancelListener implements DialogInterface.OnCancelListener {

   final Activity activity;

   SyncCancelListener( Activity activity ) {

      this.activity = activity;

   }

   @Override
   public void onCancel( DialogInterface dialog ) {

      if ( ( activity instanceof MovieActivity ) || ( activity instanceof LoadingActivity ) ) {

         activity.finish();

      }

   }

}
