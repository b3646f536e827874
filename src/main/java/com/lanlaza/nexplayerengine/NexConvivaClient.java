package com.lanlaza.nexplayerengine;

import android.content.Context;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link NexConvivaClient}-This class is used to receive calls from player engine and then call conviva framework based on this.<br>
 * This sends the media playback information like start, stop, pause, restart, seek to remote server.
 * <p>1.Create NexConvivaClient object and set your customer key, asset name, CDN and other settings.</p>
 * <p>2.Set NexConvivaClient at playerEngine by using NexPlayer.setClient().</p><br>
 * For example:<br>
 *  <pre>
 *  NexConvivaClient convivaClient = new NexConvivaClient();
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_STR_USER_ID, "user01");
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_STR_CDN_NAME, "LIMELIGHT");
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_STR_CUSTOMER_KEY, "This-value-is-provided-by-Conviva-when-you-register-for-the-service.");
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_STR_PLAYER_NAME, VideoSurfaceActivity.PLAYER_NAME);
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_STR_ASSET_NAME, "This-value-is-a-unique-ID-provided-by-xxx-for-xxx-movie.");
 *  convivaClient.setProperty(CLIENT_PROPERTY.PREF_BOOL_IS_LIVE, false);
 *  mPlayerEngine.setClient(convivaClient);
 *  </pre>
 */
public class NexConvivaClient extends NexClient {
    private static final String CONVIVA_TAG = "CONVIVA";

    // Error
    public static final int WARNING = 0;
    /**
     * Severity values are passed unchanged to LivePass.reportError.
     */
    public static final int ERR_FATAL = 1;

    /**
     * Every session check compares the id against zero: a value of 0 or more means a session is
     * open, and this -1 means none is.
     */
    private static final int    CONVIVA_SESSION_NO_INIT = -1;

    private boolean       mConvivaLibInitialized;
    private Map<String, String> mCustomTags;
    private Map<CONVIVA_PROPERTY,String>     mProperties;
    private Context       mContext;
    private NexPlayer     mNexPlayer;
    private int           mSessionID;

    public NexConvivaClient() {
        initVariables();
        mProperties = new HashMap<>();
    }

    private void cleanupSession() {
        // This does nothing when no session is open, so repeated calls have no effect.
        if(mSessionID >= 0)
        {
            LivePass.cleanupSession(mSessionID);
            NexLog.d(CONVIVA_TAG, String.format("conviva session id(%d) cleaned up.", mSessionID));
            mSessionID = CONVIVA_SESSION_NO_INIT;
        }
    }

    /**
     * Any CLIENT_PROPERTY without a mapping gives null. setProperty then stores nothing and
     * getProperty returns null.
     */
    private CONVIVA_PROPERTY convertToConvivaProperty(CLIENT_PROPERTY prop) {
        CONVIVA_PROPERTY convProp = null;
        if( prop == CLIENT_PROPERTY.PREF_STR_CUSTOMER_KEY )
        {
            convProp = CONVIVA_PROPERTY.STR_CUSTOMER_KEY;
        }
        else if( prop == CLIENT_PROPERTY.PREF_STR_USER_ID )
        {
            convProp = CONVIVA_PROPERTY.STR_VIEWER_ID;
        }
        else if( prop == CLIENT_PROPERTY.PREF_STR_CDN_NAME )
        {
            convProp = CONVIVA_PROPERTY.STR_CDN_NAME;
        }
        else if( prop == CLIENT_PROPERTY.PREF_STR_PLAYER_NAME )
        {
            convProp = CONVIVA_PROPERTY.STR_PLAYER_NAME;
        }
        else if( prop == CLIENT_PROPERTY.PREF_STR_ASSET_NAME )
        {
            convProp = CONVIVA_PROPERTY.STR_ASSET_NAME;
        }
        else if( prop == CLIENT_PROPERTY.PREF_BOOL_IS_LIVE )
        {
            convProp = CONVIVA_PROPERTY.BOOL_IS_LIVE;
        }
        return convProp;
    }
    
