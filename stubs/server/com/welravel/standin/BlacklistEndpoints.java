/*
 * Stand-in for the device blacklist server that BlacklistChecker calls (config URL.blacklistUrl):
 * GET /blacklist answers data/blacklist/blacklist.json ({"URL": {"Blacklist": "ID; ID; ..."}}),
 * with the ids a test has added (state BLACKLISTED) appended, encrypted as
 * com.welravel.sps.cipher.Encoder writes it (ten bytes 0..9, the chunk count, then per chunk the
 * cipher length, the text length and RSA/ECB/NoPadding cipher bytes) with the public half of the
 * SkyId native stand-in's key (data/skyid/keys.properties), whose private half the app decodes
 * with.
 */
package com.welravel.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;

public final class BlacklistEndpoints {

    /** state key -> List of device ids a test adds to the list. Only tests set it. */
    public static final String BLACKLISTED = "blacklist.devices";
    /** Encoder's chunk length (text characters per cipher block), where the key is big enough. */
    private static final int MAX_CHUNK_LENGTH = 500;

    private final StandInServer server;

    private BlacklistEndpoints(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        server.http().createContext("/blacklist", new BlacklistEndpoints(server)::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                StandInServer.send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            JsonObject data = new JsonParser().parse(StandInServer.readData("blacklist/blacklist.json")).getAsJsonObject();
            JsonObject url = data.getAsJsonObject("URL");
            StringBuilder ids = new StringBuilder(url.get("Blacklist").getAsString());
            Object added = server.state.get(BLACKLISTED);
            if (added instanceof List) {
                for (Object id : (List<?>) added) {
                    ids.append("; ").append(id);
                }
            }
            url.addProperty("Blacklist", ids.toString());
            StandInServer.send(ex, 200, "application/octet-stream", encode(data.toString()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The text in Encoder's format; chunks are as long as Encoder's, or shorter for a smaller key. */
    static byte[] encode(String text) throws Exception {
        Properties keys = new Properties();
        keys.load(new StringReader(StandInServer.readData("skyid/keys.properties")));
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("public_key"))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int chunkLength = Math.min(MAX_CHUNK_LENGTH, (key.getModulus().bitLength() + 7) / 8 - 1);
        List<byte[]> blocks = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        int size = 10 + 4;
        for (int start = 0; start < text.length(); start += chunkLength) {
            String chunk = text.substring(start, Math.min(text.length(), start + chunkLength));
            byte[] block = cipher.doFinal(chunk.getBytes(StandardCharsets.UTF_8));
            blocks.add(block);
            lengths.add(chunk.length());
            size += 8 + block.length;
        }
        ByteBuffer out = ByteBuffer.allocate(size);
        for (byte b = 0; b < 10; b++) {
            out.put(b);
        }
        out.putInt(blocks.size());
        for (int i = 0; i < blocks.size(); i++) {
            out.putInt(blocks.get(i).length);
            out.putInt(lengths.get(i));
            out.put(blocks.get(i));
        }
        return out.array();
    }
}
