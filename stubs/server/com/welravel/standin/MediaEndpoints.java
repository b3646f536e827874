/*
 * Stand-in for the media hosts the app's players and image views fetch from (image CDN, stream
 * origin): serves the files of stubs/server/data/media under /media/, with the content type of
 * their extension. A missing file is a 404.
 */
package com.welravel.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MediaEndpoints {

    static final File DIR = new File(StandInServer.DATA, "media");

    public static void register(StandInServer server) {
        server.http().createContext("/media/", MediaEndpoints::serve);
    }

    static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        File file = new File(DIR, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(ex, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return "application/octet-stream";
    }
}
