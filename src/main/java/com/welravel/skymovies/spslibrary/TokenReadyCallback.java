/*
 * Completes SpsLibrary2 setup when the token arrives. It runs step 2 with the current login
 * session and config, sets tokenReady, and then notifies any listener.
 */
package com.welravel.skymovies.spslibrary;

import com.welravel.skymovies.media.auth.token.TokenListener;

class TokenReadyCallback implements TokenListener {
  @Override public void onTokenReceived(String token) {
   SpsLibrary2.streamingManager.initialiseSpsLibraryStep2(token, SpsLibrary2.loginInfo.sessionToken, SpsLibrary2.spsConfig);
    SpsLibrary2.tokenReady = true;
    if (SpsLibrary2.finishedCallback != null) {
      SpsLibrary2.finishedCallback.onSpsReady();
    }
  }
}
