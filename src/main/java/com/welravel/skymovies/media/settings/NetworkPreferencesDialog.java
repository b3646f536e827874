/*
 * Shows an alert dialog whose two checkboxes start from the StreamingApplication's current 3G
 * settings. Pressing Save copies both checkbox states back through the application's save methods.
 * Cancel or dismissal leaves the stored values unchanged. show must run before onClick, because
 * show is what binds the checkbox fields.
 */
package com.welravel.skymovies.media.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

/**
 * The network preferences: whether to stream over mobile networks (3G) and whether to be told when
 * that happens. Save writes both to the StreamingApplication preferences; Cancel keeps them.
 */
public class NetworkPreferencesDialog implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final StreamingApplication application;
    private CheckBox threeGEnabled;
    private CheckBox threeGNotification;

    public NetworkPreferencesDialog(Activity activity) {
        this.activity = activity;
        // The application context must be a StreamingApplication, or this cast throws
        // ClassCastException when the dialog object is built.
        this.application = (StreamingApplication) activity.getApplicationContext();
    }

    public void show() {
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_network_preferences, null);
        threeGEnabled = (CheckBox) content.findViewById(R.id.network_preferences_3g_enabled);
        threeGNotification = (CheckBox) content.findViewById(R.id.network_preferences_3g_notification);
        // Each show call inflates fresh views and reloads the saved values, so unsaved edits from
        // an earlier cancelled dialog do not carry over.
        threeGEnabled.setChecked(application.isThreeGEnabled());
        threeGNotification.setChecked(application.isThreeGNotificationEnabled());

        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_preferences_title)
                .setView(content)
                .setPositiveButton(R.string.network_preferences_save, this)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * This listener is registered only on the positive button, so which is not checked, and both
     * settings are saved together.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        application.saveThreeGEnabled(threeGEnabled.isChecked());
        application.saveThreeGNotification(threeGNotification.isChecked());
    }
}
