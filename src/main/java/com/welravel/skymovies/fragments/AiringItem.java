package com.welravel.skymovies.fragments;

import java.util.Date;

class AiringItem {
	long channelId;
	String externalId;
	Date startDate;
	Date endDate;
	String title;
	long airingId;
	long reminderId, endTime;
	boolean reminderSet, isExpanded, isRecorded;
	final AiringFragment owner;
	
	/**
	 * Only owner is set. Every other field keeps its Java default, so rows start collapsed and
	 * unflagged.
	 */
	AiringItem(AiringFragment owner) {
		this.owner = owner;
		isExpanded = false;
	}
}
