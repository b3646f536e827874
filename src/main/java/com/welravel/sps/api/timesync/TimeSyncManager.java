package com.welravel.sps.api.timesync;

import com.welravel.sps.client.OptionalParams;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import static com.welravel.sps.utils.NetworkLogger.NETWORK_LOGGER;

/**
 *
 * The synchronization manager used as a wrapping system for client side, our implementation is
 * Akamai synchronization which is running on the background in separate scheduler. URL used to get
 * the time from : http://time.akamai.com/?iso.
 */
public class TimeSyncManager {

    private static String LOGCAT = TimeSyncManager.class.getSimpleName();
    /**
     * A Date formatter for converting between UTC formatted strings and Unix Formatted Timestamp
     */
    private static final SimpleDateFormat mDateFormatter = new SimpleDateFormat(TimeSyncManager.DATE_FORMAT,
            Locale.getDefault());

    // The time (milliseconds) between Akamai time requests
    private static final long AKAMAI_INTERVAL = 30 * 60 * 1000; // 30 mins

    /**
     * The number of milliseconds the device's time should be adjusted by to get the current server
     * side time
     */
    /* package */ static volatile long akamaiOffset = 0;

    // private reference to params that can be provided by client
    private OptionalParams mParams;

    // time provider implementation to provide time (device/network)
    private TimeProviderImplementation mTimeProviderImplementation;

    /**
     * If set to true then requests use the timestamp from the device also akamai time is not
     * requesting. If set to false then requests use network time (Akamai) for server time.
     * Defaults to device (Android) time.
     */
    private boolean mUseDeviceTime = true;

    /**
     * Akaima timer to run akamaiUpdateTask on schedule
     */
    AkamaiTimer akamaiTimer = null;

    /**
     * Constructor
     *
     * @param params
     */
    public TimeSyncManager(OptionalParams params) {
        mParams = params;
    }

    /**
     * Parse the datetime string sent from the server into an Epoch (unix time) timestamp
     *
     * @param iso8601String - A string representation of a date/time as specified by ISO 8601
     * standard (YYYY-MM-DDThh:mm:ss(.sss)Z)
     * @return - A long timestamp (in milliseconds)
     * @throws ParseException
     */
    public static long parseEpochTime(String iso8601String) throws ParseException {
        // Parses only the "yyyy-MM-dd'T'HH:mm:ss'Z'" layout, read as GMT. For example,
        // "2013-03-05T14:36:16Z" gives 1362494176000.
        synchronized (mDateFormatter) {
            return mDateFormatter.parse(iso8601String).getTime();
        }
    }

