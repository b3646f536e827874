/*
 * Fetches one movie's review over HTTP on a background thread and reports it on the main thread.
 * doInBackground builds the URL from the config template and the URL-encoded external id, then
 * reads and parses the body. It stores the id in a field so that onPostExecute, which only
 * receives the review, can pass both to the listener. Set the listener before the task finishes,
 * or the result is dropped. Any failure yields a null review.
 */
package com.welravel.skymovies.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a movie's review from the review service. The config's review URL holds one "%s"
 * where the movie's external id goes; the service answers with a JSON object whose "review"
 * member is the review text.
 */
public class ReviewLoader extends AsyncTask<String, Void, String> {

    private static final String TAG = "ReviewLoader";

    private final String reviewUrl;
    private ReviewLoadListener listener;
    private String externalId;

    public ReviewLoader(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public void setListener(ReviewLoadListener listener) {
        this.listener = listener;
    }

    /**
     * params[0] is the movie's external id.
     */
    @Override
    protected String doInBackground(String... params) {
        // Kept in a field because onPostExecute receives only the review, not the params.
        externalId = params[0];
        if (reviewUrl == null || externalId == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Encoding keeps the id valid inside the URL. For example, "a b" becomes "a+b" before
            // it is substituted for the template's "%s".
            URL url = new URL(String.format(reviewUrl, URLEncoder.encode(externalId, "UTF-8")));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as 404, gives null rather than trying to parse an
            // error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Review request for " + externalId + " answered " + connection.getResponseCode());
                return null;
            }
            String body = read(connection.getInputStream());
            // optString with a null fallback returns null when "review" is absent. A body that is
            // not a JSON object throws JSONException, which the catch below also turns into null.
            return new JSONObject(body).optString("review", null);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Review request for " + externalId + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // when they straddle a 4096-byte buffer boundary.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String review) {
        // Runs on the main thread, so the listener may touch views.
        if (listener != null) {
            listener.onReviewLoaded(externalId, review);
        }
    }
}
