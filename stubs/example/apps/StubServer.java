// A small stand-in for the app's server, which can't be had here. It answers the app's list
// requests on this machine's loopback from the plain data file example/apps/data.json, and serves
// the sounds (short sine-tone WAVs) and images (solid-colour PNGs) those entries point at, made in
// code when asked for.
package example.apps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final String RESOURCE = "example/apps/data.json";
    private static final String FILE = "stubs/example/apps/data.json";
    private static final String[] URL_FIELDS = {"icon", "banner", "catImage", "ringpath"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Set<String> files = new HashSet<>();

    private StubServer(int port) throws IOException {
        data = loadData();
        for (String list : new String[] {"apps", "categories", "ringtones"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                for (String field : URL_FIELDS) {
                    JsonElement v = e.getAsJsonObject().get(field);
                    if (v != null && !v.getAsString().contains("://")) {
                        files.add("/" + v.getAsString());
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Stub server on " + stub.baseUrl());
        new CountDownLatch(1).await();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            in = Files.newInputStream(Paths.get(FILE));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (files.contains(path)) {
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    send(ex, 405, "text/plain", new byte[0]);
                } else if (path.endsWith(".wav")) {
                    send(ex, 200, "audio/wav", wav(path));
                } else {
                    send(ex, 200, "image/png", png(path));
                }
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "200");
            switch (path) {
                case "/App/api/data":
                case "/App/promo/api/data":
                    answer.add("splash", entries("apps", null, false));
                    break;
                case "/App/Allringtone/ringtone/cat":
                    answer.add("cat", entries("categories", null, false));
                    answer.add("trendingRingtone", entries("ringtones", null, true));
                    break;
                case "/App/ringtone/data":
                    String catid = params(ex).get("catid");
                    answer.add("data", catid == null ? new JsonArray() : entries("ringtones", catid, false));
                    break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // A copy of the named list, filtered by "cat" and/or the trending flag, with the flag left out
    // and relative file paths made into URLs to this server.
    private JsonArray entries(String list, String cat, boolean trendingOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonElement trending = o.remove("trending");
            if (trendingOnly && (trending == null || !trending.getAsBoolean())) continue;
            if (cat != null && !cat.equals(o.has("cat") ? o.get("cat").getAsString() : null)) continue;
            for (String field : URL_FIELDS) {
                if (o.has(field) && !o.get(field).getAsString().contains("://")) {
                    o.addProperty(field, baseUrl() + "/" + o.get(field).getAsString());
                }
            }
            out.add(o);
        }
        return out;
    }

    // Form fields of an application/x-www-form-urlencoded body, plus those of the query string.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(key.trim(), value.trim());
        }
        return params;
    }

    // 1.5 s of 8 kHz mono 16-bit PCM, a sine tone whose pitch (300-1200 Hz) follows the name.
    private static byte[] wav(String name) {
        int rate = 8000, samples = rate * 3 / 2;
        double hz = 300 + Math.floorMod(name.hashCode(), 900);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate * 2, 4); le(out, 2, 2); le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 12000), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    // A solid-colour PNG whose hue follows the name; banners are wide, the rest square.
    private static byte[] png(String name) throws IOException {
        boolean banner = name.contains("banner");
        BufferedImage image = new BufferedImage(banner ? 320 : 96, banner ? 120 : 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
