/*
 * VolleyError subtype that SpsError.errorFilter maps to LIBRARY_PARSE_ERROR; it keeps the failing
 * network response.
 */
package com.welravel.sps.errors.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class SpsParseVolleyError extends VolleyError {

    private static final long serialVersionUID = 5154812213003056985L;

    public SpsParseVolleyError(NetworkResponse response) {
        super(response);
    }
}
