/*
 * An IntentService that runs SPS commands. Each intent must carry a ResultReceiver under
 * "RECEIVER". The service stores it, then passes the intent to the SpsCommandHandler built in
 * onCreate. The handler reports back through onResultBundle, which sends the bundle to the most
 * recently stored receiver with its "OPERATION" int as the result code.
 */
package com.welravel.skymovies.spslibrary;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistChecker;

public class SpsStreamingService extends IntentService implements SpsBundleListener {
    public final static String TAG = SpsStreamingService.class.getSimpleName();

    SpsCommandHandler controller;
    ResultReceiver resultReceiver;


    public SpsStreamingService() {
        super("SpsStreamingService");
        Log.d(TAG, "SpsStreamingService()");
    }

    @Override
    public void onResultBundle(Bundle resultsBundle) {
        Log.d(TAG, "Sending result back to result receiver. OPERATION = " + resultsBundle.getInt("OPERATION"));
        // A bundle without OPERATION sends result code 0, since Bundle.getInt defaults to 0.
        resultReceiver.send(resultsBundle.getInt("OPERATION"), resultsBundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String blacklistUrl = SkyApplication.getConfigModel().configUrl.blacklistUrl;
        controller = new SpsCommandHandler(new BlacklistChecker(getApplicationContext(), blacklistUrl),
                                           getApplicationContext(),
                                           SpsLibrary2.getStreamingManager(),
                                           this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent(Intent intent)");

        resultReceiver = intent.getParcelableExtra("RECEIVER");

        // The check runs before the command, so a missing receiver throws before any command is
        // handled.
        if (resultReceiver == null) {
            throw new IllegalStateException("Receiver cannot be null as we need it to send results back to");
        }

        controller.handleCommand(intent);
    }
}
