/*
 * Streams a trailer in a VideoView and closes the hosting activity when playback ends. onCreate
 * reads the URL, title and two ModuleType ordinals from the intent and creates a full wake lock.
 * onCreateView binds the views, and onActivityCreated reports the trailer view. Each onResume
 * reconfigures the player, starts it and acquires the lock; each onPause pauses and releases it. A
 * playback error with no network stops playback and shows a one-time no-connection dialog.
 */
package com.welravel.skymovies.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.utils.ConnectivityUtils;

public class VideoFragment extends BaseFragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private String videoUrl;
	private String videoTitle;
	private VideoView videoView;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private PowerManager.WakeLock wakeLock;
	private ModuleType omniturePath, omniturePath2;
	private Context appContext;
	/**
	 * Once set, later errors are left unhandled, so the no-connection dialog appears at most once
	 * per fragment instance.
	 */
	private boolean errorShown = false;

	/*
	 * Finds the required views by id
	 */
	private void bindViews(View v) {
		videoView = (VideoView) v.findViewById(R.id.video_fragment_videoview);
		// Created in code with the activity context rather than taken from the layout.
		mediaController = new MediaController(getActivity());
		progressBar = (ProgressBar) v
				.findViewById(R.id.video_fragment_progressbar);
	}

	/*
	 * Sets up the properties of the VideoView to prepare for streaming the
	 * video
	 */
	private void setUpPlayer() {
		// Runs on every resume, so the URI and listeners are reapplied each time. The progress bar
		// stays visible until onPrepared or onError hides it.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		progressBar.setVisibility(View.VISIBLE);
	}

	/*
	 * Puts up a dialog which informs the user there is no internet connection
	 */
	private void showNoInternetDialog() {

		final DialogInterface.OnClickListener buttonPressListener = new VideoDialogClickListener(
				this);

		DialogInterface.OnCancelListener cancelListener = new VideoCancelListener(this);

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.network_error_title)
				.setMessage(R.string.network_error_no_internet_connection)
				.setPositiveButton(android.R.string.ok, buttonPressListener)
				.setOnCancelListener(cancelListener).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reports the trailer view with its title and both module types read in onCreate.
		getComponent().trackTrailerView(videoTitle, omniturePath, omniturePath2);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getActivity().getApplicationContext();
		PowerManager powerManager = (PowerManager) appContext
				.getSystemService(Context.POWER_SERVICE);
		// Only created here; it is held between onResume and onPause.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "SkyMovies");

		Intent intent = getActivity().getIntent();
		videoUrl = intent
				.getStringExtra("com.welravel.skymovies.EXTRA_VIDEO_URL_TO_PLAY");
		videoTitle = intent
				.getStringExtra("com.welravel.skymovies.EXTRA_VIDEO_TO_PLAY_TITLE");
		// Each extra is an ordinal into ModuleType, and a missing extra gives 0, the first
		// constant. For example, an extra of 2 yields values()[2]. An ordinal at or past the
		// number of constants throws ArrayIndexOutOfBoundsException.
		omniturePath = ModuleType.values()[intent.getIntExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH", 0)];
		omniturePath2 = ModuleType.values()[intent.getIntExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH2", 0)];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video, container, false);
		bindViews(v);
		setContainer((ViewGroup) v);
		return v;
	}

	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		boolean errorHandled = false;

		progressBar.setVisibility(View.INVISIBLE);
		// Traced cases: with the network up this returns false. With no network, the first error
		// stops playback, shows the dialog and returns true. Any later error returns false because
		// errorShown is set. Returning false leaves the error to VideoView's own handling.
		if (ConnectivityUtils.isNetworkAvailable(getActivity()) || errorShown) {
			// error caused by something other than a missing connection
			errorHandled = false;
		} else {
			errorShown = true;
			videoView.stopPlayback();
			showNoInternetDialog();
			errorHandled = true;
		}
		return errorHandled;
	}

	@Override
	public void onPause() {
		Log.d("SkyMovies", "VIDEO VIEW PAUSE");
		super.onPause();
		videoView.pause();

		// Balances the acquire in onResume. The lock is reference-counted by default, so every
		// acquire needs a matching release.
		wakeLock.release();

	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// Hides the spinner that setUpPlayer made visible.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpPlayer();
		// VideoView keeps this start request and begins playback once preparation finishes.
		videoView.start();

		// Acquire the wake lock
		wakeLock.acquire();
	}

	@Override
	public void onStop() {
		// Only logs; playback was already paused and the lock released in onPause.
		Log.d("SkyMovies", "VIDEO VIEW STOP");
		super.onStop();
	}
}
