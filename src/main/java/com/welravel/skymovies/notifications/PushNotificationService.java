/*
 * Abstracts the push notification settings: a stored opt-in flag, turning delivery on or off, and
 * the notification sound setting.
 */
package com.welravel.skymovies.notifications;

public interface PushNotificationService {
	void setNotificationsAllowed(boolean enabled);
	boolean areNotificationsAllowed();
	void enablePushNotifications();	
	void disablePushNotifications();
	
	void setSoundEnabled(boolean enabled);
	boolean isSoundAllowed();
}
