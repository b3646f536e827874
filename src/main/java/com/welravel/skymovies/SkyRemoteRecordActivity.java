package com.welravel.skymovies;

import android.app.AlertDialog;
import android.os.Bundle;

import com.welravel.skymovies.broadcastreceiver.RecordStatusListener;
import com.welravel.skymovies.broadcastreceiver.RemoteRecordStatusReceiver;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.utils.RecordingNavigator;

/**
 * Activity that listens for remote record status broadcasts
 *
 */
public class SkyRemoteRecordActivity extends SkyActivity implements RecordStatusListener {

    private RemoteRecordStatusReceiver statusReceiver;

    private String recordUrl;
    protected String wayToWatch;
    protected String categoryName;
    protected long movieId;

    public void setRecordUrl(String url) {
        this.recordUrl = url;
    }

    /**
     * Checks whether the content is suppressed for the given login, can be
     * overridden in subclass to do any extra checks.
     *
     * @return <code>false</code> if there is no login, otherwise the result of the suppression check
     */
    public boolean isContentSuppressed(LoginDetails login) {
        // With no login, the result is false and no suppression manager is built. wayToWatch and
        // categoryName are passed as they stand, even if unset.
        boolean suppressed = false;
        if (login != null) {
            StreamingApplication app = SkyApplication.getInstance();

            suppressed = new ContentSuppressionManager(new SecureStorage(app), new SearchDao(app), new CategoryDao(app))
                    .isSuppressed(wayToWatch, categoryName, login.sessionToken);
        }

        return suppressed;
    }

    @Override
    public void onRecordError(String failReasonMessage) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.remote_record_error_title))
                .setMessage(failReasonMessage).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * recordUrl is whatever setRecordUrl last stored, or null if it was never called.
     */
    @Override
    public void onRecordComplete() {
        // inform the user
        RecordingNavigator.notifyRecordComplete(this, recordUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister the remote receiver
        unregisterReceiver(statusReceiver);
        // Registered in onResume and unregistered here, so each receiver is unregistered exactly
        // once. The next resume creates a fresh one.
        statusReceiver = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listen for remote record status broadcasts
        statusReceiver = new RemoteRecordStatusReceiver(this);
        registerReceiver(statusReceiver, RemoteRecordStatusReceiver.createIntentFilter());
    }
}
