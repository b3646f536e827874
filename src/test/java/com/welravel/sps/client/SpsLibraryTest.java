/*
 * Runs SpsLibrary's requests (login from a web OAuth token, playout tokens, heartbeats, logout,
 * user details and PIN, downloads, error handling) against a StandInServer started fresh for each
 * test. setUp initialises the library, points it at the server through ready and switches on debug
 * signing before any test request. Each request goes through call, which passes a Result as the
 * callback and idles the main looper until an answer arrives. The server's state map is both read,
 * through the CALLS list of requests it saw, and written, through flags such as PAID, WRONG_KEY,
 * CLOCK and UNAVAILABLE, to steer its answers.
 */
package com.welravel.sps.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.welravel.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.welravel.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.welravel.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.welravel.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.welravel.sps.api.user.SpsUserDetailsResponsePayload;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;
import com.welravel.standin.SpsEndpoints;
import com.welravel.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SPS library's jobs, run through SpsLibrary against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpsLibraryTest {

    /**
     * Web token for the server's known user, the one whose details the tests check.
     */
    private static final String ALICE = "standin-oauth-token-alice";

    /**
     * Made per test in setUp, so its state and CALLS list start empty each time.
     */
    private StandInServer server;
    private SpsLibrary api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        InitParams initParams = new InitParams();
        initParams.context = RuntimeEnvironment.getApplication();
        initParams.proposition = SpsProposition.SKYMOVIES;
        initParams.isTablet = false;
        SpsLibrary.init(initParams);
        // 6000 is the network silence timeout; the last test treats this unit as milliseconds when
        // it sleeps 1600 past a 1500 one.
        ready(6000);
        api = SpsLibrary.getApi();
        // Debug signing is on before any request; the last test's WRONG_KEY flag is expected to
        // turn this into SIGNATURE_VALIDATION_ERROR.
        api.getOptionalParams().useDebugHMAC(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Also called mid-test to change only the silence timeout, keeping the same device id and
     * server URL.
     */
    private void ready(int silenceTimeout) {
        ClientParams clientParams = new ClientParams();
        clientParams.deviceId = "device-1";
        clientParams.serverUrl = server.baseUrl();
        clientParams.networkSilenceTimeout = silenceTimeout;
        SpsLibrary.setClientReady(clientParams);
    }

    /**
     * Callback that keeps whichever of the success or error answer arrives; done() tells await
     * when either has.
     */
    static class Result<T> implements SpsCallback<T> {
        SpsResponse<T> response;
        SpsError error;

        @Override
        public void onSuccess(SpsResponse<T> spsResponse) {
            response = spsResponse;
        }

        @Override
        public void onError(SpsError spsError) {
            error = spsError;
        }

        boolean done() {
            return response != null || error != null;
        }

        T payload() {
            // Fails with the error's text as message, so a failed call shows its error instead of
            // a NullPointerException on response.
            assertNull(String.valueOf(error), error);
            return response.getPayload();
        }

        String code() {
            assertNotNull("expected an error", error);
            return error.getStatusCode();
        }
    }

    /**
     * Polls up to 10 s of real time, idling the main looper on each pass so callbacks posted there
     * run, and sleeping 5 ms so other threads can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Sends one request with a fresh Result as its callback and waits until it holds an answer.
     */
    private static <T> Result<T> call(Consumer<SpsCallback<T>> request) throws InterruptedException {
        Result<T> result = new Result<>();
        request.accept(result);
        await(result::done);
        return result;
    }

    @SuppressWarnings("unchecked")
    private List<String> calls() {
        // CALLS is absent until the server has recorded a request; the copy keeps later requests
        // out of the list being counted.
        Object calls = server.state.get(SpsEndpoints.CALLS);
        return calls == null ? new ArrayList<String>() : new ArrayList<>((List<String>) calls);
    }

    /**
     * Entries are method then path, such as "POST /auth/tokens", so a prefix picks out one
     * endpoint.
     */
    private int count(String prefix) {
        int n = 0;
        for (String c : calls()) {
            n += c.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * PAID is kept per user: the flag's key is PAID followed by the test user's id.
     */
    private void setPaid(boolean paid) {
        if (paid) {
            server.state.put(SpsEndpoints.PAID + "alice", Boolean.TRUE);
        } else {
            server.state.remove(SpsEndpoints.PAID + "alice");
        }
    }

    @Test
    public void firstTokenCallLogsInAndUnknownUserIsRefused() throws Exception {
        api.saveWebOAuthToken(ALICE);
        // a second call while the first one's login is under way waits for that login
        Result<SpsRegisterDeviceResponsePayload> other = new Result<>();
        api.registerDevice(other);
        assertEquals("alice", this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload().getUserId());
        await(other::done);
        assertNull(other.error);
        assertFalse(api.readValue(AccountManagerKeys.OTT_TOKEN.name()).isEmpty());
        this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload();
        // Three requests, one login: the later ones reuse the stored session.
        assertEquals(1, count("POST /auth/tokens"));

        api.saveWebOAuthToken("standin-oauth-token-nobody");
        assertEquals("OVP_00200", this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).code());
        assertFalse(api.isAuthTokenAvailable());
        assertEquals("OVP_00200", this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).code());
        // Three getUserDetails calls have needed a login since the first token, yet only two POST
        // /auth/tokens are expected, so one of the refused calls is answered without a new login
        // request.
        assertEquals(2, count("POST /auth/tokens"));
    }

    @Test
    public void playoutsAreNotEntitledUntilATestSetsTheAccountPaid() throws Exception {
        api.saveWebOAuthToken(ALICE);
        // With PAID unset both playout kinds are refused with OVP_00005.
        assertEquals("OVP_00005", this.<SpsPlayLiveResponsePayload>call(cb -> api.getLiveToken("1402", null, cb)).code());
        assertEquals("OVP_00005", this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("vod-1001", null, cb)).code());

        setPaid(true);
        SpsPlayLiveResponsePayload live = this.<SpsPlayLiveResponsePayload>call(cb -> api.getLiveToken("1402", null, cb)).payload();
        assertEquals("1402", live.getChannelID());
        assertNotNull(live.getProtection().getLicenceToken());
        assertEquals("VGC", live.getProtection().getProtectionType());
        assertTrue(live.getEndpointsArray().get(0).getStreamUrl().startsWith(server.baseUrl()));
        assertEquals(60000, (int) live.getBasePlayEvents().getHeartBeatFrequency());
        SpsPlayVodResponsePayload vod = this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("vod-1001", "1234", cb)).payload();
        assertEquals("vod-1001", vod.getContentlID());
        assertEquals("alice", vod.getProtection().getUserId());
        assertNotNull(vod.getBasePlayEvents().getHeartBeatRefreshUrl());
    }

    /**
     * Heartbeat callback that records each stop reason, and "dcmDisabled" for the other call, so a
     * test can check both that none came and which code came.
     */
    static class Stops implements SpsHeartbeatCallback {
        final List<String> reasons = new ArrayList<>();

        @Override
        public void stopStream(String reason) {
            reasons.add(reason);
        }

        @Override
        public void dcmDisabled() {
            reasons.add("dcmDisabled");
        }
    }

    /** Moves the main looper's clock on in steps until the condition holds. */
    private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass moves the looper's clock on 5 s and runs what fell due, so scheduled
        // heartbeats fire without real waiting; await's 10 s real deadline still bounds the loop.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void heartbeatsRunUntilStoppedAndALostEntitlementStopsTheStream() throws Exception {
        api.saveWebOAuthToken(ALICE);
        setPaid(true);
        Stops first = new Stops();
        SpsPlayLiveResponsePayload live = this.<SpsPlayLiveResponsePayload>call(cb -> api.getLiveToken("1402", null, cb)).payload();
        api.scheduleHeartbeatProcess(live.getBasePlayEvents(), () -> 90000, first);
        advanceUntil(() -> count("PUT /dcm/heartbeats/") == 1);
        advanceUntil(() -> count("PUT /dcm/heartbeats/") == 2);
        // A regular heartbeat's entry ends in vnd.heartbeat.v1; the one the stop sends ends in
        // vnd.stopstream.v1.
        assertTrue(calls().get(calls().size() - 1).endsWith("vnd.heartbeat.v1"));
        api.stopHeartbeatProcess();
        // Stopping sends one more PUT without advancing the clock, so await alone is enough.
        await(() -> count("PUT /dcm/heartbeats/") == 3);
        assertTrue(calls().get(calls().size() - 1).endsWith("vnd.stopstream.v1"));
        // A stop asked for by the app is not reported back through stopStream.
        assertTrue(first.reasons.isEmpty());

        Stops second = new Stops();
        live = this.<SpsPlayLiveResponsePayload>call(cb -> api.getLiveToken("1402", null, cb)).payload();
        api.scheduleHeartbeatProcess(live.getBasePlayEvents(), () -> 120000, second);
        setPaid(false);
        // Access was withdrawn after scheduling, so the next heartbeat's refusal is passed to
        // stopStream with its code.
        advanceUntil(() -> !second.reasons.isEmpty());
        assertEquals(Arrays.asList("OVP_00005"), second.reasons);
        // a stop after DCM was switched off still ends the timer, so a new schedule is taken
        api.getOptionalParams().setDcmEnabled(false);
        api.stopHeartbeatProcess();
        api.getOptionalParams().setDcmEnabled(true);
        api.scheduleHeartbeatProcess(live.getBasePlayEvents(), () -> 120000, second);
        api.stopHeartbeatProcess();

        // a heartbeat still on its way at the stop: its answer schedules no further one
        setPaid(true);
        live = this.<SpsPlayLiveResponsePayload>call(cb -> api.getLiveToken("1402", null, cb)).payload();
        // The refresh URL's path with the PUT prefix, matching how CALLS records it.
        String stream = "PUT " + java.net.URI.create(live.getBasePlayEvents().getHeartBeatRefreshUrl()).getPath();
        api.scheduleHeartbeatProcess(live.getBasePlayEvents(), () -> 120000, new Stops());
        // 60 s of looper time, as long as the 60000 heartbeat frequency the live answer carried
        // earlier, lets the first heartbeat go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        for (int i = 0; i < 2000 && count(stream) == 0; i++) {
            Thread.sleep(5);
        }
        api.stopHeartbeatProcess();
        // Two requests: the heartbeat already sent and the stop.
        await(() -> count(stream) == 2);
        // 30 x 5 s = 150 s of looper time, more than two heartbeat periods, with real sleeps so a
        // late answer can arrive; the count must still be 2.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        assertEquals(2, count(stream));
    }

    @Test
    public void logoutEndsTheSessionAndClearsBothTokens() throws Exception {
        api.saveWebOAuthToken(ALICE);
        this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload();
        api.requestLogout();
        // The session is gone at once, but the OTT token is cleared later, so the test waits for
        // it.
        assertFalse(api.isAuthTokenAvailable());
        await(() -> "".equals(api.readValue(AccountManagerKeys.OTT_TOKEN.name())));
        assertEquals(1, count("DELETE /auth/tokens"));
        // Cleared values read back as an empty string.
        assertEquals("", api.readValue(AccountManagerKeys.WEB_TOKEN.name()));
    }

    @Test
    public void deviceUserDetailsParentalControlAndOfflinePin() throws Exception {
        api.saveWebOAuthToken(ALICE);
        setPaid(true);
        assertNull(this.<SpsRegisterDeviceResponsePayload>call(api::registerDevice).error);
        SpsUserDetailsResponsePayload me = this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload();
        assertEquals("household-1001", me.getHouseholdId());
        assertEquals("Alice Standin", me.getAccountName());
        assertEquals(Arrays.asList("movies", "newsletter"), me.getSegmentsForNotifications());
        assertTrue(me.getLinkToParentalControl().endsWith("/auth/users/me/parental-control"));

        // Before any offline PIN is known, even UNIVERSAL needs a PIN and "1234" is not accepted.
        assertTrue(api.isPinRequired(SpsPinLevel.UNIVERSAL));
        assertFalse(api.validatePin("1234"));
        // Makes the next playout request also fetch the offline PIN, which is stored after the
        // playout answer, hence the await on a null value.
        api.getOptionalParams().setOfflinePinCallRequired();
        this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("vod-1002", null, cb)).payload();
        await(() -> api.readValue(AccountManagerKeys.OFFLINE_PIN.name()) != null);
        // With the PIN known, TWELVE no longer needs it but FIFTEEN does.
        assertFalse(api.isPinRequired(SpsPinLevel.TWELVE));
        assertTrue(api.isPinRequired(SpsPinLevel.FIFTEEN));
        assertTrue(api.validatePin("1234"));
        assertFalse(api.validatePin("4321"));
    }

    @Test
    public void downloadCalls() throws Exception {
        api.saveWebOAuthToken(ALICE);
        setPaid(true);
        SpsBaseProtectionPayload initToken = this.<SpsBaseProtectionPayload>call(cb -> api.getDownloadInitToken(SpsProtectionType.VGC, cb)).payload();
        assertEquals("VGC", initToken.getProtectionType());
        assertNotNull(initToken.getLicenceToken());
        SpsInitDLResponsePayload a = this.<SpsInitDLResponsePayload>call(cb -> api.getDownloadToken("vod-1001", cb)).payload();
        SpsInitDLResponsePayload b = this.<SpsInitDLResponsePayload>call(cb -> api.getDownloadToken("vod-1002", cb)).payload();
        assertEquals("15", a.getRating());
        assertNotNull(b.getProtection().getLicenceToken());

        assertNull(this.<SpsCancelDLResponsePayload>call(cb -> api.notifyDownloadCancelled(b.getTransactionId(), cb)).error);
        assertNull(this.<SpsDeleteDLResponsePayload>call(cb -> api.notifyDownloadDeleted(a.getTransactionId(), cb)).error);
        assertEquals(a.getTransactionId(), this.<SpsGetDLResponsePayload>call(
                cb -> api.getDownloads(SpsDownloadStatus.DELETED, 1, cb)).payload().getDeletedtransactionList().get(0).getTransactionId());

        SpsBatchUpdateDLResponsePayload batch = this.<SpsBatchUpdateDLResponsePayload>call(cb -> api.doBatchUpdate(
                Arrays.asList(a.getTransactionId(), b.getTransactionId()), SpsBatchUpdateStatus.CONFIRMED_DELETED, cb)).payload();
        // Only the deleted download a is confirmed; the cancelled b comes back among the errors
        // with OVP_00000.
        assertEquals(Arrays.asList(a.getTransactionId()), batch.getConfirmedTransactions());
        assertEquals("OVP_00000", batch.getErrorTransactions().get(b.getTransactionId()).getErrorCode());
        // After confirmation the DELETED list is null rather than empty.
        assertNull(this.<SpsGetDLResponsePayload>call(
                cb -> api.getDownloads(SpsDownloadStatus.DELETED, null, cb)).payload().getDeletedtransactionList());
    }

    @Test
    public void badSignatureExpiredTokenAndServerErrorSilence() throws Exception {
        api.saveWebOAuthToken(ALICE);
        this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload();
        server.state.put(SpsEndpoints.WRONG_KEY, Boolean.TRUE);
        assertEquals(SpsError.SIGNATURE_VALIDATION_ERROR, this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).code());
        server.state.remove(SpsEndpoints.WRONG_KEY);

        // Moves the server's clock on 2 x 3600 x 1000 = 7,200,000 ms, two hours; the next call is
        // expected to log in again, giving the second POST /auth/tokens.
        server.state.put(SpsEndpoints.CLOCK, 2 * 3600 * 1000L);
        assertEquals("alice", this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload().getUserId());
        assertEquals(2, count("POST /auth/tokens"));

        // A 1500 ms silence timeout, short enough for the test to sleep past.
        ready(1500);
        server.state.put(SpsEndpoints.UNAVAILABLE, Boolean.TRUE);
        assertEquals(SpsError.SERVICE_UNAVAILABLE, this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).code());
        server.state.remove(SpsEndpoints.UNAVAILABLE);
        int seen = calls().size();
        // Right after the unavailable answer the library doesn't contact the server: the call
        // fails with HTTP_NETWORK_ERROR and CALLS doesn't grow.
        assertEquals(SpsError.HTTP_NETWORK_ERROR, this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).code());
        assertEquals(seen, calls().size());
        // 1600 ms outlasts the 1500 silence, so requests reach the server again.
        Thread.sleep(1600);
        assertEquals("alice", this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).payload().getUserId());
    }
}
