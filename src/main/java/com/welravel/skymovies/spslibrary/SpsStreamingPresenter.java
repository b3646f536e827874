/*
 * Drives a stream start for an activity. It sends command intents with a result receiver to
 * SpsStreamingService and reacts to the codes that reach onResult. A blacklist pass (1) leads to a
 * live or VOD token request, depending on whether a LiveStreamInfo or a StreamLoginRequest was
 * supplied. A token result (2) fills that object and hands it to the StreamCallback. An error (3)
 * opens either the PIN prompt or an error dialog, and a PIN retry re-enters through onError. After
 * cancel, all results are ignored.
 */
package com.welravel.skymovies.spslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.playback.ErrorDialogPresenter;
import com.welravel.skymovies.media.loginstreaming.playback.PlaybackListener;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.modelhelper.LoadingView;
import com.welravel.skymovies.modelhelper.StreamCallback;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;

public class SpsStreamingPresenter implements PlaybackListener, SpsResultListener {


  public static final String TAG =  SpsStreamingPresenter.class.getSimpleName();
    private final Activity activity;
  /**
   * Bound to the constructing thread's looper and passed to the result receiver.
   */
  private Handler handler = new Handler();
  /**
   * Set by cancel; once it is true, onResult drops every result.
   */
  private boolean finished = false;

    /**
     * Live-stream constructor. A non-null streamHelper selects the live path in startStreaming and
     * handleStreamResult.
     */
    public SpsStreamingPresenter(Activity activity, SessionManager auth, LoadingView helper, StreamCallback modelHelper, LiveStreamInfo streamHelper) {
        this(activity, auth, helper, modelHelper);
        this.streamHelper = streamHelper;

    }



    private SessionManager auth;
    /**
     * Sent in every service intent as the RECEIVER extra; it forwards results to onResult.
     */
    private SpsResultReceiver receiver;

    private AlertDialog dialog;
    private StreamCallback modelHelper;

    /**
     * Package-visible, because DismissListener calls onStreamStart on it when the error dialog
     * closes.
     */
    LoadingView helper;

    private void createReceiver() {
        receiver = new SpsResultReceiver(handler);
        receiver.setResultListener(this);
    }

    private void createPinHelper() {
        pinHelper = new ErrorDialogPresenter(activity, this);
    }

    private void setupTokenHelper() {
    }



    /**
     * Setup shared by both public constructors. It creates the PIN presenter and the receiver, and
     * leaves streamHelper and tokenHelper null until a public constructor sets one.
     */
    private SpsStreamingPresenter(Activity activity, SessionManager auth, LoadingView helper, StreamCallback modelHelper) {
        this.auth = auth;
        this.activity = activity;
        this.helper = helper;
        this.modelHelper = modelHelper;
        createPinHelper();
        createReceiver();
    }


    /**
     * VOD constructor. With streamHelper null, startStreaming takes the VOD path and
     * handleStreamResult fills this request.
     */
    public SpsStreamingPresenter(Activity activity, SessionManager auth, LoadingView helper, StreamCallback modelHelper, StreamLoginRequest tokenHelper) {
        this(activity, auth, helper, modelHelper);

        this.tokenHelper = tokenHelper;

        setupTokenHelper();
    }


    /**
     * Cuts the channel-id segment and everything after it from a stream URL, so the URL must end
     * with "/<channelId>/<last segment>". Example: for s = "a/b/c123/index" and channelId "c123",
     * the last slash is at index 8, so the result is s.substring(0, 8 - 4 - 1) = "a/b". A null or
     * empty argument gives null.
     */
    String extractBaseUrl(String s, String channelId){


        if(s!=null && !s.isEmpty() && channelId!=null && !channelId.isEmpty()){


            int indexOfLastSlash = s.lastIndexOf("/");

            return s.substring(0 , indexOfLastSlash - channelId.length() - 1);
        }
        else{
         return null;
        }


    }



    /**
     * Makes the same loading-view call that DismissListener makes after an error dialog closes.
     */
    @Override
    public void onCancelled() {


        helper.onStreamStart();


    }

