package com.welravel.skymovies;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.utils.ViewCleaner;

/**
 * Ensure that common fragments instantiate necessary hierarchy, such as cursor management.
 *
 */
public class BaseFragment extends Fragment {

	private BaseCallback cursorRegistry;
    public long lastUpdated;
    private ViewGroup container;

    public MovieTracker getComponent() {
    	return ((SkyApplication) getActivity().getApplicationContext()).getComponent();
    }

    protected void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Custom logic to override if the fragment supports remote recording, only called when
     * {@link #supportsRemoteRecord} returns true. Returning true skips resuming the activity's pending action.
     * @param loginDetails
     */
	public boolean onRecordRequested(LoginDetails loginDetails) { return false; }

    /**
     * Returns true when the fragment has no activity, true if any network reports CONNECTED, and
     * false otherwise, including a null array.
     */
    protected boolean isNetworkAvailable() {
        Context context = this.getActivity();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } else {
        	// If no context then there's probably a different problem so ignored here
        	return true;
        }
        return false;
    }

    /**
     * Returns true for fragments that can request a DVR recording of content.
     */
    public boolean supportsRemoteRecord() {
        return false;
    }

    public BaseCallback getCursorRegistry() {
    	return cursorRegistry;
    }

    public boolean isSignedOut() {
        SessionManager sessionManager = new SessionManager(getActivity());
        return !sessionManager.isSignedIn();
    }

    /**
     * Ensure user is Signed in, otherwise prompt and return false
     * @return
     *  <code>true</code> if the user is signed in
     */
    public boolean ensureSignedIn() {
        if (isSignedOut()) {
            // Uses request code 100. The caller gets false and must wait for the sign-in result
            // (1001, remote record pending) before going on.
            startActivityForResult(OAuthSignInActivity.createRemoteRecordIntent(getActivity()), 100);
            return false;
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        setHasOptionsMenu(true);

        // Created here, so getCursorRegistry returns null before onCreate.
        cursorRegistry = new BaseCallback();
    }

    @Override
    public void onDestroy() {

        // release the pending action
        Activity activity = this.getActivity();
        // Clears the activity's pending action whatever set it, including actions that other
        // fragments are waiting on.
        if (activity != null && activity instanceof SkyActivity) {

            SkyActivity skyActivity = (SkyActivity)activity;
            skyActivity.clearPendingAction();

        }

        if (container != null) {
            // Clean up the container view
            ViewCleaner.clearView(container);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
   		// Every registered cursor is closed on each pause, so cursors needed after resume must be
   		// queried and registered again.
   		super.onPause();

   		// close any currently open cursors
   		cursorRegistry.closeAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume any pending actions if they exist and can run in this onResume pass
        if (this.supportsRemoteRecord()) {
            // Any fragment that supports remote record content should check to see if there are any pending actions with their activity
        	LoginDetails listener = ((SkyApplication) SkyApplication.getInstance()).getLoginDetails();
        	// Runs only when supportsRemoteRecord is true. The listener may be null, and returning
        	// true leaves the activity's pending action untouched.
        	if (!onRecordRequested(listener)) {
	        	if (getActivity() instanceof SkyActivity) {
	        		((SkyActivity)getActivity()).resumePendingAction();
	        	}
        	}
        }
    }

}
