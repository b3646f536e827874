/*
 * Cancels the presenter's pending stream when the loading spinner is cancelled, marking the
 * request cancelled.
 */
package com.welravel.skymovies.modelhelper;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final StreamPresenter presenter;

    ProgressCancelListener(StreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.cancelStream();
    }


}
