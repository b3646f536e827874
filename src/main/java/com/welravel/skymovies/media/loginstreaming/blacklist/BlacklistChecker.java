/*
 * Downloads a device blacklist over HTTP and, by default, decodes it with a key from the native
 * layer. It reads the "Blacklist" entry from the JSON, stores it uppercased in encrypted storage
 * and looks for the current device id among its semicolon-separated entries. checkBlacklist runs
 * fetchBlacklist, which calls decodeBlacklist, parseBlacklist and saveBlacklist, and then calls
 * loadBlacklist and getDeviceId. Each failure maps to an integer status, and 0 means the check
 * passed. A pass is recorded in a flag on the application object, and while that flag is set later
 * calls return 0 without network access.
 */
package com.welravel.skymovies.media.loginstreaming.blacklist;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.security.SkyNative;
import com.welravel.sps.cipher.Decoder;
import com.welravel.skymovies.media.common.util.AppIdResolver;
import com.welravel.skymovies.media.common.util.IoUtils;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.storage.SecureStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistChecker {
    private static final String TAG = BlacklistChecker.class.getSimpleName();
    private Context context;
    private String blacklistUrl;
    private SecureStorage preferences;
    /**
     * When true, the response body goes through decodeBlacklist; when false it is read as UTF-8
     * JSON. Nothing in this class changes it.
     */
    private boolean encoded = true;

    public BlacklistChecker(Context context, String blacklistUrl) {
        // Contexts that are not an Application are rejected here, because isChecked and
        // markChecked later cast the stored context to StreamingApplication.
        if (context == null) {
            throw new IllegalStateException("Context can't be null");
        } else if (!(context instanceof Application)) {
            throw new IllegalStateException("Context must be an application context");
        }

        if (blacklistUrl == null) {
            throw new IllegalStateException("blacklistUrl can't be null");
        }

        this.blacklistUrl = blacklistUrl;
        this.context = context;
        preferences = new SecureStorage(context);
    }

    /**
     * Decrypts the raw response bytes with a Decoder built from the native private key. Any
     * failure, including an empty result, comes out as BlacklistException, which fetchBlacklist
     * turns into 10002.
     */
    private String decodeBlacklist(final byte[] data) throws BlacklistException {
        String blacklist;
        try {
            SkyNative skyNative = StreamingApplication.getInstance().getSkyNative();
            blacklist = new Decoder(skyNative.fetchPrivateKey()).decode(data);
            // This throw happens inside the try, so the catch below wraps it in a second
            // BlacklistException whose cause holds the message.
            if (TextUtils.isEmpty(blacklist)) {
                throw new BlacklistException("Empty or Null data decoded returned");
            } else {
                System.out.println("blacklist " + blacklist);
                return blacklist;
            }
        } catch (Exception e) {
            throw new BlacklistException(e);
        }
    }

    private void logFailure(Exception ex) {
        Log.d(TAG, "BLACKLIST CHECK FAILED");
        Log.e(TAG, "Message " + ex.getMessage());
        Log.e(TAG, "Exception " + ex.getStackTrace());
    }

    /**
     * Expects a shape like {"URL": {"Blacklist": ...}}. The nested value goes through toString, so
     * a non-string value is stored as its JSON text. A missing key raises JSONException, which
     * fetchBlacklist turns into 10003.
     */
    private void parseBlacklist(String data) throws BlacklistException, JSONException {
        Log.d(TAG, "json in parseBlackList " + data);
        if (TextUtils.isEmpty(data)) {
            throw new BlacklistException("Empty or Null data decoded returned");
        } else {
            if (data != null) {
                JSONObject json = new JSONObject(data).getJSONObject("URL");
                String blacklist = json.get("Blacklist").toString();
                saveBlacklist(blacklist);
            }
        }
    }

    /**
     * Makes one request with the default GET method and returns a status. It gives 0 once the
     * blacklist is saved, 10002 for decode failures or any other exception including a non-200
     * response, 10003 for malformed JSON and -3 for I/O errors.
     */
    private int fetchBlacklist() {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(blacklistUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30 seconds. A timeout raises SocketTimeoutException, which is an
            // IOException, so the call returns -3.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("ACCEPT", "application/json");
            connection.setRequestProperty("Connection", "keep-alive");

            InputStream in;
            // Any status other than 200, including other 2xx codes, throws a bare Exception that
            // the last catch turns into 10002.
            if (connection.getResponseCode() != 200) {
                throw new Exception();
            }

            // If the body stream cannot be opened, the error stream is read instead.
            try {
                in = connection.getInputStream();
            } catch (Exception e) {
                in = connection.getErrorStream();
            }

            byte[] blacklistDataResponse = IoUtils.readBytes(in);
            Log.d(TAG, "blacklistDataResponse " + blacklistDataResponse);
            String jsonString = encoded ?
                    decodeBlacklist(blacklistDataResponse) :
                    new String(blacklistDataResponse, Charset.forName("UTF-8"));

            parseBlacklist(jsonString);
        } catch (BlacklistException e) {
            logFailure(e);
            return 10002;
        } catch (JSONException e) {
            logFailure(e);
            return 10003;
        } catch (IOException e) {
            logFailure(e);
            return -3;
        } catch (Exception e) {
            logFailure(e);
            return 10002;
        } finally {
            // The connection is released on every path, including the early returns from the catch
            // blocks.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return 0;
    }

    /**
     * The application-wide streaming-enabled flag is used as the record that a check has already
     * passed.
     */
    private boolean isChecked() {
        return ((StreamingApplication) context).isStreamingEnabled();
    }

    private void markChecked() {
        ((StreamingApplication) context).setStreamingEnabled(true);
    }

    /**
     * Returns 0 when a previous call already passed or the device is not listed, and 10001 when
     * the device id is listed. It returns 10003 when the stored value is null after a fetch, or
     * else the non-zero code from fetchBlacklist. Until a call passes, every call fetches from the
     * network again.
     */
    public int checkBlacklist() {
        if (!isChecked()) {
            int authFailure = fetchBlacklist();

            if (authFailure != 0) {
                return authFailure;
            }

            // Reads back the value just saved, so the comparison uses the stored, uppercased form
            // and not the raw response.
            String blacklistString = loadBlacklist();

            if (blacklistString == null) {
                Log.d(TAG, "BLACKLIST CHECK FAILED");
                return 10003;
            }

            //Check if current device is blacklisted
            List<String> blacklist = Arrays.asList(blacklistString.split("\\s*;\\s*"));
            // Splitting on semicolons trims the whitespace around them, so "AB12 ; CD34" gives
            // [AB12, CD34]. The device id is matched exactly, so it must already be uppercase to
            // match the uppercased entries.
            if (blacklist.contains(getDeviceId())) {
                Log.d(TAG, "BLACKLIST CHECK FAILED");
                return 10001;
            }

            // This line is reached only when the device is not in the list, so the flag is set
            // only after a passing check.
            markChecked();

        }

        Log.d(TAG, "BLACKLIST CHECK PASSED");

        return 0;
    }

    void saveBlacklist(String blacklist) {
        if (blacklist != null) {
            // Uppercasing with a fixed UK locale keeps the result independent of the device's
            // default locale. A null argument leaves the stored value unchanged.
            preferences.putEncrypted("Blacklist", blacklist.toUpperCase(Locale.UK));
        }
    }

    String loadBlacklist() {
        // checkBlacklist treats a null result from here as failure code 10003.
        return preferences.getEncrypted("Blacklist");
    }

    String getDeviceId() {
        // Supplies the id that checkBlacklist looks for among the list entries.
        return AppIdResolver.getId();
    }


}
