/*
 * Receives the result of a live-token request started by SpsCommandHandler.handleLiveToken and
 * hands it back to that handler together with the bundle that came in the intent. An error passes
 * the library's status code to handleTokenError with a new SpsErrorMapper. A success goes to
 * handleLiveResponse, which checks the response before filling the bundle.
 */
package com.welravel.skymovies.spslibrary;

import android.os.Bundle;

import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

class LiveTokenCallback implements SpsCallback<SpsPlayLiveResponsePayload> {
  final  SpsCommandHandler commandHandler;
  final Bundle bundle;

  LiveTokenCallback(SpsCommandHandler commandHandler, Bundle bundle) {
    this.commandHandler = commandHandler;
    this.bundle = bundle;
  }

  @Override
  public void onError(SpsError e) {
    SpsErrorMapper mapper = new SpsErrorMapper();
    commandHandler.handleTokenError(bundle, e.getStatusCode(), mapper);
  }

  @Override
  public void onSuccess(SpsResponse<SpsPlayLiveResponsePayload> response) {
    commandHandler.handleLiveResponse(bundle, response);

  }
}
