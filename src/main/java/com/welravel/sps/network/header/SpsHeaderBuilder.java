/*
 * Builds and checks HMAC signatures for SPS requests and responses. For a request,
 * addSignatureHeader keeps only the signed headers, sorts and joins them, and MD5-hashes that text
 * and the payload. It then puts both hashes into a newline-separated string with method, URL,
 * status, app id, version and timestamp, HMACs it and appends the result as x-sky-signature.
 * validateSignature repeats the same steps on SpsResponseParams, using the server's timestamp, and
 * compares the result with the received signature.
 */
package com.welravel.sps.network.header;

import android.annotation.SuppressLint;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.provider.SpsParams;
import com.welravel.sps.network.provider.SpsResponse;
import com.welravel.sps.network.provider.SpsResponseParams;
import com.welravel.sps.security.HMAC;
import com.welravel.sps.utils.NetworkLogger;
import com.welravel.sps.utils.SpsLogDelegate;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SpsHeaderBuilder generates the header map for sps network requests.
 * <p/>
 * <p/>
 * A http requests headers are combined by grouping particular headers (content relevant to the request or response)
 * sorted lexicographically based on there header name and constructing a single line string (key:value) separated by new line.
 * <p/>
 * Signature Format
 * <p/>
 * String.format("%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n",
 * httpMethod,
 * url,
 * httpStatus, // empty for a request header
 * appId,
 * version,
 * hmacRequestHeaders,
 * serverTimeInMilis,
 * hmacPayload);
 */
@SuppressWarnings("unused")
public class SpsHeaderBuilder {

    /**
     * The signed signature from the server
     */
    public static final String X_SKY_SIGNATURE = "x-sky-signature";
    public static final String X_SKYOTT_USERTOKEN = "x-skyott-usertoken";
    public static final String X_SKYOTT_COUNTRY = "x-skyott-country";
    public static final String X_SKYOTT_PROVIDER = "x-skyott-provider";
    public static final String X_SKYOTT_AGENT = "x-skyott-agent";

    public static final String X_SKYOTT_PINOVERRIDE = "x-skyott-pinoverride";

    public static final String X_SKYINT_REQUESTID = "x-skyint-requestid";

    /**
     * accepted content type
     */
    public static final String ACCEPT = "accept";

    private static final String TAG = SpsHeaderBuilder.class.getSimpleName();

    /**
     * list of valid header names that are used for signature validation
     */
    private static final Set<String> VALID_HEADER_NAMES = new HashSet<String>() {
        private static final long serialVersionUID = -7333488609172506594L;

        {
            // Membership is an exact, case-sensitive match on these lower-case names;
            // x-skyint-requestid, accept and x-sky-signature are never signed.
            add(X_SKYOTT_USERTOKEN);
            add(X_SKYOTT_COUNTRY);
            add(X_SKYOTT_AGENT);
            add(X_SKYOTT_PROVIDER);
            add(X_SKYOTT_PINOVERRIDE);
        }
    };

    /**
     * Representation of "SkyOTT ";
     */
    public final static String SKYOTT_SIGNATURE_HEADER_VALUE_PREFIX = "SkyOTT ";
    /**
     * SkyOTT Signature Format
     */
    public final static String SKYOTT_SIGNATURE_HEADER_VALUE_FORMAT = SKYOTT_SIGNATURE_HEADER_VALUE_PREFIX + "client=\"%s\",signature=\"%s\",timestamp=\"%d\",version=\"%s\"";

    /**
     * Read once in the constructor, unlike the debug HMAC flag, which calculateHmac reads on every
     * call.
     */
    private final boolean mSignatureValidationRequired;
    private SpsContext mContext;

    /**
     * Its use to calculate the signature header for each request
     *
     * @param context
     */
    public SpsHeaderBuilder(SpsContext context) {
        this.mContext = context;
        this.mSignatureValidationRequired = mContext.getOptionalParams().isSignatureRequired();
    }

    @SuppressLint("DefaultLocale")
    private String calculateSignature(String hmacDigest, SpsParams params, long timeStamp) {


        String hmacPayload = createPayloadDigest(params);
        String httpStatus = params.getHttpStatus();

        // Requests have no status, so the third line is left blank. For example, GET, /path, app,
        // 1.0, header hash H, time 1000 and payload hash P give
        // "GET\n/path\n\napp\n1.0\nH\n1000\nP\n".
        if (httpStatus == null) {
            httpStatus = "";
        }
        String url = params.getUriForSignature();

        String content = String.format("%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n",
                params.getHttpMethod(),
                url,
                httpStatus, // empty for a request header
                params.getAppId(),
                params.getVersion(),
                hmacDigest,
                timeStamp,
                hmacPayload);

        return calculateHmac(content);
    }


    /**
     * Returns the MD5 of the content as lower-case hex, or null when the platform provides no MD5.
     */
    private String createDigest(String content) {
        String hmacHash = null;
        MessageDigest digest = null;


        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SpsLogDelegate.get().e(TAG, "createDigest(): WTF!", e);
        }