    private ConvivaContentInfo getBasicConvivaContentInfo() {

        ConvivaContentInfo contentInfo = null;

        if (mProperties != null) {
            // Asset, CDN, player name and customer key are required. Viewer id and the live flag
            // may be missing. If any required value is absent, this returns null and openSession
            // aborts.
            if (mProperties.get(CONVIVA_PROPERTY.STR_ASSET_NAME) == null
                    || mProperties.get(CONVIVA_PROPERTY.STR_CDN_NAME) == null
                    || mProperties.get(CONVIVA_PROPERTY.STR_PLAYER_NAME) == null
                    || mProperties.get(CONVIVA_PROPERTY.STR_CUSTOMER_KEY) == null)
            {
                NexLog.e(CONVIVA_TAG, "Error:Conviva Property");
                return contentInfo;
            }

            try {
                // create content metadata object
                contentInfo = new ConvivaContentInfo(mProperties.get(CONVIVA_PROPERTY.STR_ASSET_NAME), mCustomTags);
                contentInfo.defaultReportingCdnName = mProperties.get(CONVIVA_PROPERTY.STR_CDN_NAME);
                contentInfo.viewerId = mProperties.get(CONVIVA_PROPERTY.STR_VIEWER_ID);
                contentInfo.playerName = mProperties.get(CONVIVA_PROPERTY.STR_PLAYER_NAME);

                // The live flag is stored as text. parseBoolean gives true only for "true" in any
                // letter case. If the flag is absent, the content info keeps its own default.
                String stringLive = mProperties.get(CONVIVA_PROPERTY.BOOL_IS_LIVE);
                if (stringLive != null) {
                    contentInfo.isLive = Boolean.parseBoolean(stringLive);
                }

            } catch (Exception e) {
                NexLog.e(CONVIVA_TAG, "Memory allocation for ConvivaContentInfo fail");
            }
        }

        return contentInfo;
    }

    private void initVariables() {
        mSessionID = CONVIVA_SESSION_NO_INIT;
        mConvivaLibInitialized = false;
    }

    /**
     * mark the end of conviva ads
     */
    public boolean adEnd()
    {
        // Only library initialization is checked here, not whether a session is currently open.
        if(mConvivaLibInitialized == false) {
            NexLog.e(CONVIVA_TAG, "in adEnd():"
                + "Conviva lib is not initialized, please initialize it first.");
            return false;
        }
        LivePass.adEnd(mSessionID);
        return true;
    }

    /**
     * mark the beginning of conviva ads
     */
    public boolean adStart()
    {
        if(mConvivaLibInitialized == false) {
            NexLog.e(CONVIVA_TAG, "in adStart():"
                + "Conviva lib is not initialized, please initialize it first.");
            return false;
        }
        LivePass.adStart(mSessionID);
        return true;
    }
    
    @Override
    protected void closeSession() {
        if(true == mConvivaLibInitialized) {
            cleanupSession();
        }
    }

    /**
     * get the conviva video property, in the way currently used by nexplayerengine
     */
    public Object getProperty(CLIENT_PROPERTY prop) {
        return getProperty( convertToConvivaProperty(prop) );
    }

    /**
     * get the conviva video property in the traditional (conviva lib) way
     */
    public Object getProperty(CONVIVA_PROPERTY prop) {
        if(mProperties == null || prop == null)
            return null;

        Object result = mProperties.get(prop);
        // BOOL_IS_LIVE comes back as a Boolean and every other property as a String, so callers
        // must cast by property.
        if(prop == CONVIVA_PROPERTY.BOOL_IS_LIVE && result != null) {
            result = Boolean.parseBoolean((String)result);
        }
        return result;
    }

    @Override
    protected void onError(NexPlayer.NexErrorCode errorCode) {
        if(true == mConvivaLibInitialized) {
            reportError(errorCode.getDesc(), ERR_FATAL);
        }
        else {
            NexLog.e(CONVIVA_TAG, "in reportError():" +
                "Conviva lib is not initialized, please initialize it first");
        }
    }

