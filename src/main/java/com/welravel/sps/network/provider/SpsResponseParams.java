/*
 * Presents a received response as SpsParams so signature checking can treat it like a request.
 * Method, URL, tag and signing path come from the originating request's params, while headers and
 * payload come from the response. App id, version, signature and timestamp come from the signature
 * header, which the constructor parses once into a key-value map. isAvailable reports whether that
 * header was present, and getContentType and getQueryParameters return null.
 */
package com.welravel.sps.network.provider;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsHttpHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpsResponseParams implements SpsParams {

    private static final String APPID = "client";
    private static final String CLIENT_VERSION = "version";
    private static final String SIGNATURE = "signature";
    private static final String TIME_STAMP = "timestamp";

    private SpsParams mRequestParams;
    private SpsResponse<?> mResponse;
    private boolean mSignatureAvailable = false;
    private SpsContext mContext;
    private Map<String, String> mAllAuthValues;

    private String mResponseStatus;

    public SpsResponseParams(SpsResponse<?> response, String requestStatus, SpsContext context) {
        mContext = context;
        this.mRequestParams = response.getRequestParams();
        this.mResponse = response;
        extractSignature();
        this.mResponseStatus = requestStatus;
    }

    private static List<SpsHttpHeader> convertMapToHeaderList(Map<String, String> map){
        List<SpsHttpHeader> headers = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            headers.add(new SpsHttpHeader(entry.getKey(), entry.getValue()));
        }
        return headers;
    }

    private void extractSignature(){
        // The lower-case key works because SpsResponse lower-cases every header name.
        String header = mResponse.getHeaders().get("x-sky-signature");
        mAllAuthValues = new HashMap<>();
        if(header!=null) {
            String prefix = "SkyOTT ";
            // Removes every occurrence of the prefix, then all double quotes, leaving a
            // comma-separated list of key=value pairs.
            header = header.replace(prefix, "");
            header = header.replaceAll("\"", "");

            String[] params = header.split(",");

            for(String t : params) {
                int indexToSplit = t.indexOf("=");
                // Splits at the first '=' only, so "signature=ab==" stores key "signature" with
                // value "ab=="; surrounding spaces are trimmed.
                mAllAuthValues.put(t.substring(0, indexToSplit).trim(), t.substring(indexToSplit+1).trim());
            }

            mSignatureAvailable = true;
        }
    }

    @Override
    public String getAppId() {
        return mAllAuthValues.get(APPID);
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public SpsContext getContext() {
        return mContext;
    }

    @Override
    public String getFullRequestUrl() {
        return mRequestParams.getFullRequestUrl();
    }

    @Override
    public List<SpsHttpHeader> getHeaders() {
        // Rebuilt on each call from the response's lower-cased header map.
        return convertMapToHeaderList(mResponse.getHeaders());
    }

    @Override
    public String getHttpMethod() {
        return mRequestParams.getHttpMethod();
    }

    @Override
    public String getHttpStatus() {
        return mResponseStatus;
    }

    @Override
    public Object getPayload() {
        // The raw body string, not the Gson-parsed payload.
        return mResponse.mResponseString;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        return null;
    }

    public Long getServerTimestamp() {
        String timeStamp = mAllAuthValues.get(TIME_STAMP);
        // Null when the header had no timestamp entry; otherwise it is parsed as a decimal long.
        return timeStamp == null ? null : Long.valueOf(timeStamp);
    }

    public String getSignature() {
        return mAllAuthValues.get(SIGNATURE);
    }

    @Override
    public Object getTag() {
        return mRequestParams.getTag();
    }

    @Override
    public String getUriForSignature() {
        return mRequestParams.getUriForSignature();
    }

    @Override
    public String getVersion() {
        return mAllAuthValues.get(CLIENT_VERSION);
    }

    public boolean isAvailable() {
        return mSignatureAvailable;
    }
}
