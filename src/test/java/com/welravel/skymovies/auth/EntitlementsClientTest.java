/*
 * Runs EntitlementsClient against an in-process HTTP server whose reply is spelled out by the
 * request path, so one handler serves every case: the status, an optional Cache-Control max-age
 * and the body. fetch builds such a path for each case, and the test checks the parsed fields, the
 * computed expiry and the error kind.
 */
package com.welravel.skymovies.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welravel.skymovies.auth.EntitlementsResponse.EntitlementsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** How EntitlementsClient reads each kind of answer (status, error body, cache header). */
@RunWith(RobolectricTestRunner.class)
public class EntitlementsClientTest {

    private HttpServer server;

    /** Path /<status>/<max-age or "-">/<body>. */
    @Before
    public void server() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Splitting with limit 4 keeps any slashes of the body in part[3]; e.g.
            // "/200/600/{...}" gives "", "200", "600" and the body. getPath returns the body with
            // the URL encoding from fetch already undone.
            String[] part = ex.getRequestURI().getPath().split("/", 4);
            // A "-" means no Cache-Control header is sent at all.
            if (!part[2].equals("-")) {
                ex.getResponseHeaders().set("Cache-Control", "max-age=" + part[2]);
            }
            byte[] body = part[3].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(part[1]), body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private EntitlementsResponse fetch(int status, String maxAge, String body) throws Exception {
        // The port is read from the server because it was bound to port 0.
        return new EntitlementsClient(null, false).fetchEntitlements("http://127.0.0.1:" + server.getAddress().getPort()
                + "/" + status + "/" + maxAge + "/" + URLEncoder.encode(body, "UTF-8"));
    }

    @Test
    public void answersGiveEntitlementsWithTheirExpiryOrTheirError() throws Exception {
        long now = System.currentTimeMillis();
        EntitlementsResponse ok = fetch(200, "600", "{\"hasHD\":true,\"territories\":[\"GB\",\"IE\"]}");
        assertFalse(ok.hasError());
        assertTrue(ok.hasHD());
        assertEquals(Arrays.asList("GB", "IE"), ok.getTerritories());
        // max-age 600 gives an expiry of now plus 600000 ms, allowing 5 s of slack for the round
        // trip.
        assertTrue(Math.abs(ok.getExpires() - now - 600000) < 5000);

        EntitlementsResponse noCache = fetch(200, "-", "{\"hasHD\":false}");
        assertFalse(noCache.hasHD());
        assertEquals(Collections.emptyList(), noCache.getTerritories());
        // With no cache header the expiry is 30 minutes ahead (1800000 ms), and a missing
        // territories list reads as empty.
        assertTrue(Math.abs(noCache.getExpires() - now - 1800000) < 5000);

        // errorCode 62 in a 200 body counts as an expired token yet reports ServerError.
        EntitlementsResponse expired = fetch(200, "-", "{\"errorCode\":62}");
        assertTrue(expired.hasTokenExpired());
        assertEquals(EntitlementsError.ServerError, expired.getError());

        assertEquals(EntitlementsError.InvalidJSON, fetch(200, "-", "{").getError());
        assertEquals(EntitlementsError.HMACError, fetch(403, "-", "{\"errorCode\":88}").getError());
        assertEquals(EntitlementsError.InvalidData, fetch(403, "-", "{\"errorCode\":61}").getError());
        assertEquals(EntitlementsError.InvalidData, fetch(404, "-", "{}").getError());
        assertEquals(EntitlementsError.ServerError, fetch(500, "-", "{}").getError());
        // errorCode 88 on a 403 is an HMACError, not an expired token.
        assertFalse(fetch(403, "-", "{\"errorCode\":88}").hasTokenExpired());
        // a wholesale session has no entitlements URL
        EntitlementsResponse none = new EntitlementsClient(null, false).fetchEntitlements(null);
        assertEquals(EntitlementsError.MalformedUrl, none.getError());
        assertNull(none.getTerritories());
    }
}
