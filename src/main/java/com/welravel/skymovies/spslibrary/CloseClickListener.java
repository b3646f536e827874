package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;

/**
 * Only dismisses. The presenter's dismiss listener still runs.
 */
class CloseClickListener implements DialogInterface.OnClickListener {
  final SpsErrorDialogHelper outer;

  CloseClickListener(SpsErrorDialogHelper outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
