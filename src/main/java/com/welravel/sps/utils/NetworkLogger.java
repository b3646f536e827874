/*
 * Single-constant enum used as a process-wide logger. Each method writes one or two debug lines
 * under the "SpsNetwork" tag through SpsLogDelegate.get(). Requests are shown by method, URL and
 * tag. Responses are shown only by status and body size.
 */
package com.welravel.sps.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Debug trace of the library's calls, requests and responses, written through SpsLogDelegate.
 * Header values and bodies are not logged, since they carry tokens.
 */
public enum NetworkLogger {
    NETWORK_LOGGER;

    private static final String TAG = "SpsNetwork";

    public void log(String message) {
        SpsLogDelegate.get().d(TAG, message);
    }

    public void logRequest(Request<?> request) {
        SpsLogDelegate.get().d(TAG, "request " + methodName(request.getMethod()) + " " + request.getUrl()
                + " tag=" + request.getTag());
    }

    public void logResponse(NetworkResponse response) {
        if (response == null) {
            SpsLogDelegate.get().d(TAG, "response: none");
        } else {
            // Only the byte count is logged, not the content. A response with null data is
            // reported as 0 bytes.
            SpsLogDelegate.get().d(TAG, "response " + response.statusCode + ", "
                    + (response.data != null ? response.data.length : 0) + " bytes");
        }
    }

    public void logResponse(NetworkResponse response, VolleyError error) {
        logResponse(response);
        // Names only the error's class, for example TimeoutError, and logs "null" when no error is
        // given.
        SpsLogDelegate.get().d(TAG, "error " + (error != null ? error.getClass().getSimpleName() : null));
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            default:
                // Any method without a case here, such as PATCH, is logged as its raw int value.
                return String.valueOf(method);
        }
    }
}
