/*
 * Runs the sign-in screen. onCreate sets up the action bar and shows either the web sign-in
 * fragment or, when SessionManager already holds a valid session, the signed-in fragment. When the
 * sign-in fragment reports credentials, they are stored, published to the application and the
 * streaming manager, and a result code is set from the intent extras. The SPS library is then
 * initialised, and its ready callback starts an entitlements fetch. The activity finishes only
 * after that response has been saved to the session. Back and Up first step through the web view
 * history.
 */
package com.welravel.skymovies.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.fragments.MovieGridFragment;
import com.welravel.skymovies.media.auth.token.SpsIdentityProvider;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.spslibrary.SpsEventListener;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.spslibrary.SpsLibraryWrapper;
import com.welravel.skymovies.spslibrary.SpsLibraryWrapperImpl;

/**
 * Activity hosting the OAuth sign in web form, or the signed in screen when a
 * session already exists.
 */
public class OAuthSignInActivity extends ActionBarActivity implements SignInCallback, SpsEventListener
{

	private TextView												titleView;

	/**
	 * Guards SpsLibrary2.initialize so that repeated credential callbacks on this instance
	 * initialise it only once.
	 */
	private boolean													spsInitialized	= false;

	public static Intent createIntent(final Context context)
	{
		return new Intent(context, OAuthSignInActivity.class);
	}

	/**
	 * Marks the launch so that a successful sign-in sets result code 1001 for the caller.
	 */
	public static Intent createRemoteRecordIntent(final Context context)
	{
		final Intent intent = new Intent(context, OAuthSignInActivity.class);
		intent.putExtra("REMOTE_RECORD", true);
		return intent;
	}

	/**
	 * Marks the launch so that a successful sign-in sets result code 2001 for the caller.
	 */
	public static Intent createPreStreamingIntent(final Context context)
	{
		final Intent intent = new Intent(context, OAuthSignInActivity.class);
		intent.putExtra("PRE_STREAMING", true);
		return intent;
	}

	/**
	 * Navigate back in the sign in web view history.
	 * 
	 * @return true if the web view went back
	 */
	private boolean goBackInWebView()
	{
		boolean wentBack = false;
		// Looked up by container id rather than tag. Only a sign-in fragment is acted on; when the
		// signed-in fragment is shown, this returns false.
		final Fragment signInFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

		if (signInFragment instanceof OAuthSignInFragment)
		{
			final WebView webView = ((OAuthSignInFragment) signInFragment).getWebView();

			if (webView.canGoBack())
			{
				webView.goBack();
				wentBack = true;
			}
		}

		return wentBack;
	}

	// Handle the back button, if on OAuth or login page, terminates activity
	// else takes you to the back page in webview
	private boolean shouldFinishOnBack()
	{

		// Found by the tag set in addSignInFragment. It is null when the signed-in fragment is
		// shown, and back then finishes normally.
		final OAuthSignInFragment signInFragment = (OAuthSignInFragment) this.getSupportFragmentManager()
				.findFragmentByTag("SIGN_IN_FRAGMENT");

		boolean finishOnBack = true;

		// Steps back only when there is history and the current page is not the fragment's history
		// URL. From that page, back leaves the activity instead of going further back.
		if ((signInFragment != null) && signInFragment.getWebView().canGoBack()
				&& !signInFragment.getWebView().getUrl().equals(signInFragment.getHistoryUrl()))
		{
			signInFragment.getWebView().goBack();
			finishOnBack = false;
		}

		return finishOnBack;
	}

