/*
 * Events the now/next fragment sends to its host activity, which must implement this interface.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

public interface NowNextCallback
{
	void onChannelSelected(int channelNo, String channelName);
	void onGridClick();
	void onResumeRefresh();
    void onProgrammeChanged(int channelNo, String channelName);
}
