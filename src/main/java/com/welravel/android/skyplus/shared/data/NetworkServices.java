/*
 * Gives access to the dispatcher that sends the guide's network requests.
 */
package com.welravel.android.skyplus.shared.data;

import com.welravel.android.skyplus.shared.network.RequestDispatcher;

public interface NetworkServices {
    RequestDispatcher getRequestDispatcher();
}
