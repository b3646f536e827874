/*
 * Stand-in for the SPS streaming-platform service that com.welravel.sps.* calls: login tokens,
 * user details, parental control, device registration, live and VOD playouts, heartbeats and the
 * download transactions. Users, their web (OAuth) tokens and the service settings come from
 * data/sps/users.json. Each request's x-sky-signature is checked and each response is signed as
 * the client checks it (SpsHeaderBuilder), with the stand-in keys of com.welravel.sps.security.HMAC.
 * Playouts, heartbeats and download tokens answer not-entitled (OVP_00005) unless a test has set
 * the account paid (state PAID + userId). A playout of a title rated (data "ratings") at or above
 * the user's pinRating asks for the user's PIN: none sent gives OVP_00019, a wrong one OVP_00020.
 */
package com.welravel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.welravel.sps.security.HMAC;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public final class SpsEndpoints {

    /** state key + userId -> Boolean.TRUE: the account is paid. Only tests set it. */
    public static final String PAID = "sps.paid:";
    /** state key -> Boolean.TRUE: every SPS call answers 503. */
    public static final String UNAVAILABLE = "sps.unavailable";
    /** state key -> Boolean.TRUE: responses are signed with the other key, so their signature is bad. */
    public static final String WRONG_KEY = "sps.wrongKey";
    /** state key -> Number: milliseconds added to this server's clock (token expiry). */
    public static final String CLOCK = "sps.clockMs";
    /** state key -> List of "METHOD path type" for each SPS call received. */
    public static final String CALLS = "sps.calls";

    /** App id of SpsClient.STAGE, whose calls are signed with the debug key. */
    private static final String STAGE_CLIENT = "test";
    private static final String VERSION = "1.0";
    private static final Set<String> SIGNED_HEADERS = new HashSet<>(Arrays.asList("x-skyott-usertoken",
            "x-skyott-country", "x-skyott-agent", "x-skyott-provider", "x-skyott-pinoverride"));

    private final StandInServer server;
    private final JsonObject settings;
    private final JsonObject ratings;
    private final Map<String, JsonObject> usersByWebToken = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Stream> streams = new LinkedHashMap<>();
    private final Map<String, Transaction> transactions = new LinkedHashMap<>();
    private final Map<String, Set<String>> devices = new HashMap<>();

    private SpsEndpoints(StandInServer server) throws IOException {
        this.server = server;
        JsonObject data = new JsonParser().parse(StandInServer.readData("sps/users.json")).getAsJsonObject();
        settings = data.getAsJsonObject("settings");
        ratings = data.has("ratings") ? data.getAsJsonObject("ratings") : new JsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            usersByWebToken.put(user.getAsJsonObject().get("webToken").getAsString(), user.getAsJsonObject());
        }
    }

    public static void register(StandInServer server) throws IOException {
        SpsEndpoints sps = new SpsEndpoints(server);
        for (String path : new String[]{"/auth/tokens", "/auth/users/me", "/dcm/", "/video/playouts/", "/download/"}) {
            server.http().createContext(path, sps::handle);
        }
    }

    private static final class Call {
        final HttpExchange ex;
        final String method;
        final String path;
        final String uri;
        final String body;
        final String type;
        final Map<String, String> signature;
        final Map<String, String> signedHeaders = new TreeMap<>();
        boolean answered;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            uri = query == null || query.isEmpty() ? path : path + "?" + query;
            body = StandInServer.body(ex);
            String accept = ex.getRequestHeaders().getFirst("accept");
            type = accept == null ? "" : accept.replace("application/", "").replace("+json", "");
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                String name = h.getKey().toLowerCase(Locale.ROOT);
                if (SIGNED_HEADERS.contains(name)) {
                    signedHeaders.put(name, h.getValue().get(0));
                }
            }
            signature = parseSignature(ex.getRequestHeaders().getFirst("x-sky-signature"));
        }

        String client() {
            return signature != null && signature.get("client") != null ? signature.get("client") : "unknown";
        }

        String baseUrl() {
            return "http://" + ex.getRequestHeaders().getFirst("Host");
        }
    }

    private static final class Session {
        final String token;
        final JsonObject user;
        final String deviceId;
        final long expires;

        Session(String token, JsonObject user, String deviceId, long expires) {
            this.token = token;
            this.user = user;
            this.deviceId = deviceId;
            this.expires = expires;
        }

        String userId() {
            return user.get("userId").getAsString();
        }
    }

    private static final class Stream {
        final String id;
        final String userId;
        long position;

        Stream(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private static final class Transaction {
        final String id;
        final String userId;
        final String contentId;
        String status = "INITIATED";
        long updated;

        Transaction(String id, String userId, String contentId, long updated) {
            this.id = id;
            this.userId = userId;
            this.contentId = contentId;
            this.updated = updated;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            calls().add(c.method + " " + c.path + " " + c.type);
            try {
                if (Boolean.TRUE.equals(server.state.get(UNAVAILABLE))) {
                    reply(c, 503, error("OVP_00100", "service unavailable"));
                } else if (!requestSignatureValid(c)) {
                    reply(c, 403, error("OVP_00000", "request signature does not match"));
                } else {
                    route(c);
                }
            } catch (RuntimeException e) {
                if (!c.answered) {
                    reply(c, 400, error("OVP_00000", "invalid request: " + e));
                }
            }
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> calls() {
        return (List<String>) server.state.computeIfAbsent(CALLS, k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private void route(Call c) throws IOException {
        String p = c.path;
        if (p.equals("/auth/tokens") && c.method.equals("POST")) {
            login(c);
            return;
        }
        Session s = session(c);
        if (s == null) {
            return;
        }
        if (p.equals("/auth/tokens") && c.method.equals("DELETE")) {
            sessions.remove(s.token);
            reply(c, 200, new JsonObject());
        } else if (p.equals("/auth/users/me") && c.method.equals("GET")) {
            userDetails(c, s);
        } else if (p.equals("/auth/users/me/parental-control") && c.method.equals("GET")) {
            JsonObject r = new JsonObject();
            r.addProperty("hashedPin", sha256(s.user.get("pin").getAsString()));
            r.addProperty("rating", s.user.get("pinRating").getAsString());
            reply(c, 200, r);
        } else if (p.equals("/dcm/devices") && c.method.equals("POST")) {
            registerDevice(c, s);
        } else if (p.startsWith("/dcm/heartbeats/") && c.method.equals("PUT")) {
            heartbeat(c, s, p.substring("/dcm/heartbeats/".length()));
        } else if (p.equals("/video/playouts/live") && c.method.equals("POST")) {
            playout(c, s, "serviceKey");
        } else if (p.equals("/video/playouts/vod") && c.method.equals("POST")) {
            playout(c, s, "contentId");
        } else if (p.startsWith("/download/initialisation-token/") && c.method.equals("GET") && !paid(s)) {
            reply(c, 403, error("OVP_00005", "account not entitled"));
        } else if (p.startsWith("/download/initialisation-token/") && c.method.equals("GET")) {
            JsonObject r = new JsonObject();
            r.addProperty("type", p.substring("/download/initialisation-token/".length()));
            r.addProperty("licenceToken", UUID.randomUUID().toString());
            r.addProperty("userId", s.userId());
            reply(c, 200, r);
        } else if (p.equals("/download/transactions")) {
            if (c.method.equals("GET")) {
                listDownloads(c, s);
            } else if (c.method.equals("POST")) {
                initDownload(c, s);
            } else if (c.method.equals("PUT")) {
                batchUpdate(c, s);
            } else {
                reply(c, 405, error("OVP_00000", "method not allowed"));
            }
        } else if (p.startsWith("/download/transactions/") && (c.method.equals("PUT") || c.method.equals("DELETE"))) {
            Transaction t = transactions.get(p.substring("/download/transactions/".length()));
            if (t == null || !t.userId.equals(s.userId())) {
                reply(c, 404, error("OVP_00000", "unknown transaction"));
            } else if (c.method.equals("PUT") && !"CANCELLED".equals(str(json(c.body), "status"))) {
                reply(c, 400, error("OVP_00000", "unsupported status"));
            } else {
                t.status = c.method.equals("PUT") ? "CANCELLED" : "DELETED";
                t.updated = now();
                reply(c, 200, new JsonObject());
            }
        } else {
            reply(c, 404, error("OVP_00000", "no such SPS call"));
        }
    }

    private void login(Call c) throws IOException {
        JsonObject body = json(c.body);
        JsonObject auth = body.has("auth") ? body.getAsJsonObject("auth") : new JsonObject();
        JsonObject device = body.has("device") ? body.getAsJsonObject("device") : new JsonObject();
        String authToken = str(auth, "authToken");
        String provider = str(auth, "provider");
        if (authToken == null || str(device, "id") == null) {
            reply(c, 400, error("OVP_00001", "missing mandatory data"));
        } else if (!"OAUTH".equals(str(auth, "authScheme"))) {
            reply(c, 400, error("OVP_00201", "unsupported authentication mode"));
        } else if (!contains(settings.getAsJsonArray("providers"), provider)
                || !contains(settings.getAsJsonArray("propositions"), str(auth, "proposition"))) {
            reply(c, 400, error("OVP_00027", "invalid provider or proposition"));
        } else {
            JsonObject user = usersByWebToken.get(authToken);
            if (user == null || !provider.equals(str(user, "provider"))) {
                reply(c, 401, error("OVP_00200", "web token not recognised"));
                return;
            }
            String token = UUID.randomUUID().toString();
            long ttl = settings.get("ottTokenTtlSeconds").getAsLong() * 1000;
            sessions.put(token, new Session(token, user, str(device, "id"), now() + ttl));
            JsonObject r = new JsonObject();
            r.addProperty("userToken", token);
            reply(c, 201, r);
        }
    }

    private Session session(Call c) throws IOException {
        String token = c.signedHeaders.get("x-skyott-usertoken");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            reply(c, 401, error("OVP_00006", "invalid OTT user token"));
            return null;
        }
        if (now() >= s.expires) {
            sessions.remove(token);
            reply(c, 401, error("OVP_00007", "expired OTT user token"));
            return null;
        }
        return s;
    }

    private void userDetails(Call c, Session s) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("userId", s.userId());
        r.addProperty("householdId", str(s.user, "householdId"));
        JsonObject segmentation = new JsonObject();
        JsonArray account = new JsonArray();
        account.add(named(str(s.user, "accountName")));
        segmentation.add("account", account);
        JsonArray notifications = new JsonArray();
        for (JsonElement segment : s.user.getAsJsonArray("segments")) {
            notifications.add(named(segment.getAsString()));
        }
        segmentation.add("notifications", notifications);
        r.add("segmentation", segmentation);
        JsonObject links = new JsonObject();
        JsonObject parental = new JsonObject();
        parental.addProperty("href", c.baseUrl() + "/auth/users/me/parental-control");
        links.add("parentalcontrol", parental);
        r.add("_links", links);
        JsonObject thirdParties = new JsonObject();
        for (String party : new String[]{"conviva", "comscore"}) {
            JsonObject id = new JsonObject();
            id.addProperty("userId", sha256(party + ":" + s.userId()).substring(0, 16));
            thirdParties.add(party, id);
        }
        r.add("thirdParties", thirdParties);
        reply(c, 200, r);
    }

    private void registerDevice(Call c, Session s) throws IOException {
        Set<String> known = devices.computeIfAbsent(s.userId(), k -> new LinkedHashSet<>());
        if (!known.contains(s.deviceId) && known.size() >= settings.get("maxDevices").getAsInt()) {
            reply(c, 403, error("OVP_00002", "device limit reached"));
        } else {
            known.add(s.deviceId);
            reply(c, 201, new JsonObject());
        }
    }

    private void playout(Call c, Session s, String keyName) throws IOException {
        JsonObject body = json(c.body);
        String key = str(body, keyName);
        JsonObject format = format(body);
        if (key == null) {
            reply(c, 400, error("OVP_00001", "missing " + keyName));
        } else if (!paid(s)) {
            reply(c, 403, error("OVP_00005", "account not entitled"));
        } else if (format == null) {
            reply(c, 400, error("OVP_00009", "no asset for the device capabilities"));
        } else if (pinNeeded(c, s, key) && str(body, "parentalControlPin") == null) {
            reply(c, 403, error("OVP_00019", "parental control PIN required"));
        } else if (pinNeeded(c, s, key) && !str(body, "parentalControlPin").equals(str(s.user, "pin"))) {
            reply(c, 403, error("OVP_00020", "parental control PIN incorrect"));
        } else {
            // The newest stream wins: the user's oldest streams over the limit end, and their next
            // heartbeat answers the concurrency error.
            List<String> own = new ArrayList<>();
            for (Stream st : streams.values()) {
                if (st.userId.equals(s.userId())) {
                    own.add(st.id);
                }
            }
            for (int i = 0; i <= own.size() - settings.get("maxStreams").getAsInt(); i++) {
                streams.remove(own.get(i));
            }
            Stream stream = new Stream(UUID.randomUUID().toString(), s.userId());
            streams.put(stream.id, stream);
            JsonObject r = tokenResponse(c, s, key, format, keyName.equals("serviceKey") ? "live" : "vod");
            r.addProperty(keyName, key);
            JsonObject heartbeat = new JsonObject();
            heartbeat.addProperty("url", c.baseUrl() + "/dcm/heartbeats/" + stream.id);
            heartbeat.addProperty("frequency", settings.get("heartbeatFrequencyMs").getAsInt());
            JsonObject events = new JsonObject();
            events.add("heartbeat", heartbeat);
            r.add("events", events);
            JsonObject client = body.has("client") ? body.getAsJsonObject("client") : new JsonObject();
            JsonArray wanted = client.has("thirdParties") ? client.getAsJsonArray("thirdParties") : new JsonArray();
            JsonObject thirdParties = new JsonObject();
            if (contains(wanted, "COMSCORE")) {
                JsonObject comscore = new JsonObject();
                comscore.addProperty("contentId", key);
                comscore.addProperty("userId", sha256("comscore:" + s.userId()).substring(0, 16));
                thirdParties.add("COMSCORE", comscore);
            }
            if (contains(wanted, "CONVIVA")) {
                JsonObject conviva = new JsonObject();
                conviva.addProperty("userId", sha256("conviva:" + s.userId()).substring(0, 16));
                thirdParties.add("CONVIVA", conviva);
            }
            r.add("thirdParties", thirdParties);
            reply(c, 201, r);
        }
    }

    private void heartbeat(Call c, Session s, String streamId) throws IOException {
        Stream stream = streams.get(streamId);
        if (stream == null || !stream.userId.equals(s.userId())) {
            reply(c, 403, error("OVP_00014", "stream ended: streaming device limit"));
        } else if (c.type.contains("stopstream")) {
            streams.remove(streamId);
            reply(c, 200, new JsonObject());
        } else if (!paid(s)) {
            streams.remove(streamId);
            reply(c, 403, error("OVP_00005", "account not entitled"));
        } else {
            stream.position = json(c.body).get("streamPosition").getAsLong();
            reply(c, 200, new JsonObject());
        }
    }

    private void initDownload(Call c, Session s) throws IOException {
        JsonObject body = json(c.body);
        String contentId = str(body, "contentId");
        JsonObject format = format(body);
        if (contentId == null) {
            reply(c, 400, error("OVP_00001", "missing contentId"));
        } else if (!paid(s)) {
            reply(c, 403, error("OVP_00005", "account not entitled"));
        } else if (format == null) {
            reply(c, 400, error("OVP_00009", "no asset for the device capabilities"));
        } else {
            Transaction t = new Transaction(UUID.randomUUID().toString(), s.userId(), contentId, now());
            transactions.put(t.id, t);
            JsonObject r = tokenResponse(c, s, contentId, format, "download");
            r.addProperty("transactionId", t.id);
            r.addProperty("contentId", contentId);
            if (ratings.has(contentId)) {
                r.add("rating", ratings.get(contentId));
            }
            reply(c, 201, r);
        }
    }

    private void listDownloads(Call c, Session s) throws IOException {
        Map<String, String> query = new HashMap<>();
        String q = c.ex.getRequestURI().getQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        long since = query.containsKey("numberOfDaysSinceModified")
                ? now() - Long.parseLong(query.get("numberOfDaysSinceModified")) * 86400000L : Long.MIN_VALUE;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject r = new JsonObject();
        for (Transaction t : transactions.values()) {
            if (!t.userId.equals(s.userId()) || t.updated < since
                    || (query.containsKey("status") && !query.get("status").equals(t.status))) {
                continue;
            }
            if (!r.has(t.status)) {
                r.add(t.status, new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", t.id);
            item.addProperty("contentId", t.contentId);
            item.addProperty("lastUpdatedDate", iso.format(new Date(t.updated)));
            r.getAsJsonArray(t.status).add(item);
        }
        reply(c, 200, r);
    }

    private void batchUpdate(Call c, Session s) throws IOException {
        JsonArray confirmed = new JsonArray();
        JsonObject inError = new JsonObject();
        for (JsonElement e : json(c.body).getAsJsonArray("transactions")) {
            String id = str(e.getAsJsonObject(), "id");
            String status = str(e.getAsJsonObject(), "status");
            Transaction t = id == null ? null : transactions.get(id);
            if (t == null || !t.userId.equals(s.userId())) {
                inError.add(String.valueOf(id), error("OVP_00000", "unknown transaction"));
            } else if ("CANCELLED".equals(status)) {
                t.status = "CANCELLED";
                t.updated = now();
                confirmed.add(id);
            } else if ("CONFIRMED_DELETED".equals(status) && "DELETED".equals(t.status)) {
                transactions.remove(id);
                confirmed.add(id);
            } else {
                inError.add(id, error("OVP_00000", "status " + status + " not allowed from " + t.status));
            }
        }
        JsonObject r = new JsonObject();
        r.add("transactionsConfirmed", confirmed);
        r.add("transactionsInError", inError);
        reply(c, 200, r);
    }

    /** protection + asset of a play or download answer; the endpoint itself is not served here. */
    private JsonObject tokenResponse(Call c, Session s, String assetId, JsonObject format, String kind) {
        JsonObject protection = new JsonObject();
        protection.add("type", format.get("protection"));
        protection.addProperty("licenceToken", UUID.randomUUID().toString());
        protection.addProperty("assetId", assetId);
        protection.addProperty("userId", s.userId());
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("cdn", "standin");
        endpoint.addProperty("priority", 1);
        endpoint.addProperty("url", c.baseUrl() + "/stream/" + kind + "/" + assetId + "/master.m3u8");
        JsonArray endpoints = new JsonArray();
        endpoints.add(endpoint);
        JsonObject asset = new JsonObject();
        asset.add("endpoints", endpoints);
        asset.add("format", format);
        JsonObject r = new JsonObject();
        r.add("protection", protection);
        r.add("asset", asset);
        return r;
    }

    /** The first playback capability the device offers, or null. */
    private static JsonObject format(JsonObject body) {
        JsonObject device = body.has("device") ? body.getAsJsonObject("device") : null;
        JsonArray caps = device != null && device.has("capabilities") ? device.getAsJsonArray("capabilities") : null;
        return caps == null || caps.size() == 0 ? null : caps.get(0).getAsJsonObject();
    }

    /**
     * A title rated at or above the user's PIN rating (U, PG, 12, 15, 18, R18; as the offline
     * SpsPinLevelChecker reads it) needs the user's PIN, unless the call carries the PIN override.
     */
    private boolean pinNeeded(Call c, Session s, String key) {
        List<String> order = Arrays.asList("U", "PG", "12", "15", "18", "R18");
        return ratings.has(key) && !"true".equals(c.signedHeaders.get("x-skyott-pinoverride"))
                && order.indexOf(ratings.get(key).getAsString()) >= order.indexOf(str(s.user, "pinRating"));
    }

    private boolean paid(Session s) {
        return Boolean.TRUE.equals(server.state.get(PAID + s.userId()));
    }

    private long now() {
        Object shift = server.state.get(CLOCK);
        return System.currentTimeMillis() + (shift instanceof Number ? ((Number) shift).longValue() : 0);
    }

    private static boolean requestSignatureValid(Call c) {
        Map<String, String> sig = c.signature;
        if (sig == null || sig.get("signature") == null) {
            return false;
        }
        String content = String.format("%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n", c.method, c.uri, "", sig.get("client"),
                sig.get("version"), md5(headerLines(c.signedHeaders)), sig.get("timestamp"), md5(c.body));
        return HMAC.getSignature(content, STAGE_CLIENT.equals(sig.get("client"))).equals(sig.get("signature"));
    }

    /** Sends the answer with its x-sky-signature, computed as SpsHeaderBuilder recomputes it. */
    private void reply(Call c, int status, JsonObject body) throws IOException {
        String text = body.toString();
        String client = c.client();
        long timestamp = now();
        String content = String.format("%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n", c.method, c.uri, status, client, VERSION,
                md5(headerLines(Collections.<String, String>emptyMap())), timestamp, md5(text));
        boolean debugKey = STAGE_CLIENT.equals(client) != Boolean.TRUE.equals(server.state.get(WRONG_KEY));
        c.ex.getResponseHeaders().set("x-sky-signature", String.format(
                "SkyOTT client=\"%s\",signature=\"%s\",timestamp=\"%d\",version=\"%s\"",
                client, HMAC.getSignature(content, debugKey), timestamp, VERSION));
        c.answered = true;
        StandInServer.sendJson(c.ex, status, text);
    }

    private static Map<String, String> parseSignature(String header) {
        if (header == null || !header.startsWith("SkyOTT ")) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String part : header.substring("SkyOTT ".length()).replace("\"", "").split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return values;
    }

    private static String headerLines(Map<String, String> sortedHeaders) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> h : sortedHeaders.entrySet()) {
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\n");
        }
        return sb.toString();
    }

    private static JsonObject error(String code, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("description", description);
        return e;
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject json(String text) {
        JsonElement e = text.isEmpty() ? null : new JsonParser().parse(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) {
        return hex("MD5", text);
    }

    private static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
