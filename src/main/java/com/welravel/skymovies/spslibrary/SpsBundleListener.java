/*
 * Receives the filled result bundle from SpsCommandHandler once a command's outcome is known.
 */
package com.welravel.skymovies.spslibrary;

import android.os.Bundle;

public interface SpsBundleListener {

  void onResultBundle(Bundle resultData);

}
