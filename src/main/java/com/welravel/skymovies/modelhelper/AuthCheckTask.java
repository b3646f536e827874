/*
 * Checks off the UI thread whether the session is signed in and passes the answer to the
 * presenter: doInBackground returns true when the first SessionManager is not signed in, and
 * onPostExecute forwards that flag to StreamPresenter.onAuthResult.
 */
package com.welravel.skymovies.modelhelper;

import android.os.AsyncTask;

import com.welravel.skymovies.auth.SessionManager;

class AuthCheckTask extends AsyncTask<SessionManager, Integer, Boolean> {

    StreamPresenter presenter;

    public AuthCheckTask(StreamPresenter presenter) {
        this.presenter = presenter;
    }

    protected Boolean checkAuthorisation(SessionManager... authHelpers) {
        // Only the first argument is read; true means signed out.
        boolean loggedOut = !authHelpers[0].isSignedIn();
        return loggedOut;
    }

    protected void onAuthComplete(Boolean result) {
        super.onPostExecute(result);
        presenter.onAuthResult(result);

    }

    protected Boolean doInBackground(SessionManager[] objects) {
        return checkAuthorisation(objects);
    }

    protected void onPostExecute(Boolean result) {
        onAuthComplete(result);
    }


}
