package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Starts every replacement server of stubs/ on this machine: the app's backend, the OSRM routing
 * servers and the reverse geocoder that com.lannenex.util.DistanceUtil asks, and the outside web
 * services the app names (WebServices). The host names the code uses reach them through
 * stubs/hosts (-Djdk.net.hosts.file). Run alone, it serves until it is stopped.
 */
public class Stubs {
    /** The backend's port, the app's R.string.server_port. */
    static final int BACKEND_PORT = 8088;
    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    private static JSONObject data;
    private static final Object dataLock = new Object();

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
        serve(80, "/maps/api/directions/json", WebServices.DIRECTIONS);
        serve(80, "/plpixel", WebServices.YEXT_PIXEL);
        serve(80, "/", WebServices.IMAGES);
        serve(443, "/v1/locations/", WebServices.INSTAGRAM);
        serve(443, "/lists", WebServices.YEXT_LISTS);
        serve(BACKEND_PORT, "/LannenexWeb/LannenexRESTful", new Backend());
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /**
     * The stubs' data file: cities, places and addresses. Its own lock, not stop()'s, so that a
     * request still handled while the servers stop can read it.
     */
    public static JSONObject data() throws IOException {
        synchronized (dataLock) {
            if (data == null) {
                try (InputStream in = Stubs.class.getResourceAsStream("/stubs/data.json")) {
                    data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            return data;
        }
    }

    private static void serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.stream().filter(s -> s.getAddress().getPort() == port).findFirst().orElse(null);
        if (server == null) {
            server = port == 443 || port == BACKEND_PORT ? https(port) : HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.start();
            servers.add(server);
        }
        server.createContext(path, handler);
    }

    /**
     * HTTPS on 443 and the backend's port with the certificate the build makes (stubs.keystore),
     * which the tests' trust store holds, for the names in stubs/hosts and localhost.
     */
    private static HttpServer https(int port) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/keystore.p12"))) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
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
