/*
 * Stand-in for the web sign-in page that OAuthSignInFragment shows (config URL.oauthWebPageUrl):
 * GET /auth/signin gives the form; POST /auth/signin checks the user name and password against
 * data/auth/accounts.json and, for a known account, redirects to /auth/signin/complete with
 * customer_id and access_token in the fragment. The token is the user's web (OAuth) token from
 * data/sps/users.json, which the app hands on to SPS. Unknown users get the form again.
 */
package com.welravel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class SignInEndpoints {

    private SignInEndpoints() {
    }

    public static void register(StandInServer server) {
        server.http().createContext("/auth/signin", SignInEndpoints::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/auth/signin/complete")) {
            sendHtml(ex, 200, "<p>Signed in.</p>");
        } else if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = parseForm(StandInServer.body(ex));
            String userId = findUser(form.get("username"), form.get("password"));
            String token = userId == null ? null : webToken(userId);
            if (token == null) {
                sendHtml(ex, 200, "<p>Your user name or password is incorrect.</p>" + FORM);
            } else {
                ex.getResponseHeaders().set("Location", "/auth/signin/complete#access_token="
                        + URLEncoder.encode(token, "UTF-8") + "&token_type=bearer&customer_id="
                        + URLEncoder.encode(userId, "UTF-8"));
                StandInServer.send(ex, 302, "text/html; charset=utf-8", new byte[0]);
            }
        } else {
            sendHtml(ex, 200, FORM);
        }
    }

    private static final String FORM = "<form method=\"post\" action=\"/auth/signin\">"
            + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
            + "<button type=\"submit\">Sign in</button></form>";

    private static void sendHtml(HttpExchange ex, int status, String body) throws IOException {
        StandInServer.send(ex, status, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The account's user id when the name and password match one, else null. */
    static String findUser(String username, String password) throws IOException {
        if (username == null || password == null) {
            return null;
        }
        JsonObject data = new JsonParser().parse(StandInServer.readData("auth/accounts.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (username.equals(account.get("username").getAsString())
                    && password.equals(account.get("password").getAsString())) {
                return account.get("userId").getAsString();
            }
        }
        return null;
    }

    private static String webToken(String userId) throws IOException {
        JsonObject data = new JsonParser().parse(StandInServer.readData("sps/users.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (userId.equals(user.get("userId").getAsString())) {
                return user.get("webToken").getAsString();
            }
        }
        return null;
    }
}
