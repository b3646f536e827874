/*
 * Drives the DRM library's public API through the factory singleton, against the running service
 * and a local HTTP server, and checks the status codes and broadcasts each operation produces.
 * Setup starts the service and waits for its init status, registers a Recorder for the viewing,
 * content-info, download and secure-session broadcast categories, and serves a playlist over HTTP.
 * Teardown undoes all three. Operations are asynchronous: a test starts one, then awaitBroadcast
 * pumps the main looper until a matching intent arrives and removes it, so the next wait on the
 * same category finds the next broadcast.
 */
package com.solvolia.vgdrm.impl.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection.VGDrmHttpMethod;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnectionListener;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;
import com.solvolia.vgdrm.impl.base.DrmTestSupport;
import com.solvolia.vgdrm.impl.base.DrmTestSupport.Recorder;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 4: the library's API through VGDrmFactory.getInstance(), against the agent stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VGDrmFactoryImplTest {

    /**
     * HLS master playlist with two audio renditions, one subtitle rendition and two variant
     * streams. This lets the content-info test check parsed counts, names, languages and the
     * second variant's 2500000 bandwidth.
     */
    private static final String PLAYLIST = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\"\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Audio description\",LANGUAGE=\"en\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Subtitles\",LANGUAGE=\"en\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nlow.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,AUDIO=\"a\"\nhigh.m3u8\n";

    private final Context context = RuntimeEnvironment.getApplication();
    private final VGDrmFactory factory = VGDrmFactory.getInstance();
    private ServiceController<VGDrmBaseService> service;
    private Recorder recorder;
    private HttpServer server;
    private String baseUrl;

    @Before
    public void startAgent() throws Exception {
        // createService runs the service's creation and returns only once its DRM status has left
        // initializing. The test then requires that status to be exactly 2.
        service = DrmTestSupport.createService(new Intent(context, VGDrmBaseService.class));
        assertEquals(2, service.get().getDrmStatus());
        recorder = new Recorder(context, "com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION",
                "com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION",
                "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE",
                "com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
        // Port 0 lets the system pick a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hls/", exchange -> {
            // Only the exact path /hls/asset42 gets the playlist with 200. Any other asset gets
            // "missing" with 404, which the content-info test uses for its failure case.
            boolean known = exchange.getRequestURI().getPath().equals("/hls/asset42");
            byte[] body = (known ? PLAYLIST : "missing").getBytes(StandardCharsets.UTF_8);
            // Echoes the request's X-Test header back as X-Echo, or the text "null" when absent.
            // The secure HTTP test uses this to show its raw header bytes reached the server.
            exchange.getResponseHeaders().add("X-Echo", String.valueOf(exchange.getRequestHeaders().getFirst("X-Test")));
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/hls/";
    }

    @After
    public void stopAgent() {
        // Teardown unregisters the receiver first, then stops the HTTP server at once, then
        // destroys the service.
        recorder.close();
        server.stop(0);
        service.destroy();
    }

    private Intent awaitBroadcast(String category) {
        // Pumps the main looper until any recorded intent has the category, then takes the first
        // such intent and removes it. Intents of other categories stay for later waits.
        DrmTestSupport.await(() -> recorder.intents.stream().anyMatch(i -> i.hasCategory(category)));
        Intent intent = recorder.intents.stream().filter(i -> i.hasCategory(category)).findFirst().get();
        recorder.intents.remove(intent);
        return intent;
    }

    private int status(Intent intent) {
        // Status-bearing broadcasts carry a serialised VGDrmStatus under vgdrmStatusObj. Its
        // status code is what the tests compare.
        return ((VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj")).getStatusCode();
    }

    @Test
    public void ottStreamIsRefusedByTheLicenceSide() {
        VGDrmOTTStreamViewingSession session = factory.createVGDrmOTTStreamViewingSession(
                VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
        session.setContentId("asset42");
        ((VGDrmOTTStreamViewingSession) session.clone()).setDrmToken("token");
        session.setDrmToken("token");
        session.setURL(baseUrl);
        session.setURLType(VGDrmURLType.VGDRM_URL_TYPE_BASE);
        session.startAsync();
        Intent intent = awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        // -41942913 is the same code that comes back later as the download failure reason, for the
        // file viewing session and for the secure session.
        assertEquals(-41942913, status(intent));
        // The broadcast carries a serialised copy of the session, which must compare equal to the
        // live session.
        assertTrue(session.equals((VGDrmOTTStreamViewingSession) intent.getSerializableExtra("viewingSessionObject")));
        // After this result the session exposes neither a local URL nor event info.
        assertNull(session.getLocalURL());
        assertNull(session.getEventInfo());
        session.stop();
        // A second stop throws, and the message names the stopped state, so stop is accepted only
        // once per session.
        try {
            session.stop();
            fail();
        } catch (VGDrmBaseException expected) {
            assertEquals("stop called in bad state VIEWING_SESSION_STATE_STOPPED", expected.getMessage());
        }
        // a start that fails (no URL) releases the session, so the service's shutdown goes through
        factory.createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD).startAsync();
    }

    @Test
    public void contentInfoIsReadFromThePlaylist() {
        VGDrmContentInfoSession session = factory.createVGDrmContentInfoSession();
        VGDrmContentInfoRequest request = factory.createVGDrmContentInfoRequest();
        request.setUrl(baseUrl);
        request.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_BASE);
        request.setAssetId("asset42");
        session.setContentInfoRequest(request);
        session.startAsync();
        // 1031798932 is the content-info result on success. The parsed info is read from the
        // session only after this broadcast has arrived.
        assertEquals(1031798932, status(awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION")));
        VGDrmContentInfo info = session.getContentInfo();
        // Two audio entries come from the two AUDIO media lines, the second named "Audio
        // description". Stream index 1 is the second variant, at 2500000.
        assertEquals(2, info.getAudioInfo().length);
        assertEquals("Audio description", info.getAudioInfo()[1].getName());
        assertEquals("en", info.getSubtitleInfo()[0].getLanguage());
        assertEquals(2500000, info.getStreamInfo()[1].getBitrate());
        session.stop();

        VGDrmContentInfoSession unknown = factory.createVGDrmContentInfoSession();
        // The same request object is reused with an unknown asset id, so the server answers 404
        // for it.
        request.setAssetId("nothing");
        unknown.setContentInfoRequest(request);
        unknown.startAsync();
        // This failure arrives under the viewing-session category, not the content-info one, so
        // the wait filters on that category.
        assertEquals(-41942935, status(awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION")));
        unknown.stop();
    }

    @Test
    public void downloadIsQueuedThenFailsWithoutLicenceAndStaysInTheCatalogue() {
        VGDrmOTTDownloader downloader = factory.getVGDrmOTTDownloader();
        VGDrmOTTDownloadRequest request = factory.createVGDrmOTTDownloadRequest();
        request.setAssetId("asset42");
        request.setUrl(baseUrl);
        try {
            // Downloads start disabled. Adding a request throws with -41942936 until
            // enableDownload is called.
            downloader.addDownloadAssetRequest(request);
            fail("downloads are off by default");
        } catch (VGDrmBaseException expected) {
            assertEquals(-41942936, expected.getErrorCode());
        }
        downloader.enableDownload();
        VGDrmDownloadAsset asset = downloader.addDownloadAssetRequest(request);
        assertEquals("asset42", asset.getAssetId());
        // Two state broadcasts follow, queued then failed. awaitBroadcast removes each one, so the
        // second wait finds the failure and not the queued broadcast again.
        Intent queued = awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
        assertEquals(VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED.ordinal(), queued.getIntExtra("downloadState", -1));
        Intent failed = awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
        assertEquals(VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED.ordinal(), failed.getIntExtra("downloadState", -1));
        // The asset object returned by addDownloadAssetRequest reflects the failed state and
        // reason itself. The request still counts toward the total.
        assertEquals(VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED, asset.getDownloadState());
        assertEquals(-41942913, asset.getDownloadFailureReason());
        assertEquals(1, downloader.getTotalOfDownloadRequests());

        VGDrmLocalCatalog catalog = factory.getVGDrmLocalCatalog();
        // The list over the catalogue holds only this asset, equal to the one the downloader
        // returned. next returns null after the last entry.
        VGDrmAssetList list = catalog.createList(0, 10);
        assertEquals(1, list.size());
        assertTrue(asset.equals(list.next()));
        assertNull(list.next());
        // Metadata set on the asset is visible through a catalogue lookup by record id, and the
        // number 2015 comes back as the string "2015".
        asset.setCustomMetadataJSON("{\"title\": \"Film\", \"year\": 2015}");
        assertEquals("Film", catalog.getAssetByRecordId(asset.getRecordId()).getCustomMetadataByPropertyName("title"));
        assertEquals("2015", asset.getCustomMetadataByPropertyName("year"));
        try {
            // Text that isn't JSON is rejected with -32505350.
            asset.setCustomMetadataJSON("title=Film");
            fail();
        } catch (VGDrmBaseException expected) {
            assertEquals(-32505350, expected.getErrorCode());
        }

        VGDrmFileViewingSession file = factory.createVGDrmFileViewingSession();
        file.setAsset(asset);
        file.startAsync();
        // Playing the asset from file is refused with the same code as the failed download.
        assertEquals(-41942913, status(awaitBroadcast("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION")));
        file.stop();

        // After deletion the count is zero, and a lookup by the old record id throws -32505351.
        catalog.deleteAsset(asset);
        assertEquals(0, catalog.getTotalOfAssets());
        try {
            catalog.getAssetByRecordId(asset.getRecordId());
            fail();
        } catch (VGDrmBaseException expected) {
            assertEquals(-32505351, expected.getErrorCode());
        }
        // Puts downloads back to the disabled state this test started from.
        downloader.disableDownload();
    }

    @Test
    public void outputProtectionSetsAndClearsSecureFlag() {
        // A set-up activity is needed because the protection works on its window's flags.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VGDrmOutputProtection protection = factory.getVGDrmOutputProtection();
        // Both calls return 0. The first sets FLAG_SECURE on the activity window and the second
        // clears it.
        assertEquals(0, protection.preventScreenCapture(context, activity));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(0, protection.allowScreenCapture(context, activity));
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void secureSessionIsRefusedAndSecureHttpReachesTheServer() {
        VGDrmSecureSession secure = factory.createVGDrmSecureSession();
        secure.setPeerIP("127.0.0.1");
        secure.setPeerPort(server.getAddress().getPort());
        // Opening a secure session to the HTTP server's port is refused with -41942913, and the
        // last proximity check is reported as failed.
        secure.openAsync();
        Intent intent = awaitBroadcast("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
        assertEquals(-41942913, ((VGDrmSecureSessionStatus) intent.getSerializableExtra("vgdrmSecureSessionStatus")).getSecureSessionStatus());
        assertFalse(secure.isLastProximityCheckSucceeded());
        secure.close();

        List<String> heard = new CopyOnWriteArrayList<>();
        VGDrmSecureHttpConnection connection = factory.createVGDrmSecureHttpConnection();
        // The extra header is raw header text ending in CRLF, in US-ASCII, so the server sees
        // X-Test: yes and echoes it back.
        byte[] header = "X-Test: yes\r\n".getBytes(StandardCharsets.US_ASCII);
        connection.openSecureConnection(VGDrmHttpMethod.VGDRM_HTTP_METHOD_GET, "127.0.0.1", baseUrl + "asset42",
                header, 0, new VGDrmSecureHttpConnectionListener() {
                    @Override public void onHttpResponse(long h, String headers, int code) {
                        // The JDK server's response headers come back with only the first letter
                        // of the name capitalised, so X-Echo is matched as X-echo.
                        heard.add(code + " " + headers.contains("X-echo: yes"));
                    }
                    @Override public void onHttpDataReceived(long h, byte[] data) {
                        assertArrayEquals(PLAYLIST.getBytes(StandardCharsets.UTF_8), data);
                        heard.add("data");
                    }
                    @Override public void onHttpConnectionFinished(long h, int result, int error) {
                        heard.add("finished " + result);
                    }
                });
        // The listener is called from another thread, hence the copy-on-write list. The test waits
        // for all three calls, in order: response with 200, the full playlist bytes, then finished
        // with result 0.
        DrmTestSupport.await(() -> heard.size() == 3);
        assertEquals("[200 true, data, finished 0]", heard.toString());
        connection.destroySecureConnection();
    }
}
