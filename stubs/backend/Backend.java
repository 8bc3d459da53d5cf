// Stand-in for the app's REST backend (https://api.service.example, which can't be reached here):
// a small HTTP server on 127.0.0.1 that answers the requests of ApiInterface from a JSON data file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    /** The list endpoints, each with the key of its records in the data file. */
    private static final Map<String, String> LISTS = Map.of(
            "/api/v1/base/category/list", "categories",
            "/api/v1/base/company/all", "companies",
            "/api/v1/base/news/list", "news",
            "/api/v1/base/message/list", "messages",
            "/api/v1/base/faq/list", "faqs",
            "/api/v1/base/emergency/list", "emergencies");

    /**
     * Serves the data file on 127.0.0.1 at the port (0: any free one).
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }

        JsonElement body;
        int status = 200;
        if (LISTS.containsKey(path)) {
            body = data.get(LISTS.get(path));
        } else if (path.equals("/api/v1/twilio/operator-status") && query.containsKey("id")) {
            body = operatorStatus(data, query.get("id"));
        } else if (path.equals("/api/v1/twilio/user-token") && !query.getOrDefault("device_uuid", "").isEmpty()) {
            body = new JsonPrimitive(token("USER-PROD-" + query.get("device_uuid")));
        } else {
            // A chat request without its parameter is refused; any other path is unknown.
            status = path.startsWith("/api/v1/twilio/") ? 400 : 404;
            body = new JsonPrimitive(status == 400 ? "Bad request" : "Not found");
        }

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The company's operators, each as {"operator": {...}, "is_online"}.
     */
    private static JsonArray operatorStatus(JsonObject data, String companyId) {
        JsonArray statuses = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("operators")) {
            JsonObject operator = element.getAsJsonObject();
            if (operator.get("company").getAsString().equals(companyId)) {
                JsonObject status = new JsonObject();
                status.add("operator", operator);
                status.add("is_online", operator.get("is_online"));
                statuses.add(status);
            }
        }
        return statuses;
    }

    /**
     * A chat access token for the identity, in the form the chat stand-in reads back: an unsigned
     * header.payload.signature whose payload is base64url JSON with "identity".
     */
    public static String token(String identity) {
        JsonObject payload = new JsonObject();
        payload.addProperty("identity", identity);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
