package com.lanlaza.nexplayerengine;

import android.content.Context;

/**
 * Stand-in for the NexPlayer SDK's analytics client base (the SDK is not served by any registry):
 * the session hooks an analytics client implements and the property keys it is configured with.
 */
public abstract class NexClient {

    public enum CLIENT_PROPERTY {
        PREF_STR_CUSTOMER_KEY, PREF_STR_USER_ID, PREF_STR_CDN_NAME, PREF_STR_PLAYER_NAME, PREF_STR_ASSET_NAME,
        PREF_BOOL_IS_LIVE
    }

    protected abstract void openSession(Context context, NexPlayer player, String url);

    protected abstract void closeSession();

    protected abstract void releaseSession();

    protected abstract void startSession();

    protected abstract void stopSession();

    protected abstract void pauseSession();

    protected abstract void resumeSession();

    protected abstract void onError(NexPlayer.NexErrorCode errorCode);
}
