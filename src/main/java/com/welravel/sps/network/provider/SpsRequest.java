package com.welravel.sps.network.provider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.errors.internal.SpsParseVolleyError;
import com.welravel.sps.errors.internal.SpsValidationError;
import com.welravel.sps.network.header.SpsHttpHeader;
import com.welravel.sps.utils.NetworkLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this class is to express a generic request to obtain a {@link SpsResponse} to the
 * caller, or an {@link SpsError} when the request fails.
 * <p/>
 * A request has parameters and an {@link SpsCallback}, with the intermediate
 * processing for potentially validation and error checking
 */
public class SpsRequest<TPayload> extends Request<SpsResponse<TPayload>> {

    private static final String TAG = SpsRequest.class.getSimpleName();

    private Class<TPayload> mResponsePayloadClass;
    SpsCallback<TPayload> mCallback;
    SpsParams mRequestParams;
    private SpsContext mContext;

    /**
     * Creates a request using the HTTP method and URL of the given parameters.
     *
     * @param callback the {@link SpsCallback} that will receive the payloadClass, or which is notified of any {@link SpsError}
     * @param payloadClass the Sps payloadClass type that would be returned by the API that is being used.
     */
    public SpsRequest(SpsParams params, SpsCallback<TPayload> callback, Class<TPayload> payloadClass) {
        // Method, URL and error listener are fixed at construction, while headers, body and params
        // are read from mRequestParams whenever Volley asks for them.
        super(getVolleyMethodCode(params.getHttpMethod()), params.getFullRequestUrl(), getErrorListener(callback, params));
        this.mRequestParams = params;
        this.mCallback = callback;
        this.mResponsePayloadClass = payloadClass;
        this.mContext = mRequestParams.getContext();
        // The network silence timeout doubles as the per-attempt timeout of the retry policy.
        setRetryPolicy(new SpsRetryPolicy(mContext.getDataManager().getNetworkSilenceTimeout(),
                mContext.getDataManager().getNetworkRequestRetries()));
    }

    /**
     * Creates an uncached request that reuses the parameters, payload class and context of another
     * request but reports to a different callback.
     *
     * @param request the {@link SpsRequest} that will be used to get the request details.
     * @param callback the {@link SpsCallback} that will receive the payloadClass, or which is notified of any {@link SpsError}
     */

    public SpsRequest(SpsRequest<TPayload> request, SpsCallback<TPayload> callback) {
        super(getVolleyMethodCode(request.mRequestParams.getHttpMethod()), request.mRequestParams.getFullRequestUrl(), getErrorListener(callback, request.mRequestParams));
        this.mRequestParams = request.mRequestParams;
        this.mCallback = callback;
        this.mResponsePayloadClass = request.mResponsePayloadClass;
        this.mContext = request.mContext;
        setRetryPolicy(new SpsRetryPolicy(mContext.getDataManager().getNetworkSilenceTimeout(),
                mContext.getDataManager().getNetworkRequestRetries()));
        // Only this copying constructor turns caching off.
        setShouldCache(false);
    }

    /**
     * Creates a new Error Listener which will convert the {@link VolleyError} it is given into an {@link SpsError}.
     */
    static <T> Response.ErrorListener getErrorListener(final SpsCallback<T> callback, final SpsParams params) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is converted even when there is no callback to receive it.
                SpsError spsError = SpsError.errorFilter(volleyError, params);

