/*
 * A loopback HTTP server whose one context, /push/, routes each request by exact path;
 * registrations live only in memory and vanish when the process stops.
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's push server (none can be had): a program of its own on this machine.
 * It keeps push registrations by user, checks each registration's sign the way the app makes it
 * (MD5 of the sorted params without sign, plus "&key=" and the empty key), handles unregister,
 * badge reset and click logs, answers {"code":...,"message":"..."} and prints what it did.
 *
 * Run: java stubs/pushserver/PushServer.java [port]   (port 8099 by default)
 */
public class PushServer {
    public static final int DEFAULT_PORT = 8099;
    private static final String KEY = "";

    /** The registered users' params (token, providerType, ...), by user id. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** One line for each request: what it did. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    /**
     * Port 0 lets the system pick a free port, which getPort then reports; the server starts
     * serving inside the constructor.
     */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/push/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Only register reads userId from the URL query; every other path reads it from the form
        // body.
        String userId = path.equals("/push/register")
                ? parse(exchange.getRequestURI().getRawQuery()).get("userId") : params.get("userId");
        int code = 200;
        String message;
        if (userId == null || userId.isEmpty()) {
            code = 400;
            message = "no userId";
        } else if (path.equals("/push/register")) {
            if (sign(params).equals(params.get("sign"))) {
                // sign is dropped before storing, so each registration keeps only the signed
                // params.
                params.remove("sign");
                registrations.put(userId, params);
                message = "registered " + params;
            } else {
                code = 401;
                message = "bad sign";
            }
        } else if (path.equals("/push/unregister")) {
            if (registrations.remove(userId) != null) {
                message = "unregistered";
            } else {
                code = 404;
                message = "not registered";
            }
        } else if (path.equals("/push/clearBadge")) {
            Map<String, String> registration = registrations.get(userId);
            if (registration != null) {
                registration.put("badge", "0");
                message = "badge reset";
            } else {
                code = 404;
                message = "not registered";
            }
        } else if (path.equals("/push/log")) {
            message = "click logged, providerType " + params.get("providerType");
        } else {
            code = 404;
            message = "unknown path";
        }
        String event = path + " user " + userId + ": " + code + " " + message;
        events.add(event);
        System.out.println("[push-server] " + event);
        byte[] body = ("{\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The HTTP status is always 200; the outcome is the code inside the JSON body.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new TreeMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The sign the app makes for these params: MD5 of k=v&... sorted, sign left out, plus "&key=". */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append("&key=").append(KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PushServer(port);
        System.out.println("[push-server] listening on port " + port);
    }
}
