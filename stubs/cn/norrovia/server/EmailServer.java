package cn.norrovia.server;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game-mail server that ULModuleEmail reaches at s_sdk_email_server_url: an HTTP
 * server on 127.0.0.1 that keeps mails per game and user in memory.
 * POST {url}/sendEmailToUser stores one mail for each of the body's userIds;
 * GET {url}/getUserEmail?gameId=&userId= lists that user's mails. Each answers {"code":0,...}, or
 * a non-zero code with a msg.
 */
public final class EmailServer {
    private final HttpServer server;
    private final Map<String, JsonArray> mails = new HashMap<>();

    private EmailServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/email2/sendEmailToUser", exchange -> answer(exchange, send(exchange.getRequestBody())));
        server.createContext("/email2/getUserEmail", exchange -> answer(exchange, list(exchange.getRequestURI().getRawQuery())));
        server.start();
    }

    /**
     * Starts a server on port, 0 for any free one.
     */
    public static EmailServer start(int port) throws IOException {
        return new EmailServer(port);
    }

    /**
     * The value for s_sdk_email_server_url.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/email2";
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject error(String msg) {
        return new JsonObject().add("code", 1).add("msg", msg);
    }

    private synchronized JsonObject send(InputStream body) throws IOException {
        JsonObject mail;
        try (Reader reader = new InputStreamReader(body, StandardCharsets.UTF_8)) {
            mail = Json.parse(reader).asObject();
        } catch (RuntimeException e) {
            return error("body is not a JSON object");
        }
        int gameId = mail.getInt("gameId", 0);
        JsonValue userIds = mail.get("userIds");
        if (gameId == 0 || userIds == null || !userIds.isArray() || userIds.asArray().isEmpty()) {
            return error("gameId and userIds are required");
        }
        JsonObject stored = new JsonObject().add("title", mail.getString("title", ""))
                .add("content", mail.getString("content", "")).add("expiration", mail.getInt("expiration", 0))
                .add("attachment", mail.get("attachment") == null ? new JsonArray() : mail.get("attachment"));
        for (JsonValue userId : userIds.asArray()) {
            String key = gameId + "/" + (userId.isString() ? userId.asString() : userId.toString());
            if (!mails.containsKey(key)) {
                mails.put(key, new JsonArray());
            }
            mails.get(key).add(stored);
        }
        return new JsonObject().add("code", 0);
    }

    private synchronized JsonObject list(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String gameId = params.get("gameId");
        String userId = params.get("userId");
        if (gameId == null || gameId.isEmpty() || userId == null || userId.isEmpty()) {
            return error("gameId and userId are required");
        }
        JsonArray userMails = mails.get(gameId + "/" + userId);
        return new JsonObject().add("code", 0).add("data", userMails == null ? new JsonArray() : userMails);
    }

    private static void answer(HttpExchange exchange, JsonObject result) throws IOException {
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
