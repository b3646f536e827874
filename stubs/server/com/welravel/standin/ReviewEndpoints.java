/*
 * Stand-in for the film review service (config URL.movieReviewUrl, "…/reviews/%s" with the film's
 * external id): GET /reviews/<id> answers {"review": text} from data/reviews/reviews.json, a 404
 * for a film with no review.
 *
 * Test switch in StandInServer.state:
 *   "reviews/unavailable"  any value: every review request answers 503
 */
package com.welravel.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ReviewEndpoints {

    private final StandInServer server;

    private ReviewEndpoints(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        ReviewEndpoints r = new ReviewEndpoints(server);
        server.http().createContext("/reviews/", r::review);
    }

    private void review(HttpExchange ex) throws IOException {
        if (server.state.containsKey("reviews/unavailable")) {
            StandInServer.sendJson(ex, 503, "{}");
            return;
        }
        String id = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/reviews/".length()),
                StandardCharsets.UTF_8);
        JsonObject reviews = new JsonParser().parse(StandInServer.readData("reviews/reviews.json")).getAsJsonObject();
        if (!reviews.has(id)) {
            StandInServer.sendJson(ex, 404, "{}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("review", reviews.get(id).getAsString());
        StandInServer.sendJson(ex, 200, answer.toString());
    }
}
