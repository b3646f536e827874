package com.welravel.skymovies.media.player.nexplayer;

import android.content.Context;
import android.util.Log;

/**
 * Loads the player SDK's libraries before the first player is built. The SDK in this build is a
 * Java stand-in with no native libraries, so there is nothing to load: it only logs where they
 * would be looked up.
 */
class NexLibraryLoader {

    static void preload(String libraryDir, Context context, int logLevel) {
        Log.d(NexVideoPlayer.TAG, "preload: library dir " + libraryDir + ", log level " + logLevel);
    }
}
