// Stand-in for the Last.fm 2.0 web service: a local server on 127.0.0.1 answering the calls of LastfmApi.Api/LastfmClient from seed data (start() gives the base URL for the "lastfm.base_url" system property).
package fm.lastfm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class LastfmStubServer {

    public static final String USER = "tester", PASSWORD = "secret";
    public static final List<String[]> scrobbles = Collections.synchronizedList(new ArrayList<String[]>()),
            nowPlaying = Collections.synchronizedList(new ArrayList<String[]>());

    // artist: name, tags, listeners, place formed
    private static final String[][] ARTISTS = {
            {"Northern Static", "rock,indie", "52000", "Leeds"},
            {"Velvet Harbor", "rock", "31000", "Halifax"},
            {"Mara Quill", "jazz", "12000", "Lyon"},
            {"The Paper Lanterns", "indie", "8000", "Osaka"}};
    // album: artist, title, release date, tracks as title:seconds
    private static final String[][] ALBUMS = {
            {"Northern Static", "Signal Fires", "2011", "Cold Antenna:214,Lowlands:187,Signal Fires:243"},
            {"Northern Static", "Ghost Frequencies", "2014", "Static Bloom:201,Last Broadcast:266"},
            {"Velvet Harbor", "Tidewater", "2012", "Harbor Lights:230,Salt and Iron:198"},
            {"Mara Quill", "Blue Hours", "2009", "Quiet Quarter:312,Blue Hours:287"},
            {"The Paper Lanterns", "Paper Moons", "2016", "Lantern Song:176,Folded Maps:205"}};

    private static final Map<String, String> sessions = new HashMap<String, String>();
    private static HttpServer server;
    private static String root;
    private static byte[] png;

    private LastfmStubServer() {
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
            png = image.toByteArray();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/2.0/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    String body;
                    try {
                        body = answer(params(exchange)).toString();
                    } catch (Exception e) {
                        body = "{\"error\":8,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
                    }
                    send(exchange, "application/json; charset=utf-8", body.getBytes("UTF-8"));
                }
            });
            server.createContext("/img/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    send(exchange, "image/png", png);
                }
            });
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return root + "2.0/";
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static JSONObject answer(Map<String, String> p) throws Exception {
        String method = String.valueOf(p.get("method")).toLowerCase();
        String[] artist = find(ARTISTS, 0, p.get("artist"), -1, null);
        String[] album = find(ALBUMS, 0, p.get("artist"), 1, p.get("album"));
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 50;
        String user = p.get("sk") == null ? p.get("user") : sessions.get(p.get("sk"));
        if (method.equals("auth.getmobilesession")) {
            if (!USER.equalsIgnoreCase(p.get("username")) || !PASSWORD.equals(p.get("password")))
                return error(4, "Authentication Failed - You do not have permissions to access the service");
            String key = UUID.randomUUID().toString().replace("-", "");
            sessions.put(key, USER);
            return o("session", o("name", USER, "key", key, "subscriber", 0));
        }
        if (method.equals("track.scrobble") || method.equals("track.updatenowplaying")) {
            if (user == null) return error(9, "Invalid session key - Please re-authenticate");
            boolean scrobble = method.equals("track.scrobble");
            (scrobble ? scrobbles : nowPlaying).add(new String[]{user, p.get("artist"), p.get("track"), scrobble ? p.get("timestamp") : p.get("duration")});
            JSONObject item = o("track", o("#text", p.get("track")), "artist", o("#text", p.get("artist")));
            return scrobble ? o("scrobbles", o("@attr", o("accepted", 1, "ignored", 0), "scrobble", item)) : o("nowplaying", item);
        }
        if (method.startsWith("user.")) {
            if (!USER.equalsIgnoreCase(user)) return error(6, "User not found");
            if (method.equals("user.getinfo"))
                return o("user", o("name", USER, "realname", "Test User", "url", root + "user/" + USER, "id", 1, "country", "", "age", 0,
                        "gender", "n", "subscriber", 0, "playcount", scrobbles.size(), "playlists", 0, "bootstrap", 0, "image", images(),
                        "registered", o("unixtime", 1300000000L)));
            JSONArray tracks = new JSONArray();
            synchronized (scrobbles) {
                for (int i = scrobbles.size() - 1; i >= 0; i--) {
                    String[] s = scrobbles.get(i), t = findTrack(s[1], s[2]);
                    if (s[0].equals(user)) tracks.put(o("name", s[2], "artist", o("name", s[1]), "album", o("title", t == null ? "" : t[1]), "date", o("uts", s[3])));
                }
            }
            if (method.equals("user.getrecenttracks")) return o("recenttracks", o("track", cut(tracks, limit)));
        }
        String tag = p.get("tag"), query = String.valueOf(method.equals("album.search") ? p.get("album") : p.get("artist")).toLowerCase();
        JSONArray artists = new JSONArray(), albums = new JSONArray(), tracks = new JSONArray();
        for (String[] a : ARTISTS) {
            boolean tagged = tag != null && ("," + a[1] + ",").contains("," + tag.toLowerCase() + ",");
            boolean similar = artist != null && a != artist && !Collections.disjoint(list(a[1]), list(artist[1]));
            if (method.equals("artist.getsimilar") ? similar : method.equals("artist.search") ? a[0].toLowerCase().contains(query)
                    : method.startsWith("chart.") || tagged)
                artists.put(artist(a, false));
            for (String[] al : ALBUMS) {
                if (!al[0].equals(a[0]) || !(tagged || a == artist || method.equals("album.search") && al[1].toLowerCase().contains(query))) continue;
                albums.put(album(al, false));
                for (String t : al[3].split(",")) tracks.put(track(al, t, false));
            }
        }
        if (method.equals("chart.gethypedartists")) artists = reverse(artists);
        if (method.equals("artist.getinfo") && artist != null) return o("artist", artist(artist, true));
        if (method.equals("album.getinfo") && album != null) return o("album", album(album, true));
        String[] track = artist == null ? null : findTrack(artist[0], p.get("track"));
        if (method.equals("track.getinfo") && track != null) return o("track", track(track, track[2], true));
        if (artist != null && method.equals("artist.gettoptracks")) return o("toptracks", o("track", cut(tracks, limit)));
        if (artist != null && method.equals("artist.gettopalbums")) return o("topalbums", o("album", cut(albums, limit)));
        if (artist != null && method.equals("artist.getsimilar")) return o("similarartists", o("artist", cut(artists, limit)));
        if (method.equals("artist.search")) return o("results", o("artistmatches", o("artist", cut(artists, limit))));
        if (method.equals("album.search")) return o("results", o("albummatches", o("album", cut(albums, limit))));
        if (method.startsWith("chart.")) return o("artists", o("artist", cut(artists, limit)));
        if (tag != null && method.equals("tag.gettopartists")) return o("topartists", o("artist", cut(artists, limit)));
        if (tag != null && method.equals("tag.gettopalbums")) return o("topalbums", o("album", cut(albums, limit)));
        if (tag != null && method.equals("tag.gettoptracks")) return o("toptracks", o("track", cut(tracks, limit)));
        return method.matches("(artist|album|track|tag)\\..*") ? error(6, "The item you supplied could not be found") : error(3, "Invalid Method - No method with that name in this package");
    }

    private static String[] find(String[][] rows, int col, String value, int col2, String value2) {
        for (String[] row : rows)
            if (row[col].equalsIgnoreCase(String.valueOf(value).trim()) && (col2 < 0 || row[col2].equalsIgnoreCase(String.valueOf(value2).trim()))) return row;
        return null;
    }

    private static String[] findTrack(String artist, String title) {
        for (String[] al : ALBUMS)
            for (String t : al[3].split(","))
                if (al[0].equalsIgnoreCase(String.valueOf(artist).trim()) && t.split(":")[0].equalsIgnoreCase(String.valueOf(title).trim()))
                    return new String[]{al[0], al[1], t};
        return null;
    }

    private static JSONObject artist(String[] a, boolean full) throws JSONException {
        long listeners = Long.parseLong(a[2]);
        JSONObject json = o("name", a[0], "mbid", "", "url", root + "music/" + enc(a[0]), "image", images(), "streamable", 0,
                "listeners", listeners);
        if (!full) return json;
        JSONArray similar = new JSONArray(), tags = new JSONArray();
        for (String[] b : ARTISTS)
            if (b != a && !Collections.disjoint(list(a[1]), list(b[1]))) similar.put(artist(b, false));
        for (String t : list(a[1])) tags.put(o("name", t, "url", root + "tag/" + enc(t)));
        return json.put("ontour", 0).put("stats", o("listeners", listeners, "playcount", listeners * 12)).put("similar", o("artist", similar))
                .put("tags", o("tag", tags)).put("bio", o("summary", a[0] + " is a band from " + a[3] + ".",
                        "content", a[0] + " is a band from " + a[3] + ", playing " + a[1].replace(",", " and ") + ".", "placeformed", a[3]));
    }

    private static JSONObject album(String[] al, boolean full) throws JSONException {
        JSONObject json = o("name", al[1], "mbid", "", "url", root + "music/" + enc(al[0]) + "/" + enc(al[1]), "image", images(),
                "artist", full ? al[0] : o("name", al[0], "mbid", "", "url", root + "music/" + enc(al[0])), "listeners", 900, "playcount", 9000);
        if (!full) return json;
        JSONArray tracks = new JSONArray(), tags = new JSONArray();
        for (String t : al[3].split(",")) tracks.put(track(al, t, false));
        for (String t : list(find(ARTISTS, 0, al[0], -1, null)[1])) tags.put(o("name", t));
        return json.put("releasedate", al[2]).put("toptags", o("tag", tags)).put("tracks", o("track", tracks))
                .put("wiki", o("summary", al[1] + " by " + al[0] + ".", "content", al[1] + " by " + al[0] + ", released in " + al[2] + "."));
    }

    private static JSONObject track(String[] al, String entry, boolean full) throws JSONException {
        String name = entry.split(":")[0];
        JSONObject json = o("name", name, "mbid", "", "url", root + "music/" + enc(al[0]) + "/_/" + enc(name), "duration",
                Integer.parseInt(entry.split(":")[1]), "listeners", 700, "playcount", 5000, "image", images(),
                "artist", o("name", al[0], "mbid", "", "url", root + "music/" + enc(al[0])));
        if (!full) return json;
        JSONArray tags = new JSONArray();
        for (String t : list(find(ARTISTS, 0, al[0], -1, null)[1])) tags.put(o("name", t));
        return json.put("album", o("artist", al[0], "title", al[1], "url", root + "music/" + enc(al[0]) + "/" + enc(al[1]), "image", images()))
                .put("toptags", o("tag", tags)).put("wiki", o("summary", name + " from " + al[1] + ".", "content", name + " from " + al[1] + " by " + al[0] + "."));
    }

    private static JSONArray images() throws JSONException {
        JSONArray images = new JSONArray();
        for (String size : new String[]{"small", "medium", "large", "extralarge", "mega"})
            images.put(o("#text", root + "img/" + size + ".png", "size", size));
        return images;
    }

    private static JSONObject o(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return o("error", code, "message", message);
    }

    private static JSONArray cut(JSONArray array, int limit) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length() && i < limit; i++) result.put(array.get(i));
        return result;
    }

    private static JSONArray reverse(JSONArray array) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = array.length() - 1; i >= 0; i--) result.put(array.get(i));
        return result;
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, csv.split(","));
        return list;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
