/*
 * Click handler for the error dialog's Login button, which is added for code OVP_00200. It starts
 * OAuthSignInActivity from the helper's activity and then dismisses the dialog.
 */
package com.welravel.skymovies.spslibrary;

import android.content.DialogInterface;
import android.content.Intent;

import com.welravel.skymovies.auth.OAuthSignInActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
  final  SpsErrorDialogHelper dialogHelper;

  LoginClickListener(SpsErrorDialogHelper dialogHelper) {
    this.dialogHelper = dialogHelper;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {

    Intent signIn = new Intent(dialogHelper.activity, OAuthSignInActivity.class);
    dialogHelper.activity.startActivity(signIn);
    dialog.dismiss();
  }


}
