// Stands in for the servers the app calls over the network: the app's own server (Constant.HOST and
// the other *.example hosts, see StandInApp) and the news-feed service on m.toutiao.com /
// www.toutiao.com (channel lists, keyword search, article info and pages, video addresses and files).
// JDK HttpServer on 127.0.0.1:80 and HttpsServer on :443; the feed, adverts and version record come
// from stubs/feed.json, everything else is kept in memory from what the app sends.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request in-process. handle() flattens the path and merges query, form and
 * multipart fields into one map. route() then runs under the class lock and does one of three
 * things: it passes login/index calls to StandInApp, serves files the app uploaded, or builds the
 * feed replies from the rows that reset0() loaded. start0() runs reset0() before either server
 * starts, so no request arrives before the data exists, and all state lives in the system class
 * loader's copy of the class.
 */
public class StandInServer implements HttpHandler {
    private static final String PASS = "changeit";
    private static final String HOST = "http://m.toutiao.com";

    /** The feed rows, newest first. */
    private static List<JSONObject> news;
    /** Article HTML by item_id, and the items by video_id. */
    private static Map<String, String> contents;
    private static Map<String, JSONObject> videos;
    private static StandInApp app;

    /** Starts both servers once per JVM. */
    public static void start() throws Exception {
        call("start0");
    }

    /** Drops everything the app sent and reloads the data file. */
    public static void reset() throws Exception {
        call("reset0");
    }

    // Robolectric loads test classes again in each sandbox: the server and its state live in the
    // system class loader's copy of this class.
    private static void call(String name) throws Exception {
        Method m = ClassLoader.getSystemClassLoader().loadClass(StandInServer.class.getName()).getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(null);
    }

