/*
 * Runs one streaming command per intent and reports the outcome as a bundle to the
 * SpsBundleListener given at construction. handleCommand reads the integer COMMAND extra and marks
 * the intent's extras as a failure up front. It then runs the blacklist check (1) at once, or
 * requests a live (2) or VOD (3) token through the SpsLibraryWrapper, whose callbacks return to
 * handleLiveResponse, handleVodResponse or handleTokenError. A valid token response has its
 * licence token, user id, play events and first endpoint URL copied into that same bundle, with
 * SUCCESS true and OPERATION 2. Failures go through SpsErrorMapper.fillErrorBundle.
 */
package com.welravel.skymovies.spslibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistChecker;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsEndpointPayloadWithAds;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.network.provider.SpsResponse;

import java.util.List;

/**
 * Used to Process Intents.  Intents will contain information regarding how to process that intent, e.g. which operation to execute
 */
//this returns a bundle with error codes in, we then need to process that bundle and build an error dialog out of it.
public class SpsCommandHandler {

  public static final String TAG =  SpsCommandHandler.class.getSimpleName();
  /**
   * Source of the blacklist check; handleBlacklist treats a result of 0 as not blacklisted and any
   * other value as an error code.
   */
  private final BlacklistChecker authService;
  private final Context context;
  /**
   * Performs the live and VOD token requests. It is given a callback instead of returning a
   * result, so token outcomes arrive outside handleCommand.
   */
  private final SpsLibraryWrapper streamService;
  /**
   * Gets the finished bundle for each command whose outcome is known, on success and on error
   * alike.
   */
  private final SpsBundleListener resultListener;

  public SpsCommandHandler(BlacklistChecker authService, Context context, SpsLibraryWrapper streamService, SpsBundleListener resultListener){
    this.context = context;
    this.authService = authService;
    this.streamService = streamService;
    this.resultListener = resultListener;
  }


  /**
   * A protection payload is invalid when it is null or lacks a licence token or user id. The null
   * check comes first, so the getters never run on null. The asset id is not checked, so
   * handleVodResponse can store a null ASSET_ID.
   */
  private boolean isProtectionInvalid(SpsBaseProtectionPayload payload){

      if(payload == null)
      {
          Log.d(TAG, "protection was null");
          return true;
      }
      else if(payload.getLicenceToken() == null){
          Log.d(TAG, "licence token was null");
          return true;
      }
      else if(payload.getUserId()== null){
          Log.d(TAG, "userId was null");
          return true;
      }
      else{
          return false;
      }

  }

  /**
   * True when anything handleLiveResponse later dereferences is missing: the response, its
   * payload, the base play events, a non-empty endpoint list, or valid protection. The checks run
   * in that order and stop at the first failure, so each getter runs only on a non-null object.
   */
  private boolean isLiveResponseInvalid(SpsResponse<SpsPlayLiveResponsePayload> response) {
    if (response == null) {
      return true;
    }
    SpsPlayLiveResponsePayload payload = response.getPayload();

    if (payload == null) {
      return true;
    } else {
      if (payload.getBasePlayEvents() == null) {
        return true;
      } else {
        if (payload.getEndpointsArray() == null || payload.getEndpointsArray().isEmpty()) {
          return true;
        } else {
          return isProtectionInvalid(payload.getProtection());
        }


      }

    }

  }


    /**
     * Makes the same checks as isLiveResponseInvalid for a VOD response, but logs which step
     * failed.
     */
    private boolean isVodResponseInvalid(SpsResponse<SpsPlayVodResponsePayload> response) {
    if (response == null) {
        Log.d(TAG, "response was null");

      return true;
    }
    SpsPlayVodResponsePayload payload = response.getPayload();

    if (payload == null) {
        Log.d(TAG, "payload was null");

      return true;
    } else {
      if (payload.getBasePlayEvents() == null) {
          Log.d(TAG, "basePlayEvents was null");

        return true;
      } else {
        if (payload.getEndpointsArray() == null || payload.getEndpointsArray().isEmpty()) {
            Log.d(TAG, "endpointsArray was null or empty");

          return true;
        } else {
            boolean hasProtectionErrors = isProtectionInvalid(payload.getProtection());
            if(hasProtectionErrors){
                Log.d(TAG, "hasProtectionErrors was true");
            }
          return hasProtectionErrors;
        }


      }

    }

  }



