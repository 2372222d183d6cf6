package stubs.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import t3.common.account.http.ServicePaths;

/**
 * Stands in for the product's online service (account sign-in, licence service, update check,
 * service status and the team sharing block and spam-exclusion lists), on 127.0.0.1 with the
 * JDK's HTTP server. Sign-in completes; every licence request is refused (no usage token, no
 * trial, activation codes and licence keys rejected); the latest version is the one it was
 * started with (required when started so), its download a placeholder file; the two sharing
 * lists live in memory. Paths are those of
 * t3.common.account.http.ServicePaths. Start: {@code java -cp target/classes
 * stubs.service.ServiceStandIn [port=8765] [version=1.0.0] [mandatory=false]}.
 */
public final class ServiceStandIn {

    private static final int DEFAULT_PORT = 8765;
    /** The program's version (AppInfo). */
    private static final String DEFAULT_VERSION = "1.0.0";
    private static final String USER_EMAIL = "user@example.com";

    private final String version;
    private final boolean mandatory;
    private final Map<String, String> lists = new ConcurrentHashMap<>();

    private ServiceStandIn(String version, boolean mandatory) {
        this.version = version;
        this.mandatory = mandatory;
        lists.put(ServicePaths.SHARING + "/blockList", "[]");
        lists.put(ServicePaths.SHARING + "/spamExclusionList", "[]");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String version = args.length > 1 ? args[1] : DEFAULT_VERSION;
        HttpServer server = start(port, version, args.length > 2 && Boolean.parseBoolean(args[2]));
        System.out.println("Service stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " (version " + version + ")");
    }

    /**
     * Starts the stand-in; port 0 picks a free port (see the server's address). Stop it with
     * {@code server.stop(0)}.
     */
    public static HttpServer start(int port, String version) throws IOException {
        return start(port, version, false);
    }

    /**
     * Same as {@link #start(int, String)}; mandatory marks the latest version as a required update.
     */
    public static HttpServer start(int port, String version, boolean mandatory) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ServiceStandIn(version, mandatory)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            String route = method + " " + path;
            if (route.equals("GET " + ServicePaths.STATUS)) {
                send(exchange, 200, "{\"active\":true}");
            } else if (route.equals("GET " + ServicePaths.LICENSE_STATUS)) {
                send(exchange, 200, "{\"status\":\"up\"}");
            } else if (route.equals("POST " + ServicePaths.LOGIN)) {
                send(exchange, 200, "{\"token\":\"" + UUID.randomUUID() + "\",\"email\":\"" + USER_EMAIL + "\"}");
            } else if (route.equals("POST " + ServicePaths.VERIFY_EMAIL)) {
                send(exchange, 200, "{\"sent\":true}");
            } else if (route.equals("POST " + ServicePaths.USAGE_TOKEN)) {
                send(exchange, 403, "{\"message\":\"No usage token is available for this account.\",\"reason\":\"USAGE_DENIED_UNKNOWN_REASON\"}");
            } else if (route.equals("GET " + ServicePaths.TRIAL)) {
                send(exchange, 403, "{\"message\":\"No trial is available for this account.\"}");
            } else if (route.equals("POST " + ServicePaths.ACTIVATE_CODE)) {
                send(exchange, 400, "{\"message\":\"The activation code is not valid.\"}");
            } else if (route.equals("POST " + ServicePaths.IMPORT_LICENSE)) {
                send(exchange, 400, "{\"message\":\"The license key was rejected.\"}");
            } else if (route.equals("GET " + ServicePaths.LATEST_UPDATE)) {
                send(exchange, 200, "{\"version\":\"" + version + "\",\"notes\":\"What is new in " + version + ": placeholder release notes.\",\"mandatory\":" + mandatory + "}");
            } else if (route.equals("GET " + ServicePaths.UPDATE_DOWNLOAD)) {
                // No installer here: the download is a placeholder naming the release.
                send(exchange, 200, "{\"installer\":\"placeholder\",\"version\":\"" + version + "\"}");
            } else if (lists.containsKey(path) && method.equals("GET")) {
                send(exchange, 200, lists.get(path));
            } else if (lists.containsKey(path) && method.equals("PUT")) {
                if (!body.trim().startsWith("[")) {
                    send(exchange, 400, "{\"message\":\"Expected a JSON array of {\\\"content\\\": string}.\"}");
                } else {
                    lists.put(path, body.trim());
                    send(exchange, 204, null);
                }
            } else {
                send(exchange, 404, "{\"message\":\"Not found: " + route + "\"}");
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
