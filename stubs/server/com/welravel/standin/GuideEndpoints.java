/*
 * Stand-in for the TV guide service: its service configuration, the channel list, one day of
 * listings for a set of channels, now/next/later, channel logos and programme images. Reads
 * stubs/server/data/guide (channels.json, and schedule.json: per channel, a cycle of programmes
 * that repeats from local midnight) and the catalogue's airings and films (data/catalogue): a film
 * airing on a guide channel is that channel's programme at its time, with the airing id as event
 * id. Listings and now/next are computed from the day and channels asked for and the current time;
 * logos and images are solid PNGs coloured from their name.
 * Answers are gzipped when the client asks for gzip.
 */
package com.welravel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public class GuideEndpoints {

    private final StandInServer server;

    private GuideEndpoints(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        GuideEndpoints g = new GuideEndpoints(server);
        server.http().createContext("/tvguide/service.json", ex -> g.json(ex, g.service()));
        server.http().createContext("/tvguide/channels.json", ex -> g.json(ex, data("channels.json")));
        server.http().createContext("/tvguide/listings/", ex -> g.listings(ex));
        server.http().createContext("/tvguide/nownext", ex -> g.json(ex, g.nowNext(channels(ex), System.currentTimeMillis() / 1000)));
        server.http().createContext("/tvguide/logos/", ex -> g.png(ex, "/tvguide/logos/", 100, 60));
        server.http().createContext("/tvguide/images/", ex -> g.png(ex, "/tvguide/images/", 160, 90));
    }

    private JsonObject service() {
        String base = server.baseUrl() + "/tvguide";
        JsonObject o = new JsonObject();
        o.addProperty("guideUrl", base + "/channels.json");
        o.addProperty("listingsUrl", base + "/listings/{date}?channels={channels}");
        o.addProperty("nowNextUrl", base + "/nownext?channels={channels}");
        o.addProperty("logoUrl", base + "/logos/{channel}.png");
        o.addProperty("imageUrl", base + "/images/{key}");
        return o;
    }

    private static JsonObject data(String name) throws IOException {
        return new JsonParser().parse(StandInServer.readData("guide/" + name)).getAsJsonObject();
    }

    private static List<Integer> channels(HttpExchange ex) {
        List<Integer> ids = new ArrayList<>();
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("channels=")) {
                    for (String id : part.substring(9).split(",")) {
                        if (!id.isEmpty()) ids.add(Integer.valueOf(id));
                    }
                }
            }
        }
        return ids;
    }

    /**
     * The channel's programmes of the local day that starts at dayStart (epoch seconds): the
     * catalogue's film airings on the channel at their times, the channel's cycle between them.
     */
    private static JsonArray day(JsonObject schedule, JsonObject channel, long dayStart) throws IOException {
        JsonArray events = new JsonArray();
        String id = channel.get("id").getAsString();
        JsonArray cycle = schedule.has(id) ? schedule.getAsJsonArray(id) : new JsonArray();
        List<JsonObject> films = filmAirings(id, dayStart);
        long t = dayStart;
        for (int i = 0; (cycle.size() > 0 || !films.isEmpty()) && t < dayStart + 86400; ) {
            JsonObject film = films.isEmpty() ? null : films.get(0);
            if (film != null && (film.get("startTime").getAsLong() <= t || cycle.size() == 0)) {
                films.remove(0);
                if (film.get("startTime").getAsLong() < t) continue;
                events.add(film);
                t = film.get("startTime").getAsLong() + film.get("duration").getAsLong();
                continue;
            }
            JsonObject p = cycle.get(i++ % cycle.size()).getAsJsonObject();
            long duration = p.get("duration").getAsLong();
            if (film != null) duration = Math.min(duration, film.get("startTime").getAsLong() - t);
            JsonObject e = new JsonObject();
            e.addProperty("eventId", String.valueOf(t / 60 * 10000 + Long.parseLong(id) % 10000));
            e.addProperty("channelId", id);
            e.addProperty("channelName", channel.get("name").getAsString());
            e.addProperty("serviceKey", channel.get("serviceKey").getAsString());
            e.addProperty("startTime", t);
            e.addProperty("duration", duration);
            e.addProperty("title", p.get("title").getAsString());
            e.addProperty("synopsis", p.get("synopsis").getAsString());
            e.addProperty("description", p.get("synopsis").getAsString());
            if (p.has("imageKey")) e.addProperty("imageKey", p.get("imageKey").getAsString());
            events.add(e);
            t += duration;
        }
        return events;
    }

    /**
     * The catalogue's airings on the channel that start in the day, as guide events, by start. Their
     * start is placed as the catalogue stand-in places it: today (GMT) plus the day offset.
     */
    private static List<JsonObject> filmAirings(String channelId, long dayStart) throws IOException {
        JsonArray airings = new JsonParser().parse(StandInServer.readData("catalogue/airings.json")).getAsJsonArray();
        JsonArray films = new JsonParser().parse(StandInServer.readData("catalogue/films.json")).getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (JsonElement element : airings) {
            JsonObject a = element.getAsJsonObject();
            long start = ZonedDateTime.of(today.plusDays(a.get("day").getAsInt()),
                    LocalTime.parse(a.get("time").getAsString()), ZoneOffset.UTC).toEpochSecond();
            if (!channelId.equals(a.get("channelId").getAsString()) || start < dayStart || start >= dayStart + 86400) continue;
            for (JsonElement f : films) {
                JsonObject film = f.getAsJsonObject();
                if (!film.get("id").getAsString().equals(a.get("movieId").getAsString())) continue;
                JsonObject e = new JsonObject();
                e.addProperty("eventId", a.get("airingId").getAsString());
                e.addProperty("channelId", channelId);
                e.addProperty("channelName", a.get("channelName").getAsString());
                e.addProperty("serviceKey", a.get("serviceKey").getAsString());
                e.addProperty("startTime", start);
                e.addProperty("duration", a.get("duration").getAsLong());
                e.addProperty("title", film.get("title").getAsString());
                e.addProperty("synopsis", film.get("synopsis").getAsString());
                e.addProperty("description", film.get("synopsis").getAsString());
                e.addProperty("imageKey", film.get("id").getAsString());
                out.add(e);
            }
        }
        out.sort((x, y) -> Long.compare(x.get("startTime").getAsLong(), y.get("startTime").getAsLong()));
        return out;
    }

    private static JsonObject channel(JsonObject channels, int id) {
        for (JsonElement c : channels.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        }
        return null;
    }

    /** /tvguide/listings/yyyy/MM/dd?channels=1402,1403 */
    private void listings(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/tvguide/listings/".length()).split("/");
        if (path.length != 3) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long dayStart = LocalDate.of(Integer.parseInt(path[0]), Integer.parseInt(path[1]), Integer.parseInt(path[2]))
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonObject channels = data("channels.json");
        JsonObject schedule = data("schedule.json");
        JsonArray out = new JsonArray();
        for (int id : channels(ex)) {
            JsonObject c = channel(channels, id);
            if (c == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.add("events", day(schedule, c, dayStart));
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("channels", out);
        json(ex, answer);
    }

    /** The programme on at `now` (epoch seconds) on each channel, and the two after it. */
    JsonObject nowNext(List<Integer> ids, long now) throws IOException {
        JsonObject channels = data("channels.json");
        JsonObject schedule = data("schedule.json");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject c = channel(channels, id);
            if (c == null) continue;
            JsonArray events = day(schedule, c, today);
            events.addAll(day(schedule, c, tomorrow));
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            String[] slots = {"now", "next", "later"};
            int slot = 0;
            for (JsonElement e : events) {
                JsonObject ev = e.getAsJsonObject();
                long end = ev.get("startTime").getAsLong() + ev.get("duration").getAsLong();
                if (end <= now) continue;
                o.add(slots[slot++], ev);
                if (slot == slots.length) break;
            }
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("channels", out);
        return answer;
    }

    private void json(HttpExchange ex, JsonElement json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(data);
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            data = bytes.toByteArray();
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", data);
    }

    private void png(HttpExchange ex, String prefix, int w, int h) throws IOException {
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        int rgb = name.hashCode() & 0xffffff;
        StandInServer.send(ex, 200, "image/png", solidPng(w, h, rgb));
    }

    static byte[] solidPng(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void int32(OutputStream out, long v) throws IOException {
        out.write((int) (v >> 24) & 0xff);
        out.write((int) (v >> 16) & 0xff);
        out.write((int) (v >> 8) & 0xff);
        out.write((int) v & 0xff);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, crc.getValue());
    }
}