  /**
   * Fills the bundle from the blacklist check. A code of 0 sets SUCCESS true and OPERATION 1. Any
   * other code is handed to the mapper, which fills the error fields on top of the failure
   * defaults that putFailure already set.
   */
  private void handleBlacklist(Bundle bundleToProcess){

    int errorCode = authService.checkBlacklist();

    SpsErrorMapper mapper = new SpsErrorMapper();

    if(errorCode == 0){
        //not blacklisted: let the user carry on.
        bundleToProcess.putBoolean("SUCCESS", true);
        bundleToProcess.putInt("OPERATION", 1);
    } else {
        System.out.println("errorCode = " + errorCode);
        mapper.fillErrorBundle(bundleToProcess, errorCode, context);
    }

}


    /**
     * Requests a VOD token for the GUID extra. PIN_ENTERED is null on the first attempt and holds
     * the entered PIN on a retry. VodTokenCallback returns the result with this same bundle.
     */
    private void handleVodToken(Bundle bundle){

        Log.d(TAG, " guid = " + bundle.getString("GUID"));

        streamService.getVodToken(bundle.getString("GUID"), bundle.getString("PIN_ENTERED"), new VodTokenCallback(this, bundle));

    }

  /**
   * Returns the first endpoint's stream URL and ignores the rest; a null or empty list gives null.
   * Both response checks already reject an empty list, so the token handlers always get a URL
   * lookup on at least one endpoint.
   */
  String getStreamUrl(List<SpsEndpointPayloadWithAds> endpoints) {
    if (endpoints == null || endpoints.isEmpty()) {
      return null;
    } else {
      return endpoints.get(0).getStreamUrl();
    }
  }

  /**
   * Dispatches on the COMMAND extra. A missing extra gives -1, and like any value other than 1 to
   * 3 it throws IllegalStateException.
   */
  public void handleCommand(Intent intent) {


      int operationToPerform = intent.getIntExtra("COMMAND", -1);

      // Non-null whenever a valid COMMAND is present, because COMMAND is itself one of these
      // extras; a missing COMMAND reaches the default branch.
      Bundle bundle = intent.getExtras();
      // Failure defaults come first, so any path that does not explicitly succeed reports SUCCESS
      // false and OPERATION 3.
      putFailure(bundle);
      switch (operationToPerform) {
          case 1:
              Log.d(TAG, "case BLACKLIST");
              handleBlacklist(bundle);
              // Only the blacklist case reports here; the token cases report later from their
              // callbacks.
              resultListener.onResultBundle(bundle);
              break;
          case 2:
              Log.d(TAG, "case LIVETOKEN");
              handleLiveToken(bundle);

              break;

          case 3:
              Log.d(TAG, "case VODTOKEN");
              handleVodToken(bundle);
              break;


          default:
              throw new IllegalStateException("Command cannot be -1, we need it to determine which operation we do");
      }

  }

  /**
   * A null bundle is ignored; the success paths later overwrite both keys.
   */
  void putFailure(Bundle bundle) {
    if (bundle != null) {
      bundle.putBoolean("SUCCESS", false);
      //default for failure
      bundle.putInt("OPERATION", 3);

    }
  }

