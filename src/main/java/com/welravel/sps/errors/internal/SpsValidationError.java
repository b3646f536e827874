package com.welravel.sps.errors.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/** When the response signature is invalid, this gets thrown
 *
 */
public class SpsValidationError extends VolleyError{

    private static final long serialVersionUID = -6352855826508172930L;

    /**
     * errorFilter maps this to an Http SIGNATURE_VALIDATION_ERROR.
     */
    public SpsValidationError(NetworkResponse response) {
        super(response);
    }
}
