package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmSubtitle;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle.VGDrmSubtitleType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

/**
 * Holds the type, time stamp and data of a subtitle.
 */

public class VGDrmSubtitleImpl  implements VGDrmSubtitle{

	
	/**
	 * The array is stored and returned by reference, so changes made through the caller's array or
	 * the returned array show up here.
	 */
	private byte[] subtitleData;
	private VGDrmSubtitle.VGDrmSubtitleType subtitleType;
	private String subtitleTimeStamp = null;
	/**
	 * Not set by the constructor. It stays null until setViewingSession is called, so
	 * getViewingSession may return null.
	 */
	private VGDrmViewingSession viewingSession = null;
	
	/**
	 * Create an instance of the VGDrmSubtitleImpl object
	 * @param aSubtitleType type of the subtitle
	 * @param aSubtitleTimeStamp subtitle time stamp
	 * @param aSubtitleData subtitle data
	 */
	public VGDrmSubtitleImpl(VGDrmSubtitle.VGDrmSubtitleType aSubtitleType, String aSubtitleTimeStamp, byte[] aSubtitleData) {
		
		// No argument is checked, so any of them may be null.
		subtitleType = aSubtitleType;
		subtitleTimeStamp = aSubtitleTimeStamp;
		subtitleData = aSubtitleData;
		
	}

	/**
	 * Get the subtitle data
	 * @return the subtitle data using the format of 
	 * {@link VGDrmSubtitle#getSubtitleType()}
	 */
	@Override
	public byte[] getSubtitleData() {
		return subtitleData;
	}

	/**
	 * The subtitle timestamp
	 * @return a formatted time stamp representing when the subtitles occur
	 */
	@Override
	public String getSubtitleTimeStamp() {
		return subtitleTimeStamp;
	}

	/**
	 * Get the subtitle type
	 * @return the subtitle type
	 */
	@Override
	public VGDrmSubtitleType getSubtitleType() {
		return subtitleType;
	}

	/**
	 * Get the viewing session for this subtitle object
	 * @return the viewing session
	 */
	@Override
	public VGDrmViewingSession getViewingSession() {
		return viewingSession;
	}
	
	/**
	 * set the viewing session for this object
	 * @param aViewingSession the viewing session
	 */
	public void setViewingSession(VGDrmViewingSession aViewingSession) {
		viewingSession = aViewingSession;
	}

}
