/*
 * Drives a DRM-protected playback session from intent extras to a running player. onCreate reads
 * the extras and builds the heartbeat controller. The DRM callbacks then run in order:
 * onInitialized starts activation with the NDS token, and onActivated calls playStream, which
 * checks the upgrade status and opens a live or VOD viewing session. onPlaybackReady then hands
 * the URI to initMediaPlayer, which starts the subclass player, the heartbeat and wireless display
 * once. Errors at any step show a dialog state instead, and onPause stops the heartbeat and, for
 * non-linear content, the player.
 */
package com.welravel.skymovies.media.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.DRMActivity;
import com.welravel.skymovies.media.loginstreaming.Logger;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.drm.DrmManager;
import com.welravel.skymovies.media.loginstreaming.drm.ViewingSessionBroadcastReceiver;
import com.welravel.skymovies.media.common.StreamMode;
import com.welravel.skymovies.spslibrary.HeartbeatController;
import com.welravel.skymovies.spslibrary.HeartbeatListener;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.solvolia.vgdrm.api.base.VGDrmController.VGDrmSoftwareUpgradeStatus;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;

/**
 * Base class for playing movies securely through the VGDrm SDK. Concrete classes provide the
 * player itself through initPlayer()
 */
public abstract class DRMPlayerWrapper extends DRMActivity implements HeartbeatListener
{
	protected static final String	LOG_TAG				= DRMPlayerWrapper.class.getSimpleName();
	protected String				title;
	protected String				channelId;
	protected String				guid;
	protected String				ndsToken;
	protected String				baseUrl;
	protected boolean				channelEncrypted;
	/**
	 * True only when the stream_mode extra equals the LINEAR ordinal; it selects the live session
	 * type in playStream and skips stop and release in onPause.
	 */
	protected boolean				linear 			= false;
	protected String				assetId			= null;
	protected String				streamUrl;
	protected long					recordId;
	protected boolean				wholesale			= false;

	protected boolean				autoPlay			= true;

	/**
	 * Guards initMediaPlayer so the player starts once; onPause clears it.
	 */
	protected boolean				playerInitialized	= false;

	protected StreamingApplication streamingApplication;

	/**
	 * Read from the BASE_PLAY_EVENTS extra and passed to the heartbeat on start; null when the
	 * extra is absent.
	 */
	SpsBasePlayEvents				playEvents;
	HeartbeatController				heartbeatController;

	/**
	 * Sets the source URI and initiates buffering
	 * 
	 * @param uri
	 * 
	 */
	protected abstract void initPlayer(String uri);

	/**
	 * Releases the player instance
	 */
	protected abstract void releasePlayer();

	/**
	 * Stop the playback of the current asset
	 * 
	 * @param remoteCall
	 */
	protected abstract void stopPlayback(boolean remoteCall);

	/**
	 * Show the player controls
	 */
	protected abstract void showPlayerControls();

	private void loadExtras(Bundle extras)
	 {
		// Missing keys leave the Bundle defaults: null strings, false booleans and zero numbers.
		// With a null bundle every field keeps its earlier value, which matters when onNewIntent
		// calls this.
		if (extras != null)
		{
			this.title = extras.getString("title");
			this.channelId = extras.getString("cid");
			this.guid = extras.getString("guid");
			this.ndsToken = extras.getString("ndsToken");
			this.baseUrl = extras.getString("base_url");
			this.channelEncrypted = extras.getBoolean("is_channel_encrypted");
			this.linear = extras.getInt("stream_mode") == StreamMode.LINEAR.ordinal();
			assetId = extras.getString("ASSET_ID");
			this.recordId = extras.getLong("record_id");
			wholesale = extras.getBoolean("isWholesale");
			playEvents = extras.getParcelable("BASE_PLAY_EVENTS");

			Logger.logDebug(LOG_TAG, "CHANNEL_ID = " + channelId);
			Logger.logDebug(LOG_TAG, "ASSET_ID = " + assetId);
			Logger.logDebug(LOG_TAG, "NDS_TOKEN set = " + (ndsToken != null));
			Logger.logDebug(LOG_TAG, "BASE_STREAMING_URL = " + baseUrl);
			Logger.logDebug(LOG_TAG, "IS_LINEAR = " + linear);
			Logger.logDebug(LOG_TAG, "IS_CHANNEL_ENCRYPTED = " + channelEncrypted);
			Logger.logDebug(LOG_TAG, "PLAYBACK_MODE = " + extras.getInt("stream_mode"));
			Logger.logDebug(LOG_TAG, "RECORD_ID = " + this.recordId);
			Logger.logDebug(LOG_TAG, "IS_WHOLESALE = " + this.wholesale);
		}
	}

