package com.welravel.skymovies.media.loginstreaming;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welravel.skymovies.media.common.util.AppIdResolver;

/**
 * OK on the mandatory DRM update dialog (state 3): opens this app's store listing, where the
 * update is, then finishes the activity.
 */
class ErrorConfirmListener implements DialogInterface.OnClickListener {

    final DRMActivity activity;

    ErrorConfirmListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + AppIdResolver.getAppId(activity))));
        } catch (ActivityNotFoundException e) {
            Log.w(DRMActivity.LOG_TAG, "No store app to open the update in");
        }
        activity.finish();
    }

}