                if (callback != null) {
                    callback.onError(spsError);
                }
            }
        };
    }

    /**
     * Retrieves the Volley method code that corresponds to the given method, defaulting to
     * {@link Request.Method#POST} for missing or unknown methods.
     */
    private static int getVolleyMethodCode(String httpMethod) {
        // Null and unrecognised methods become POST; matching is case-sensitive, so "get" also
        // becomes POST.
        if (httpMethod == null) {
            return Request.Method.POST;
        }
        switch (httpMethod) {
            case SpsParams.GET:
                return Request.Method.GET;
            case SpsParams.POST:
                return Request.Method.POST;
            case SpsParams.PUT:
                return Request.Method.PUT;
            case SpsParams.DELETE:
                return Request.Method.DELETE;
            default:
                return Request.Method.POST;
        }
    }

    /**
     * The signature was already checked when the SpsResponse was built; a failed check turns a
     * parsed response into an SpsValidationError. The null cache entry means nothing is cached.
     */
    private Response<SpsResponse<TPayload>> handleResponseStatus(SpsResponse<TPayload> spsResponse, NetworkResponse networkResponse) {
        if (spsResponse.isValid()) {
            return Response.success(spsResponse, null);
        } else {
            return Response.error(new SpsValidationError(networkResponse));
        }
    }

    protected SpsResponse<TPayload> buildResponsePayload(NetworkResponse volleyNetworkResponse) {
        SpsResponse<TPayload> spsResponse;
        
        // The body is decoded with the platform default charset.
        String jsonString = new String(volleyNetworkResponse.data);
        spsResponse = new SpsResponse<>(volleyNetworkResponse.headers, jsonString, volleyNetworkResponse.statusCode, mResponsePayloadClass, this.mRequestParams);
        // The payload is parsed only when a callback exists; otherwise getPayload stays null. A
        // JsonSyntaxException from parsing is caught in parseNetworkResponse.
        if(this.mCallback != null) {
            spsResponse.buildPayload();
        }
        return spsResponse;
    }

    @Override
    public void deliverError(VolleyError error) {
        NetworkLogger.NETWORK_LOGGER.logResponse(error.networkResponse, error);
        // Only an actual response with status 500 or more silences the network; errors without a
        // response leave it available.
        if (error.networkResponse != null) {
            if (!SpsNetworkSilence.isServiceAvailable(error.networkResponse.statusCode)) {
                mContext.getNetworkService().getSilencer().networkQuiesce();
            }
        }
        // Passes the error on to the listener built in the constructor.
        super.deliverError(error);
    }

    @Override
    public void deliverResponse(SpsResponse<TPayload> response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    @Override
    public byte[] getBody() {
        Object payLoad = mRequestParams.getPayload();
        // Gson turns a null payload into the text "null", which becomes the body; the bytes use
        // the platform default charset.
        String payLoadInJson = new Gson().toJson(payLoad);
        return payLoadInJson.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return mRequestParams.getContentType();
    }

    public SpsCallback<TPayload> getCallback() {
        return mCallback;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The headers are rebuilt on each call, so each call carries a new request id; for a
        // repeated header name the last value wins.
        Map<String, String> headers = new HashMap<>();
        for(SpsHttpHeader header : mRequestParams.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // SpsRequestParams always returns null here.
        return mRequestParams.getQueryParameters();
    }

    public SpsParams getRequestParams() {
        return mRequestParams;
    }

    @Override
    public Response<SpsResponse<TPayload>> parseNetworkResponse(NetworkResponse volleyNetworkResponse) {
        NetworkLogger.NETWORK_LOGGER.logResponse(volleyNetworkResponse);

        Response<SpsResponse<TPayload>> result;
        try {
            result = handleResponseStatus(buildResponsePayload(volleyNetworkResponse), volleyNetworkResponse);
        } catch (JsonSyntaxException e) {
            result = Response.error(new SpsParseVolleyError(volleyNetworkResponse));
        }

        return result;
    }

    public SpsRequest<TPayload> setCallback(SpsCallback<TPayload> callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Uses Volley's default backoff multiplier.
     */
    class SpsRetryPolicy extends DefaultRetryPolicy {
        public SpsRetryPolicy(int networkSilenceTimeout, int networkRequestRetries) {
            super(networkSilenceTimeout, networkRequestRetries, DEFAULT_BACKOFF_MULT);
        }
    }
}
