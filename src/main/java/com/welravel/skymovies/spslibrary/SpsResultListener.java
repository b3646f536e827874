package com.welravel.skymovies.spslibrary;

import android.os.Bundle;

/**
 * Used to supply information to the SpsStreamingPresenter
 */
public interface SpsResultListener {
    /**
     * The presenter handles 1 (blacklist finished), 2 (token finished) and 3 (error).
     */
    void onResult(int resultCode, Bundle resultData);
}