    @Override
    protected void openSession(Context context, NexPlayer player, String url) {
        // A second openSession while a session is open does nothing. A new session needs
        // closeSession, releaseSession or a fatal reportError first, because each of these resets
        // the id to -1.
        if(mSessionID >= 0) {
            NexLog.w(CONVIVA_TAG, "Session is already created!");
            return;
        }
        
        if(context == null || player == null) {
            NexLog.e(CONVIVA_TAG, "Error:Context or NexPlyer is null!");
            return;
        }
        if(mProperties == null) {
            NexLog.e(CONVIVA_TAG, "Property obejct is NULL");
            return;
        }

        ConvivaContentInfo contentInfo = getBasicConvivaContentInfo();
        if(contentInfo == null) {
            NexLog.e(CONVIVA_TAG, " Error:Property need to be filled");
            return;
        }
        contentInfo.streamUrl = url;

        cleanupSession();
        // This resets the library flag to false, so if LivePass.init throws below, adStart, adEnd,
        // toggleTrace and reportError keep refusing.
        initVariables();

        mContext = context;
        mNexPlayer = player;

        try {
            LivePass.init( mProperties.get(CONVIVA_PROPERTY.STR_CUSTOMER_KEY), mContext );
            mConvivaLibInitialized = true;
            NexLog.d(CONVIVA_TAG, "Conviva lib initialization success.");
        } catch( Exception e ) {
            NexLog.e(CONVIVA_TAG, "Error:Conviva lib initialization error!.");
            return;
        }

        try {
            // The id is stored only if creation succeeds. On failure it stays -1, so pauseMonitor,
            // resumeMonitor, reportError and sendSessionEvent refuse.
            mSessionID = LivePass.createSession(player, contentInfo);
            NexLog.d(CONVIVA_TAG, String.format("Conviva session create success. id(%d), mNexPlayer(%s)",
                                            mSessionID, player.toString()));
        } catch (Exception e) {
            NexLog.e(CONVIVA_TAG, "Error:Conviva session create error.");
            reportError("Error:Conviva session create error.", ERR_FATAL);
            return;
        }
    }

    /**
     * pause the conviva tracking.
     * should be called if player was also paused
     */
    public boolean pauseMonitor()
    {
        if( mSessionID < 0 ) {
            NexLog.e(CONVIVA_TAG, "in pauseSession():" +
                "Session is not created. please create session first");
            return false;
        }

        try {
            LivePass.pauseMonitor(mSessionID);
            NexLog.d(CONVIVA_TAG, "Conviva session paused");
            return true;
        } catch (Exception e) {
            // A failed pause is reported as fatal, which also ends the session.
            reportError("Error:Conviva session pause error", ERR_FATAL);
            NexLog.e(CONVIVA_TAG, "Error:Conviva session pause error.");
            return false;
        }
    }

    /**
     * Engine pause, resume, start and stop callbacks do nothing here. Tracking pauses only through
     * pauseMonitor and resumeMonitor.
     */
    @Override
    protected void pauseSession() {
    }

    @Override
    protected void releaseSession() {
        // Unlike closeSession, this also clears the library flag, so the library must be
        // initialized again by openSession.
        if(true == mConvivaLibInitialized) {
            cleanupSession();
            initVariables();
        }
    }

    /**
     * This is used to report the playback error as we define.
     * After reporting a fatal error, users need to create new session. <br>
     * @param errorString (String type) : The content of this error. You can generate this to refer to the player engine warning or error description.<br>
     * @param severity (int type) : The severity of this error(Warning or Fatal).
     * You can give the severity reference from NexConvivaClient error define.<br>
     */
    public void reportError(String errorString, int severity) {
        if(false == mConvivaLibInitialized || mSessionID < 0) {
            NexLog.e(CONVIVA_TAG, "Conviva lib is not initialized, please initialize it first");
            return;
        }
        // Any severity other than WARNING (0) or ERR_FATAL (1) is dropped without being reported
        // or logged.
        if(severity == NexConvivaClient.WARNING || NexConvivaClient.ERR_FATAL == severity) {
            LivePass.reportError(mSessionID, errorString, severity);
            NexLog.d(CONVIVA_TAG, "reportError priority : " + severity);
            // A fatal report ends the session and sets the id to -1, but leaves the library flag
            // set. Later monitor calls refuse until openSession runs again.
            if( NexConvivaClient.ERR_FATAL == severity ) {
                cleanupSession();
            }
        }
    }