    private static synchronized void start0() throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        reset0();
        StandInServer handler = new StandInServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", handler);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        System.setProperty("standin.started", "true");
    }

    /** The key store named by javax.net.ssl.trustStore, made by keytool for every host in the hosts file when missing. */
    private static SSLContext tls() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"));
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            String hosts = new String(Files.readAllBytes(stubs().resolve("hosts")), StandardCharsets.UTF_8);
            for (String name : hosts.trim().split("\\s+")) {
                if (!name.matches("[0-9.]+")) {
                    san.append("dns:").append(name).append(',');
                }
            }
            san.append("ip:127.0.0.1");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** stubs/, where the hosts file named by jdk.net.hosts.file lies. */
    private static Path stubs() {
        return Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).toAbsolutePath().getParent();
    }

    private static synchronized void reset0() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(stubs().resolve("feed.json")), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis() / 1000;
        news = new ArrayList<>();
        contents = new HashMap<>();
        videos = new HashMap<>();
        for (Object o : data.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            String id = n.getString("item_id");
            // "ago" is in minutes before the server started
            n.put("behot_time", now - n.getLongValue("ago") * 60);
            n.remove("ago");
            contents.put(id, (String) n.remove("content"));
            n.put("has_video", n.containsKey("video_id"));
            if (n.containsKey("video_id")) {
                videos.put(n.getString("video_id"), n);
            }
            n.putIfAbsent("group_id", id);
            n.putIfAbsent("article_genre", n.getBooleanValue("has_video") ? "video" : "article");
            n.put("item_seo_url", "/item/" + id + "/");
            n.put("source_url", HOST + "/i" + id + "/");
            n.put("image_url", HOST + "/img/" + id + ".png");
            n.put("large_image_url", HOST + "/img/" + id + "_large.png");
            n.put("media_avatar_url", HOST + "/img/source_" + id + ".png");
            n.put("comment_count", n.get("comments_count"));
            news.add(n);
        }
        news.sort((a, b) -> Long.compare(b.getLongValue("behot_time"), a.getLongValue("behot_time")));
        app = new StandInApp(data);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // the app joins its paths with extra "/" (and ", " between pictures); its own server sits under /headlines
            String path = ex.getRequestURI().getPath().replaceAll("\\s", "").replaceAll("/+", "/");
            if (path.startsWith("/headlines/")) {
                path = path.substring("/headlines".length());
            }
            Map<String, String> p = new HashMap<>();
            List<StandInApp.Upload> files = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            }
            synchronized (StandInServer.class) {
                route(ex, path, p, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> p, List<StandInApp.Upload> files) throws IOException {
        Matcher m;
        if ((m = Pattern.compile("/public/index\\.php/home/(login|index)/(\\w+)").matcher(path)).matches()) {
            JSONObject reply = app.call(m.group(2), p, files);
            json(ex, reply == null ? 404 : 200, reply == null ? StandInApp.fail("没有这个接口") : reply);
        } else if (app.files.containsKey(path)) {
            send(ex, 200, String.valueOf(URLConnection.guessContentTypeFromName(path)), app.files.get(path));
        } else if ((m = Pattern.compile("/img/([^/]+)\\.png").matcher(path)).matches()) {
            send(ex, 200, "image/png", png(m.group(1)));
        } else if (path.equals("/list/")) {
            list(ex, p);
        } else if (path.equals("/search_content/")) {
            search(ex, p);
        } else if ((m = Pattern.compile("/i([^/]+)/(info/)?").matcher(path)).matches() && contents.containsKey(m.group(1))) {
            article(ex, m.group(1), m.group(2) != null);
        } else if ((m = Pattern.compile("/video/urls/([^/]+)").matcher(path)).matches() && videos.containsKey(m.group(1))) {
            json(ex, 200, map("message", "success", "data", map("main_url", HOST + "/video/file/" + m.group(1) + ".mp4")));
        } else if ((m = Pattern.compile("/video/file/([^/]+)\\.mp4").matcher(path)).matches() && videos.containsKey(m.group(1))) {
            // a bare MP4 "ftyp" box
            byte[] mp4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
            // Unlike a real video file, this reply is only the 20-byte file-type box with no movie
            // or media boxes after it, so it names the MP4 format but holds nothing a player could
            // decode.
            send(ex, 200, "video/mp4", mp4);
        } else if (path.startsWith("/video/urls/")) {
            json(ex, 404, map("message", "error"));
        } else if (path.matches("/i[^/]+/info/")) {
            json(ex, 404, map("success", false));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A channel: items of the tag (all for __all__) older than max_behot_time, newest first, count of them. */
    private static void list(HttpExchange ex, Map<String, String> p) throws IOException {
        String tag = p.get("tag");
        long max = number(p.get("max_behot_time"), 0);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject n : news) {
            if (("__all__".equals(tag) || n.getString("tag").equals(tag)) && (max <= 0 || n.getLongValue("behot_time") < max)) {
                hits.add(n);
            }
        }
        List<JSONObject> page = hits.subList(0, (int) Math.min(number(p.get("count"), 20), hits.size()));
        json(ex, 200, map("has_more", page.size() < hits.size(), "return_count", page.size(), "data", page));
    }

    private static void search(HttpExchange ex, Map<String, String> p) throws IOException {
        String keyword = p.get("keyword");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject n : news) {
            if (keyword != null && !keyword.isEmpty() && n.getString("title").contains(keyword)) {
                hits.add(map("title", n.get("title"), "article_url", n.get("source_url"), "image_url", n.get("image_url"),
                        "item_id", n.get("item_id"), "has_video", n.get("has_video"), "group_id", n.get("group_id")));
            }
        }
        int from = (int) Math.min(number(p.get("offset"), 0), hits.size());
        int to = (int) Math.min(from + number(p.get("count"), 20), hits.size());
        json(ex, 200, map("message", "success", "data", hits.subList(from, to), "count", hits.size()));
    }

    /** The article page (holding data-video-id for video items) or its info reply. */
    private static void article(HttpExchange ex, String id, boolean info) throws IOException {
        JSONObject n = null;
        for (JSONObject each : news) {
            if (each.getString("item_id").equals(id)) {
                n = each;
            }
        }
        if (info) {
            json(ex, 200, map("success", true, "data", map("title", n.get("title"), "content", contents.get(id))));
            return;
        }
        String video = n.containsKey("video_id") ? "<div data-video-id=\"" + n.getString("video_id") + "\"></div>" : "";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h1>"
                + n.getString("title") + "</h1>" + video + contents.get(id) + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small picture of one light colour, chosen by its name. */
    private static byte[] png(String name) throws IOException {
        // Every picture is a flat 120×80 tile of one colour, not real image content. The hue comes
        // from the low byte of the name's hash (a hash ending in 0x80 gives hue 128/255) at fixed
        // saturation 0.3 and brightness 0.9, so the same name always gets the same colour.
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.3f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<StandInApp.Upload> files) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, head));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                files.add(new StandInApp.Upload(file.group(1), value));
            } else {
                p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    static long number(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JSONObject map(Object... keysAndValues) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static void json(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
