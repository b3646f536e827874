package com.welravel.skymovies.spslibrary;

import android.content.Context;
import android.util.Log;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.auth.token.SpsIdentityProvider;
import com.welravel.skymovies.media.auth.token.TokenListener;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.sps.client.SpsProvider;

public final class SpsLibrary2 {


  private static final String TAG = SpsLibrary2.class.getSimpleName();

  /**
   * Guards step 1 so the wrapper's initialiseSpsLibrary2 runs only once per process, however often
   * initialize is called.
   */
  private static boolean initialized = false;


  /** We want to set the token's correctly before attempting live/vod calls */
 static boolean tokenReady=false;
 static  LoginDetails loginInfo;
 static SpsConfig spsConfig;
 static  SpsEventListener finishedCallback;
 public static boolean ready=false;

 static SpsLibraryWrapper streamingManager;

    /**
     * One shared listener. It reads loginInfo, spsConfig and finishedCallback when the token
     * arrives, so the latest initialize call's values are the ones used.
     */
    private static TokenListener tokenCallback = new TokenReadyCallback();

    private SpsLibrary2() {
  }

  /**
   * Returns the real streaming manager on a Dalvik VM, otherwise a stub
   * so that the Sps library 2 code does not run.
   */
  public static SpsLibraryWrapper getStreamingManager() {
   String vm = System.getProperty("java.vm.name");

   // Only the exact VM name Dalvik selects the real library. Any other value, or a missing
   // property, gives the stub.
   boolean onMartedVM = "Dalvik".equals(vm);

   if (onMartedVM) {
     return SpsLibraryWrapperImpl.getInstance();
   }
   else {

     return SpsStreamingStub.getInstance();
   }

  }

  public static SpsProvider getProvider(String wholesaleProviderIdentifier) {
   Log.d(TAG, "getProvider(String wholesaleProviderIdentifier");
   SpsProvider toReturn;
   // Matching is exact and case-sensitive. Null or unknown ids fall through to SKY.
   if (wholesaleProviderIdentifier != null && wholesaleProviderIdentifier.contentEquals("DzbEJIBv")) {
     Log.d(TAG, "returning SpsProvider.VIRGIN");
     toReturn = SpsProvider.VIRGIN;
   } else if (wholesaleProviderIdentifier != null && wholesaleProviderIdentifier.contentEquals("ewr7834u")) {
     Log.d(TAG, "returning SpsProvider.UPC");
     toReturn = SpsProvider.UPC;
   } else {
     Log.d(TAG, "returning SpsProvider.SKY");
     /*
     Use the non-Wholesale provider if no known Wholesale id is passed in
     */
     toReturn = SpsProvider.SKY;
   }
   return toReturn;
 }

  /**
   * Step 1 of initializing the SPS Library 2.
   *
   * @param tokenProvider , which we obtain the token from
   * @param streamingManager the manager which runs streaming code, may be a stub
   * @param application the app
   * @param config the sps configuration
   */
  public static void initialize(SpsIdentityProvider tokenProvider, SpsLibraryWrapper streamingManager,  final Context context, SkyApplication application, SpsConfig config, SpsEventListener listener) {

    finishedCallback = listener;
    // These are replaced on every call, even when step 1 is skipped.
    SpsLibrary2.streamingManager = streamingManager;
    spsConfig = config;
    if (!initialized) {

      // Uses the application context rather than the passed one, and always turns demo mode off.
      streamingManager.initialiseSpsLibrary2(application.getApplicationContext(), false);

      initialized = true;

    }

    loginInfo= application.getLoginDetails();


    // Without login details no token is requested and the listener is never called.
    if (loginInfo != null) {
      // Once a token has been received, step 2 is not repeated and the listener is told at once.
      // clearTokenReady makes the next call request a token again.
      if(!tokenReady){
        tokenProvider.requestToken(tokenCallback,context);
      }
      else {
        if(listener!=null){
          listener.onSpsReady();
        }
      }
   }
  }


  public static void clearTokenReady(){
    tokenReady=false;
  }

}
