package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: a small working replacement for the app's own server (see GUIDE §4).
 * Every POST is answered from the in-memory state seeded from stubs/backend/seed.json (or the file
 * named by -Dbackend.seed) in the app's envelope {"status","msg","data"}; GET /files/NAME serves
 * uploads and seed images. Each start has fresh state.
 */
public class BackendServer {

    static final int SUC = 200, LOCAL_FAIL = 400, FAIL = 500;
    static final String SEED_PROPERTY = "backend.seed";
    static final String DEFAULT_SEED = "stubs/backend/seed.json";

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private String url;
    Db db;

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
        s.url = "http://127.0.0.1:" + s.server.getAddress().getPort();
        try {
            s.db = Db.load(seedPath(), s.url);
            s.makeSeedImages();
        } catch (RuntimeException e) {
            s.server.stop(0);
            throw e;
        }
        new AccountRoutes(s).register(s.routes);
        new StoreRoutes(s).register(s.routes);
        new OrderRoutes(s).register(s.routes);
        new UploadRoutes(s).register(s.routes);
        new CustomerRoutes(s).register(s.routes);
        new CouponRoutes(s).register(s.routes);
        new CrowdRoutes(s).register(s.routes);
        new CashierRoutes(s).register(s.routes);
        new RaffleRoutes(s).register(s.routes);
        new MoneyRoutes(s).register(s.routes);
        new ProductRoutes(s).register(s.routes);
        new EventRoutes(s).register(s.routes);
        new StorePresenceRoutes(s).register(s.routes);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        log("backend stand-in listening on " + s.url + " (seed " + seedPath() + ")");
        return s;
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("backend stand-in stopped");
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The operator publishes a newer app version: store_app_version, and the installer at store_app_url. */
    public synchronized void publishApp(String version) {
        JsonObject set = db.settings();
        set.addProperty("store_app_version", version);
        String url = Db.s(set, "store_app_url");
        putFile(url.substring(url.lastIndexOf('/') + 1), ("installer " + version).getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive");
    }

    /** The live list of this name in the stand-in's state (the tests set up what only an operator could). */
    public synchronized JsonArray data(String name) {
        return db.arr(name);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    static String seedPath() {
        return System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- SMS codes ----

    synchronized void sendSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        log("SMS to " + phone + ": 【小铺助手】您的" + purpose + "验证码为 " + code);
    }

    synchronized void checkSms(String phone, String code) {
        if (code == null || code.isEmpty()) {
            throw new Fail("请输入验证码");
        }
        if (!code.equals(pendingCodes.get(phone))) {
            throw new Fail("验证码错误");
        }
        pendingCodes.remove(phone);
    }

    // ---- files ----

    synchronized String putFile(String name, byte[] bytes, String type) {
        files.put(name, bytes);
        fileTypes.put(name, type);
        return url + "/files/" + name;
    }

    synchronized String upload(String originalName, byte[] bytes) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) {
            ext = originalName.substring(dot).toLowerCase();
        }
        String type = ext.equals(".png") ? "image/png" : ext.equals(".jpg") || ext.equals(".jpeg")
                ? "image/jpeg" : ext.equals(".mp4") ? "video/mp4" : "application/octet-stream";
        return putFile("up" + (files.size() + 1) + "_" + System.currentTimeMillis() + ext, bytes, type);
    }

    /** Seed "images": name -> colour; each becomes a small solid PNG under /files/. */
    private void makeSeedImages() {
        JsonObject images = db.root.has("images") ? db.root.getAsJsonObject("images") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : images.entrySet()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(e.getValue().getAsString()).getRGB();
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            putFile(e.getKey(), out.toByteArray(), "image/png");
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith("/") ? path.substring(1) : path;
        try {
            if (ex.getRequestMethod().equals("GET")) {
                handleGet(ex, route);
                return;
            }
            Req r = parse(ex, route);
            log("REQ POST /" + route + " " + r.describe());
            Route h = routes.get(route);
            if (h == null) {
                JsonObject body = envelope(404, "接口不存在：/" + route, JsonNull.INSTANCE);
                log("RES 404 /" + route + " " + gson.toJson(body));
                send(ex, 404, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body;
            synchronized (this) {
                try {
                    JsonElement data = toJson(h.handle(r));
                    body = envelope(SUC, r.msg == null ? "操作成功" : r.msg, data);
                } catch (Fail f) {
                    body = envelope(f.status, f.getMessage(), r.failTextToo ? toJson(f.getMessage()) : JsonNull.INSTANCE);
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                    body = envelope(FAIL, "服务器异常：" + e, JsonNull.INSTANCE);
                }
            }
            if (r.codeToo) {
                body.add("code", body.get("status"));
            }
            String json = gson.toJson(body);
            log("RES /" + route + " " + json);
            send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain;charset=utf-8", ("backend error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleGet(HttpExchange ex, String route) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            if (route.startsWith("files/") && files.containsKey(route.substring(6))) {
                bytes = files.get(route.substring(6));
                type = fileTypes.get(route.substring(6));
            } else if (route.equals("storeArticle/getContent")) {
                // the article page the discovery detail loads in its WebView
                Map<String, String> q = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), q);
                JsonObject a = db.first("articles", "id", q.get("articleId"));
                bytes = a == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + Db.s(a, "title")
                        + "</title></head><body><h3>" + Db.s(a, "title") + "</h3>" + Db.s(a, "content")
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                bytes = null;
                type = null;
            }
        }
        log("GET /" + route + (bytes == null ? " -> 404" : " -> " + bytes.length + " bytes"));
        if (bytes == null) {
            send(ex, 404, "application/json;charset=utf-8", gson.toJson(envelope(404, "文件不存在", JsonNull.INSTANCE))
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    JsonElement toJson(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request parsing: query string + form / multipart / JSON body ----

    private Req parse(HttpExchange ex, String route) throws IOException {
        Req r = new Req(route);
        parseForm(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else {
            r.body = new String(body, StandardCharsets.UTF_8);
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), file.group(1));
                    r.parts.add(new Req.Part(name.group(1), file.group(1), content));
                } else {
                    r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonElement parseJson(String s) {
        return new JsonParser().parse(s);
    }

    static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read seed " + path, e);
        }
    }
}
