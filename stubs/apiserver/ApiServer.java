package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's API server, on this machine only. It answers GET check-domains and
 * GET check-update?branch=B from a JSON data file, read on each request:
 * {"domains": [...], "updates": {"B": {"version_code": ..., "version_name": ..., "apk_url": ...,
 * "force_update": ..., "message": ...}}}. A branch it doesn't know gets no data.
 */
public final class ApiServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, dataFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("rcode", "200");
        body.addProperty("message", "success");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        int status = 200;
        if (path.equals("/check-domains")) {
            body.add("domains", data.get("domains"));
        } else if (path.equals("/check-update") && query != null && query.startsWith("branch=")) {
            JsonElement update = data.getAsJsonObject("updates").get(query.substring("branch=".length()));
            body.add("data", update);
        } else {
            status = 404;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
