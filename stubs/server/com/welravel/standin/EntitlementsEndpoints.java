/*
 * Stand-in for the entitlements service that EntitlementsClient calls (config URL
 * skyEntitlementsRequestUrl, "__OAUTH_TOKEN__" filled with the signed-in user's web token), and
 * for the account pages that SkyAccountFragment opens (config URL skyAccountServiceUrl).
 *
 * GET /entitlements/<token> must carry X-Date and X-Signature as RequestSigner builds them: the
 * Base64 of the hex HMAC-SHA256 (stand-in libSkyId, keys in data/skyid/keys.properties) of
 * "GET\n<path>\n\n<key>\n<X-Date>\n<md5 of "">\n", where an offline app signs with
 * RequestSigner.primaryKey and the signed-in HMAC key, an online one with secondaryKey and the
 * anonymous HMAC key. A signature that matches neither gives 403 {"errorCode":88}. The token must
 * be a user's webToken in data/sps/users.json (else 404). The answer has the user's territories
 * (data/auth/entitlements.json) and hasHD false: only a test sets a user's HD package
 * (state "entitlements/hd": the user ids) or his token expired (state "entitlements/expired":
 * the tokens; answer errorCode 62), or has the service use another HMAC key
 * (state "entitlements/wrongKey" true).
 */
package com.welravel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.welravel.skymovies.auth.RequestSigner;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class EntitlementsEndpoints {

    private final StandInServer server;

    private EntitlementsEndpoints(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        EntitlementsEndpoints endpoints = new EntitlementsEndpoints(server);
        server.http().createContext("/entitlements/", endpoints::entitlements);
        server.http().createContext("/account/", EntitlementsEndpoints::accountPage);
    }

    private void entitlements(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String token = java.net.URLDecoder.decode(path.substring("/entitlements/".length()), "UTF-8");
        if (!signatureMatches(path, ex.getRequestHeaders().getFirst("X-Date"),
                ex.getRequestHeaders().getFirst("X-Signature"))) {
            StandInServer.sendJson(ex, 403, "{\"errorCode\":88,\"message\":\"HMAC signature mismatch\"}");
            return;
        }
        String userId = userOf(token);
        if (userId == null) {
            StandInServer.sendJson(ex, 404, "{\"errorCode\":60,\"message\":\"Unknown token\"}");
            return;
        }
        if (switched("entitlements/expired").contains(token)) {
            StandInServer.sendJson(ex, 200, "{\"errorCode\":62,\"message\":\"OAuth token expired\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasHD", switched("entitlements/hd").contains(userId));
        answer.add("territories", territories(userId));
        ex.getResponseHeaders().set("Cache-Control", "max-age=600");
        StandInServer.sendJson(ex, 200, answer.toString());
    }

    @SuppressWarnings("unchecked")
    private Collection<String> switched(String key) {
        Object value = server.state.get(key);
        return value instanceof Collection ? (Collection<String>) value : Collections.<String>emptyList();
    }

    private boolean signatureMatches(String path, String date, String signature) throws IOException {
        if (date == null || signature == null) {
            return false;
        }
        Properties keys = new Properties();
        keys.load(new StringReader(StandInServer.readData("skyid/keys.properties")));
        String signedIn = keys.getProperty("hmac_key_signed_in");
        String anonymous = keys.getProperty("hmac_key_anonymous");
        if (Boolean.TRUE.equals(server.state.get("entitlements/wrongKey"))) {
            signedIn = anonymous = signedIn + anonymous;
        }
        String tail = "\n" + date + "\n" + md5Hex("") + "\n";
        return signature.equals(sign(signedIn, "GET\n" + path + "\n\n" + RequestSigner.primaryKey + tail))
                || signature.equals(sign(anonymous, "GET\n" + path + "\n\n" + RequestSigner.secondaryKey + tail));
    }

    /** Base64 of the bytes that the hex HMAC stands for, as the client's header carries it. */
    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the client writes it: lowercase hex without leading zeros. */
    private static String md5Hex(String text) {
        try {
            return new java.math.BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String userOf(String token) throws IOException {
        JsonObject data = new JsonParser().parse(StandInServer.readData("sps/users.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (token.equals(user.get("webToken").getAsString())) {
                return user.get("userId").getAsString();
            }
        }
        return null;
    }

    private static JsonArray territories(String userId) throws IOException {
        JsonObject data = new JsonParser().parse(StandInServer.readData("auth/entitlements.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject().getAsJsonArray("territories");
            }
        }
        return new JsonArray();
    }

    /** An account page: its section (the path after /account/) as its heading. */
    private static void accountPage(HttpExchange ex) throws IOException {
        String section = ex.getRequestURI().getPath().substring("/account/".length());
        StandInServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Your account: " + section
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
