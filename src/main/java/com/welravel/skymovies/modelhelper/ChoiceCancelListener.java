/*
 * Handles the choice dialog's negative button by only hiding the presenter's loading spinner; no
 * stream is started and the request is not marked cancelled.
 */
package com.welravel.skymovies.modelhelper;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnClickListener {

    final StreamPresenter presenter;

    ChoiceCancelListener(StreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.dismissLoading();
    }
}
