// Stand-in for the user server behind user.UserApi: a POST of the user as JSON to url stores it
// in memory (users: UserID to the JSON posted) and answers {"UserID": "...", "access_token":
// "..."}; the same UserName gets the same UserID again. A body that is no JSON object gets 400.
// Point the app at it with System.setProperty("pronunciation.userserver.url", server.url).
package com.dorvemex.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserServer extends Server {
    /** UserID to the user's JSON as last posted. */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> idsByUserName = new ConcurrentHashMap<>();

    private UserServer() {
        super("/users");
    }

    public static UserServer start() {
        return new UserServer();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject user;
        try {
            user = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String userName = user.has("UserName") && !user.get("UserName").isJsonNull()
                ? user.get("UserName").getAsString() : UUID.randomUUID().toString();
        String id = idsByUserName.computeIfAbsent(userName, k -> String.valueOf(idsByUserName.size() + 1));
        users.put(id, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("UserID", id);
        answer.addProperty("access_token", UUID.randomUUID().toString());
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