        if (digest != null) {
            digest.update(content.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte mDig : messageDigest) {
                // Masking with 0xFF makes negative bytes print as two digits (-1 gives ff), and
                // padding fixes single digits (10 gives 0a), so a 16-byte MD5 yields 32
                // characters.
                String h = Integer.toHexString(0xFF & mDig);
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }
            hmacHash = sb.toString();
        }
        return hmacHash;
    }

    /**
     * A String payload is hashed as it is and anything else as its Gson JSON. A null payload
     * hashes the empty string, so the payload line is always present.
     */
    private String createPayloadDigest(SpsParams params) {
        String payload = "";
        Gson gson = new Gson();

        if (params.getPayload() != null) {
            if (params.getPayload() instanceof String) {
                payload = (String) params.getPayload();
            } else {
                payload = gson.toJson(params.getPayload());
            }
        }

        return createDigest(payload);
    }


    /**
     * Produces the header value, for example SkyOTT
     * client="app",signature="S",timestamp="1000",version="1.0"; the same timestamp goes into both
     * the signed content and the header text.
     */
    @SuppressLint("DefaultLocale")
    private String createSignatureFromRequest(List<SpsHttpHeader> httpHeaders, SpsParams params, long timeStamp) {
        String requestHeaders = compileHeadersToString(httpHeaders);
        String hmacHeader = createDigest(requestHeaders);
        String signature = calculateSignature(hmacHeader, params, timeStamp);

        String requestSignature = String.format(SKYOTT_SIGNATURE_HEADER_VALUE_FORMAT, params.getAppId(), signature, timeStamp, params.getVersion());
        NetworkLogger.NETWORK_LOGGER.log("+createHMACSignatureFromRequest : " + requestSignature);
        return requestSignature;
    }

    /**
     * Uses the timestamp carried by the response, not local time, so the result matches only when
     * every field equals what was signed; response headers are filtered the same way as request
     * headers.
     */
    private String createSignatureFromResponse(SpsResponseParams params) {

        String compileResponseHeaders = compileHeadersToString(params.getHeaders());
        String requestHeaderHMlean = createDigest(compileResponseHeaders);
        String signature = calculateSignature(requestHeaderHMlean, params, params.getServerTimestamp());

        NetworkLogger.NETWORK_LOGGER.log("+createHMACSignatureFromResponse: "
                + signature);

        return signature;
    }

    private long createTimestampForRequest() {
        return mContext.getDataManager().getCurrentTime();
    }

    /**
     * extract list of valid header names
     *
     * @param httpHeaders
     * @return list of valid header
     */
    private List<SpsHttpHeader> extractValidHeaders(List<SpsHttpHeader> httpHeaders) {
        List<SpsHttpHeader> validHeaders = new ArrayList<>();

        for (SpsHttpHeader header : httpHeaders) {
            if (VALID_HEADER_NAMES.contains(header.getName())) {
                validHeaders.add(header);
            }
        }

        return validHeaders;

    }

    /**
     * Appends to the given list, so the list must be mutable. The signature is computed before the
     * header is added, and the filter excludes x-sky-signature anyway, so it never signs itself.
     */
    public void addSignatureHeader(List<SpsHttpHeader> headers, SpsParams spsParams) {
        long currentTimeForRequest = createTimestampForRequest();
        String signature = createSignatureFromRequest(headers, spsParams, currentTimeForRequest);
        headers.add(new SpsHttpHeader(X_SKY_SIGNATURE, signature));

    }

    /**
     * Calucates the HMAC
     */
    public String calculateHmac(String content) {
        return HMAC.getSignature(content, (mContext.getOptionalParams().isDebugHMAC()));
    }


    /**
     * Writes each kept header, sorted by name, as lower-cased name, ": ", value and a newline, for
     * example "x-skyott-agent: A\nx-skyott-country: GB\n". Headers sharing a name keep their input
     * order because the sort is stable, and no matching headers yields an empty string, which is
     * still hashed.
     */
    @SuppressLint("DefaultLocale")
    String compileHeadersToString(List<SpsHttpHeader> headers) {

        List<SpsHttpHeader> validHeaders = extractValidHeaders(headers);
        Collections.sort(validHeaders);

        StringBuilder sb = new StringBuilder();

        for (SpsHttpHeader header : validHeaders) {
            sb.append(header.getName().toLowerCase()).append(": ").append(header.getValue()).append("\n");
        }
        return sb.toString();
    }


    /**
     * Returns false whenever SpsResponseParams reports its data unavailable, even when signatures
     * are not required. Otherwise, with validation on, the received signature must equal the
     * recomputed one exactly.
     */
    public boolean validateSignature(SpsResponse<?> response, String data) {

        boolean isValid = false;
        SpsResponseParams params = new SpsResponseParams(response, data, mContext);

        if (params.isAvailable()) {
            if (mSignatureValidationRequired) {
                String hmacHash = createSignatureFromResponse(params);
                isValid = params.getSignature().equals(hmacHash);
            } else {
                // if HMAC is not required, the lines should always be true
                isValid = true;
            }
        }
        return isValid;
    }
}
