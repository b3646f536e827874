/*
 * The constructor stores lower-cased headers and the raw body, then validates the signature at
 * once through SpsHeaderBuilder, passing this object and the status code as a string. Parsing is
 * separate: the payload stays null until buildPayload runs. SpsRequest calls buildPayload only
 * when a callback is set and turns a JsonSyntaxException into a parse error.
 */
package com.welravel.sps.network.provider;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsHeaderBuilder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a response's headers (with lower case keys), body and parsed payload, together with
 * the result of validating the response signature.
 */
public class SpsResponse<TPayload> {

    final String mResponseString;
    final Map<String, String> mHeaderMap;
    TPayload mPayload;

    private SpsContext mContext;
    private Gson mGson;
    private Class<TPayload> mPayloadClass;
    private int mHttpStatusCode;
    private SpsParams mRequestParams;
    private boolean mIsValid;

    public SpsResponse(Map<String, String> headerMap, String jsonString, int httpStatusCOde, Class<TPayload> payloadClass, SpsParams requestParams) {
        // Lookups such as the signature header in SpsResponseParams depend on these lower-case
        // keys; keys differing only in case collapse to one entry.
        mHeaderMap = getMapWithLowcaseKeys(headerMap);
        mResponseString = jsonString;
        mPayloadClass = payloadClass;
        mRequestParams = requestParams;
        mContext = requestParams.getContext();
        mGson = new Gson();
        mHttpStatusCode = httpStatusCOde;
        // Runs last because validation reads this object's headers and body.
        validate();
    }

    public void buildPayload() {
        // Malformed JSON makes Gson throw JsonSyntaxException, which propagates to the caller.
        mPayload = getGson().fromJson(getResponseString(), mPayloadClass);
    }

    /**
     * Converts all key values to lower case
     */
    private Map<String, String> getMapWithLowcaseKeys(Map<String, String> headerMap) {
        Map<String, String> headers = new HashMap<>();
        for (String key : headerMap.keySet()) {
            headers.put(key.toLowerCase(), headerMap.get(key));
        }
        return headers;
    }

    protected Gson getGson() {
        return mGson;
    }

    public Map<String, String> getHeaders() {
        return mHeaderMap;
    }

    public TPayload getPayload() {
        return mPayload;
    }

    public SpsParams getRequestParams() {
        return mRequestParams;
    }

    public String getResponseString() {
        return mResponseString;
    }

    public boolean isValid() {
        return mIsValid;
    }

    private void validate() {
        SpsHeaderBuilder headerBuilder = new SpsHeaderBuilder(mContext);
        mIsValid = headerBuilder.validateSignature(this, String.valueOf(mHttpStatusCode));
    }
}
