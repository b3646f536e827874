/*
 * Hides the presenter's loading spinner when the choice dialog is cancelled, such as by the back
 * key, rather than through a button.
 */
package com.welravel.skymovies.modelhelper;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {

    final StreamPresenter presenter;

    DialogDismissListener(StreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.dismissLoading();
    }
}
