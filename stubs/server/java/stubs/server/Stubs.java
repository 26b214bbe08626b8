package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts every replacement server of stubs/ on this machine: the OSRM routing servers and the
 * reverse geocoder that com.lannenex.util.DistanceUtil asks. The host names the code uses reach
 * them through stubs/hosts (-Djdk.net.hosts.file). Run alone, it serves until it is stopped.
 */
public class Stubs {
    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    private static JSONObject data;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubs listening");
        Thread.currentThread().join();
    }

    public static synchronized void start() throws IOException {
        if (!servers.isEmpty()) {
            return;
        }
        JSONObject speeds = data().getJSONObject("osrm_speed_kmh");
        for (String port : speeds.keySet()) {
            serve(Integer.parseInt(port), "/viaroute", new OsrmHandler(speeds.getDouble(port)));
        }
        serve(80, "/reverse", new GeocoderHandler());
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The stubs' data file: cities, places and addresses. */
    static synchronized JSONObject data() throws IOException {
        if (data == null) {
            try (InputStream in = Stubs.class.getResourceAsStream("/stubs/data.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return data;
    }

    private static void serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.stream().filter(s -> s.getAddress().getPort() == port).findFirst().orElse(null);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.start();
            servers.add(server);
        }
        server.createContext(path, handler);
    }

    static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJSON(HttpExchange exchange, Object json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
