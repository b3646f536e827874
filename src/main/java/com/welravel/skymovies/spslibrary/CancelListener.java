package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

/**
 * Back-press only dismisses, which also fires the dismiss listener.
 */
class CancelListener implements DialogInterface.OnCancelListener {
  final SpsErrorDialogHelper outer;

  CancelListener(SpsErrorDialogHelper outer) {
    this.outer = outer;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
