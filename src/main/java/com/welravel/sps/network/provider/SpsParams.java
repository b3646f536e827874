/*
 * Contract through which SpsRequest, SpsResponse and the signature code read a request or a
 * response: method, URL, headers, payload, content type, status, version and signing path.
 * SpsRequest maps only these four method strings to Volley methods; any other value falls back to
 * POST.
 */
package com.welravel.sps.network.provider;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsHttpHeader;

import java.util.List;
import java.util.Map;

public interface SpsParams {

    static final String GET = "GET";
    static final String POST = "POST";
    static final String PUT = "PUT";
    static final String DELETE = "DELETE";

    public String getAppId();

    public String getContentType();

    public SpsContext getContext();

    public String getFullRequestUrl();

    public List<SpsHttpHeader> getHeaders();

    public String getHttpMethod();

    public String getHttpStatus();

    public Object getPayload();

    public Map<String, String> getQueryParameters();

    public Object getTag();

    public String getUriForSignature();

    public String getVersion();
}
