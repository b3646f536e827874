package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
  final SpsStreamingPresenter outer;

  DismissListener(SpsStreamingPresenter outer) {
    this.outer = outer;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs on every dialog dismissal: close, help, login or back.
    outer.helper.onStreamStart();
  }
}