    static {
        // The pattern treats 'Z' as a literal, not as a zone field, so the zone must be forced
        // here. Otherwise the string would be read in the device's default zone. This block runs
        // after the field initializer above, so the formatter is configured before any parse.
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Returns the current time, taken either from the device or from the device clock adjusted by
     * the Akamai offset, depending on the client params
     *
     * @return timing value
     */
    public synchronized long getSyncTime() {
        // The client params are re-read on every call, so the provider can change at runtime.
        mUseDeviceTime = mParams.isDeviceTimeUsed();
        mTimeProviderImplementation = mUseDeviceTime ? TimeProviderImplementation.DEVICE
                : TimeProviderImplementation.AKAMAI;

        switch (mTimeProviderImplementation) {
            case DEVICE:
                return deviceProvider.getSyncTime();
            default:
                return networkProvider.getSyncTime();
        }
    }

    /**
     * Reset the Akaima offset to 0 so that its not taken into account in timestamp calculations
     */
    public void resetOffset() { akamaiOffset = 0;}

    /**
     * Stops the akamai update task from requesting the time from server
     */
    public synchronized void stopSyncTime() {
        // Only network mode creates a timer. Clearing the reference lets the next network-mode
        // read start a fresh one, because a cancelled Timer cannot be scheduled again.
        if (akamaiTimer != null) {
            akamaiTimer.stop();
            akamaiTimer = null;
        }
    }

    /**
     * Synchronize the device's time with the servers Perform a HTTP request to get a UTC datetime
     * string from the server and calulate the different between this and the devices time (difference
     * = akamaiOffset).
     */
    public void syncTimeOffset() {
        if (mParams.isDeviceTimeUsed()) {
            return;
        }
        // Managing get OS time by hands or our Akamai provider
        new Thread(new Runnable() {
            @Override
            public void run() {
                AkamaiUpdateTask.syncTime();
            }
        }).start();

    }

    private final TimeStampProvider networkProvider = new TimeStampProvider() {

        /**
         * Uses network time
         *
         * @return - the device time adjusted by the Akamai offset
         */
        public long getSyncTime() {
            NETWORK_LOGGER.log("AKAMAI TIME IS USED");
            // The periodic refresh is started lazily on the first network-mode read, under
            // getSyncTime's lock. Until a sync completes, the previous offset applies, which is 0
            // at start.
            if (akamaiTimer == null) {
                akamaiTimer = new AkamaiTimer();
            }
            // If the server was 2000 ms ahead at the last sync, the offset is 2000 and this
            // returns device time + 2000.
            return System.currentTimeMillis() + akamaiOffset;
        }
    };

    private final TimeStampProvider deviceProvider = new TimeStampProvider() {

        /**
         * Simple provider of device time
         * @return - A device time in milliseconds
         */
        public long getSyncTime() {
            NETWORK_LOGGER.log("DEVICE TIME IS USED");
            return System.currentTimeMillis();
        }
    };

    interface TimeStampProvider {

        /**
         * Get a synchronized time offset in milliseconds + sysem time
         *
         * @return The number of milliseconds from epoch (Jan 1, 1970) taking into account the
         * offset based on previous sync response
         */
        long getSyncTime();
    }

    class AkamaiTimer {

        Timer timer = null;
        final AkamaiUpdateTask akamaiUpdateTask;

        /**
         * Constructor which starts timer specific for the TimeManager
         */
        AkamaiTimer() {
            akamaiUpdateTask = new AkamaiUpdateTask();
            timer = new Timer(AKAMAI_TIMER_ID);
            startScheduledRequests();
        }

        /**
         * Start retrieving the time from the server every AKAMAI_INTERVAL milliseconds
         */
        void startScheduledRequests() {
            // The first run comes after one full interval (1,800,000 ms), then one runs every
            // interval. With fixed rate, runs delayed by a slow request are caught up.
            timer.scheduleAtFixedRate(akamaiUpdateTask, AKAMAI_INTERVAL,
                    AKAMAI_INTERVAL);
        }

        public void stop() {
            timer.cancel();
        }
    }

    public enum TimeProviderImplementation {
        AKAMAI, DEVICE
    }

    /**
     * Calculate the offset between the time on the device and the time on the server
     * that is received in a HTTP response.
     * The offset is added to the device time in subsequent requests instead of requesting from every
     * time
     */
    static class AkamaiUpdateTask extends TimerTask {

        /**
         * Parse the Time Response and record offset from Device time
         *
         * @param in - An Akamai response stream
         * @throws IOException
         * @throws ParseException
         */
        static long parseAkamaiTimeResponse(InputStream in) throws IOException, ParseException {
            // A null stream returns 0 instead of a server timestamp.
            if (in == null) {
                return 0;
            }
            BufferedReader reader = null;
            try {
                BufferedInputStream inputStream = new BufferedInputStream(in);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);

                // Only the first line of the body is used. Closing the reader also closes the
                // connection's stream.
                return parseEpochTime(reader.readLine());

            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }

        /**
         * Request updated time from the Akamai time server. This method determines how much the
         * device time is different from the server time, using the UTC time string
         * (e.g. 2013-03-05T14:36:16Z) in the response body.
         */
        static void syncTime() {

            HttpURLConnection conn = null;
            try {

                URL url = new URL(AKAMAI_URL);
                conn = (HttpURLConnection) url.openConnection();
                // Caches are off so each request reaches the server rather than reusing an earlier
                // response.
                conn.setUseCaches(false);

                final int responseCode = conn.getResponseCode();
                // Only 200, 201 and 202 update the offset. Any other code keeps the previous
                // value.
                if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_ACCEPTED
                        || responseCode == HttpURLConnection.HTTP_CREATED) {
                    // Offset = server time − device time. For example, 1362494176000 −
                    // 1362494174000 = 2000.
                    akamaiOffset = parseAkamaiTimeResponse(conn.getInputStream())
                            - System.currentTimeMillis();
                }
            } catch (Exception e) {
                // A network or parse failure leaves the previous offset in place and is only
                // logged.
                NETWORK_LOGGER.log("+Akamai time server error. ");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            NETWORK_LOGGER.log("Akamai time server offset : " + akamaiOffset);
        }

        /**
         * Re-calculate offset if Akamai time server is used
         */
        @Override
        public void run() {
            syncTime();
        }
    }

    static private final String AKAMAI_TIMER_ID = "AKAMAI_TIMER_ID";
    static private final String AKAMAI_URL = "http://time.akamai.com/?iso";

    /**
     * An ISO date formatting string for converting to and from a UTC timestamp.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
}