	@Override
	public void onActivated()
	{
		Logger.logDebug(LOG_TAG, "onActivationSuccess()");

		// move on to playback of the stream
		playStream();
	}

	@Override
	public void onInitialized(int status, String desc)
	{
		Log.v(LOG_TAG,"onInitDrm");
		Logger.logDebug(LOG_TAG, "onInitDrm(): " + status + " desc=" + desc);

		// Status 0 or the one other accepted code counts as success; anything else sets the init
		// failure text and shows state 2.
		if (status == 0 || status == 2114978302)
		{
			Logger.logDebug(LOG_TAG, "drm init done");

			// Activation is skipped when the activity is finishing or a connection dialog is
			// already up.
			if (!isFinishing() && !isDialogShowing())
			{
				showDialogState(1);
				getDrmHelper().startActivation(this.ndsToken);
			}

			this.streamingApplication.getNetworkMonitor().isConnected();
		}
		else
		{
			Logger.logError(LOG_TAG, "drm init failed " + status);
			errorMessage = getString(R.string.init_drm_fail);
			showDialogState(2);
		}
	}

	@Override
	public void onPlaybackReady(String uri)
	{
		Logger.logDebug(LOG_TAG, "onPlaybackReady()");
		streamUrl = uri;

		// A null URI sets the error text and shows error state 2 instead of starting the player.
		if (streamUrl == null)
		{
			errorMessage = getString(R.string.VGDRM_LIVE_VIEWING_GENERAL_ERROR);
			dismissAllDialogs();
			showDialogState(2);
			return;
		}
		initMediaPlayer();
	}

	@Override
	public void onError(String errorMsg)
	{
		Logger.logDebug(LOG_TAG, String.format("onDRMAlert(): %s", errorMsg));
		this.errorMessage = errorMsg;

		dismissAllDialogs();
		showDialogState(2);
	}

	/**
	 * Note this may not get called on a rooted device
	 */
	@Override
	public void onDeviceRooted()
	{
		this.errorMessage = null; // show the standard error
		dismissAllDialogs();
		showErrorDialog(R.string.error_rooted_device_title, R.string.error_rooted_device_message);
	}

	/**
	 * Starts the heartbeat for the current play events
	 */
	protected void startHeartbeat()
	{
		// Needs heartbeatController from onCreate and playEvents from the extras.
		heartbeatController.startHeartbeat(playEvents);
	}

	/**
	 * Called when playback is ready
	 */
	protected void initMediaPlayer()
	{
		Logger.logDebug(LOG_TAG, "initMediaPlayer()");

		// Runs at most once until onPause clears the flag, and does nothing while a connection
		// dialog is showing; streamUrl stays set either way.
		if (!playerInitialized && !isDialogShowing())
		{
			Log.v(LOG_TAG,"playerInitialized");
			playerInitialized = true;
			initPlayer(this.streamUrl);
			startHeartbeat();
			streamingApplication.setPendingStart(true);
			streamingApplication.startWirelessDisplay();
		}
	}
	
