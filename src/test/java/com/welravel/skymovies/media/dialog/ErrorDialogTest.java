/*
 * Tests the PIN ErrorDialog through ErrorDialogPresenter, whose PlaybackListener gets the typed
 * PIN or a cancel, and directly with a DialogCallback. Every callback is appended as a string to
 * events, so one assertion at the end checks both which calls came and their order.
 */
package com.welravel.skymovies.media.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.playback.ErrorDialogPresenter;
import com.welravel.skymovies.media.loginstreaming.playback.PlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    private final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onError(String error) {
            events.add("pin " + error);
        }
    };

    private static ErrorDialog latest() {
        // Pending main-thread work runs first, so a dialog being shown exists before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ErrorDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void typedPinReachesThePresenterAndTheNextDialogAsksAgain() {
        ErrorDialogPresenter presenter = new ErrorDialogPresenter(activity, listener);
        presenter.show();
        ErrorDialog dialog = latest();
        assertTrue(ErrorDialog.isOpen());
        // The first dialog from the presenter shows neither help nor the retry line.
        assertEquals(View.GONE, dialog.findViewById(R.id.pin_dialog_help).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pin_dialog_retry).getVisibility());

        ((EditText) dialog.findViewById(R.id.pin_dialog_entry)).setText("1234");
        dialog.findViewById(R.id.pin_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // OK passes the PIN on, closes the dialog and clears the static open flag.
        assertFalse(ErrorDialog.isOpen());

        presenter.show();
        ErrorDialog retry = latest();
        // A second show from the same presenter marks the dialog as a retry.
        assertEquals(View.VISIBLE, retry.findViewById(R.id.pin_dialog_retry).getVisibility());
        retry.findViewById(R.id.pin_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel arrives as onCancelled, after the PIN from the first dialog.
        assertEquals("[pin 1234, cancelled]", events.toString());
    }

    @Test
    public void helpIsOfferedToWholesaleOnlyAndReachesTheCallback() {
        // Passing true turns the help link on.
        ErrorDialog dialog = new ErrorDialog(activity, true);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onError(String pin) {
                events.add("pin " + pin);
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void openHelp() {
                events.add("help");
            }
        });
        dialog.show();
        View help = dialog.findViewById(R.id.pin_dialog_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // Cancelling after help gives the one dismiss recorded.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.show();
        // After release a later dismiss calls nothing, so only help and the first dismiss are
        // recorded.
        dialog.release();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[help, dismiss]", events.toString());
    }
}
