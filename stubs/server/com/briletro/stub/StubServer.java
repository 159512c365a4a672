/*
 * Stand-in for the app's servers (the 8083 and 8081 "News" servers and the api.viaweb.cn feed):
 * a small working replacement on one local port. Every route computes its answer from the request
 * and from the run's state (StubState), which is seeded from the data files in stubs/data.
 */
package com.briletro.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** One route: answers a request with an object (sent as JSON) or a String (sent as it is). */
    public interface Route {
        Object answer(StubRequest request, StubState state) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private StubState state;

    private StubServer(StubState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AdApi.register(this);
        AccountApi.register(this);
        FeedApi.register(this);
        TaskApi.register(this);
        SocialApi.register(this);
        RewardApi.register(this);
        MoneyApi.register(this);
        LegacyApi.register(this);
        http.start();
    }

    /** Starts a server on a free loopback port, with state seeded from stubs/data. */
    public static StubServer start() throws IOException {
        return new StubServer(StubState.load());
    }

    /** The state of this run. */
    public synchronized StubState state() {
        return state;
    }

    /** Starts the run again from the data files. */
    public synchronized void reset() throws IOException {
        state = StubState.load();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The scheme, host and port that the app's address settings take. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        StubRequest request = new StubRequest(exchange);
        Route route = routes.get(request.path);
        int status = 200;
        String body;
        if (request.path.startsWith("/files/")) {
            sendFile(exchange, request.path.substring(7));
            return;
        } else if (route == null) {
            status = 404;
            body = "{}";
        } else {
            try {
                Object answer;
                synchronized (this) {
                    answer = route.answer(request, state);
                }
                body = answer instanceof String ? (String) answer : GSON.toJson(answer);
            } catch (Exception e) {
                status = 500;
                body = "{\"error\":\"" + e + "\"}";
            }
        }
        // The data files write this server's own address as {server}.
        send(exchange, status, "application/json; charset=utf-8",
                body.replace("{server}", url()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The files uploaded in this run, with their image type, and the pages and pictures that the data
     * files link to: a .png is sent as it is, any other as a page.
     */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] upload = state().uploads.get(name);
        if (upload != null) {
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, 200, type == null ? "application/octet-stream" : type, upload);
            return;
        }
        Path png = StubState.DATA.resolve("files").resolve(Paths.get(name).getFileName() + "");
        if (name.endsWith(".png")) {
            boolean found = Files.isRegularFile(png);
            send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(png) : new byte[0]);
        } else {
            send(exchange, 200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"msg": msg, "result": result} */
    public static Map<String, Object> msg(String msg, Object result) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("msg", msg);
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    /** {"result": {"message": message, "data": data}} */
    public static Map<String, Object> message(String message, Object data) {
        Map<String, Object> inner = new HashMap<>();
        inner.put("message", message);
        if (data != null) {
            inner.put("data", data);
        }
        return result(inner);
    }

    /** {"result": result} */
    public static Map<String, Object> result(Object result) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("result", result);
        return answer;
    }
}
