// Stand-in for the app's REST back end, which cannot be had: a small HTTP server on the JDK's
// com.sun.net.httpserver and gson, state in memory (Store), that answers every call the app makes
// to its server, serves back the files uploaded to it, and answers the app's two Google Places
// web-service calls from places.json (Places). Settings come from configuration.properties.
// Run: java -cp <test-classes>:<gson jar> server.ReplacementServer [port]   (default 8080)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ReplacementServer running;

    /** One file part of a multipart/form-data body. */
    static class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    private final int port;
    private final Places places;
    private volatile Store store = new Store();
    private volatile boolean offline;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ReplacementServer(port, false);
        System.out.println("Replacement server listening on http://localhost:" + port + "/");
    }

    /** Starts the server in this process on the first call; later calls return the running one. */
    public static synchronized ReplacementServer startOnce(int port) {
        if (running == null) {
            try {
                running = new ReplacementServer(port, true);
            } catch (IOException e) {
                throw new IllegalStateException("The replacement server cannot listen on port " + port
                        + ": another process holds it (for test runs side by side, give each its own network"
                        + " namespace: unshare -n bash -c 'ip link set lo up && mvn -B test')", e);
            }
        }
        return running;
    }

    /** Forgets every user, feed, file, like, comment and chat id, and goes online. */
    public void reset() {
        store = new Store();
        offline = false;
    }

    /** The device token the user's last push registration sent, or null. */
    public String deviceToken(String guid) {
        return store.deviceToken(guid);
    }

    /** While offline, every request is dropped unanswered, as a device without a connection sees it. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** How many abuse reports the feed has had. */
    public int reportCount(int feedId) {
        return store.reportCount(feedId);
    }

    /** In a test (daemon) the server's threads do not keep the JVM alive after the tests end. */
    private ReplacementServer(int port, boolean daemon) throws IOException {
        this.port = port;
        places = new Places(JsonParser.parseString(new String(read(data("places.json")), UTF8)).getAsJsonObject());
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }
        }));
        if (!daemon) {
            http.start();
            return;
        }
        Thread starter = new Thread(new Runnable() {
            public void run() {
                http.start();
            }
        });
        starter.setDaemon(true); // the dispatcher thread takes its daemon flag from the thread that starts it
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A data file from the folder named by -Dserver.data (default stubs/server), else from the class path. */
    private static InputStream data(String name) throws IOException {
        File f = new File(System.getProperty("server.data", "stubs/server"), name);
        if (f.isFile()) return new FileInputStream(f);
        InputStream in = ReplacementServer.class.getResourceAsStream("/" + name);
        if (in == null) throw new IOException(f + " not found");
        return in;
    }

    public void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.US);
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Headers h = ex.getRequestHeaders();
            byte[] body = read(ex.getRequestBody());
            String host = h.getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
            if (method.equals("GET") && path.startsWith("/media/")) {
                Store.Media m = store.file(path.substring(7));
                if (m == null) send(ex, 404, "text/plain", ("No file at " + path).getBytes(UTF8));
                else send(ex, 200, m.contentType, m.data);
            } else if (method.equals("GET") && path.startsWith("/s/")) {
                String page = store.sharePage(path.substring(3), base);
                if (page == null) send(ex, 404, "text/plain", ("No story at " + path).getBytes(UTF8));
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
            } else {
                JsonObject answer = route(method, path, query, h, body, base);
                int code = answer == null ? 404 : 200;
                if (answer == null) answer = Store.fail("No such service: " + method + " " + path);
                send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Store.fail("Server error: " + e)).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String method, String path, Map<String, String> q, Headers h, byte[] body, String base)
            throws IOException {
        Store s = store;
        String guid = h.getFirst("UserGUID"), t;
        int page = Math.max(1, Store.toInt(q.get("pagenumber")));
        int size = q.containsKey("pagesize") ? Math.max(1, Store.toInt(q.get("pagesize"))) : 20;
        if (method.equals("GET")) {
            if (path.equals("/api/configuration")) return configuration();
            if (path.equals("/api/feeds")) return s.feeds(guid, Store.ALL, page, size, base);
            if (path.equals("/api/feeds/mine")) return s.feeds(guid, Store.MINE, page, size, base);
            if (path.equals("/api/feeds/favourites")) return s.feeds(guid, Store.FAVOURITES, page, size, base);
            if (path.equals("/api/timeline")) return s.timeline(guid);
            if ((t = tail(path, "/api/comments/feed/")) != null) return s.comments(guid, t, page, size, base);
            if ((t = tail(path, "/api/feeds/favourite/")) != null) return s.favourite(guid, t, true);
            if ((t = tail(path, "/api/feeds/unfavourite/")) != null) return s.favourite(guid, t, false);
            // These two Places paths are answered over plain HTTP on the local port. The Places
            // web service itself is reached over HTTPS on Google's maps host.
            if (path.equals("/maps/api/place/nearbysearch/json")) return places.nearby(q);
            if (path.equals("/maps/api/place/details/json")) return places.details(q);
        } else if (method.equals("POST")) {
            if (path.equals("/api/users/signup")) return s.signUp(json(body), false);
            if (path.equals("/api/users/signin")) return s.signUp(json(body), true);
            if ((t = tail(path, "/api/users/forgot-password/")) != null) return s.forgotPassword(t.trim());
            if (path.equals("/api/users/change-password")) return s.changePassword(guid, json(body));
            if (path.equals("/api/users/profile")) return s.editProfile(guid, json(body));
            if (path.equals("/api/users/profile-picture")) return s.profilePicture(guid, multipart(h, body), base);
            if (path.equals("/api/chat/id")) return s.chatId(json(body));
            if (path.equals("/api/feeds/add")) return s.addFeed(guid, json(body));
            if (path.equals("/api/media/upload")) {
                return s.uploadMedia(guid, h.getFirst("FeedId"), h.getFirst("MediaPath"), h.getFirst("Metadata"),
                        multipart(h, body), base);
            }
            if ((t = tail(path, "/api/feeds/like/")) != null) return s.like(guid, t, true);
            if ((t = tail(path, "/api/feeds/unlike/")) != null) return s.like(guid, t, false);
            if (path.equals("/api/comments/add")) return s.addComment(guid, json(body));
            if ((t = tail(path, "/api/comments/like/")) != null) return s.likeComment(guid, t, true);
            if ((t = tail(path, "/api/comments/unlike/")) != null) return s.likeComment(guid, t, false);
            if (path.equals("/api/feeds/report")) return s.report(guid, json(body));
            if (path.equals("/api/notifications/register")) return s.register(json(body));
        }
        return null;
    }

    /** E1: read from configuration.properties on every request, so edits show at the next launch. */
    private JsonObject configuration() throws IOException {
        Properties p = new Properties();
        InputStream in = data("configuration.properties");
        try {
            p.load(new InputStreamReader(in, UTF8));
        } finally {
            in.close();
        }
        JsonObject c = new JsonObject();
        c.addProperty("domain", p.getProperty("domain", "").trim());
        c.addProperty("phonenumber", p.getProperty("phonenumber", "").trim());
        for (String k : new String[]{"photo_count", "video_count", "story_count", "video_duration"}) {
            c.addProperty(k, Store.toInt(p.getProperty(k)));
        }
        JsonObject r = Store.ok("");
        r.add("configuration", c);
        return r;
    }

    private static String tail(String path, String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : null;
    }

    /** The JSON body's fields under normalised keys (see Store.key); an empty or non-object body gives none. */
    private static Map<String, JsonElement> json(byte[] body) {
        Map<String, JsonElement> m = new HashMap<String, JsonElement>();
        String text = new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                m.put(Store.key(e.getKey()), e.getValue());
            }
        }
        return m;
    }

    /** Query parameters, names lower-cased. */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.US), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    /** The file parts of a multipart/form-data body (parts without a filename are skipped). */
    static List<Part> multipart(Headers h, byte[] body) {
        List<Part> parts = new ArrayList<Part>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE).matcher(String.valueOf(h.getFirst("Content-Type")));
        if (!b.find()) return parts;
        Charset latin = Charset.forName("ISO-8859-1");
        byte[] delimiter = ("\r\n--" + b.group(1).trim()).getBytes(latin), blank = "\r\n\r\n".getBytes(latin);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, blank, start), next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, UTF8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (p.fileName != null) parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The part's own type unless it is the generic one, else a type told by the file's extension. */
    static String contentType(String name, String partType, boolean video) {
        if (partType != null && !partType.isEmpty() && !partType.startsWith("application/octet-stream")) return partType;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}};
        for (String[] t : types) if (t[0].equals(ext)) return t[1];
        return video ? "video/mp4" : "application/octet-stream";
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
