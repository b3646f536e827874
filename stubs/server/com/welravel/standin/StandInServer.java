/*
 * Stand-in for the app's servers (catalogue and config, TV guide, SPS, entitlements, remote record,
 * reviews, blacklist, sign-in page): one local HTTP server on 127.0.0.1 over the JDK's
 * com.sun.net.httpserver. Each area adds its paths in a class of its own (see the constructor);
 * answers are computed from the request and from the data folder stubs/server/data.
 */
package com.welravel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** The data folder: stubs/server/data, found from the working directory (the repository root). */
    public static final File DATA = new File(System.getProperty("standin.data", "stubs/server/data"));

    private final HttpServer server;
    /** Per-test switches (e.g. an account set to paid by a test); nothing outside the tests sets them. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        this(0);
    }

    /** On the given port of 127.0.0.1 (0: any free one). */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        // Each area registers its paths here.
        CatalogueEndpoints.register(this);
        SpsEndpoints.register(this);
        SignInEndpoints.register(this);
        EntitlementsEndpoints.register(this);
        GuideEndpoints.register(this);
        MediaEndpoints.register(this);
        ReviewEndpoints.register(this);
        BlacklistEndpoints.register(this);
        InfoEndpoints.register(this);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public HttpServer http() {
        return server;
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the server alone, for trying the app by hand: prints its address and runs until killed. */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer().start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
