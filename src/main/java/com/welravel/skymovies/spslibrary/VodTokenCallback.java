/*
 * Receives the result of a VOD token request started by SpsCommandHandler.handleVodToken and
 * carries the original intent bundle back. An error passes the library status code to
 * handleTokenError with a new SpsErrorMapper. A success goes to handleVodResponse, which checks
 * the response before filling the bundle.
 */
package com.welravel.skymovies.spslibrary;

import android.os.Bundle;

import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

class VodTokenCallback implements SpsCallback<SpsPlayVodResponsePayload> {
  final  SpsCommandHandler commandHandler;
  final Bundle bundle;

  VodTokenCallback(SpsCommandHandler commandHandler, Bundle bundle) {
    this.commandHandler = commandHandler;
    this.bundle = bundle;
  }

  @Override
  public void onError(SpsError e) {
    SpsErrorMapper mapper = new SpsErrorMapper();
    commandHandler.handleTokenError(bundle, e.getStatusCode(), mapper);
  }

  @Override
  public void onSuccess(SpsResponse<SpsPlayVodResponsePayload> spsPlayVodResponsePayloadSpsResponse) {
    commandHandler.handleVodResponse(bundle, spsPlayVodResponsePayloadSpsResponse);

  }
}
