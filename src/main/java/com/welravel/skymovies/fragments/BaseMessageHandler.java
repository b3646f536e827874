/*
 * Empty Handler subclass that serves as the common base type for this package's message handlers.
 */
package com.welravel.skymovies.fragments;

import android.os.Handler;

class BaseMessageHandler extends Handler {

}
