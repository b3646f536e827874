package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

/**
 * Holds the audio, subtitle and bitrate information of a content, filled in by the native layer.
 */


public class VGDrmContentInfoImpl implements VGDrmContentInfo {

	private static final String CLASS_NAME = VGDrmContentInfoImpl.class.getSimpleName();
	
	private VGDrmAudioInfo[] audioInfoArray;
	private VGDrmSubtitleInfo[] subtitleInfoArray;
	private VGDrmStreamInfo[] streamInfoArray;
	/**
	 * Next free slots in the audio and subtitle arrays. They only increase and are never reset, so
	 * each instance is filled once.
	 */
	private int audioInfoIndex = 0;
	private int subtitleInfoIndex = 0;
	
	/**
	 * Track type codes sent to the native layer. Only the audio and subtitle values select an
	 * array in setSize and setAudioNameAndLanguage.
	 */
	private int TRACK_TYPE_VIDEO = 0;
	private int TRACK_TYPE_AUDIO = 1;
	private int TRACK_TYPE_SUBTITLES = 2;
	private int TRACK_TYPE_CC = 3;
    /**
     * Returns the audio language information for a specific content.
     * @return An array of audio information element, or null if none was set
     */
    public VGDrmAudioInfo[] getAudioInfo() {
     return audioInfoArray;
    }

    /**
     * Returns the bitrate information for a specific content.
     * @return An array of stream information element, or null if none was set
     */
    public VGDrmStreamInfo[] getStreamInfo() {
     return streamInfoArray;
    }

    /**
     * Returns the subtitles language information for a specific content.
     * @return An array of subtitle information element, or null if none was set
     */
    public VGDrmSubtitleInfo[] getSubtitleInfo() {
     return subtitleInfoArray;
    }

	/**
	 * Builds one stream info per bitrate, in native order. An empty array leaves streamInfoArray
	 * null rather than empty, and a null array throws NullPointerException at length.
	 */
	private void setBitrates(int[] aContentBitrates) {
		int count = aContentBitrates.length;
		
		if (count == 0)
				return;
			streamInfoArray = new VGDrmStreamInfo[count];

		for (int i = 0; i<count; i++)
		{	
			VGDrmStreamInfoImpl streaminfo = new VGDrmStreamInfoImpl(aContentBitrates[i]);
			streamInfoArray[i]= streaminfo; 
		}
	}
    
    // -----------------------------------------------------------
    // JNI
    // -----------------------------------------------------------
    public native int[] natGetContentBitrates (
			long argViewingSessionHandle);

	public native void natGetContentLanguages(
			long argViewingSessionHandle, int track_type);

	 /**
	  * The language queries return nothing, so the audio and subtitle arrays are set only through
	  * setSize and setAudioNameAndLanguage.
	  */
	 void populateSelf(long argViewingSessionHandle) {
		 natGetContentLanguages(argViewingSessionHandle, TRACK_TYPE_AUDIO);
		 natGetContentLanguages(argViewingSessionHandle, TRACK_TYPE_SUBTITLES);
		 int[] arrContentBitrates = natGetContentBitrates(argViewingSessionHandle);
		 setBitrates(arrContentBitrates);
	 }
    
	 /**
	  * Allocates the array for one track type. Size 0 leaves it null, and other track types are
	  * ignored. A second call replaces the array without resetting the write index.
	  */
	 public void setSize(int track_type, int size)
	 {
		 if (size == 0)
		 {
			 return;
		 }
		 
		 if (track_type == TRACK_TYPE_AUDIO)
			 audioInfoArray = new VGDrmAudioInfo[size];
		 
		 if (track_type == TRACK_TYPE_SUBTITLES)
			 subtitleInfoArray = new VGDrmSubtitleInfo[size];
	 }
	 
	 /**
	  * Appends in call order. setSize for that track type must run first with room for every
	  * entry, or the store throws. Null or empty names are skipped, leaving trailing slots null.
	  */
	 public void setAudioNameAndLanguage(int track_type, String aAudioName, String aAudioLang)
	 {                                       
		if (aAudioName == null || aAudioName.length() == 0)
			 return;  
		 if (track_type == TRACK_TYPE_AUDIO)
		 {
			 VGDrmAudioInfoImpl audioInfo = new VGDrmAudioInfoImpl(aAudioName, aAudioLang);
			 audioInfoArray[audioInfoIndex] = audioInfo;
			 audioInfoIndex++;
		 }
		 if (track_type == TRACK_TYPE_SUBTITLES)
		 {
			 VGDrmSubtitleInfoImpl subtitleInfo = new VGDrmSubtitleInfoImpl(aAudioName, aAudioLang);
			 subtitleInfoArray[subtitleInfoIndex] = subtitleInfo;
			 subtitleInfoIndex++;
		 }
	 }

}