    private LiveStreamInfo streamHelper;
    private StreamLoginRequest tokenHelper;
    private ErrorDialogPresenter pinHelper;
    /**
     * Play events from the latest token result, stored just before handleStreamResult reads them.
     */
    private SpsBasePlayEvents playEvents;


    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Checked before each result, so results for a cancelled presenter never reach the views.
        if(!finished) {
            switch (resultCode) {
                case 1:
    Log.d(TAG, "SpsResultReceiver.BLACKLIST_FINISHED");
                    // The blacklist check passed, so request a token with no PIN on this first
                    // attempt.
                    startStreaming(null);
                    break;
                case 2:
                    Log.d(TAG, "SpsResultReceiver.GETTOKEN_FINISHED");
                    playEvents = resultData.getParcelable("BASE_PLAY_EVENTS");
                    handleStreamResult(resultData);

                    break;
                case 3: {
                    Log.d(TAG, "SpsResultReceiver.ERROR");

                    Log.d(TAG, "is pin required = " + pinHelper.isRetryableError(resultData));

          // Errors the PIN presenter judges retryable open the PIN prompt instead of an error
          // dialog.
          if (pinHelper.isRetryableError(resultData)) {

              submitPin();


          } else {

              showErrorDialog(resultData);
          }
        }
        break;

      }

    }

  }

    /**
     * The live helper takes priority if both are set, and if neither is set the result is dropped.
     * The live path cuts the URL to its base with extractBaseUrl, while the VOD path stores the
     * full URL plus the asset id.
     */
    void handleStreamResult(Bundle resultData) {
        if (streamHelper != null) {
            String url = extractBaseUrl(resultData.getString("STREAM_URL"), streamHelper.getChannelId());
            streamHelper.setBaseUrl(url);
            streamHelper.setNdsToken(resultData.getString("NDS_TOKEN"));
            streamHelper.setUserName(resultData.getString("USER_ID"));
            streamHelper.setPlayEvents(playEvents);
            modelHelper.onOnDemandReady(streamHelper);
        }
        else if (tokenHelper != null) {
            tokenHelper.setBaseUrl(resultData.getString("STREAM_URL"));
            tokenHelper.setNdsToken(resultData.getString("NDS_TOKEN"));
            tokenHelper.setUserName(resultData.getString("USER_ID"));

            tokenHelper.setPlayEvents(playEvents);
            tokenHelper.setAssetId(resultData.getString("ASSET_ID"));
            modelHelper.onLinearReady(tokenHelper);
        }

    }

    /**
     * Acts as a retry: the loading view is reset and the message goes out as PIN_ENTERED on a new
     * token request.
     */
    @Override
    public void onError(String message) {



        helper.onStreamEnd();

        helper.showLoading();
        startStreaming(message);

    }




    /**
     * Restarts from the blacklist check, which requests a new token if the check passes.
     */
    public void retry() {

        startBlacklist();

    }
    /**
     * putErrorMessage must run before ERROR_MESSAGE is read, because it can replace the mapped
     * message for wholesale users.
     */
    protected void showErrorDialog(Bundle resultData) {

    boolean wholesale = auth.isWholesaleUser();
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);


    SpsErrorDialogHelper helper = new SpsErrorDialogHelper(activity);
    String errorCode = resultData.getString("ERROR_CODE");

    helper.putErrorMessage(resultData, errorCode, wholesale);

    String errorTitle = resultData.getString("ERROR_TITLE");


        String errorMessage = resultData.getString("ERROR_MESSAGE");

        Log.d(TAG, "errorCode: "+errorCode);
        Log.d(TAG, "errorTitle: "+errorTitle);
        Log.d(TAG, "errorMessage: "+errorMessage);

    helper.setTitleAndMessage(dialogBuilder, errorTitle, errorMessage);

    helper.addCloseButton(dialogBuilder);

    helper.setCancelListener(dialogBuilder);

        //depending on the error code we add certain buttons (like help or login)
    helper.applyErrorButtons(dialogBuilder, errorCode,wholesale);


    dialog = dialogBuilder.create();

    // Outside touches do not close the dialog; the buttons and back-key cancel still do, and each
    // ends in DismissListener.
    dialog.setCanceledOnTouchOutside(false);

    dialog.setOnDismissListener(new DismissListener(this));

    // The dialog is not shown on a finishing activity, but the loading indicator is dismissed
    // either way.
    if (!activity.isFinishing()) {
        dialog.show();
      this.helper.onStreamStop();


    }

        this.helper.dismissLoading();

    }

    /**
     * A null pinRequired means no PIN was entered; any value is forwarded as PIN_ENTERED.
     */
    void startStreaming(String pinRequired) {



      if (streamHelper != null) {

        startLiveStream(pinRequired);
        } else  {
        startVodStream(pinRequired);
        }

    }

    /**
     * Hides loading, shows the PIN prompt set for wholesale or not, and stops the stream view
     * while the prompt is open.
     */
    void submitPin() {

        helper.dismissLoading();


        pinHelper.setWholesale(auth.isWholesaleUser());

        pinHelper.show();

        helper.onStreamStop();
    }


    /**
     * VOD request: command 3 with the request's GUID; the outcome returns to onResult through the
     * RECEIVER extra.
     */
    void startVodStream(String pinRequired) {

        Intent intent = new Intent(activity, SpsStreamingService.class);
        intent.putExtra("GUID", tokenHelper.getGuid());
        intent.putExtra("RECEIVER", receiver);
        intent.putExtra("COMMAND", 3);
        intent.putExtra("PIN_ENTERED", pinRequired);
        activity.startService(intent);

    }

    /**
     * Command 1 needs no other extras; on success SpsCommandHandler sets OPERATION 1.
     */
    void startBlacklist() {

        Intent intent = new Intent(activity, SpsStreamingService.class);
        intent.putExtra("RECEIVER", receiver);
        intent.putExtra("COMMAND", 1);
        activity.startService(intent);

    }

    /**
     * Live request: command 2 with the channel id from streamHelper.
     */
    void startLiveStream(String pinRequired) {

        Intent intent = new Intent(activity, SpsStreamingService.class);
        intent.putExtra("CHANNEL_ID", streamHelper.getChannelId());
        intent.putExtra("RECEIVER", receiver);
        intent.putExtra("COMMAND", 2);
        intent.putExtra("PIN_ENTERED", pinRequired);
        activity.startService(intent);

    }

    /**
     * Called to ignore the results of all pending stream attempts.
     */
    public void cancel() {
        // Nothing in this class resets finished, so a cancelled presenter stays silent.
        this.finished = true;;
    }
}
