// Stand-in for the app's back end (a plain local server): HTTP on a loopback port, reached through
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Answers proto_http.php by the code after '?'
// (whatever the host), the car json.php module, uploaded files, and placeholder images and zips.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Serves every request from in-memory handlers and drawn placeholders rather than real stored
 * content, answering with status 200 even for paths that name nothing, where a real web server
 * would return an error such as 404 for a missing file.
 */
public class StandInServer {
    static final Gson GSON = new Gson();
    static final Map<String, Handler> HANDLERS = new HashMap<>();
    static final Map<String, byte[]> CACHE = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService pool;

    /** Registers the answer for a proto_http.php code, or for a json.php module as "json:<name>". A later call wins. */
    public static void on(String code, Handler h) {
        HANDLERS.put(code, h);
    }

    /** Back to the seed: every area's state reloaded and its answers registered again. */
    public static void reset() {
        synchronized (Store.class) {
            Store.load();
            HANDLERS.clear();
            AccountApi.register();
            GarageApi.register();
            NewsApi.register();
            MallApi.register();
            SquareApi.register();
            OrderApi.register();
            FriendApi.register();
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns the port; a second call returns the running port. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            System.setProperty("java.awt.headless", "true");
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StandInServer::serve);
            // Started from a daemon thread so that its dispatcher thread is a daemon too: a test JVM can end without stop().
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
            return server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = parse(ex);
            String path = r.path;
            byte[] body;
            String type = "application/json; charset=UTF-8";
            Matcher up = Pattern.compile("/upload/(\\d+)\\.\\w+$").matcher(path);
            if (path.endsWith("proto_http.php") || path.endsWith("json.php")) {
                Handler h = HANDLERS.get(r.code);
                Object out;
                if (h == null) {
                    System.err.println("stand-in: no answer for " + r.code);
                    out = obj("result", "0");
                } else {
                    synchronized (Store.class) {
                        out = h.handle(r);
                    }
                }
                if (out instanceof byte[]) body = (byte[]) out;
                else body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
                if (out instanceof String) type = "text/plain; charset=UTF-8";
            } else if (up.find() && Store.file(up.group(1)) != null) {
                body = Store.file(up.group(1));
                type = "image/jpeg";
            } else if (path.endsWith(".zip")) {
                body = zip(path);
                type = "application/zip";
            } else if (path.endsWith(".html") || path.endsWith(".htm")) {
                body = ("<html><head><meta charset=\"utf-8\"></head><body><p>" + path + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else if (path.contains("/Model/")) {
                body = frame(path);
            } else {
                body = png(240, 135, path);
                type = "image/png";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (Throwable t) {
            t.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        String q = uri.getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i < 0) { if (r.code == null) r.code = dec(kv); }
                else r.params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        if (r.path.endsWith("json.php")) r.code = "json:" + r.param("json");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0) form(r, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    static void form(Req r, String s) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static void multipart(Req r, byte[] b, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // skip CRLF after the boundary
            int next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) break;
            int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > next) break;
            String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) r.files.put(r.files.containsKey(name.group(1)) ? name.group(1) + r.files.size() : name.group(1), data);
                else r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] t, int from) {
        outer:
        for (int i = from; i <= a.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) if (a[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    // ---- JSON helpers ----

    /** {"k1":v1,"k2":v2,...}; values are Strings, numbers, JsonElements or anything Gson can write. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(tree(x));
        return a;
    }

    public static JsonElement tree(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return GSON.toJsonTree(v);
    }

    // ---- placeholders ----

    /** A small solid PNG, its colour taken from the name. */
    static synchronized byte[] png(int w, int h, String name) throws Exception {
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        String key = w + "x" + h + ":" + rgb;
        byte[] b = CACHE.get(key);
        if (b == null) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            CACHE.put(key, b = out.toByteArray());
        }
        return b;
    }

    /**
     * A car-model layer (Model/<car>/exterior/<type>/... or Model/<car>/parts/<type>/...): one solid
     * shape of that layer, in its own place and colour, on a transparent ground, so the layers the
     * app stacks make a car: ground shadow, a dark outline (mask), glass (inside), the body with
     * its wheel arches, wheels, and the parts (spoiler 2, kit 3, paint 8; a component is a front lip).
     */
    static synchronized byte[] frame(String path) throws Exception {
        Matcher m = Pattern.compile("/Model/[^/]+/(exterior|parts)/([^/]+)/").matcher(path);
        if (!m.find()) return png(240, 135, path);
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        byte[] b = CACHE.get(dir);
        if (b != null) return b;
        Area body = new Area(new RoundRectangle2D.Double(26, 50, 188, 56, 20, 20));
        body.subtract(new Area(new Ellipse2D.Double(51, 85, 38, 38)));
        body.subtract(new Area(new Ellipse2D.Double(151, 85, 38, 38)));
        Area wheels = new Area(new Ellipse2D.Double(55, 89, 30, 30));
        wheels.add(new Area(new Ellipse2D.Double(155, 89, 30, 30)));
        int rgb = 0x404040 | (dir.hashCode() & 0x7f7f7f);
        Shape shape;
        String type = m.group(2);
        if (m.group(1).equals("parts")) shape = new RoundRectangle2D.Double(10, 100, 34, 12, 6, 6);
        else if (type.equals("shadow")) { shape = new Ellipse2D.Double(8, 104, 224, 26); rgb = 0x555555; }
        else if (type.equals("mask")) { shape = new RoundRectangle2D.Double(22, 46, 196, 66, 24, 24); rgb = 0x222222; }
        else if (type.equals("inside")) { shape = new Polygon(new int[] {72, 96, 158, 184}, new int[] {54, 22, 22, 54}, 4); rgb = 0x3a5f85; }
        else if (type.equals("body")) { shape = body; rgb = 0x203c64; }
        else if (type.equals("8")) shape = body;
        else if (type.equals("1")) shape = wheels;
        else if (type.equals("2")) shape = new Polygon(new int[] {186, 226, 230, 214, 196}, new int[] {40, 36, 44, 52, 52}, 5);
        else if (type.equals("3")) shape = new RoundRectangle2D.Double(18, 98, 204, 16, 8, 8);
        else shape = new RoundRectangle2D.Double(200, 62, 16, 10, 4, 4);
        BufferedImage img = new BufferedImage(240, 135, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fill(shape);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        CACHE.put(dir, b = out.toByteArray());
        return b;
    }

    /** A model-frame zip: the 24 rotation frames 0.png ... 23.png the app unzips and composes. */
    static synchronized byte[] zip(String path) throws Exception {
        byte[] b = CACHE.get(path);
        if (b == null) {
            byte[] frame = frame(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                for (int i = 0; i < 24; i++) {
                    z.putNextEntry(new ZipEntry(i + ".png"));
                    z.write(frame);
                    z.closeEntry();
                }
            }
            CACHE.put(path, b = out.toByteArray());
        }
        return b;
    }
}
