/*
 * Stand-in for the vendor's HTTP server (it commands the trackers and boards and can't be had here).
 * It listens on 127.0.0.1 on a port it picks, keeps in memory what it holds (seeded from the
 * seed-*.json files beside this one) and what it is sent, and computes each answer from that state
 * and the request. It commands no device and sends no SMS: what it would send is printed (its log).
 * Two of it stand for the app's two hosts: host 0 for Api.baseUrl, host 1 for Api.baseUrl_2.
 * Run alone: java -cp target/classes:<deps> vendorserver.VendorServer (prints both URLs).
 */
package vendorserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class VendorServer {

    /** Folder of the seed files; the build runs from the project folder. */
    public static String seedDir = System.getProperty("vendorserver.seed", "stubs/vendorserver");

    public interface Route {
        /** Returns the answer's data (a JsonElement), or a Raw body. */
        Object answer(Call call) throws Fail;
    }

    /** A refused request: its code and message go to the app in place of data. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as it is, not in the {code, msg, data} envelope. */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** One request: its path, query, JSON body and the token it carries. */
    public class Call {
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        public final String token;

        Call(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath().substring(1);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            String t = query.get("token");
            token = t != null ? t : ex.getRequestHeaders().getFirst("X-Token");
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The account the token was given to at login. */
        public JsonObject account() throws Fail {
            JsonObject a = token == null ? null : tokens.get(token);
            if (a == null) throw new Fail(403, "token invalid");
            return a;
        }

        public VendorServer server() {
            return VendorServer.this;
        }
    }

    public final int host;
    /** What the server holds: named lists of records. */
    public final JsonObject db = new JsonObject();
    /** Token -> account, handed out at login. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public VendorServer(int host) throws IOException {
        this.host = host;
        File[] seeds = new File(seedDir).listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
        if (seeds != null) for (File f : seeds) {
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : seed.keySet()) for (JsonElement r : seed.getAsJsonArray(name)) {
                JsonObject rec = r.getAsJsonObject();
                if (!rec.has("host") || rec.get("host").getAsInt() == host) list(name).add(rec.deepCopy());
            }
        }
        AccountApi.register(this);
        DeviceApi.register(this);
        BmsApi.register(this);
        MapApi.register(this);
        BleApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** The base URL the app's Api settings take, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of the list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    public void log(String line) {
        System.out.println("[vendor server " + host + "] " + line);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        JsonObject env = new JsonObject();
        byte[] out = null;
        try {
            Call call = new Call(ex);
            Route route = routes.get(call.path);
            if (route == null) throw new Fail(404, "no such path: " + call.path);
            Object data = route.answer(call);
            if (data instanceof Raw) {
                out = ((Raw) data).bytes;
                type = ((Raw) data).type;
            } else {
                env.addProperty("code", 200);
                env.addProperty("msg", "ok");
                env.add("data", data == null ? new JsonObject() : (JsonElement) data);
            }
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            env.add("data", new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("code", 500);
            env.addProperty("msg", e.toString());
            env.add("data", new JsonObject());
        }
        if (out == null) out = new Gson().toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        // A HEAD request gets the headers only, with the length the body would have.
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().add("Content-Length", String.valueOf(out.length));
        ex.sendResponseHeaders(200, head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(out);
        }
    }

    public static void main(String[] args) throws Exception {
        for (int h = 0; h < 2; h++) System.out.println("host " + h + ": " + new VendorServer(h).url());
        Thread.currentThread().join();
    }
}
