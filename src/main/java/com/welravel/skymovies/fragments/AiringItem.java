package com.welravel.skymovies.fragments;

import java.util.Date;

/**
 * One airing row of the airings list: the airing's ids, channel, times, and its record state.
 */
class AiringItem {
	long movieId;
	String externalId;
	long airingId;
	long channelId;
	String channelName;
	Date startTime;
	Date endTime;
	long duration;
	/**
	 * recordable: the airing can be recorded; recorded: a recording is set; recordingPending: a
	 * record request is running, so the row shows its spinner.
	 */
	boolean recordable, recorded, recordingPending;
	final AiringFragment owner;
	
	/**
	 * Only owner is set. Every other field keeps its Java default, so rows start unflagged.
	 */
	AiringItem(AiringFragment owner) {
		this.owner = owner;
	}
}