  /**
   * Completes a VOD token request. A null bundle throws. An incomplete response is reported as
   * LIBRARY_UNKNOWN_ERROR. Otherwise the token data is copied in and success is reported with
   * OPERATION 2. Unlike the live path, this one also stores ASSET_ID.
   */
  void handleVodResponse(Bundle bundle, SpsResponse<SpsPlayVodResponsePayload> response) {
    if (bundle == null) {
      throw new IllegalStateException("Bundle Cannot be null");
    }

    if (isVodResponseInvalid(response)) {
        handleTokenError(bundle, "LIBRARY_UNKNOWN_ERROR", new SpsErrorMapper());
    }else{
      SpsPlayVodResponsePayload payload = response.getPayload();
      SpsBaseProtectionPayload protection = payload.getProtection();

        // protection is non-null here, because isVodResponseInvalid returned false.
        Log.d(TAG, "Protection type? "+protection.getProtectionType());

      bundle.putString("NDS_TOKEN", protection.getLicenceToken());
      bundle.putString("USER_ID", protection.getUserId());
      bundle.putString("ASSET_ID", protection.getAssetId());
      bundle.putParcelable("BASE_PLAY_EVENTS", payload.getBasePlayEvents());
      bundle.putString("STREAM_URL", getStreamUrl(payload.getEndpointsArray()));
      bundle.putBoolean("SUCCESS", true);
      bundle.putInt("OPERATION", 2);
      this.resultListener.onResultBundle(bundle);
    }
  }

  /**
   * Shared error path for library errors and incomplete responses. Code OVP_00200 first clears the
   * stored session; then every code is mapped into the bundle and reported to the listener. The
   * code must be non-null, since equals is called on it.
   */
  void handleTokenError(Bundle bundle, String errorCode, SpsErrorMapper mapper) {
        Log.d(TAG, "processTokenError() statusCode = " + errorCode);

    if (errorCode.equals("OVP_00200")) {

      refreshAuth(new SessionManager(context));
    }

    mapper.fillErrorBundle(bundle, errorCode, context);

    this.resultListener.onResultBundle(bundle);
  }

  /**
   * Clears the session held by the given manager; handleTokenError passes a new SessionManager
   * built on the stored context.
   */
  public void refreshAuth(SessionManager authManager){

      authManager.clearSession();
  }


    /**
     * Requests a live token for the CHANNEL_ID extra, with PIN_ENTERED used as in handleVodToken;
     * LiveTokenCallback returns the result with this bundle.
     */
    void handleLiveToken(final Bundle bundle ) {

        Log.d(TAG, " channelId = " + bundle.getString("CHANNEL_ID"));

    streamService.getLiveToken(bundle.getString("CHANNEL_ID"), bundle.getString("PIN_ENTERED"), new LiveTokenCallback(this, bundle));

  }

  /**
   * Live counterpart of handleVodResponse, with the same checks and keys except ASSET_ID, which is
   * not set here.
   */
  void handleLiveResponse(Bundle bundle, SpsResponse<SpsPlayLiveResponsePayload> response) {
    if (bundle == null) {
      throw new IllegalStateException("Bundle Cannot be null");
    }

    if (isLiveResponseInvalid(response)) {

        //if the response is incomplete, treat it as an unknown error.
      handleTokenError(bundle, "LIBRARY_UNKNOWN_ERROR", new SpsErrorMapper());
    }else{
      SpsPlayLiveResponsePayload payload = response.getPayload();
      SpsBaseProtectionPayload protection = payload.getProtection();
        Log.d(TAG, "Protection type? "+protection.getProtectionType());
      bundle.putString("NDS_TOKEN", protection.getLicenceToken());
      bundle.putString("USER_ID", protection.getUserId());
      bundle.putParcelable("BASE_PLAY_EVENTS", payload.getBasePlayEvents());
      bundle.putString("STREAM_URL", getStreamUrl(payload.getEndpointsArray()));
      bundle.putBoolean("SUCCESS", true);
      bundle.putInt("OPERATION", 2);
      this.resultListener.onResultBundle(bundle);
    }
  }
}
