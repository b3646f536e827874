package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the player SDK's content information (the NexPlayer SDK is not served by any
 * registry). Filled by {@link NexPlayer} from the source it opened: 1 = yes, 0 = no.
 */
public class NexContentInformation {
    public int mIsSeekable;
    public int mIsPausable;
    /** Duration in milliseconds, 0 when unknown or live. */
    public int mMediaDuration;
    public int mVideoWidth;
    public int mVideoHeight;
}
