/*
 * Stand-in for the film catalogue and app config servers: category list, category-to-film
 * mappings, film details, airings, the app config and content-suppression JSON, and the EPG
 * remote-record request. Reads stubs/server/data/catalogue; answers are computed from the request
 * (the film ids asked for, today's date for airings, this server's address for the config URLs).
 *
 * Test switches in StandInServer.state:
 *   "catalogue/films/<id>"      JSON object merged over that film (e.g. a new "sum" and "title")
 *   "catalogue/withdrawn"       java.util.Collection of film ids left out of the mappings
 *   "remoterecord/subscribers"  java.util.Collection of skySSO tokens allowed to record
 *   "catalogue/config"          JSON object merged over the app config (e.g. "minimumVersionCode")
 *   "catalogue/airings/<id>"    JSON object merged over that airing (e.g. another "day" and "time")
 */
package com.welravel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CatalogueEndpoints {

    private static final DateTimeFormatter GMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private final StandInServer server;

    private CatalogueEndpoints(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        CatalogueEndpoints c = new CatalogueEndpoints(server);
        server.http().createContext("/catalogue/categories", ex -> c.answer(ex, c.categories()));
        server.http().createContext("/catalogue/mappings", ex -> c.answer(ex, c.mappings()));
        server.http().createContext("/catalogue/movies", ex -> c.answer(ex, c.movies(ex, query(ex).get("ids"))));
        server.http().createContext("/catalogue/airings", ex -> c.answer(ex, c.airings()));
        server.http().createContext("/moviesandroid/sps/", ex -> c.config(ex));
        // The app's Retrofit (2.0.0-beta2) sends the config path as one encoded segment
        // (/%2Fmoviesandroid%2Fsps%2F...); decoded, as web servers do, it starts with "//".
        server.http().createContext("//moviesandroid/sps/", ex -> c.config(ex));
        server.http().createContext("/epg/remoterecord", ex -> c.answer(ex, c.remoteRecord(ex)));
        server.http().createContext("/images/", ex -> c.image(ex));
    }

    private void answer(HttpExchange ex, JsonElement json) throws IOException {
        StandInServer.sendJson(ex, 200, json.toString());
    }

    private static JsonArray data(String name) throws IOException {
        return new JsonParser().parse(StandInServer.readData("catalogue/" + name)).getAsJsonArray();
    }

    private JsonArray categories() throws IOException {
        return data("categories.json");
    }

    /** Every film as the feeds give it now: the data file with the test's overrides merged in. */
    private Map<String, JsonObject> films() throws IOException {
        Map<String, JsonObject> films = new java.util.LinkedHashMap<>();
        for (JsonElement e : data("films.json")) {
            JsonObject film = e.getAsJsonObject();
            String id = film.get("id").getAsString();
            Object override = server.state.get("catalogue/films/" + id);
            if (override != null) {
                JsonObject changes = new JsonParser().parse(override.toString()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                    film.add(change.getKey(), change.getValue());
                }
            }
            films.put(id, film);
        }
        return films;
    }

    @SuppressWarnings("unchecked")
    private Collection<String> withdrawn() {
        Object w = server.state.get("catalogue/withdrawn");
        return w == null ? Collections.<String>emptyList() : (Collection<String>) w;
    }

    /** Per category, its films in data order with their checksums and their galleries'. */
    private JsonArray mappings() throws IOException {
        Map<String, JsonObject> films = films();
        JsonArray result = new JsonArray();
        for (JsonElement c : categories()) {
            String category = c.getAsJsonObject().get("id").getAsString();
            JsonArray assets = new JsonArray();
            for (JsonObject film : films.values()) {
                String id = film.get("id").getAsString();
                if (withdrawn().contains(id) || !contains(film.getAsJsonArray("categories"), category)) {
                    continue;
                }
                JsonObject asset = new JsonObject();
                asset.addProperty("id", id);
                asset.addProperty("sum", film.get("sum").getAsString());
                if (film.has("galleries")) {
                    JsonArray children = new JsonArray();
                    for (JsonElement g : film.getAsJsonArray("galleries")) {
                        JsonObject child = new JsonObject();
                        child.add("id", g.getAsJsonObject().get("id"));
                        child.add("sum", g.getAsJsonObject().get("sum"));
                        children.add(child);
                    }
                    asset.add("children", children);
                }
                assets.add(asset);
            }
            JsonObject mapping = new JsonObject();
            mapping.addProperty("category", category);
            mapping.add("assets", assets);
            result.add(mapping);
        }
        return result;
    }

    /** The films asked for by ?ids=a,b,c, in that order; unknown ids are skipped. */
    private JsonArray movies(HttpExchange ex, String ids) throws IOException {
        Map<String, JsonObject> films = films();
        JsonArray result = new JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject film = films.get(id.trim());
                if (film != null) {
                    film = copy(film);
                    film.remove("categories");
                    absoluteUrls(film, baseUrl(ex));
                    result.add(film);
                }
            }
        }
        return result;
    }

    /** Airings with their start put on today's date (GMT) plus the entry's day offset. */
    private JsonArray airings() throws IOException {
        JsonArray result = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (JsonElement e : data("airings.json")) {
            JsonObject a = copy(e.getAsJsonObject());
            Object override = server.state.get("catalogue/airings/" + a.get("airingId").getAsString());
            if (override != null) {
                for (Map.Entry<String, JsonElement> change : new JsonParser().parse(override.toString()).getAsJsonObject().entrySet()) {
                    a.add(change.getKey(), change.getValue());
                }
            }
            ZonedDateTime start = ZonedDateTime.of(today.plusDays(a.remove("day").getAsInt()),
                    LocalTime.parse(a.remove("time").getAsString()), ZoneOffset.UTC);
            a.addProperty("startDateTime", GMT.format(start));
            result.add(a);
        }
        return result;
    }

    /** The app config (URLs pointing back at this server) and the content-suppression config. */
    private void config(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String file;
        if (path.matches("/moviesandroid/sps/movies_sps_config_\\w+\\.json")) {
            file = "config.json";
        } else if (path.matches("/moviesandroid/sps/movies_content_suppression_config_\\w+\\.json")) {
            file = "content_suppression.json";
        } else {
            StandInServer.sendJson(ex, 404, "{}");
            return;
        }
        String json = StandInServer.readData("catalogue/" + file).replace("${base}", baseUrl(ex));
        Object changes = server.state.get("catalogue/config");
        if (file.equals("config.json") && changes != null) {
            JsonObject config = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> change : new JsonParser().parse(changes.toString()).getAsJsonObject().entrySet()) {
                config.add(change.getKey(), change.getValue());
            }
            json = config.toString();
        }
        StandInServer.sendJson(ex, 200, json);
    }

    /** A film or splash image: a solid PNG of the size the data gives that URL (its colour from its name); else a 404. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject found = findImage(data("films.json"), path);
        if (found == null) {
            // the splash layers of the app config
            found = findImage(new JsonParser().parse(StandInServer.readData("catalogue/config.json").replace("${base}", "")), path);
        }
        if (found == null) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int w = found.has("width") ? found.get("width").getAsInt() : 320;
        int h = found.has("height") ? found.get("height").getAsInt() : 180;
        StandInServer.send(ex, 200, "image/png", GuideEndpoints.solidPng(w, h, path.hashCode() & 0xffffff));
    }

    private static JsonObject findImage(JsonElement e, String path) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonObject found = findImage(item, path);
                if (found != null) {
                    return found;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && entry.getKey().toLowerCase().endsWith("url") && v.getAsString().equals(path)) {
                    return e.getAsJsonObject();
                }
                JsonObject found = v.isJsonPrimitive() ? null : findImage(v, path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * EPG remote record: {"rr": status}. 3 without the sign-in cookies, 4 (not a subscriber) unless
     * a test listed the skySSO token, then 1 for an unknown airing, 2 when it has started, else 0.
     */
    private JsonObject remoteRecord(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Map<String, String> cookies = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) {
                    cookies.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
        @SuppressWarnings("unchecked")
        Collection<String> subscribers = (Collection<String>) server.state.getOrDefault("remoterecord/subscribers",
                Collections.emptyList());
        int status;
        if (cookies.get("skySSO") == null || cookies.get("just") == null) {
            status = 3;
        } else if (!subscribers.contains(cookies.get("skySSO"))) {
            status = 4;
        } else {
            status = 1;
            for (JsonElement e : airings()) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("airingId").getAsString().equals(q.get("airingId"))
                        && a.get("channelId").getAsString().equals(q.get("channelId"))) {
                    ZonedDateTime start = ZonedDateTime.parse(a.get("startDateTime").getAsString(), GMT.withZone(ZoneOffset.UTC));
                    status = start.isAfter(ZonedDateTime.now(ZoneOffset.UTC)) ? 0 : 2;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("rr", status);
        return result;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void absoluteUrls(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                absoluteUrls(item, base);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && entry.getKey().toLowerCase().endsWith("url") && v.getAsString().startsWith("/")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    absoluteUrls(v, base);
                }
            }
        }
    }

    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? "http://" + host : server.baseUrl();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }
}
