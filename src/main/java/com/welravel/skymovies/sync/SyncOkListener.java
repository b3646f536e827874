/*
 * Handles the OK button of the no-network dialog from SyncGate. It dismisses the dialog, then
 * finishes the activity only when it is a MovieActivity or LoadingActivity.
 */
package com.welravel.skymovies.sync;

import android.app.Activity;
import android.content.DialogInterface;

import com.welravel.skymovies.activities.LoadingActivity;
import com.welravel.skymovies.activities.MovieActivity;

final class SyncOkListener implements DialogInterface.OnClickListener {

   final Activity activity;

   SyncOkListener( Activity activity ) {

      this.activity = activity;

   }

   @Override
   public void onClick( DialogInterface dialog, int which ) {

      dialog.dismiss();

      if ( ( activity instanceof MovieActivity ) || ( activity instanceof LoadingActivity ) ) {

         activity.finish();

      }

   }

}
