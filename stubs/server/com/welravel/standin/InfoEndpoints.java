/*
 * Stand-in for the web pages that the info screen lists (config URL.settingsFaqUrl,
 * settingsPrivacyUrl, settingsTermsAndConditionsUrl): GET /info/<page> answers
 * data/info/<page>.html, a 404 for a page it doesn't have.
 */
package com.welravel.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class InfoEndpoints {

    private InfoEndpoints() {
    }

    public static void register(StandInServer server) {
        server.http().createContext("/info/", InfoEndpoints::page);
    }

    private static void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/info/".length());
        if (!name.matches("[a-z]+")) {
            StandInServer.send(ex, 404, "text/html; charset=utf-8", new byte[0]);
            return;
        }
        String html;
        try {
            html = StandInServer.readData("info/" + name + ".html");
        } catch (IOException e) {
            StandInServer.send(ex, 404, "text/html; charset=utf-8", new byte[0]);
            return;
        }
        StandInServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
