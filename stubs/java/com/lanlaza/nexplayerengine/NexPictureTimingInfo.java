package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the player SDK's NexPictureTimingInfo (the NexPlayer SDK is not served by any registry). The app only
 * names the type in listener signatures; the stand-in never delivers one.
 */
public class NexPictureTimingInfo {
}
