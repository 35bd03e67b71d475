/*
 * Stand-in of the app's backend API, the host behind RetrofitServiceFactory.BASEURL, which cannot be
 * had here. A small HTTP server on the JDK's com.sun.net.httpserver that answers the paths
 * RetrofitInterface declares, in the {resCode, resMsg, data} envelope HttpResponseParser reads, from
 * seed.json and per-user state kept in memory. It also takes the qiniu form upload (util.QiNiuUpLoad
 * points it here with -Dixvolor.uploadUrl) and serves images under /img/. Test scope only.
 */
package com.ixvolor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StubServer {

    /** resCode the app takes as "session expired, log in again". */
    static final int LOGIN_PAST = 10000;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object answer(Req req) throws ApiError;
    }

    /** A refusal, sent as resCode/resMsg with HTTP 200 as the app expects. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body sent as it is, outside the envelope: images and the qiniu upload answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Answer of a call whose result is "nothing there": the envelope then carries no data. */
    static final Object NO_DATA = new Object();

    private static final Map<String, Route> ROUTES = new HashMap<>();

    static void route(String methodAndPath, Route route) {
        ROUTES.put(methodAndPath, route);
    }

    static {
        Accounts.register();
        Catalog.register();
        Orders.register();
        Community.register();
        route("GET img", req -> image(req.rest));
        route("POST ", StubServer::upload);
        route("POST upload", StubServer::upload);
    }

    static Store store;
    private static HttpServer server;
    private static String base;

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh seed state; returns the port. */
    public static int start(int port) throws IOException {
        stop();
        synchronized (StubServer.class) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            store = new Store(base);
            server.createContext("/", StubServer::handle);
            server.start();
            return server.getAddress().getPort();
        }
    }

    /** Stops outside the lock: a request still being handled waits for that lock. */
    public static void stop() {
        HttpServer running;
        synchronized (StubServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /**
     * For tests and the start example: starts the server on the port ixvolor.baseUrl names (a free
     * one when unset) and points the app there. RetrofitServiceFactory reads the setting once, so
     * every start in one JVM keeps that port.
     */
    public static int startForApp() throws IOException {
        String url = System.getProperty("ixvolor.baseUrl");
        int port = start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("ixvolor.baseUrl", base);
        System.setProperty("ixvolor.uploadUrl", base);
        System.setProperty("ixvolor.imageUrl", base + "img/");
        return port;
    }

    /** The text captcha last sent to a mobile number, as the log shows it. */
    public static synchronized String captcha(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** The image captcha last drawn for a device (its X-WOW-APP-DT header), as the log shows it. */
    public static synchronized String imageCaptcha(String device) {
        return store.imageCodes.get(device == null ? "" : device);
    }

    /** The feedback received so far, oldest first: userId, feedbackType, comments, commentImgs, endUserMobile. */
    public static synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(store.feedback);
    }

    /** A charge the server issued for an order (or parent order) code, as the log shows it; null if none. */
    public static synchronized String charge(String orderNo) {
        for (Map.Entry<String, String> entry : store.charges.entrySet()) {
            if (entry.getValue().equals(orderNo)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The merchant's side: a paid order goes out in a parcel with the carrier's first trace lines, and then waits for the buyer's receipt. */
    public static synchronized void ship(String orderCode) {
        Store.Order order = store.orders.get(orderCode);
        if (order != null && order.status == Orders.PAID) {
            Orders.ship(order);
        }
    }

    /** The merchant's side of an after-sale, by its service code: each call takes its next step (approve, take the returned goods in, pay back). */
    public static synchronized void refund(String serviceCode) {
        for (Store.Refund refund : store.refunds) {
            if (refund.serviceCode.equals(serviceCode)) {
                Orders.merchant(refund);
            }
        }
    }

    /** What the web page a user tapped before installing leaves: a path (/item/102) the next first start opens, once. */
    public static synchronized void deferDeepLink(String path) {
        store.deepLink = path;
    }

    /** The base URL to give the app as -Dixvolor.baseUrl, ending with "/". */
    public static String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + base);
        System.out.println("Point the app at it with -Dixvolor.baseUrl=" + base + " -Dixvolor.uploadUrl=" + base + " -Dixvolor.imageUrl=" + base + "img/");
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange exchange) throws IOException {
        Raw raw;
        try {
            Req req = new Req(exchange);
            String path = req.path;
            if (path.startsWith("img/")) {
                req.rest = path.substring(4);
                path = "img";
            }
            // v3/products/101, v1/products/101/detail, v2/products/101/related
            String key = exchange.getRequestMethod() + " " + path.replaceAll("/-?\\d+(?=/|$)", "/{productId}");
            if (!key.equals(exchange.getRequestMethod() + " " + path)) {
                req.productId = Integer.parseInt(path.replaceAll("^.*?/(-?\\d+)(/.*)?$", "$1"));
            }
            Route route = ROUTES.get(key);
            if (route == null) {
                raw = new Raw(404, "text/plain", ("no route " + key).getBytes(StandardCharsets.UTF_8));
            } else {
                raw = envelope(route, req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            raw = json(500, map("error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.type.startsWith("application/json") && exchange.getRequestURI().getPath().matches("/(upload)?")) {
            exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        }
        exchange.sendResponseHeaders(raw.status, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static Raw envelope(Route route, Req req) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Object data;
        synchronized (StubServer.class) {
            try {
                data = route.answer(req);
                answer.put("resCode", 0);
                answer.put("resMsg", "成功");
            } catch (ApiError e) {
                answer.put("resCode", e.code);
                answer.put("resMsg", e.getMessage());
                // a refusal carries no data: the app binds data to the call's type, a list for some
                data = NO_DATA;
            }
        }
        if (data instanceof Raw) {
            return (Raw) data;
        }
        if (data != NO_DATA) {
            answer.put("data", data == null ? new LinkedHashMap<>() : data);
        }
        log(req.method + " " + req.path + " -> " + answer.get("resCode"));
        return json(200, answer);
    }

    static Raw json(int status, Object body) {
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Stored uploads by key, else a small solid PNG whose colour follows the name. */
    private static Raw image(String name) {
        byte[] stored = store.uploads.get(name);
        if (stored != null) {
            return new Raw(200, "image/png", stored);
        }
        return new Raw(200, "image/png", png(0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040));
    }

    static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The qiniu form upload: multipart fields token, key and file; answers {key, hash}. */
    private static Object upload(Req req) {
        String token = req.parts.containsKey("token") ? new String(req.parts.get("token"), StandardCharsets.UTF_8) : "";
        String key = req.parts.containsKey("key") ? new String(req.parts.get("key"), StandardCharsets.UTF_8) : null;
        byte[] file = req.parts.get("file");
        String allowed = store.uploadTokens.get(token);
        if (allowed == null || file == null) {
            return json(401, map("error", allowed == null ? "bad token" : "file is missing"));
        }
        if (key == null) {
            key = allowed;
        }
        store.uploads.put(key, file);
        log("upload " + key + " (" + file.length + " bytes), fetch it at " + base + "img/" + key);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", Integer.toHexString(Arrays.hashCode(file)));
        return json(200, answer);
    }

    // ---- one request, with the app's ways of sending parameters ----

    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final byte[] body;
        JsonObject json = new JsonObject();
        int productId;
        String rest;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
            String paramJson = fields.get("paramJson");
            if (paramJson != null && paramJson.trim().startsWith("{")) {
                json = JsonParser.parseString(paramJson).getAsJsonObject();
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, marker, 0);
            while (at >= 0) {
                int headerStart = at + marker.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, marker, headerStart);
                if (headerEnd < 0 || next < 0) {
                    return;
                }
                String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                String name = partHeaders.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
                parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] find, int from) {
            outer:
            for (int i = from; i <= data.length - find.length; i++) {
                for (int j = 0; j < find.length; j++) {
                    if (data[i + j] != find[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** The device's push id, which the app sends as X-WOW-APP-DT. */
        String device() {
            String device = headers.getFirst("X-WOW-APP-DT");
            return device == null ? "" : device;
        }

        /** The logged-in user, or null where the session token is missing or unknown. */
        Store.User optUser() {
            String token = headers.getFirst("X-WOW-APP-ST");
            Integer id = token == null ? null : store.sessions.get(token);
            return id == null ? null : store.users.get(id);
        }

        Store.User user() throws ApiError {
            Store.User user = optUser();
            if (user == null) {
                throw new ApiError(LOGIN_PAST, "登录已过期，请重新登录");
            }
            return user;
        }

        /** A parameter from paramJson, else from the plain query or form fields. */
        JsonElement get(String name) {
            JsonElement value = json.get(name);
            if (value == null && fields.containsKey(name)) {
                return new JsonPrimitive(fields.get(name));
            }
            return value == null || value.isJsonNull() ? null : value;
        }

        String string(String name) {
            JsonElement value = get(name);
            return value == null ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        int integer(String name, int fallback) {
            String value = string(name);
            return value == null || value.isEmpty() ? fallback : new BigDecimal(value).intValue();
        }

        boolean bool(String name) {
            return Boolean.parseBoolean(string(name));
        }

        BigDecimal dec(String name) {
            String value = string(name);
            return value == null || value.isEmpty() ? null : new BigDecimal(value);
        }

        List<Integer> ints(String name) {
            List<Integer> list = new ArrayList<>();
            JsonElement value = get(name);
            if (value != null && value.isJsonPrimitive()) {
                value = JsonParser.parseString(value.getAsString());
            }
            if (value != null && value.isJsonArray()) {
                for (JsonElement element : (JsonArray) value) {
                    list.add(element.getAsInt());
                }
            }
            return list;
        }

        String required(String name, String message) throws ApiError {
            String value = string(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(40001, message);
            }
            return value.trim();
        }

        /** One page of a list: currentPage counts from 1. */
        <T> List<T> page(List<T> all) {
            int size = Math.max(1, integer("pageSize", 10));
            return slice(all, (Math.max(1, integer("currentPage", 1)) - 1) * size, size);
        }

        /** One page of a list addressed by startRows, as the community screens do. */
        <T> List<T> rows(List<T> all) {
            return slice(all, Math.max(0, integer("startRows", 0)), Math.max(1, integer("pageSize", 20)));
        }

        int totalPages(List<?> all) {
            int size = Math.max(1, integer("pageSize", 10));
            return (all.size() + size - 1) / size;
        }
    }

    static <T> List<T> slice(List<T> all, int from, int size) {
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** A JSON object from alternating names and values, kept in order. */
    static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private StubServer() {
    }
}
