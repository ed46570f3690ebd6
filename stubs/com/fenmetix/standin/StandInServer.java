// Stand-in for the OpenSDK and SuperSDK backends: a small HTTP server on loopback that the example
// game's manifest points at. It decrypts the RSA "q" field with its own test key pair (the public
// half is the example's OPENSDK_PUBLIC_KEY) and computes every answer from the request.
package com.fenmetix.standin;

import com.fenmetix.libopensdk.repository.InitConfigRepositoryKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.crypto.Cipher;

public class StandInServer {
    public static final int PORT = 18923;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMP5bamm8jFyLycyReKidn+jxnhGBwW4Ed+KOAu8xw5ikg+PeKhHwrVV141V5ZUcq9R5cMVsNBRhIjADRqNGIGgJMOQe/wuM34eJ2QUczZnPdeBPwqf7u2Dd4/DH/RsMZ/jLOVPgI/Rc2EFvsmAhk6vizKegEAm4QoROhWzi9OsrAgMBAAECgYBiFlvfCCI8wWv8cFsuPiaVaEGUPWiSYjj/68x1g30WJBv7EdJQV+qKnHaQ1Sdd5MXUSRw6lBfVA3D7Gwil/BmHWCHZLMkZvmNhakkh4SR69GGJ/LUtH7X+qMpwyu653ULkL+yknpjpf7BJdmqFXRwZ3xLK22gCq7almgcQGeyNoQJBAO/9AwtuGvmtd9PpMgGM9spwKr+/6Oh4YL/iOCmVVut7pGDytk/Tm9N/bAHjyQInSQjxYlKhXzSfyV1qmcD6KDMCQQDRDKjhOcKsaR168mYXqN8jVKvaGL2R4yDXvi9kHDaaioOAIyXlnp+NSDeKVwtRTDVvkizbhy/YxXsUuAkdqpkpAkEAgQLzww5CxBwjwbCn6Dt+ZB9ea8xgCbDE2gJjjL8yhc7m9BMmPM2WBGGIj4+DfHvgAEW7RI5pnuGTH3vyAdK5DwJADWm/iDv5hrBz6MiWzlvSfWTYZfUCbNLi75TPW6AHzOCoUVdv/gywdhM1JRYyrrOyFgeOA0PoSQNaw1iPlSy2CQJAASXsx+Tqag3bj9blkesZv23Vyg3RFG4PO4lIGMYF7ASOaO78C14AFkPJrcM690bHdNjlnoiQcq4WG6WnIB1Zhw==";

    /** Answers a request from its parameters (decrypted for the OpenSDK paths). */
    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    /**
     * This server's sign-in switches in its init answer (the sample has both on): off, so that the
     * first login shows the sign-in types and the next one the stored accounts; tests turn them on.
     */
    public static boolean superLoginMode;
    public static boolean firstLoginAutoGuest;

    private static StandInServer running;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    /** Every jsonData that reached trace/traceLog, in order (tests read it while the server adds). */
    public final List<String> traceLogs = new CopyOnWriteArrayList<>();
    /** Additions route files make to the init answer (what the documented sample lacks). */
    private final List<Consumer<JsonObject>> initChanges = new ArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        openRoute("GET open/sdk/init", p -> initConfig());
        route("POST /log/trace/traceLog", p -> {
            traceLogs.add(p.get("jsonData"));
            return Map.of("status", "ok");
        });
        DownloadRoutes.register(this);
        HelperRoutes.register(this);
        PayRoutes.register(this);
        LoginRoutes.register(this);
        WebPayRoutes.register(this);
        SdkPayRoutes.register(this);
        RealNameRoutes.register(this);
        EmailRoutes.register(this);
        UserCenterRoutes.register(this);
        SignInRoutes.register(this);
        server.start();
    }

    /** Starts the server once per process; later calls get the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            superLoginMode = false;
            firstLoginAutoGuest = false;
        }
    }

    /** Adds to the init config of open/sdk/init. */
    public void changeInit(Consumer<JsonObject> change) {
        initChanges.add(change);
    }

    /** A route under the SuperSDK server, given as "METHOD /path". */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /** A route under the OpenSDK router, given as "METHOD open/...": its q field is decrypted. */
    public void openRoute(String key, Route route) {
        String[] parts = key.split(" ");
        routes.put(parts[0] + " /opensdk-router/" + parts[1], params -> {
            Map<String, String> plain = decrypt(params.get("q"));
            if (!plain.get("grant_app").equals(params.get("v"))) {
                throw new IllegalArgumentException("v does not match grant_app");
            }
            return route.answer(plain);
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Route route = routes.get(key);
        int code = 200;
        String body;
        byte[] raw = null;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (route == null) {
                // a route "METHOD /dir/*" answers every name in /dir/, given as the param "*"
                String dir = key.substring(0, key.lastIndexOf('/') + 1);
                route = routes.get(dir + "*");
                params.put("*", key.substring(dir.length()));
            }
            System.out.println("[stand-in server] " + key + " " + params.keySet());
            if (route == null) {
                code = 404;
                body = "{\"status\":\"fail\",\"error_msg\":\"no such path\"}";
            } else {
                Object answer = route.answer(params);
                // a byte[] answer is a picture, sent as it is
                raw = answer instanceof byte[] ? (byte[]) answer : null;
                body = answer instanceof String ? (String) answer : raw != null ? "" : gson.toJson(answer);
            }
        } catch (Exception e) {
            code = e instanceof FileNotFoundException ? 404 : 400;
            body = gson.toJson(Map.of("status", "fail", "error_msg", String.valueOf(e.getMessage())));
        }
        byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", raw != null ? "image/png"
                : body.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The init config of open/sdk/init: the documented sample with its hosts pointed here, the web
     * pay channels and other additions, and the two sign-in switches this server is set to.
     */
    private String initConfig() throws IOException {
        String json = InitConfigRepositoryKt.getJson();
        JsonObject config = JsonParser.parseString(WebPayRoutes.withWebChannels(
                json.replaceAll("https?://[a-zA-Z0-9.:-]+", BASE))).getAsJsonObject();
        initChanges.forEach(change -> change.accept(config));
        return config.toString()
                .replace("\"superLoginMode\":\"true\"", "\"superLoginMode\":\"" + superLoginMode + "\"")
                .replace("\"firstLoginAutoGuest\":\"true\"", "\"firstLoginAutoGuest\":\"" + firstLoginAutoGuest + "\"");
    }

    private Map<String, String> decrypt(String q) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(q);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            plain.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        Map<String, Object> map = gson.fromJson(plain.toString(StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, String> result = new LinkedHashMap<>();
        map.forEach((k, v) -> result.put(k, String.valueOf(v)));
        return result;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
