package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;
import android.content.Intent;

class HelpClickListener implements DialogInterface.OnClickListener {
  final SpsErrorDialogHelper outer;
  final Intent intent;

  HelpClickListener(SpsErrorDialogHelper outer, Intent intent) {
    this.outer = outer;
    this.intent = intent;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Starts the help page first, then dismisses, which fires the presenter's dismiss listener.
    outer.activity.startActivity(intent);
    dialog.dismiss();
  }
}
