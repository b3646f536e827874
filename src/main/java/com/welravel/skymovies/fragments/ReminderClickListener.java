/*
 * Builds a Reminder for one airing when a row is bound. On click it calls the AiringFragment
 * helper's removeReminder; when that returns true it shows the already-set toast, and otherwise it
 * schedules the default reminder.
 */
package com.welravel.skymovies.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welravel.skymovies.R;
import com.welravel.skymovies.modelhelper.Reminder;
import com.welravel.skymovies.utils.ReminderScheduler;

class ReminderClickListener implements View.OnClickListener {
	
	final AiringFragment fragment;
	private Reminder reminder;

	public ReminderClickListener(AiringFragment f, AiringItem item) {
		fragment = f;
		reminder = new Reminder();
		reminder.channelId = item.channelId;
		reminder.airingId = item.airingId;
		// The notification names the start and the channel.
		reminder.startTime = f.getString(R.string.reminder_time_on_channel, ReminderScheduler.formatDate(item.startTime), item.channelName);
		// channelLogo holds the same formatted start time, which the log lines print.
		reminder.channelLogo = ReminderScheduler.formatDate(item.startTime);
		Log.d("SkyMovies", "Creating reminder handler " + fragment.title + " " + reminder.startTime + " " + reminder.channelLogo);
	}
	
	@Override
	public void onClick(View v) {
		// The title is copied from the fragment on every click rather than at construction, so it
		// matches fragment.title at click time.
		reminder.title = fragment.title;
		if (fragment.helper.removeReminder(reminder))
			Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.reminder_already_set), Toast.LENGTH_SHORT).show();
		else {
			Log.d("SkyMovies", "Set reminder for " + fragment.title + " @ " + reminder.channelLogo);
			fragment.helper.scheduleDefaultReminder(reminder);
		}
	}
}
