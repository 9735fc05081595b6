// Stand-in for the VK API client: the in-memory VK network (seeded from seed.json) and its 127.0.0.1 HTTP server.
package com.perm.kate.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class Vk {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static JSONObject db;
    private static HttpServer server;
    static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    static final List<Object[]> events = new ArrayList<Object[]>(); // {uid, update}; the index + 1 is the ts

    static synchronized JSONObject db() {
        if (db == null) {
            try {
                String path = System.getProperty("vk.seed", "stubs/com/perm/kate/api/seed.json");
                db = (JSONObject) local(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), UTF8)));
            } catch (Exception e) { throw new RuntimeException("VK seed not readable (set -Dvk.seed)", e); }
        }
        return db;
    }

    /** Seed strings "@/files/x" become addresses on this server. */
    private static Object local(Object v) throws Exception {
        if (v instanceof String && ((String) v).startsWith("@/")) return base() + ((String) v).substring(1);
        if (v instanceof JSONObject) for (String k : new ArrayList<String>(toList(((JSONObject) v).keys()))) ((JSONObject) v).put(k, local(((JSONObject) v).get(k)));
        if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) ((JSONArray) v).put(i, local(((JSONArray) v).get(i)));
        return v;
    }

    private static List<String> toList(java.util.Iterator<String> i) { List<String> r = new ArrayList<String>(); while (i.hasNext()) r.add(i.next()); return r; }

    static synchronized JSONArray t(String table) {
        JSONObject d = db();
        if (!d.has(table)) try { d.put(table, new JSONArray()); } catch (Exception e) { }
        return d.optJSONArray(table);
    }

    static synchronized List<JSONObject> all(String table) {
        JSONArray a = t(table); List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    static synchronized List<JSONObject> where(String table, Object... kv) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : all(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && (!o.has((String) kv[i]) || !String.valueOf(kv[i + 1]).equals(o.optString((String) kv[i])))) ok = false;
            if (ok) r.add(o);
        }
        return r;
    }

    static synchronized JSONObject find(String table, Object... kv) { List<JSONObject> r = where(table, kv); return r.isEmpty() ? null : r.get(0); }

    static JSONObject need(int code, String table, Object... kv) throws KException {
        JSONObject o = find(table, kv);
        if (o == null) throw new KException(code, "Not found: " + table, null);
        return o;
    }

    static synchronized void remove(String table, JSONObject o) {
        JSONArray a = t(table);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == o) { a.remove(i); return; }
    }

    static synchronized JSONObject add(String table, String key, Object... kv) {
        JSONObject o = new JSONObject();
        try {
            long id = 0;
            for (JSONObject x : all(table)) id = Math.max(id, x.optLong(key));
            if (key != null) o.put(key, id + 1);
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] instanceof List ? new JSONArray((List) kv[i + 1]) : kv[i + 1]);
        } catch (Exception e) { throw new RuntimeException(e); }
        t(table).put(o);
        return o;
    }

    static JSONObject copy(JSONObject o) { try { return new JSONObject(o.toString()); } catch (Exception e) { throw new RuntimeException(e); } }

    /** Adds a copy of o to the table under the next free key, with the given values. */
    static synchronized JSONObject addCopy(String table, String key, JSONObject o, Object... kv) {
        JSONObject c = copy(o);
        long id = 0;
        for (JSONObject x : all(table)) id = Math.max(id, x.optLong(key));
        set(c, key, id + 1);
        set(c, kv);
        t(table).put(c);
        return c;
    }

    static synchronized void set(JSONObject o, Object... kv) {
        try { for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static boolean has(JSONArray a, long v) { for (int i = 0; a != null && i < a.length(); i++) if (a.optLong(i) == v) return true; return false; }

    static synchronized JSONArray arr(JSONObject o, String k) {
        if (o.optJSONArray(k) == null) set(o, k, new JSONArray());
        return o.optJSONArray(k);
    }

    /** Adds v to the list o[k] (toggle false) or removes it; answers whether the list changed. */
    static synchronized boolean toggle(JSONObject o, String k, long v, boolean add) {
        JSONArray a = arr(o, k);
        for (int i = 0; i < a.length(); i++) if (a.optLong(i) == v) { if (!add) a.remove(i); return !add; }
        if (add) a.put(v);
        return add;
    }

    static ArrayList<Long> longs(JSONArray a) { ArrayList<Long> r = new ArrayList<Long>(); for (int i = 0; a != null && i < a.length(); i++) r.add(a.optLong(i)); return r; }

    static <T> ArrayList<T> page(List<T> l, Number offset, Number count) {
        int from = Math.min(l.size(), offset == null ? 0 : Math.max(0, offset.intValue()));
        int to = count == null || count.intValue() <= 0 ? l.size() : Math.min(l.size(), from + count.intValue());
        return new ArrayList<T>(l.subList(from, to));
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static boolean match(String q, String... texts) {
        if (q == null || q.length() == 0) return true;
        for (String t : texts) if (t != null && t.toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    // long poll
    static synchronized void event(long uid, Object... update) {
        events.add(new Object[] {uid, new JSONArray(java.util.Arrays.asList(update))});
        Vk.class.notifyAll();
    }

    static synchronized JSONObject poll(long uid, int ts, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        JSONArray u = new JSONArray();
        while (true) {
            for (int i = Math.max(0, ts - 1); i < events.size(); i++) if ((Long) events.get(i)[0] == uid) u.put(events.get(i)[1]);
            long left = end - System.currentTimeMillis();
            if (u.length() > 0 || left <= 0) break;
            Vk.class.wait(left);
        }
        return new JSONObject().put("ts", String.valueOf(events.size() + 1)).put("updates", u);
    }

    // HTTP server
    static synchronized String base() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("vk.port", 0)), 0);
                server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "vk-stand-in"); t.setDaemon(true); return t; }));
                server.createContext("/", Vk::serve);
                server.start();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String fileUrl(String name) { return base() + "/files/" + name; }

    static Map<String, String> query(String q) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        if (q != null) for (String p : q.split("&")) { int i = p.indexOf('='); if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8")); }
        return m;
    }

    private static void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            byte[] out;
            String type = "application/json";
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                out = file(name);
                type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") || name.endsWith(".jpg") ? "image/png" : "application/octet-stream";
            } else if (path.equals("/oauth/token")) {
                out = Api.signIn(q.get("username"), q.get("password"), q.get("client_id"), q.get("client_secret"), q.get("captcha_sid"), q.get("captcha_key")).toString().getBytes(UTF8);
            } else if (path.equals("/validate")) {
                String page = Api.validate(q.get("sid"), q.get("code"));
                if (page.startsWith("http")) { x.getResponseHeaders().set("Location", page); x.sendResponseHeaders(302, -1); x.close(); return; }
                out = page.getBytes(UTF8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/blank.html")) {
                out = "<html></html>".getBytes(UTF8);
                type = "text/html";
            } else if (path.equals("/lp")) {
                Long uid = tokenUser(q.get("key"));
                JSONObject r = uid == null ? new JSONObject().put("failed", 2)
                        : poll(uid, Integer.parseInt(q.get("ts")), Math.min(Integer.parseInt(q.containsKey("wait") ? q.get("wait") : "25"), Integer.getInteger("vk.lpWait", 25)) * 1000L);
                out = r.toString().getBytes(UTF8);
            } else if (path.startsWith("/upload/")) {
                out = upload(path.substring(8), q, x).toString().getBytes(UTF8);
            } else {
                x.sendResponseHeaders(404, -1); x.close(); return;
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            OutputStream os = x.getResponseBody(); os.write(out); os.close();
        } catch (Exception e) {
            try { x.sendResponseHeaders(500, -1); } catch (Exception e2) { }
            x.close();
        }
    }

    static Long tokenUser(String token) {
        JSONObject t = token == null ? null : find("tokens", "token", token);
        return t == null ? null : t.optLong("uid");
    }

    static synchronized byte[] file(String name) throws Exception {
        if (!files.containsKey(name)) {
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, name.hashCode() + i * 1031);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", b);
                files.put(name, b.toByteArray());
            } else files.put(name, ("stand-in file " + name).getBytes(UTF8));
        }
        return files.get(name);
    }

    /** Stores the first file part of a multipart POST and answers what the matching save call reads. */
    private static JSONObject upload(String kind, Map<String, String> q, HttpExchange x) throws Exception {
        InputStream in = x.getRequestBody();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        byte[] body = b.toByteArray();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        String name = kind + "_" + System.nanoTime();
        byte[] data = body;
        if (ct != null && ct.contains("boundary=")) {
            byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim()).getBytes(UTF8);
            int s = indexOf(body, sep, 0), h = indexOf(body, "\r\n\r\n".getBytes(UTF8), s), e = indexOf(body, concat("\r\n".getBytes(UTF8), sep), h);
            String head = new String(body, s, h - s, UTF8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) name = name + "_" + head.substring(fn + 10, head.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "");
            data = java.util.Arrays.copyOfRange(body, h + 4, e < 0 ? body.length : e);
        }
        synchronized (Vk.class) { files.put(name, data); }
        String hash = Integer.toHexString(java.util.Arrays.hashCode(data));
        JSONObject r = new JSONObject().put("server", 1).put("hash", hash);
        for (Map.Entry<String, String> e : q.entrySet()) r.put(e.getKey(), e.getValue());
        JSONObject f = new JSONObject().put("file", name).put("size", data.length);
        if (kind.equals("album")) r.put("photos_list", new JSONArray().put(f).toString());
        else if (kind.equals("audio")) r.put("audio", f.toString());
        else if (kind.equals("doc")) r.put("file", f.toString());
        else if (kind.equals("video")) { JSONObject v = need(100, "videos", "vid", q.get("vid")); if (!v.has("player")) set(v, "player", fileUrl(name)); r.put("video_id", v.optLong("vid")); }
        else { if (kind.equals("owner") && q.get("owner") != null) f.put("owner", q.get("owner")); r.put("photo", f.toString()); }
        return r;
    }

    private static byte[] concat(byte[] a, byte[] b) { byte[] r = java.util.Arrays.copyOf(a, a.length + b.length); System.arraycopy(b, 0, r, a.length, b.length); return r; }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer: for (int i = Math.max(0, from); i <= a.length - p.length; i++) { for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer; return i; }
        return -1;
    }
}
