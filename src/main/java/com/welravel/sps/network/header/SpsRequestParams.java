/*
 * Gathers the method, URL, payload, content type and pin flag of one outgoing call through chained
 * with* setters, then turns them into the header list that call sends. build() takes the stored
 * user token from the account manager, the country from the location manager and the agent parts
 * from the data manager. It then passes the partial list plus this object to SpsHeaderBuilder for
 * the signature header. The with* setters must run before getHeaders or getTag, since both read
 * the stored fields, and each getHeaders call rebuilds the list from scratch.
 */
package com.welravel.sps.network.header;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManager;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.location.SpsLocationManager;
import com.welravel.sps.network.provider.SpsParams;
import com.welravel.sps.storage.SpsDataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SpsRequestParams implements SpsParams {

    private static final String TAG = SpsRequestParams.class.getSimpleName();

    protected static final String API_VERSION = "1.0";

    private SpsContext mContext;
    private final SpsAccountManager mAccountManager;
    private final SpsHeaderBuilder mHeaderBuilder;
    private SpsLocationManager mLocationManager;
    private SpsDataManager mSpsDataManager;

    private boolean mPinDisabled;

    private String mHttpMethod;
    private Object mRequestPayload;
    private String mContentType;
    private String mFullUrl;
    private String mHttpStatus;
    private String mVersion;

    public SpsRequestParams(SpsContext context) {
        this.mContext = context;
        this.mSpsDataManager = mContext.getDataManager();
        this.mAccountManager = mContext.getAccountManager();
        this.mLocationManager = mContext.getLocationManager();
        mHeaderBuilder = new SpsHeaderBuilder(mContext);
    }

    /**
     * Joins proposition, device type and platform with dots, each lower-cased under Locale.ROOT so
     * the device language cannot change letters; values "App", "Phone" and "Android" give
     * "app.phone.android".
     */
    @SuppressLint("DefaultLocale")
    private String getAgent() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mSpsDataManager.getProposition().toLowerCase(Locale.ROOT));
        stringBuffer.append(".").append(mSpsDataManager.getDeviceInfo().getType().toLowerCase(Locale.ROOT));
        stringBuffer.append(".").append(mSpsDataManager.getDeviceInfo().getPlatform().toLowerCase(Locale.ROOT));
        return stringBuffer.toString();
    }

    /**
     * The signature header goes in after the token, country, agent, provider and pin headers and
     * before the request id and accept headers, so moving lines across that call changes what the
     * header builder finds in the list.
     */
    public List<SpsHttpHeader> build() {
    	List<SpsHttpHeader> headers = new ArrayList<SpsHttpHeader>();
        // A missing stored token leaves the header out rather than sending an empty one.
        if (getToken()!= null){
            headers.add(new SpsHttpHeader("x-skyott-usertoken", getToken()));        	
        }
        if (mLocationManager.getCountryCode() != null) {
            headers.add(new SpsHttpHeader("x-skyott-country", mLocationManager.getCountryCode()));
        }
        headers.add(new SpsHttpHeader("x-skyott-agent", getAgent()));
        headers.add(new SpsHttpHeader("x-skyott-provider", mContext.getOptionalParams().getProvider().getValue()));

        if (mPinDisabled) {
            // Sent only when true; the string concatenation yields the value "true".
            headers.add(new SpsHttpHeader("x-skyott-pinoverride", "" + mPinDisabled));
        }
        mHeaderBuilder.addSignatureHeader(headers, this);
        // A new random id on each build, so two getHeaders calls on one object give different ids.
        headers.add(new SpsHttpHeader("x-skyint-requestid", UUID.randomUUID().toString()));

        if (!TextUtils.isEmpty(mContentType)) {
            headers.add(new SpsHttpHeader("accept", getContentType()));
        }
        return headers;
    }

    @Override
    public String getAppId() {
        return mContext.getAppClientId().getAppId();
    }

    @Override
    public String getContentType() {
        // A content type of "foo" gives "application/foo+json"; null or empty gives an empty
        // string.
        return !TextUtils.isEmpty(mContentType) ? "application/" + mContentType + "+json" : "";
    }

    @Override
    public SpsContext getContext() {
        return mContext;
    }

    @Override
    public String getFullRequestUrl() {
        return mFullUrl;
    }

    @Override
    public List<SpsHttpHeader> getHeaders() {
        return build();
    }

    @Override
    public String getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public String getHttpStatus() {
        return mHttpStatus;
    }

    @Override
    public Object getPayload() {
        return mRequestPayload;
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order, so {"a b": "c&d"}
     * gives "a+b=c%26d" and an empty map gives an empty string.
     */
    public String getQueryParameters(Map<String, String> parameters) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (String parameterKey : parameters.keySet()) {
            if (result.length() > 0)
                result.append('&');

            result
                    .append(URLEncoder.encode(parameterKey, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(parameters.get(parameterKey), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    public Map<String, String> getQueryParameters() {
        // No form parameters are supplied, so SpsRequest.getParams receives null.
        return null;
    }

    @Override
    public Object getTag() {
        // The tag is the path plus query, which SpsRequestQueue compares in order to cancel queued
        // requests for the same path and query.
        return getUriForSignature();
    }

    protected String getToken() {
        return mAccountManager.readValue(AccountManagerKeys.OTT_TOKEN);
    }

    @Override
    public String getUriForSignature() {
        // Drops scheme and host: a URL with path /a/b and query x=1 yields "/a/b?x=1", and without
        // a query just "/a/b".
        Uri uri = Uri.parse(mFullUrl);
        String uriPath = uri.getPath();
        if(!TextUtils.isEmpty(uri.getQuery())) {
            uriPath += "?" + uri.getQuery();
        }
        return uriPath;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    public SpsRequestParams withContentType(String contentType) {
        this.mContentType = contentType;
        return this;
    }

    public SpsRequestParams withFullUrl(String fullUrl) {
        this.mFullUrl = fullUrl;
        return this;
    }

    public SpsRequestParams withHttpStatus(String httpStatus){
        this.mHttpStatus = httpStatus;
        return this;
    }

    public SpsRequestParams withMethod(String httpMethod) {
        this.mHttpMethod = httpMethod;
        return this;
    }
    
    public SpsRequestParams withPayload(Object payload) {
        this.mRequestPayload = payload;
        return this;
    }

    public SpsRequestParams withPinDisabled(boolean pinDisabled) {
        this.mPinDisabled = pinDisabled;
        return this;
    }

    public SpsRequestParams withUrl(final String apiVersion) {
        // Appends the argument to the stored base URL with no separator, replacing any URL set
        // earlier through withFullUrl.
        this.mFullUrl = mSpsDataManager.getBaseUrl() + apiVersion;
        return this;
    }

    public SpsRequestParams withVersion(String version) {
        this.mVersion = version;
        return this;
    }
}