    /**
     * Resumes the conviva tracking.
     * May call this after prior call for pauseMonitor
     */
    public boolean resumeMonitor() {
        if( mSessionID < 0 ) {
            NexLog.e(CONVIVA_TAG, "in resumeSession():" +
                "Session is not created. please create session first");
            return false;
        }

        try {
            // This resumes with the player stored by the last openSession.
            LivePass.resumeMonitor(mSessionID, mNexPlayer);
            NexLog.d(CONVIVA_TAG, "Conviva session resumed");
            return true;
        } catch (Exception e) {
            reportError("Error:Conviva session resume error", ERR_FATAL);
            NexLog.e(CONVIVA_TAG, "Error:Conviva session resume error");
            return false;
        }
    }

    @Override
    protected void resumeSession() {
    }

    /**
     * Send configuration / status information to Conviva
     */
    public void sendSessionEvent(String event, Map<String, Object> data) {
        // sendEvent takes no session id; the check only blocks events when no session is open.
        if( mSessionID >= 0 )
        {
            LivePass.sendEvent(event, data);
        } else {
            NexLog.e(CONVIVA_TAG, "in sendSessionEvent():" +
                "Session is not created. please create session first");
        }
    }

    /**
     * Set custom tags
     */
    public void setCustomTags(Map<String, String> customTags) {
        mCustomTags = customTags;
    }

    public void setProperty(CLIENT_PROPERTY prop, String val) {
        setProperty( convertToConvivaProperty(prop), val );
    }

    public void setProperty(CLIENT_PROPERTY prop, boolean val) {
        setProperty( convertToConvivaProperty(prop), val );
    }

    /**
     * refer to enum CONVIVA_PROPERTY, define which parameter you want to use.<br>
     * @param prop (CONVIVA_PROPERTY type) : Pro, Set the conviva related property.<br>
     * @param value (String type) : Set conviva related value.<br>
     */
    public void setProperty(CONVIVA_PROPERTY prop, String value) {
        if(mProperties == null)
            NexLog.e(CONVIVA_TAG, String.format("mProperty is NULL"));

        // A null value is ignored, so an already stored property cannot be cleared this way; it
        // keeps its previous value.
        if( prop != null && value != null )
            mProperties.put(prop, value);
    }

    /**
     * refer to enum CONVIVA_PROPERTY, define which parameter you want to use.
     * @param prop (CONVIVA_PROPERTY type) : Pro, Set the conviva related property.<br>
     * @param val (boolean type) : Set conviva related value.<br>
     */
    public void setProperty(CONVIVA_PROPERTY prop, boolean val) {
        if(mProperties == null) {
            NexLog.d(CONVIVA_TAG, String.format("mProperty is NULL"));
        }
        else if( prop != null ) {
            // Booleans are stored as "true"/"false" text so that one String map holds every
            // property. getProperty turns BOOL_IS_LIVE back into a Boolean.
            mProperties.put(prop, Boolean.toString(val));
        }
    }

    @Override
    protected void startSession() {
    }

    @Override
    protected void stopSession() {
    }

    /**
     * toggles the tracer messages
     */
    public void toggleTrace(boolean on) {
        if(mConvivaLibInitialized == false) {
            NexLog.e(CONVIVA_TAG, "in toggleTrace():"
                + "Conviva lib is not initialized, please initialize it first.");
            return;
        }

        NexLog.d(CONVIVA_TAG, "Conviva toggleTrace " + on);
        LivePass.toggleTraces(on);
    }

    /**
     * defines the conviva related properties
     */
    public enum CONVIVA_PROPERTY {
        STR_CUSTOMER_KEY,         //!< Customer key provided by Conviva when registering for service. Cannot be null.
        STR_VIEWER_ID,            //!< An internal ID used by the customer application.
        STR_CDN_NAME,             //!< Default CDN name for reporting. Cannot be null.
        STR_PLAYER_NAME,          //!< Default player name for reporting, e.g. “Flash”. Cannot be null
        STR_ASSET_NAME,           //!< Default title for content. The content name is used to name assets
                                  //!< for tracking in Conviva. Cannot be null.
        BOOL_IS_LIVE              //!< True if the content is live at the time the assets is initialized.
    };
}
