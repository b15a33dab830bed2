/*
 * Stand-in for the maker's API server, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver: it answers any host (the app reaches it through the JVM's http.proxyHost/http.proxyPort),
 * dispatches on the "h" handler name of the query (and on paths for uploads and images), and does the real work
 * from the JSON data files in stubs/server/data, keeping what the app posts in memory.
 * Each area's handlers live in their own class of this package and register themselves in the constructor.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {

    /** One request as the app sent it: query and urlencoded form fields merged in params. */
    public static class Request {
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];
        public String contentType;

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.length() == 0 ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** Returns a String (sent as is), a byte[] (sent as is), or any other object (sent as JSON). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Whole numbers of the data files stay whole (ids are longs), others are doubles. */
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Handler> pathHandlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Object> dataCache = new ConcurrentHashMap<String, Object>();
    private final File dataDir = new File("stubs/server/data");

    public StubServer() {
        // each area's handlers register here
        BbcHandlers.register(this);
        LazyListenHandlers.register(this);
        HomeHandlers.register(this);
        StatHandlers.register(this);
        ListenPlayerHandlers.register(this);
        FollowReadHandlers.register(this);
        CommentHandlers.register(this);
        ToolsHandlers.register(this);
    }

    /** Handles requests whose query names h=name. */
    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Handles requests whose path ends with the given suffix, when no h= matches; the longest matching suffix wins. */
    public void onPath(String pathSuffix, Handler handler) {
        pathHandlers.put(pathSuffix, handler);
    }

    /** A data file of stubs/server/data, parsed from JSON (maps, lists, doubles) and kept for later requests. */
    public Object data(String fileName) {
        Object cached = dataCache.get(fileName);
        if (cached == null) {
            try (Reader r = Files.newBufferedReader(new File(dataDir, fileName).toPath(), StandardCharsets.UTF_8)) {
                cached = GSON.fromJson(r, Object.class);
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + fileName, e);
            }
            dataCache.put(fileName, cached);
        }
        return cached;
    }

    /** A text file of stubs/server/data, as it is. */
    public String text(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, fileName).toPath()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String fileName) {
        return (List<Map<String, Object>>) data(fileName);
    }

    /** The items of one page (1-based), pageSize items a page. */
    public static <T> List<T> page(List<T> items, int page, int pageSize) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        return new ArrayList<T>(items.subList(Math.min(from, items.size()), Math.min(from + pageSize, items.size())));
    }

    /** The usual answer shape: {"datas": items}. */
    public static Map<String, Object> datas(Object items) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("datas", items);
        return m;
    }

    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request req = read(ex);
            Handler h = req.get("h") != null ? handlers.get(req.get("h")) : null;
            if (h == null) {
                String best = "";
                for (Map.Entry<String, Handler> e : pathHandlers.entrySet()) {
                    if (req.path.endsWith(e.getKey()) && e.getKey().length() > best.length()) {
                        best = e.getKey();
                        h = e.getValue();
                    }
                }
            }
            if (h == null && req.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                out = placeholderImage(req.path);
                type = "image/png";
            } else if (h == null) {
                status = 404;
                out = ("no handler for " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                Object result = h.handle(req);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "application/octet-stream";
                } else if (result instanceof String) {
                    out = ((String) result).getBytes(StandardCharsets.UTF_8);
                    if (req.path.endsWith(".html")) {
                        type = "text/html; charset=utf-8";
                    }
                } else {
                    out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request req = new Request();
        URI uri = ex.getRequestURI();
        req.host = uri.getHost();
        req.path = uri.getPath();
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        parse(uri.getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            req.body = bytes.toByteArray();
        }
        if (req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** A plain placeholder picture: one solid colour picked from the path. */
    static byte[] placeholderImage(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
