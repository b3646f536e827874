package com.welravel.skymovies.media.player;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.common.util.EventListener;
import com.welravel.skymovies.media.common.util.HdmiStatusListener;
import com.welravel.skymovies.media.loginstreaming.utils.MiracastManager;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;

/**
 * The player screen: a NexVideoPlayer under a VideoPlayerControl bar. DRMPlayerWrapper brings the
 * DRM session to a local URL and calls initPlayer with it; from then on this class joins the
 * player's events to the controls and the controls' input to the player. While resumed it also
 * listens for HDMI, network and external-display changes, which stop the stream.
 */
public class VideoPlayerWrapper extends DRMPlayerWrapper implements VideoPlayerListener, VideoPlayerControlListener,
		HdmiStatusListener, EventListener
{
	private static final String	TAG	= VideoPlayerWrapper.class.getSimpleName();

	private VideoPlayer			videoPlayer;
	private VideoPlayerControl	playerControl;
	private MiracastManager		miracastManager;

	/**
	 * Set while the seek bar is held, so time updates don't move the thumb under the finger.
	 */
	private boolean				seeking	= false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_player);

		videoPlayer = (VideoPlayer) findViewById(R.id.video_player);
		videoPlayer.setVideoPlayerListener(this);
		videoPlayer.setLive(linear);

		playerControl = (VideoPlayerControl) findViewById(R.id.video_player_controls);
		playerControl.setVideoPlayerControlListener(this);
		// A live stream has no duration to seek in.
		playerControl.setSeekBarVisible(!linear);

		miracastManager = new MiracastManager(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		streamingApplication.setStreamListener(this);
		streamingApplication.setEventListener(this);
		miracastManager.register();
	}

	@Override
	protected void onPause()
	{
		miracastManager.unregister();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		videoPlayer.destroy();
		getDrmHelper().unregisterViewingReceiver();
		super.onDestroy();
	}

	// DRMPlayerWrapper

	@Override
	protected void initPlayer(String uri)
	{
		Log.d(TAG, "initPlayer()");
		showDialogState(0);
		videoPlayer.playUri(uri);
	}

	@Override
	protected void releasePlayer()
	{
		videoPlayer.releasePlayer();
	}

	/**
	 * Keeps the position as the bookmark, so the next open starts there.
	 */
	@Override
	protected void stopPlayback(boolean remoteCall)
	{
		Log.d(TAG, "stopPlayback() remote=" + remoteCall);
		videoPlayer.saveBookmarkPosition();
		videoPlayer.stopPlayback();
		playerControl.showPlayIcon();
	}

	@Override
	protected void showPlayerControls()
	{
		playerControl.show();
	}

	// VideoPlayerListener

	@Override
	public void onBufferingStarted()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showDialogState(0);
			}
		});
	}

	@Override
	public void onBufferingEnded()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onPlaybackPrepared()
	{
		dismissLoadingDialog();
		playerControl.setSeekBarMaxValue(videoPlayer.getContentDuration());
		showPlayerControls();
	}

	@Override
	public void onPlaybackStarted()
	{
		dismissLoadingDialog();
		playerControl.showPauseIcon();
	}

	/**
	 * The controls take milliseconds. On demand the end value is the buffered end in seconds, so
	 * the bar's length comes from the content duration; live, it is the seekable window.
	 */
	@Override
	public void onPlaybackTimeUpdated(int start, int end, int current)
	{
		if (seeking)
		{
			return;
		}
		if (linear)
		{
			playerControl.setSeekBarMaxValue(end - start);
			playerControl.setSeekBarCurrentValue(current - start);
		}
		else
		{
			playerControl.setSeekBarMaxValue(videoPlayer.getContentDuration());
			playerControl.setSeekBarCurrentValue(current);
		}
	}

	@Override
	public void onPlaybackCompleted()
	{
		videoPlayer.resetBookmarkPosition();
		finish();
	}

	@Override
	public void onPlaybackError(int errorCode)
	{
		Log.e(TAG, "onPlaybackError " + errorCode);
		dismissAllDialogs();
		errorMessage = getString(R.string.player_error, errorCode);
		showDialogState(2);
	}

	@Override
	public void onSignalWeak()
	{
		Log.w(TAG, "onSignalWeak");
	}

	@Override
	public void onSignalOut()
	{
		stopPlayback(true);
		showLowBandwidthDialog();
	}

	// VideoPlayerControlListener

	@Override
	public void onPlayPause()
	{
		if (videoPlayer.isPlaying())
		{
			videoPlayer.pausePlayback();
			playerControl.showPlayIcon();
		}
		else
		{
			videoPlayer.startPlayback();
			playerControl.showPauseIcon();
		}
	}

	/**
	 * One title plays at a time, so previous goes back to its start.
	 */
	@Override
	public void onPrevious()
	{
		videoPlayer.seekPlaybackTo(0);
	}

	/**
	 * One title plays at a time: there is no next one.
	 */
	@Override
	public void onNext()
	{
	}

	@Override
	public void onRewind()
	{
		videoPlayer.rewind();
	}

	@Override
	public void onFastForward()
	{
		videoPlayer.fastForward();
	}

	@Override
	public void onSeekTo(int position)
	{
		seeking = false;
		videoPlayer.seekPlaybackTo(position);
	}

	@Override
	public void onSeekStarted()
	{
		seeking = true;
	}

	// HdmiStatusListener

	@Override
	public void onHdmiStatusChanged(boolean connected)
	{
		if (connected)
		{
			stopPlayback(true);
			dismissAllDialogs();
			new NetworkErrorDialogs(this, null).createHdmiBlockedDialog(this);
		}
	}

	// EventListener

	/**
	 * 1 on mobile without the 3G preference and 3 without a network stop the stream behind a
	 * dialog that closes the player; 2 (3G allowed, notification on) only tells the user.
	 */
	@Override
	public void onNetworkStateChanged(int state)
	{
		switch (state)
		{
			case 1:
				stopPlayback(true);
				new NetworkErrorDialogs(this, null).createLowBandwidthDialog(this);
				break;
			case 2:
				Toast.makeText(this, R.string.streaming_on_mobile_network, Toast.LENGTH_LONG).show();
				break;
			case 3:
				stopPlayback(true);
				showUnableToConnectDialog();
				break;
			default:
				break;
		}
	}
}
