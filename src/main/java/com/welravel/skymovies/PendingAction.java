package com.welravel.skymovies;

/**
 * Enumeration of the types of actions that can be left pending while
 * another activity is shown.
 *
 */
public enum PendingAction {
	/**
	 * There is no action pending
	 */
	NoAction, 
	/**
	 * Remote DVR recording is pending
	 */
	StartRemoteRecord, 
	/**
	 * Pre-streaming of a content item for watching is pending
	 */
	StartPreStreaming
}
