/*
 * Sends a GET through Volley and turns the response bytes into a String. Headers set on the
 * instance go out with the request, a gzip Content-Encoding makes the body inflate first, and the
 * charset comes from the Content-Type header with UTF-8 as the fallback. Request.toVolleyRequest
 * builds it and adds the version header, and deliverResponse hands the text to the listener that
 * RequestQueue set up.
 */
package com.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A Volley GET that returns the body as text. With an encoding ("gzip") the request asks for a
 * compressed body and inflates it when the server sends one.
 */
public class TextRequest extends com.android.volley.Request<String> {
    private final Response.Listener<String> listener;
    /**
     * getHeaders sends this map as it is. The constructor may seed Accept-Encoding, and putHeader
     * adds an entry or replaces one of the same name.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public TextRequest(String url, String encoding, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        if (encoding != null) {
            headers.put("Accept-Encoding", encoding);
        }
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] bytes = response.data;
            // The map is looked up by exact key, so both spellings of the header are tried; with
            // no header map the body is not inflated.
            String contentEncoding = response.headers == null ? null : response.headers.get("Content-Encoding");
            if (contentEncoding == null && response.headers != null) {
                contentEncoding = response.headers.get("content-encoding");
            }
            if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                bytes = gunzip(bytes);
            }
            String body = new String(bytes, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // A body that is not valid gzip throws IOException in gunzip and ends up here as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    static byte[] gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks and keeps the whole inflated body in memory.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
