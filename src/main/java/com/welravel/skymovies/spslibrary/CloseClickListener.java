/*
 * Click handler for the error dialog's Close button, installed by
 * SpsErrorDialogHelper.addCloseButton; pressing it only dismisses the dialog, whatever button
 * index arrives.
 */
package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
  final SpsErrorDialogHelper dialogHelper;

  CloseClickListener(SpsErrorDialogHelper dialogHelper) {
    this.dialogHelper = dialogHelper;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
