package com.welravel.sps.client;

import com.welravel.sps.api.play.payload.SpsACodec;
import com.welravel.sps.api.play.payload.SpsContainer;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.payload.SpsResolutionCapping;
import com.welravel.sps.api.play.payload.SpsThirdParty;
import com.welravel.sps.api.play.payload.SpsTransport;
import com.welravel.sps.api.play.payload.SpsVCodec;
import com.welravel.sps.utils.SkyLog;
import com.welravel.sps.utils.SpsLogDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Optional params
 * Defaults:
 * [provider SKY] [debug hmac false] [signature required true] [dcm enabled true] [third parties comscore + conviva] [client features ad insertion true, CDN true, SD] [playback capabilities HLS,VGC/none,264,aac,ts]
 */
public class OptionalParams {
    private String mCountryCode;
    private boolean mPinDisabled;
    private boolean mUseDebugHMAC;
    private boolean mOfflinePinCallRequired;
    private boolean mIsSignatureRequired = true;
    private boolean mIsDcmEnabled = true;
    private List<SpsDevicePlaybackCapabilities> mDevicePlaybackCapabilities;
    private List<SpsThirdParty> mThirdParties;
    private SpsClientPlaybackFeatures mSpsClientPlaybackFeatures;
    private SpsProvider mProvider;
    private long mHeartBeatWindow = 1800 * 1000; // 30 min
    private boolean mUseDeviceTime = true; // When this is false, we use the drift

    private InitialAkamaiTimeInterface mAkamaiTimeInterface;

    public OptionalParams(InitialAkamaiTimeInterface akamaiTimeInterface) {
        setDefaultValues();
        mAkamaiTimeInterface = akamaiTimeInterface;
    }

    private void setDefaultClientFeatures() {
        setSpsClientPlaybackFeatures(new SpsClientPlaybackFeatures(true,    // ad insertion
                                                                    true,    // CDN selection
                                                                    SpsResolutionCapping.SD));              // resolution capped to SD
    }

    private void setDefaultPlaybackCapabilities() {
        SpsDevicePlaybackCapabilities capability1 = new SpsDevicePlaybackCapabilities(SpsTransport.HLS,
                SpsProtectionType.VGC,
                SpsVCodec.H264,
                SpsACodec.AAC,
                SpsContainer.TS);

        SpsDevicePlaybackCapabilities capability2 = new SpsDevicePlaybackCapabilities(SpsTransport.HLS,
                SpsProtectionType.NONE,
                SpsVCodec.H264,
                SpsACodec.AAC,
                SpsContainer.TS);

        List<SpsDevicePlaybackCapabilities> capabilities = new ArrayList<>();
        capabilities.add(capability1);
        capabilities.add(capability2);

        setDevicePlaybackCapabilities(capabilities);
    }

    private void setDefaultThirdParties() {
        List<SpsThirdParty> thirdParties = new ArrayList<>();
        thirdParties.add(SpsThirdParty.COMSCORE);
        thirdParties.add(SpsThirdParty.CONVIVA);

        setThirdParties(thirdParties);
    }

    private void setDefaultValues() {

        setDefaultPlaybackCapabilities();
        setDefaultThirdParties();
        setDefaultClientFeatures();
        mUseDebugHMAC = false;
        mProvider = SpsProvider.SKY;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public List<SpsDevicePlaybackCapabilities> getDevicePlaybackCapabilities() {
        return mDevicePlaybackCapabilities;
    }

    public long getHeartBeatWindowSize() {
        return mHeartBeatWindow;
    }

    public SpsProvider getProvider() {
        return mProvider;
    }

    public SpsClientPlaybackFeatures getSpsClientPlaybackFeatures() {
        return mSpsClientPlaybackFeatures;
    }

    public List<SpsThirdParty> getThirdParties() {
        return mThirdParties;
    }

    public boolean isDcmEnabled() {
        return mIsDcmEnabled;
    }

    public boolean isDebugHMAC() {
        return mUseDebugHMAC;
    }

    public boolean isDeviceTimeUsed() {
        return mUseDeviceTime;
    }

    public boolean isOfflinePinCallRequired() {
        return mOfflinePinCallRequired;
    }

    public boolean isPinDisabled() {
        return mPinDisabled;
    }

    public boolean isSignatureRequired() {
        return mIsSignatureRequired;
    }

    /**
     * (Optional) Country code related to the user
     * @param countryCode
     */
    public OptionalParams setCountryCode(String countryCode) {
        mCountryCode = countryCode;
        return this;
    }

    /**
     * Disable or enable Device Continuity Monitoring - heartbeat mechanism (default is enabled)
     * @param enabled
     */
    public OptionalParams setDcmEnabled (boolean enabled) {
        mIsDcmEnabled = enabled;
        return this;
    }

    /**
     * (Optional) This is a list of the devices playback capabilities and supported protection types
     */
    public OptionalParams setDevicePlaybackCapabilities(List<SpsDevicePlaybackCapabilities> capabilities) {
        mDevicePlaybackCapabilities = capabilities;
        return this;
    }

    /**
     * The maximum amount of time (rolling window) we count the number of heartbeats sent.
     * The default value is 30 minutes.
     * @param windowSize in milliseconds
     */
    public OptionalParams setHeartBeatWindowSize (long windowSize) {
        mHeartBeatWindow = windowSize;
        return this;
    }

    public OptionalParams setLogger(SkyLog logger) {
        SpsLogDelegate.get().setLogger(logger);
        return this;
    }

    /**
     * (Optional)
     * Set if the offline PIN call is required.
     */
    public OptionalParams setOfflinePinCallRequired() {
        mOfflinePinCallRequired = true;
        return this;
    }

    /**
     * (Optional) Disable or enable the PIN pairing check (default enabled)
     * @param disabled
     */
    public OptionalParams setPinDisabled (boolean disabled) {
        mPinDisabled = disabled;
        return this;
    }

    /**
     * Sets the provider (default is SKY)
     */
    public OptionalParams setProvider(SpsProvider provider) {
        mProvider = provider;
        return this;
    }

    /**
     * Disable or enable stream URL signature (default is enabled)
     * @param isRequired
     */
    public OptionalParams setSignatureRequired (boolean isRequired) {
        mIsSignatureRequired = isRequired;
        return this;
    }

    /**
     * Defines the SPS Client module features.
     * SpsClientPlaybackFeatures ( boolean adInsertion, boolean cdnSelection, SpsResolutionCapping resolutionCapping)
     */
    public OptionalParams setSpsClientPlaybackFeatures( SpsClientPlaybackFeatures features){
        mSpsClientPlaybackFeatures = features;
        return this;
    }

    /**
     * (Optional) This is a list of the third party integrations supported by the client device
     */
    public OptionalParams setThirdParties( List<SpsThirdParty> thirdParties){
        mThirdParties = thirdParties;
        return this;
    }

    /**
     * Uses the debug HMAC, which switches the client id to STAGE
     * @param useDebugHMAC
     */
    public OptionalParams useDebugHMAC(boolean useDebugHMAC) {
        mUseDebugHMAC = useDebugHMAC;
        return this;
    }

    /**
     * If this is true, we use device time for hmac creation
     * If false, we use the difference between the device time and the initial Akamai time
     */
    public OptionalParams useDeviceTime(boolean useDeviceTime) {
        mUseDeviceTime = useDeviceTime;
        if(mAkamaiTimeInterface != null) {
            if(!useDeviceTime) {
                mAkamaiTimeInterface.syncInitialAkamaiTimeDelta();
            } else {
                mAkamaiTimeInterface.initializeDeviceTimeDelta();
            }
        }
        return this;
    }
}
