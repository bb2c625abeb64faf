/*
 * Stand-in for the OneSDK server, which is not to be had here: a small HTTP server on a free
 * loopback port. /verify answers the user JSON (uid, token, ext) of a form with uid and token,
 * /order a new order number for a form with orderNo, other paths (statistics, BI) "ok"; a bad
 * form gets HTTP 400. It keeps every body it received, by path, and the last request's headers.
 */
package onesdkserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class OneSdkServer {

    private final HttpServer server;
    private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile Headers lastHeaders;

    public OneSdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The base address, e.g. for Config.serverUrl; paths are appended to it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies received at path, in order of arrival. */
    public List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? new CopyOnWriteArrayList<String>() : bodies;
    }

    public Headers lastHeaders() {
        return lastHeaders;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastHeaders = exchange.getRequestHeaders();
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<String>()).add(body);

        int status = 200;
        String reply = "ok";
        if (path.equals("/verify")) {
            Map<String, String> form = parseForm(body);
            if (form.get("uid") == null || form.get("token") == null) {
                status = 400;
                reply = "uid and token are required";
            } else {
                try {
                    reply = new JSONObject().put("uid", form.get("uid")).put("token", form.get("token"))
                            .put("ext", form.get("ext")).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        } else if (path.equals("/order")) {
            Map<String, String> form = parseForm(body);
            if (form.get("orderNo") == null) {
                status = 400;
                reply = "orderNo is required";
            } else {
                reply = "OS" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
