/*
 * Converts Volley request failures into SpsError values, each pairing an ErrorType with a string
 * code. errorFilter picks a category from the error's class. Server and auth failures go through
 * extractServerError, which checks the status code, then the response signature through
 * SpsResponse, then parses the body as a JSON array of payloads and, if that throws, as a single
 * payload. Any path that finds no code ends as LIBRARY_PARSE_ERROR, so errorFilter never returns
 * null.
 */
package com.welravel.sps.errors;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.welravel.sps.errors.internal.SpsParseVolleyError;
import com.welravel.sps.errors.internal.SpsValidationError;
import com.welravel.sps.network.provider.SpsErrorResponsePayload;
import com.welravel.sps.network.provider.SpsNetworkSilence;
import com.welravel.sps.network.provider.SpsParams;
import com.welravel.sps.network.provider.SpsResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/* SpsError defines a generic error object.
*/
public class SpsError {

    /**
     * SERVICE_UNAVAILABLE and the LIBRARY_, HTTP_ and SIGNATURE_ codes are set in this class;
     * otherwise an SpsServer error carries whatever code the server payload held, unchanged.
     */
    public static final String EXPIRED_OTT_TOKEN = "OVP_00007";
    public static final String INVALID_OTT_TOKEN = "OVP_00006";
    public static final String INVALID_WEB_TOKEN = "OVP_00200";
    public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
    public static final String LIBRARY_PARSE_ERROR = "LIBRARY_PARSE_ERROR";
    public static final String LIBRARY_UNKNOWN_ERROR = "LIBRARY_UNKNOWN_ERROR";
    public static final String HTTP_NETWORK_ERROR = "HTTP_NETWORK_ERROR";
    public static final String HTTP_NO_CONNECTION = "HTTP_NO_CONNECTION";
    public static final String NO_HEARTBEAT_URL = "NO_HEARTBEAT_URL";
    public static final String NO_HEARTBEAT_STOP_URL = "NO_HEARTBEAT_STOP_URL";
    public static final String SIGNATURE_VALIDATION_ERROR = "SIGNATURE_VALIDATION_ERROR";

    /**
     * Holds either one of the constants above or the raw code from a server payload; both fields
     * are fixed at construction.
     */
    final String mStatusCode;
    final ErrorType mType;

    public SpsError(final ErrorType type, final String errorCode) {
        this.mStatusCode = errorCode;
        this.mType = type;
    }

    /**
     * Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it must be
     * tested first or every lost connection would report HTTP_NETWORK_ERROR. Error classes not
     * listed, such as Volley's TimeoutError, fall to LIBRARY_UNKNOWN_ERROR. params is used only by
     * the server branch, to check the response signature.
     */
    public static SpsError errorFilter(VolleyError error, final SpsParams params) {
        SpsError spsError;
        if (error instanceof SpsParseVolleyError) {
            spsError = new SpsError(ErrorType.Library, LIBRARY_PARSE_ERROR);
        } else if (error instanceof NoConnectionError) {
            spsError = new SpsError(ErrorType.Http, HTTP_NO_CONNECTION);
        } else if (error instanceof NetworkError) {
            spsError = new SpsError(ErrorType.Http, HTTP_NETWORK_ERROR);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            spsError = extractServerError(error, params);
        } else if (error instanceof SpsValidationError) {
            spsError = new SpsError(ErrorType.Http, SIGNATURE_VALIDATION_ERROR);
        } else {
            spsError = new SpsError(ErrorType.Library, LIBRARY_UNKNOWN_ERROR);
        }
        return spsError;

    }

    /**
     * Parses the body as a JSON array and uses only the first element's code; for example, a body
     * with codes A then B yields A. It returns null for an empty array or a null code. A body that
     * is not an array makes Gson throw, and extractServerError catches that to try the
     * single-object form.
     */
    private static SpsError extractListJsonError(VolleyError error) {

        Type responseType = new TypeToken<ArrayList<SpsErrorResponsePayload>>() {
        }.getType();

        Gson gson = new Gson();

        List<SpsErrorResponsePayload> payloads = gson.fromJson(new String(error.networkResponse.data), responseType);

        if (payloads.size() > 0) {
            String errorCode = payloads.get(0).getErrorCode();
            if (errorCode != null) {
                return new SpsError(ErrorType.SpsServer, errorCode);
            }
        }
        return null;
    }

    /**
     * Single-object form: any exception while parsing or reading the payload becomes
     * LIBRARY_PARSE_ERROR, so this never throws. That includes an empty body, for which Gson
     * yields null.
     */
    private static SpsError extractNormalJsonError(VolleyError error) {
        SpsError spsError;
        try {
            Gson gson = new Gson();
            SpsErrorResponsePayload payload = gson.fromJson(new String(error.networkResponse.data), SpsErrorResponsePayload.class);
            String errorCode = payload.getErrorCode();
            if (errorCode != null) {
                spsError = new SpsError(ErrorType.SpsServer, errorCode);
            } else {
                spsError = new SpsError(ErrorType.Library, LIBRARY_PARSE_ERROR);
            }
        } catch (Exception e) {
            spsError = new SpsError(ErrorType.Library, LIBRARY_PARSE_ERROR);
        }
        return spsError;
    }

    /**
     * The signature is checked before the body is parsed, so a response that fails SpsResponse
     * validation reports SIGNATURE_VALIDATION_ERROR rather than any code inside it.
     */
    public static SpsError extractServerError(VolleyError error, final SpsParams params) {
        SpsError spsError = null;
        // A status that SpsNetworkSilence reports as unavailable goes straight to
        // SERVICE_UNAVAILABLE without reading the body.
        if (!SpsNetworkSilence.isServiceAvailable(error.networkResponse.statusCode)) {
            spsError = new SpsError(ErrorType.SpsServer, SERVICE_UNAVAILABLE);
        } else {
            if (validateErrorResponse(error.networkResponse, params)) {
                try {
                    spsError = extractListJsonError(error);
                } catch (Exception e) {
                    spsError = extractNormalJsonError(error);
                }
            } else {
                spsError = new SpsError(ErrorType.Http, SIGNATURE_VALIDATION_ERROR);
            }
        }

        // Reached when the array parse returned null because the array was empty or the code
        // missing; the single-object parse is not tried in that case.
        if (spsError == null) {
            spsError = new SpsError(ErrorType.Library, LIBRARY_PARSE_ERROR);
        }

        return spsError;
    }

    /**
     * Wraps the raw response in a String-typed SpsResponse so its isValid check runs over headers,
     * body and status with the request's params.
     */
    private static boolean validateErrorResponse(final NetworkResponse networkResponse, final SpsParams params) {
        String data = new String(networkResponse.data);
        SpsResponse<String> sr = new SpsResponse<String>(networkResponse.headers, data, networkResponse.statusCode, String.class, params);
        return sr.isValid();
    }

    public ErrorType getErrorType() {
        return mType;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "SpsError{" +
                "mStatusCode='" + mStatusCode + '\'' +
                ", mType=" + mType +
                '}';
    }

    /**
     * Category of an SpsError.
     */
    public enum ErrorType {
        Http,
        Library,
        SpsServer,
    }

}
