/*
 * Dismisses the error dialog when it is cancelled, for example by the back key;
 * SpsErrorDialogHelper.setCancelListener installs it.
 */
package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
  final SpsErrorDialogHelper dialogHelper;

  CancelListener(SpsErrorDialogHelper dialogHelper) {
    this.dialogHelper = dialogHelper;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