	protected void playStream()
	{
		Logger.logDebug(LOG_TAG, "playStream()");
		VGDrmSoftwareUpgradeStatus upgradeStatus = getDrmHelper().getSoftwareUpgradeStatus();

		// Any status other than up to date blocks playback with state 3. Only a mandatory update
		// sets its own text; other statuses keep the previous errorMessage.
		if (upgradeStatus != VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE)
		{

			switch (upgradeStatus)
			{
				case VGDRM_SW_UPGRADE_MANDATORY_UPDATE:
					errorMessage = getString(R.string.vgdrm_sw_upgrade_mandatory_update);
					break;
			}

			dismissAllDialogs();
			showDialogState(3);
		}
		else
		{
			String mode = "";
			VGDrmStreamViewingSessionType streamViewingSessionType;
			if (channelEncrypted)
			{
				// An encrypted channel passes the mode "00" to play; an unencrypted one passes an
				// empty string.
				mode = "00";
			}

			if (linear)
			{
				streamViewingSessionType = VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM;
			}
			else
			{
				streamViewingSessionType = VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD;
				// For VOD the asset id replaces channelId, so the field holds the asset id from
				// here on and play receives it as the content id.
				channelId = assetId;
			}
			DrmManager drmManager = getDrmHelper();
			// The receiver gets this activity and the same DrmManager that play is called on.
			ViewingSessionBroadcastReceiver r = new ViewingSessionBroadcastReceiver(this);
			r.setDrmManager(drmManager);
			drmManager
					.play(channelId, mode, this.ndsToken, this.baseUrl, streamViewingSessionType, r);
	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate(Bundle icicle)");

		// Assumes the application class is StreamingApplication; the cast fails otherwise.
		streamingApplication = (StreamingApplication) this.getApplication();

		// Built before any callback can reach startHeartbeat or onPause, which use it without a
		// null check.
		heartbeatController = new HeartbeatController(this, SpsLibrary2.getStreamingManager());

		// Get data from extras
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		loadExtras(extras);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.logDebug(LOG_TAG, "onDestroy()");
		dismissAllDialogs();

		// Clears the application's stream and event listeners on destroy; skipped if onCreate
		// never set streamingApplication.
		if (this.streamingApplication != null)
		{
			this.streamingApplication.setStreamListener(null);
			this.streamingApplication.setEventListener(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// New extras overwrite the stored fields but do not restart playback by themselves.
		loadExtras(intent.getExtras());
	}

	@Override
	protected void onPause()
	{
		Logger.logDebug(LOG_TAG, "onPause()");
		if (this.streamingApplication != null)
		{
			this.streamingApplication.getNetworkMonitor().isOnMobileNetwork();

			this.streamingApplication.setEventListener(null);
		}

		// VOD content with a running player is stopped and released; linear content only resets
		// the flag, so its player is neither stopped nor released here.
		if (!linear)
		{
			if (this.playerInitialized)
			{

				stopPlayback(true);

				releasePlayer();
				playerInitialized = false;
				dismissLoadingDialog();
			}
		}
		else
		{
			playerInitialized = false;
			dismissLoadingDialog();
		}

		// Runs on every pause, linear or VOD: the state 2 dialog is closed and the heartbeat
		// stopped before super.onPause.
		dismissDialogForState(2);

		heartbeatController.stopHeartbeat(false);

		super.onPause();
	}

	protected boolean isDialogShowing()
	{
		// connectionDialog is inherited; the stop-request dialog built below is stored there too,
		// so while it shows, onInitialized skips activation and initMediaPlayer starts nothing.
		return connectionDialog != null && connectionDialog.isShowing();
	}

	@Override
	public void onStreamStopRequested()
	{
		dismissLoadingDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.streaming_error_title);
		builder.setMessage(R.string.error_concurrency_streaming_error);
		// The help button appears only when the isWholesale extra was true.
		if (wholesale)
		{
			builder.setPositiveButton(R.string.help, new HelpButtonListener(this));
		}

		builder.setNegativeButton(R.string.close, new CloseButtonListener(this));
		builder.setOnCancelListener(new StreamErrorCancelListener(this));

		connectionDialog = builder.create();
		// Outside touches do not dismiss the dialog; a back press still cancels it through
		// StreamErrorCancelListener.
		connectionDialog.setCanceledOnTouchOutside(false);
		connectionDialog.show();
	}

}
