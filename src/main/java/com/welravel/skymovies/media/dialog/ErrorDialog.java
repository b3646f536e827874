package com.welravel.skymovies.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.welravel.skymovies.R;

/**
 * Asks for the parental PIN when a stream needs it. OK hands what was typed to the callback, Help
 * (offered to wholesale customers only) asks the callback to open help, and every dismissal is
 * reported. Only one is meant to be open at a time: see isOpen.
 */
public class ErrorDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static boolean open = false;

    private DialogCallback callback;
    private final EditText pinEntry;
    private final View retryMessage;

    public ErrorDialog(Context context, boolean wholesale) {
        super(context);
        setTitle(R.string.pin_dialog_title);
        setContentView(R.layout.dialog_error_pin);
        pinEntry = (EditText) findViewById(R.id.pin_dialog_entry);
        retryMessage = findViewById(R.id.pin_dialog_retry);
        findViewById(R.id.pin_dialog_ok).setOnClickListener(this);
        findViewById(R.id.pin_dialog_cancel).setOnClickListener(this);
        View help = findViewById(R.id.pin_dialog_help);
        help.setOnClickListener(this);
        help.setVisibility(wholesale ? View.VISIBLE : View.GONE);
        setOnDismissListener(this);
    }

    /**
     * True from show until the dialog is dismissed or released.
     */
    public static boolean isOpen() {
        return open;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Says the last PIN was refused and clears the entry.
     */
    public void showRetry() {
        retryMessage.setVisibility(View.VISIBLE);
        pinEntry.setText("");
    }

    /**
     * Drops the callback, so a dismissal after this is not reported.
     */
    public void release() {
        callback = null;
        open = false;
    }

    @Override
    public void show() {
        super.show();
        open = true;
    }

    @Override
    public void onClick(View v) {
        final DialogCallback cb = callback;
        final int id = v.getId();
        if (id == R.id.pin_dialog_ok) {
            if (cb != null) {
                cb.onError(pinEntry.getText().toString());
            }
        } else if (id == R.id.pin_dialog_help) {
            if (cb != null) {
                cb.openHelp();
            }
        } else if (id == R.id.pin_dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        open = false;
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
