package com.welravel.skymovies;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.auth.OAuthSignInActivity;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.settings.NetworkPreferencesDialog;
import com.welravel.skymovies.notifications.PushNotificationPreferencesBuilder;
import com.welravel.skymovies.sync.SyncGate;
import com.welravel.skymovies.utils.IntentRouter;

/**
 * Base activity for the app.
 *
 */
public class SkyActivity extends ActionBarActivity {

    /**
     * Holds at most one pending action. A new result from onActivityResult overwrites any earlier
     * one.
     */
    protected PendingAction pendingAction;
    protected boolean skyCustomer;
    private TextView titleView;

    public SkyActivity() {
        super();
        pendingAction = PendingAction.NoAction;
    }

    /**
     * Checks whether a remote record is pending while the streaming login status is not set,
     * optionally clearing the pending action
     * @param callListener
     * 			<code>true</code> if the pending action should be cleared
     * @return
     * 		<code>true</code> if a remote record is pending and the login status is not set
     */
    public boolean consumeRemoteRecordPending(boolean callListener) {
        // Result is true only when skyCustomer is false and the pending action is
        // StartRemoteRecord. A customer always gets false.
        boolean result = false;

        if (!skyCustomer) {
            result = pendingAction == PendingAction.StartRemoteRecord;
        }

        // Clearing does not depend on the result: with callListener true, any pending action,
        // including StartPreStreaming, is dropped.
        if (callListener) {
            pendingAction = PendingAction.NoAction;
        }

        return result;
    }

    /**
     * Returns the streaming login status captured on the last resume
     */
    public boolean isSkyCustomer() {
        return skyCustomer;
    }

    public StreamingApplication getStreamingApplication() {
        return (StreamingApplication) getApplicationContext();
    }

    public MovieTracker getAppComponent() {
        return ((SkyApplication) getApplicationContext()).getComponent();
    }

    public void resumePendingAction() {
        // Check flags we may have set before
        if (pendingAction == PendingAction.StartRemoteRecord) {
            // The action is cleared only on this branch. When skyCustomer is false,
            // StartRemoteRecord stays pending so consumeRemoteRecordPending can still see it.
            if (isSkyCustomer()) {
                showSkyCustomerError();
                pendingAction = PendingAction.NoAction;
            }
        }
    }

    public void clearPendingAction() {
        pendingAction = PendingAction.NoAction;
    }

    /**
     * Display error indicating recordings are only for sky customers
     */
    protected void showSkyCustomerError() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.remote_record_error_title)
            .setMessage(R.string.remote_record_only_available_to_sky_customers)
            .setPositiveButton(android.R.string.ok, null)
            .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Get the text view that holds the application title on the action bar
     */
    protected TextView getTitleView() {
        // Inflated once and reused for the life of the activity. The null parent means the view
        // gets no layout params from a parent.
        if (titleView == null) {
            titleView = (TextView) LayoutInflater.from(this).inflate(R.layout.include_application_title, null);
        }

        return titleView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keyed on resultCode, not requestCode, so any returning activity can set the flag. Every
        // other code, including RESULT_OK (-1) and RESULT_CANCELED (0), clears the pending action.
        switch (resultCode) {

        // remote record pending
        case 1001:
            pendingAction = PendingAction.StartRemoteRecord;
            break;

        // pre-streaming pending
        case 2001:
            pendingAction = PendingAction.StartPreStreaming;
            break;

        default:
            pendingAction = PendingAction.NoAction;
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When getSupportActionBar() returns null, title setup is skipped, but the recents task description below is
        // still applied.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Use the application title with no decoration
            TextView titleView = getTitleView();
            titleView.setText(getTitle());

            actionBar.setCustomView(titleView);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Set the title, icon and colour shown in the recents screen
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    getResources().getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_aug_2014),
                    getResources().getColor(R.color.task_desc_color));
            setTaskDescription(taskDescription);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_info:
            startActivity(new Intent("com.welravel.skymovies.ACTION_INFO"));
            break;

        case android.R.id.home: {
            ActionBar actionBar = getSupportActionBar();
            // Finish the activity if "Home up" is enabled on the action bar
            if ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) > 0) {
                // finish the current activity
                finish();
            }
            break;
        }

        case R.id.menu_network_preferences:
            new NetworkPreferencesDialog(this).show();
            break;

        case R.id.menu_notification_preferences:
            new PushNotificationPreferencesBuilder(this).show();
            break;

        case R.id.menu_your_profile:
            // Open your profile
            startActivity(new Intent(this, OAuthSignInActivity.class));
            break;

        case R.id.menu_more_apps:
            // Open other apps
            getAppComponent().trackCrossPromotion();

            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://search?q=pub:ExamplePublisher")));
            break;
        }

        // Handled items also reach super, so the return value always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // enable push notifications when away from app
        ((SkyApplication) SkyApplication.getInstance()).pauseNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get the streaming login status
        SkyApplication app = (SkyApplication) SkyApplication.getInstance();
        // Null-safe: skyCustomer is false when there is no application, no login details or no
        // session token. isSkyCustomer reports this snapshot until the next resume.
        skyCustomer = (app != null) && (app.getLoginDetails() != null) && (app.getLoginDetails().hasSessionToken());

        // Check whether a sync is due
        SyncGate.requireSync(this);

        // Track the session start
        getAppComponent().trackSessionStart();

        // disable push notifications when in app
        app.resumeNotifications();
    }

    @Override
    public void startActivity( Intent targetIntent )
    {
        // Every startActivity from this activity, including the menu items above, passes through
        // IntentRouter. A non-null redirection replaces the target intent entirely.
        Intent redirection = IntentRouter.resolveIntent( this, targetIntent );

        if ( redirection != null )
        {
            super.startActivity( redirection );
        }
        else
        {
            super.startActivity( targetIntent );
        }
    }
}
