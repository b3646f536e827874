package com.welravel.android.skyplus.shared.errors;

import android.app.Activity;
import android.content.Context;

import com.welravel.android.skyplus.util.ui.DialogHelper;

/**
 * Shows guide errors to the user as dialogs over the activity of the given context.
 */
public class ErrorHandler {
    private final DialogHelper dialogHelper = new DialogHelper();

    public void showError(Context context, ErrorCode code) {
        if (context instanceof Activity) {
            dialogHelper.showDialog((Activity) context, code.dialogType, false);
        }
    }
}
