/*
 * A frame layout holding the player controls inflated from videoplayer_controls, forwarding button
 * clicks and seek bar touches to one VideoPlayerControlListener. Clicks are routed by view id. On
 * the seek bar, a touch down reports onSeekStarted and a touch up reports onSeekTo with the bar's
 * progress. The position and duration labels are refreshed whenever the seek bar's progress or
 * maximum is set, both formatted as milliseconds.
 */
package com.welravel.skymovies.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welravel.skymovies.R;

import java.util.concurrent.TimeUnit;

public class VideoPlayerControl extends FrameLayout implements View.OnClickListener,
		View.OnTouchListener
{
	private VideoPlayerControlListener	listener;

	private Button				playPauseButton;
	private Button				prevButton;
	private Button				nextButton;
	private Button				rewindButton;
	private Button				fastForwardButton;

	private SeekBar				seekBar;

	private TextView			currentPositionView;
	private TextView			durationView;

	/**
	 * Stored by initView, which all three constructors call.
	 */
	private Context				context	= null;

	public VideoPlayerControl(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public VideoPlayerControl(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public VideoPlayerControl(final Context context)
	{
		super(context);
		initView(context);
	}

	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	public void hide()
	{
        // GONE also frees the controls' layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
	}

	public void showPauseIcon()
	{
		if (this.playPauseButton != null)
			this.playPauseButton.setBackgroundResource(android.R.drawable.ic_media_pause);
	}

	public void showPlayIcon()
	{
		if (this.playPauseButton != null)
			this.playPauseButton.setBackgroundResource(android.R.drawable.ic_media_play);
	}

	public int getSeekBarCurrentValue()
	{
		int progress = 0;
		if (this.seekBar != null)
		{
			progress = this.seekBar.getProgress();
		}
		return progress;
	}

	/**
	 * Also refreshes the position label, so progress is taken as milliseconds; nothing happens if
	 * inflation was skipped and the bar is null.
	 */
	public void setSeekBarCurrentValue(int progress)
	{
		if (this.seekBar != null)
		{
			this.seekBar.setProgress(progress);
			setCurrentVideoPosition(progress);
		}
	}
	
	public void setSeekBarVisible(boolean visable)
	{
		if (this.seekBar != null)
		{
			this.seekBar.setVisibility(visable ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The maximum is also shown as the duration label, formatted as milliseconds like the
	 * position.
	 */
	public void setSeekBarMaxValue(int max)
	{

		if (this.seekBar != null)
		{
			this.seekBar.setMax(max);
			setVideoDuration(max);
		}
	}

	public void setVideoPlayerControlListener(VideoPlayerControlListener l)
	{
		this.listener = l;
	}

	@Override
	public void onClick(final View v)
	{
		// Clicks are dropped when no listener is set, and a view id matching no button is ignored.
		if (v != null && this.listener != null)
		{
			if (v.getId() == R.id.play_pause_button)
			{
				this.listener.onPlayPause();
			}
			else if (v.getId() == R.id.prev_button)
			{
				this.listener.onPrevious();
			}
			else if (v.getId() == R.id.next_button)
			{
				this.listener.onNext();
			}
			else if (v.getId() == R.id.rewind_button)
			{
				this.listener.onRewind();
			}
			else if (v.getId() == R.id.fastforward_button)
			{
				this.listener.onFastForward();
			}
		}
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event)
	{
		final int action = event.getAction();

		// ACTION_UP is not limited to the seek bar by view, but initView attaches this touch
		// listener only to the seek bar.
		if (action == MotionEvent.ACTION_UP)
		{
			if (this.listener != null)
			{
				this.listener.onSeekTo(this.seekBar.getProgress());
			}
		}
		else if (action == MotionEvent.ACTION_DOWN)
		{

			if (v == this.seekBar && this.listener != null)
			{
				this.listener.onSeekStarted();
			}

		}

		// returning false lets the seek bar handle the touch as well
		return false;
	}

	private void initView(Context context)
	{
		this.context = context;

		if (this.context != null)
		{
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			// With a null parent the root's layout attributes from the XML are not applied;
			// addView then gives it default frame layout params.
			final View controlsView = inflater.inflate(R.layout.videoplayer_controls, null);
			this.addView(controlsView);

			this.seekBar = (SeekBar) controlsView.findViewById(R.id.seekbar);
			this.seekBar.setOnTouchListener(this);
			this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

			this.playPauseButton = (Button) controlsView.findViewById(R.id.play_pause_button);
			this.playPauseButton.setOnClickListener(this);

			this.prevButton = (Button) controlsView.findViewById(R.id.prev_button);
			this.prevButton.setOnClickListener(this);
			this.nextButton = (Button) controlsView.findViewById(R.id.next_button);
			this.nextButton.setOnClickListener(this);

			this.rewindButton = (Button) controlsView.findViewById(R.id.rewind_button);
			this.rewindButton.setOnClickListener(this);

			this.fastForwardButton = (Button) controlsView.findViewById(R.id.fastforward_button);
			this.fastForwardButton.setOnClickListener(this);

			this.currentPositionView = (TextView) controlsView.findViewById(R.id.video_current_position);
			this.durationView = (TextView) controlsView.findViewById(R.id.video_duration);
		}
	}

	final void setCurrentVideoPosition(int timeMills)
	{
		if (null != currentPositionView)
			currentPositionView.setText(formatTime(timeMills));
	}

	private void setVideoDuration(int timeSeconds)
	{
		if (null != durationView)
			durationView.setText(formatTime(timeSeconds));
	}

	private String formatTime(long timeMills)
	{
		final long hours = TimeUnit.MILLISECONDS.toHours(timeMills);
		// Each unit subtracts the larger units first: 3725000 ms gives 1 hour, the remaining
		// 125000 ms gives 2 minutes, then 5 seconds.
		final long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMills - TimeUnit.HOURS.toMillis(hours));
		final long seconds = TimeUnit.MILLISECONDS.toSeconds(timeMills - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));

		// Under one hour the hours are dropped and minutes are unpadded, so 65000 ms shows as 1:05
		// while 3725000 ms shows as 1:02:05.
		if (hours < 1)
		{
			return String.format("%d:%02d", minutes, seconds);
		}
		else
		{
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
	}
}
