// Stand-in for the Reading Journey app's backend server (the service behind MINOBEXService): an
// HTTP server on 127.0.0.1 answering the app's endpoints from memory, plus a small file store
// (GET /files/<name>, PUT or POST /upload/<name>). For tests and local runs; not the real service.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final int MAX_UPLOAD = 50 * 1024 * 1024;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api = new Api(Catalogue.load());
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer s = new BackendServer(http, pool);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the order becomes paid (its products bought), as if the payment app had paid it. */
    public void markPaid(long orderId) {
        api.markPaid(orderId);
    }

    /** Test hook: the last SMS code sent to this phone (also printed as "SMS to <mobile>: <code>"). */
    public String lastSmsCode(String mobile) {
        return api.lastSmsCode(mobile);
    }

    /** Test hook: runs {@code during} while the server holds its answers back, as on a slow network. */
    public void holdAnswers(Runnable during) {
        synchronized (api) {
            during.run();
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Reading Journey backend stand-in at " + s.baseUrl() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
            if (path.startsWith("/files/") && method.equals("GET")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/upload/") && (method.equals("PUT") || method.equals("POST"))) {
                String name = path.substring("/upload/".length());
                byte[] body = ex.getRequestBody().readNBytes(MAX_UPLOAD + 1);
                if (!safe(name) || body.length > MAX_UPLOAD) {
                    send(ex, 200, "application/json", api.envelope(false, 300, "文件名无效或文件过大", null));
                } else {
                    uploads.put(name, body);
                    send(ex, 200, "application/json", api.envelope(true, 0, "", base + "/files/" + name));
                }
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if (method.equals("POST")) parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String json = api.call(method, path, params, base);
                if (json == null) send(ex, 404, "text/plain; charset=utf-8", "no such endpoint: " + path);
                else send(ex, 200, "application/json; charset=utf-8", json);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "stand-in error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // the answer had already started
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = safe(name) ? uploads.get(name) : null;
        if (data == null && safe(name)) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/files/" + name)) {
                if (in != null) data = in.readAllBytes();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file: " + name);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.startsWith("/") && !name.contains("..") && !name.contains("\\");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/aac";
        return "application/octet-stream";
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
