/*
 * Checks that NetworkPreferencesDialog stores its two 3G checkboxes in StreamingApplication when
 * the positive button is pressed, and leaves them unchanged on the negative button. open() shows a
 * new dialog and drains the main looper, so the latest AlertDialog is the one just shown. The
 * single test runs three open-and-click rounds in order, and each round depends on the state the
 * previous one saved.
 */
package com.welravel.skymovies.media.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkPreferencesDialogTest {

    /**
     * The field initialisers build a fresh activity for each test instance; the cast below throws
     * if the application is not a StreamingApplication.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StreamingApplication app = (StreamingApplication) activity.getApplication();

    private AlertDialog open() {
        new NetworkPreferencesDialog(activity).show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CheckBox box(AlertDialog dialog, int id) {
        return (CheckBox) dialog.findViewById(id);
    }

    @Test
    public void saveStoresBothThreeGSettingsAndCancelKeepsThem() {
        // 3G starts disabled, and the dialog's checkbox mirrors the stored value.
        assertFalse(app.isThreeGEnabled());
        AlertDialog dialog = open();
        assertFalse(box(dialog, R.id.network_preferences_3g_enabled).isChecked());
        box(dialog, R.id.network_preferences_3g_enabled).setChecked(true);
        box(dialog, R.id.network_preferences_3g_notification).setChecked(true);
        // The positive button saves both boxes at once, so both getters return true afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isThreeGEnabled());
        assertTrue(app.isThreeGNotificationEnabled());

        dialog = open();
        // A newly opened dialog reads the saved enabled value back into its checkbox.
        assertTrue(box(dialog, R.id.network_preferences_3g_enabled).isChecked());
        box(dialog, R.id.network_preferences_3g_notification).setChecked(false);
        // The negative button discards the unchecked notification box, so the stored value stays
        // true.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isThreeGNotificationEnabled());

        dialog = open();
        box(dialog, R.id.network_preferences_3g_enabled).setChecked(false);
        // Saving with the enabled box unchecked turns 3G off; the notification box is left as
        // loaded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.isThreeGEnabled());
    }
}
