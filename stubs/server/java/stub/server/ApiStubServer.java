/*
 * A stand-in for the HTTP API server of the app com.dm.asura.qcxdr. The real server can't be had,
 * so this one serves the same paths from the JSON files of a data folder: it filters and pages by
 * the params the app sends, keeps what the app posts in memory, and answers with the server's
 * envelope {"status":1,"message":"ok","rid":"<the request's rid>","data":...}.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final DataFiles data;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final CoreHandlers core;
    private final MyHandlers my;
    /** Where uploaded files go: files/upload/ of the data folder, so they are served like the others. */
    private final File uploads;

    private ApiStubServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = new DataFiles(dataDir, baseUrl());
        uploads = new File(dataDir, "files/upload");
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        core = new CoreHandlers(data);
        core.register(this);
        new StartHandlers(data).register(this);
        Store store = new Store();
        new NewsHandlers(data, store).register(this);
        new AnswersHandlers(data, store).register(this);
        my = new MyHandlers(data, store);
        my.register(this);
        new QuoteHandlers(data, store, core).register(this);
        new CarsHandlers(data, store).register(this);
    }

    /** Starts serving on the port (0 = a free one) with the content of the data folder. */
    public static ApiStubServer start(int port, File dataDir) {
        if (!new File(dataDir, "register.json").isFile()) {
            throw new IllegalArgumentException("not a stub data folder: " + dataDir.getAbsolutePath());
        }
        try {
            ApiStubServer s = new ApiStubServer(port, dataDir);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Serves a path (relative to the base URL, e.g. "api/v1/channels") with the handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** How many requests reached the path (known or not). */
    public synchronized int hits(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? 0 : list.size();
    }

    /** The params of each request to the path, in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** The sign-in code checkcode last made for the number and not yet used (the SMS a user would get). */
    public String sentCode(String mobile) {
        return my.sentCode(mobile);
    }

    /** What log/api/v1/logfeedback received: each posted `logs` param, parsed. */
    public List<JsonElement> logs() {
        return core.logs();
    }

    private synchronized void record(Request req) {
        received.computeIfAbsent(req.path, k -> new ArrayList<>()).add(req.params);
    }

    private void exchange(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            sendFile(ex, data.file(ex.getRequestURI().getPath().substring("/files/".length())));
            return;
        }
        String rid = "";
        int code = 200;
        JsonObject envelope;
        try {
            Request req = readRequest(ex);
            rid = req.param("rid", "");
            Handler h = routes.get(req.path);
            try {
                if (h == null) {
                    code = 404;
                    envelope = envelope(0, "unknown path: " + req.path, rid, null);
                } else {
                    envelope = envelope(1, "ok", rid, h.handle(req));
                }
            } finally {
                // counted once handled, so whoever waits for the hit sees the data as it was served
                record(req);
            }
        } catch (ApiError e) {
            envelope = envelope(0, e.getMessage(), rid, null);
        } catch (Exception e) {
            code = 500;
            envelope = envelope(0, "server error: " + e, rid, null);
        }
        byte[] body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The bytes of a file under the data folder's files/ (images, the update's apk), else 404. */
    private void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] body = f == null ? new byte[0] : Files.readAllBytes(f.toPath());
        synchronized (this) {
            received.computeIfAbsent(ex.getRequestURI().getPath().substring(1), k -> new ArrayList<>()).add(new HashMap<>());
        }
        String name = f == null ? "" : f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.sendResponseHeaders(f == null ? 404 : 200, f == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject envelope(int status, String message, String rid, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("rid", rid);
        o.add("data", data != null ? data : new JsonObject());
        return o;
    }

    private Request readRequest(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        Request.parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, params);
        } else {
            Request.parseUrlEncoded(new String(body, StandardCharsets.UTF_8).trim(), params);
        }
        return new Request(ex.getRequestMethod(), path, params);
    }

    /**
     * Adds the fields of a multipart/form-data body (the uploads). A file part is stored under
     * files/upload/ and its param is the URL it is served at.
     */
    private void parseMultipart(byte[] body, String contentType, Map<String, String> into) throws IOException {
        java.util.regex.Matcher b = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new ApiError("multipart body without boundary");
        }
        // ISO-8859-1 maps each byte to one char, so a part's text gives back its bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                java.util.regex.Matcher ext = java.util.regex.Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(file.group(1));
                uploads.mkdirs();
                File saved = new File(uploads, java.util.UUID.randomUUID() + (ext.find() ? ext.group().toLowerCase() : ""));
                Files.write(saved.toPath(), bytes);
                into.put(name.group(1), baseUrl() + "files/upload/" + saved.getName());
            } else {
                into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Args: [port [dataDir]]; else the system properties stub.port and stub.data. */
    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089"));
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/server/data"));
        ApiStubServer s = start(port, dir);
        System.out.println(s.baseUrl());
    }
}