	@Override
	public void onCredentialsReceived(final String customerId, final String token)
	{

		final SessionManager sessionManager = new SessionManager(this);
		// Stored through SessionManager first, then mirrored into the application's LoginDetails.
		sessionManager.storeCredentials(customerId, token);
		final SkyApplication application = (SkyApplication) SkyApplication.getInstance();
		final LoginDetails loginDetails = new LoginDetails();
		loginDetails.userId = customerId;
		loginDetails.tokenId = token;
		application.setLoginDetails(loginDetails);
		// When the new details report a session token, the movie screens are flagged to run a
		// suppression check and reload their grid.
		if (loginDetails.hasSessionToken())
		{
			MovieActivity.setPendingSuppressionCheck(true);
			MovieGridFragment.setForceReload(true);
		}

		SpsLibrary2.getStreamingManager().saveWebOAuthToken(token);
		// REMOTE_RECORD gives 1001 and PRE_STREAMING gives 2001. REMOTE_RECORD wins if both extras
		// are set, and a plain launch sets no result here.
		if (getIntent().getBooleanExtra("REMOTE_RECORD", false))
		{
			setResult(1001);
		}
		else if (getIntent().getBooleanExtra("PRE_STREAMING", false))
		{
			setResult(2001);
		}

		new MovieTracker(this).trackScreenView();

		// The activity itself is handed to initialize; onSpsReady below carries the flow on to the
		// entitlements fetch and finish.
		if (!spsInitialized)
		{
			spsInitialized = true;
			final SpsLibraryWrapper spsWrapper = SpsLibrary2.getStreamingManager();
			final SkyApplication applicationContext = (SkyApplication) getApplicationContext();
			final SkyMoviesConfigModel config = applicationContext.getConfigManager().getConfig();
			SpsLibrary2.initialize(SpsIdentityProvider.getInstance(), spsWrapper, this, applicationContext,
					config.spsConfig, this);
		}

	}

	protected void showSignInStep()
	{
		final SessionManager authHelper = createAuthHelper();

		// No valid session means the web sign-in form is shown.
		if (authHelper.getValidSession() == null)
		{
			addSignInFragment();
		}
		else
		{
			// Already signed in, show the sign out screen
			addSignedInFragment();
		}

	}

	/**
	 * Takes the OAuth page URL from config and adds the fragment under the SIGN_IN_FRAGMENT tag,
	 * which shouldFinishOnBack depends on.
	 */
	protected void addSignInFragment()
	{
		final String oauthPresentationUrl = ((StreamingApplication) this.getApplicationContext()).getConfigManager()
				.getConfig().configUrl.oauthWebPageUrl;
		final OAuthSignInFragment signInFragment = OAuthSignInFragment.newInstance(oauthPresentationUrl);

		final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, signInFragment, "SIGN_IN_FRAGMENT");
		transaction.commit();
	}

	protected void addSignedInFragment()
	{
		final SignOutFragment signInFragment = SignOutFragment.newInstance();
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Added without a tag, so shouldFinishOnBack finds no sign-in fragment and back closes the
		// activity.
		transaction.add(R.id.fragment_container, signInFragment);
		transaction.commit();
	}

	/**
	 * Overridable, so a subclass can supply its own SessionManager.
	 */
	protected SessionManager createAuthHelper()
	{
		return new SessionManager(this);
	}

	/**
	 * Inflated lazily on first use and reused after that; onCreate gives it the activity title and
	 * installs it as the action bar's custom view.
	 */
	protected TextView getTitleView()
	{
		if (this.titleView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(this);
			this.titleView = (TextView) inflater.inflate(R.layout.include_application_title, null);
		}

		return this.titleView;
	}

	@Override
	public void onSpsReady()
	{
		// Once SPS has answered, the entitlements (HD package, territories) of the stored session
		// are fetched and written back into it; only then does the screen close, so that its
		// result (e.g. a record waiting for the sign-in) finds them. A failed fetch closes it too.
		if (!isFinishing())
		{
			// Only reached while the activity is not finishing, so a late SPS callback starts no
			// fetch for a screen that is closing.
			new EntitlementsTask(this, new EntitlementsCallback()
			{
				@Override
				public void onEntitlementsReceived(final EntitlementsResponse response)
				{
					new SessionManager(OAuthSignInActivity.this).onEntitlementsReceived(response);
					finish();
				}
			}).execute();
		}
	}

	@Override
	public void onBackPressed()
	{
		// When shouldFinishOnBack has already moved the web view back, the key press is consumed
		// here and the activity stays open.
		if (shouldFinishOnBack())
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oath_signin);

		final ActionBar ab = getSupportActionBar();
		if (ab != null)
		{
			final TextView titleView = getTitleView();
			titleView.setText(getTitle());
			ab.setCustomView(titleView);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayUseLogoEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		showSignInStep();

		// Task descriptions (recents title, icon and colour) exist only from Lollipop on, hence
		// the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_aug_2014),
					getResources().getColor(R.color.task_desc_color)));
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
			// Up goes back one web page whenever there is history, without the history-URL stop
			// that Back applies; otherwise the activity finishes.
			case android.R.id.home:
				// go back in the web view, or close the activity
				handled = goBackInWebView();

				if (!handled)
				{
					finish();
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
