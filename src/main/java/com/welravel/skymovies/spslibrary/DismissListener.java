/*
 * When the error dialog is dismissed, whether by a button or by cancelling, this tells the
 * presenter's loading view that streaming may start.
 */
package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
  final SpsStreamingPresenter presenter;

  DismissListener(SpsStreamingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    presenter.helper.onStreamStart();
  }
}
