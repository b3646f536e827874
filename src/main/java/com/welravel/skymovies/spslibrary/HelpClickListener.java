/*
 * Click handler for the error dialog's Help button. It starts the given intent from the helper's
 * activity, then dismisses the dialog; addHelpButton builds that intent as a view intent for the
 * partner help URL.
 */
package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;
import android.content.Intent;

class HelpClickListener implements DialogInterface.OnClickListener {
  final SpsErrorDialogHelper dialogHelper;
  final Intent intent;

  HelpClickListener(SpsErrorDialogHelper dialogHelper, Intent intent) {
    this.dialogHelper = dialogHelper;
    this.intent = intent;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialogHelper.activity.startActivity(intent);
    dialog.dismiss();
  }
}
