/*
 * Wraps the Last.fm web service. The API methods build an ApiParams with a method name and
 * parameters, then go through execute for unsigned reads or call sendRequest directly for signed
 * writes and login. Reads travel as GET with everything in the URL plus the optional language;
 * signed calls compute an MD5 signature over their parameters and the secret constant and POST
 * them as a body. sendRequest retries SSL and socket failures up to three times and parses the
 * reply as JSON, after which the caller picks out its object and maps it through the parse method
 * of Album, Artist, Track, User or Session. Every list method accepts either an array or a single
 * object under the item key.
 */
package com.quavoto.inhaler.LastfmApi;

import android.content.Context;
import android.util.Log;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.helper;
import com.perm.utils.RequestException;
import com.perm.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import java.net.HttpURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastfmClient {

    /**
     * Defaults to the public endpoint but can be redirected by setting the lastfm.base_url system
     * property before this client is created.
     */
    final String    baseUrl     = System.getProperty("lastfm.base_url", "https://ws.audioscrobbler.com/2.0/");
    final String    logTag      = "LastFM.Api";
    /**
     * When true, httpRequest asks for gzip; the reply is still decompressed only if the server
     * labels it gzip.
     */
    boolean         acceptGzip  = true;
    /**
     * ISO language code taken from the constructor's Locale, e.g. "de"; it stays null when no
     * locale was given, and then no lang parameter is sent.
     */
    private String  language;
    private String  apiKey;
    private Context context;

    public LastfmClient(String apiKey, Context context, Locale locale) {
        this.context = context;
        this.apiKey = apiKey;
        if (locale != null)
            language = locale.getLanguage();
    }

    /**
     * Entry point for unsigned reads: it adds lang when known and always passes sign_post=false,
     * so the request goes out as GET.
     */
    private JSONObject execute(ApiParams params) throws IOException, JSONException {
        if (language != null)
            params.addParam("lang", language);

        return sendRequest(params, false);
    }

    /**
     * When sign_post is true, the parameters, method and api_key go in a POST body and the URL
     * carries only format=json; otherwise buildUrl packs them all into a GET URL. Example signed
     * body for updateNowPlaying:
     * api_sig=S&artist=A&sk=K&track=T&method=track.updateNowPlaying&api_key=KEY, with the sorted
     * params first and method and api_key appended last.
     */
    private JSONObject sendRequest(ApiParams params, boolean sign_post) throws IOException, JSONException {
        String url = null;
        String body = "";
        if (sign_post) {
            body = params.toQueryString(sign_post) + "&method=" + params.method + "&api_key=" + apiKey;
            url = baseUrl + "?format=json";
        } else {
            url = buildUrl(params, sign_post);
        }

        Log.i(logTag, "url=" + url);
        // Only the body's length is logged, so the password or session key it may carry stays out
        // of the log.
        if (body.length() != 0)
            Log.i(logTag, "body length=" + body.length());

        String json = "";

        // handleFailure rethrows on attempt 3 by a literal, so this count and that literal must
        // change together; with a lower count the loop could end with json still empty and the
        // JSONObject constructor would throw.
        int TRY_COUNT = 3;
        for (int try_number = 1; try_number <= TRY_COUNT; try_number++) {
            if (try_number != 1)
                Log.i(logTag, "try " + try_number);

            try {
                // A successful read leaves the loop at once; only SSLException and SocketException
                // are retried, while any other IOException propagates immediately.
                json = httpRequest(url, body, sign_post);

                break;
            } catch (SSLException e) {
                handleFailure(try_number, e);
            } catch (SocketException e) {
                handleFailure(try_number, e);
            }
        }
        // Signed replies, which can contain a session key, are not echoed to the log.
        Log.i(logTag, sign_post ? "response received" : "response=" + json);
        // Throws JSONException if the body is not a JSON object.
        JSONObject jObj = new JSONObject(json);
        checkError(jObj, url, params);
        return jObj;
    }

    /**
     * Logs the failure and swallows it on attempts 1 and 2 so the loop tries again; on attempt 3
     * it rethrows the original exception to the caller.
     */
    private void handleFailure(int try_number, IOException e) throws IOException {
        e.printStackTrace();
        if (try_number == 3)
            throw e;
    }

    private void checkError(JSONObject jObj, String url, ApiParams params) {
        if (!jObj.isNull("error")) {
            // error responses are currently ignored
        }
    }

    /**
     * Order is format and method first, then the sorted params, then api_key. Example: method
     * artist.getinfo with artist=Cher and autocorrect=1 gives
     * base?format=json&method=artist.getinfo&artist=Cher&autocorrect=1&api_key=KEY; with no params
     * the tail is just api_key=KEY.
     */
    private String buildUrl(ApiParams params, boolean sign_post) {
        String query = "";
        if (!sign_post)
            query = params.toQueryString(sign_post);
        if (query.length() != 0)
            query += "&";
        if (!sign_post)
            query += "api_key=" + apiKey;
        return baseUrl + "?format=json&method=" + params.method + "&" + query;
    }


    /**
     * The artist name is normalised by collapsing " - " to "-" ("A - B" becomes "A-B"),
     * autocorrect is always on, and mbid is sent only when non-null; throws JSONException if the
     * reply has no album object.
     */
    public Album getAlbumInfo(String artist, String album, String mbid) throws IOException, JSONException {
        ApiParams params = new ApiParams("album.getinfo");
        params.addParam("artist", artist.replace(" - ", "-"));
        params.addParam("album", album);
        if (mbid != null)
            params.addParam("mbid", mbid);

        params.addIntParam("autocorrect", 1);

        return Album.parse(execute(params).getJSONObject("album"));
    }

    /**
     * Same pattern as getAlbumInfo for artist.getinfo, returning the reply's artist object parsed.
     */
    public Artist getArtistInfo(String artist, String mbid) throws IOException, JSONException {
        ApiParams params = new ApiParams("artist.getinfo");
        params.addParam("artist", artist.replace(" - ", "-"));
        if (mbid != null)
            params.addParam("mbid", mbid);

        params.addIntParam("autocorrect", 1);

        return Artist.parse(execute(params).getJSONObject("artist"));
    }

    /**
     * autocorrect is sent only when is_autocorrect is true; getTrack always passes true.
     */
    public Track getTrackInfo(String track, String artist, String mbid, boolean is_autocorrect)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("track.getinfo");
        params.addParam("artist", artist.replace(" - ", "-"));
        params.addParam("track", track);
        if (mbid != null)
            params.addParam("mbid", mbid);

        if (is_autocorrect)
            params.addIntParam("autocorrect", 1);

        return Track.parse(execute(params).getJSONObject("track"));
    }

    /**
     * Performs one HTTP exchange and returns the response body as a string; the connection is
     * disconnected in finally whether it succeeds or throws.
     */
    public String httpRequest(String url, String body, boolean is_post) throws IOException {
        HttpURLConnection conn = null;
        try {
            // Sets a JVM-wide property on every call, turning off HTTP keep-alive for all
            // connections in the process, not just this one.
            System.setProperty("http.keepAlive", "false");

            conn = (HttpURLConnection) new URL(url).openConnection();

            // Timeouts are in milliseconds, so each phase may wait up to 30 seconds; a
            // SocketTimeoutException is not a SocketException, so sendRequest does not retry it.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            // Output is enabled only for POST so the signed body can be written.
            conn.setDoOutput(is_post);
            conn.setDoInput(true);
            conn.setRequestMethod(is_post ? "POST" : "GET");
            if (acceptGzip)
                conn.setRequestProperty("Accept-Encoding", "gzip");

            String user_agent = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2";

            conn.setRequestProperty("User-Agent", user_agent);

            helper.WriteDebug(conn.getRequestProperty("User-Agent"));

            // The body must be written before getResponseCode, which completes the request and
            // reads the status.
            if (is_post)
                conn.getOutputStream().write(body.getBytes("UTF-8"));

            int rcode = conn.getResponseCode();
            Log.i(logTag, "code=" + rcode);

            // getResponseCode returns -1 when the reply is not valid HTTP; that case becomes a
            // RequestException.
            if (rcode == -1)
                throw new RequestException("Network error");

            // For status codes of 400 and above getInputStream throws, so error replies reach the
            // caller as an IOException rather than as a body.
            BufferedInputStream is = new BufferedInputStream(conn.getInputStream(), 8192);

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // The reply is decompressed only when the server declares gzip; a plain reply is read
            // as is even though gzip was requested.
            InputStream reader = contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")
                ? new GZIPInputStream(is)
                : is;

            return StreamUtils.readString(reader);
        } finally {
            if (conn != null)
                conn.disconnect(); // close connection for safe
        }
    }


    /**
     * chart.getTopArtists is capped at 100 entries. The reply holds either an array under artist
     * or, for a single result, one object, so both shapes are handled; the same array-or-object
     * fallback repeats in the other list methods.
     */
    public ArrayList getChartTopArtists() throws IOException, JSONException {
        ApiParams params = new ApiParams("chart.getTopArtists");
        params.addIntParam("limit", 100);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("artists");

        JSONArray torrentsArray = torrentsObject.optJSONArray("artist");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Artist.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Artist.parse(torrentsObject.optJSONObject("artist")));
        }

        return result;
    }

    /**
     * page defaults to 1 when null or not positive, limit is omitted when null, and extended=1 is
     * always sent. Example: currentPage 0 sends page=1, while currentPage 3 sends page=3.
     */
    public ArrayList getRecentTracks(Integer itemsCount, String username, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("user.getRecentTracks");
        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null && currentPage > 0)
            params.addIntParam("page", currentPage);
        else
            params.addIntParam("page", 1);

        params.addIntParam("extended", 1);
        params.addParam("user", username);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("recenttracks");

        JSONArray torrentsArray = torrentsObject.optJSONArray("track");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Track.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Track.parse(torrentsObject.optJSONObject("track")));
        }

        return result;
    }

    /**
     * Every hyphen is stripped from the query before sending, so "a-ha" is searched as "aha"; up
     * to 30 matches are read from results.artistmatches.
     */
    public ArrayList searchArtists(String query) throws IOException, JSONException {
        ApiParams params = new ApiParams("artist.search");
        params.addParam("artist", query.replace("-", ""));
        params.addIntParam("limit", 30);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("results").getJSONObject("artistmatches");

        JSONArray torrentsArray = torrentsObject.optJSONArray("artist");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Artist.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Artist.parse(torrentsObject.optJSONObject("artist")));
        }

        return result;
    }

    /**
     * Unlike getRecentTracks, page and limit are simply omitted when null.
     */
    public ArrayList getTagTopArtists(String tag, Integer itemsCount, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("tag.getTopArtists");
        params.addParam("tag", tag);

        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null)
            params.addIntParam("page", currentPage);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("topartists");

        JSONArray torrentsArray = torrentsObject.optJSONArray("artist");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Artist.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Artist.parse(torrentsObject.optJSONObject("artist")));
        }

        return result;
    }

    /**
     * itemsCount is a primitive int, so limit is always sent; the artist name is normalised as in
     * getAlbumInfo.
     */
    public ArrayList getArtistTopTracks(String artist, String mbid, int itemsCount)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("artist.gettoptracks");
        params.addParam("artist", artist.replace(" - ", "-"));
        if (mbid != null)
            params.addParam("mbid", mbid);

        params.addIntParam("autocorrect", 1);
        params.addIntParam("limit", itemsCount);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("toptracks");

        JSONArray torrentsArray = torrentsObject.optJSONArray("track");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Track.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Track.parse(torrentsObject.optJSONObject("track")));
        }

        return result;
    }

    /**
     * page falls back to 1 for a null or non-positive value, as in getRecentTracks.
     */
    public ArrayList getUserTopArtists(String username, String period, Integer itemsCount, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("user.getTopArtists");
        params.addParam("user", username);
        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null && currentPage > 0)
            params.addIntParam("page", currentPage);
        else
            params.addIntParam("page", 1);

        // Re-adding limit replaces the value already in the TreeMap with the same one; a null
        // itemsCount is skipped here too, so limit is then absent.
        params.addIntParam("limit", itemsCount);
        // A null or empty period is dropped by addParam.
        params.addParam("period", period);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("topartists");

        JSONArray torrentsArray = torrentsObject.optJSONArray("artist");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Artist.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Artist.parse(torrentsObject.optJSONObject("artist")));
        }

        return result;
    }

    /**
     * Signed POST of track.updateNowPlaying. It returns true whenever sendRequest returns, and
     * network and parse failures propagate as exceptions.
     */
    public boolean updateNowPlaying(String track, String artist, String sessionKey, int duration)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("track.updateNowPlaying");

        params.addParam("artist", artist);

        params.addParam("track", track);
        params.addParam("sk", sessionKey);

        // The signature string joins each sent parameter name with its value in sorted key order
        // (api_key, artist, method, sk, track), then appends the secret constant; api_sig itself
        // is left out. Any parameter added to the request must be added here in its sorted
        // position.
        String paramsStr = "api_key" + apiKey + "artist" + artist + "methodtrack.updateNowPlayingsk" + sessionKey
            + "track" + track
            + com.quavoto.inhaler.Const.LASTFM_SECRET;
        String api_sig = md5(paramsStr);
        params.addParam("api_sig", api_sig);

        sendRequest(params, true);

        return true;
    }

    public Track getTrack(String track, String artist, String mbid) throws IOException, JSONException {
        return getTrackInfo(track, artist, mbid, true);
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset, or null if
     * hashing throws.
     */
    public String md5(String string) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(string.getBytes());
            byte[] resultByte = md.digest();
            // BigInteger drops leading zero digits, so the loop pads back to 32 hex characters; a
            // digest whose first byte is 0x0a prints as 31 digits and gets one "0" prepended.
            result = new BigInteger(1, resultByte).toString(16);
            while (result.length() < 32)
                result = "0" + result; //Pad with leading zeros
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same shape as getTagTopArtists, reading tracks.track; limit and page are omitted when null.
     */
    public ArrayList getTagTopTracks(String tag, Integer itemsCount, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("tag.getTopTracks");
        params.addParam("tag", tag);

        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null)
            params.addIntParam("page", currentPage);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("tracks");

        JSONArray torrentsArray = torrentsObject.optJSONArray("track");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Track.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Track.parse(torrentsObject.optJSONObject("track")));
        }

        return result;
    }

    /**
     * artist.gettopalbums with autocorrect and a fixed limit of 100; the artist name is normalised
     * as in getAlbumInfo.
     */
    public ArrayList getArtistTopAlbums(String artist, String mbid) throws IOException, JSONException {
        ApiParams params = new ApiParams("artist.gettopalbums");
        params.addParam("artist", artist.replace(" - ", "-"));
        if (mbid != null)
            params.addParam("mbid", mbid);

        params.addIntParam("autocorrect", 1);
        params.addIntParam("limit", 100);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("topalbums");

        JSONArray torrentsArray = torrentsObject.optJSONArray("album");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Album.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Album.parse(torrentsObject.optJSONObject("album")));
        }

        return result;
    }


    /**
     * page is sent only when non-null, and 0 or negative values are sent unchanged rather than
     * replaced by 1 as in getUserTopArtists.
     */
    public ArrayList getUserTopAlbums(String username, String period, Integer itemsCount, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("user.getTopAlbums");
        params.addParam("user", username);
        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null)
            params.addIntParam("page", currentPage);

        // As in getUserTopArtists, this overwrites the same limit value, or is skipped when
        // itemsCount is null.
        params.addIntParam("limit", itemsCount);
        params.addParam("period", period);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("topalbums");

        JSONArray torrentsArray = torrentsObject.optJSONArray("album");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Album.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Album.parse(torrentsObject.optJSONObject("album")));
        }

        return result;
    }

    /**
     * Sends user.getInfo; throws JSONException if the reply has no user object.
     */
    public User getUserInfo(String username) throws IOException, JSONException {
        ApiParams params = new ApiParams("user.getInfo");
        params.addParam("user", username);
        return User.parse(execute(params).getJSONObject("user"));
    }

    /**
     * tag.getTopAlbums reads albums.album; limit and page are omitted when null.
     */
    public ArrayList getTagTopAlbums(String tag, Integer itemsCount, Integer currentPage)
    throws IOException, JSONException {
        ApiParams params = new ApiParams("tag.getTopAlbums");
        params.addParam("tag", tag);

        if (itemsCount != null)
            params.addIntParam("limit", itemsCount);

        if (currentPage != null)
            params.addIntParam("page", currentPage);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("albums");

        JSONArray torrentsArray = torrentsObject.optJSONArray("album");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Album.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Album.parse(torrentsObject.optJSONObject("album")));
        }

        return result;
    }


    /**
     * artist.getsimilar with autocorrect and a normalised artist name; no limit is sent.
     */
    public ArrayList getSimilarArtists(String artist, String mbid) throws IOException, JSONException {
        ApiParams params = new ApiParams("artist.getsimilar");
        params.addParam("artist", artist.replace(" - ", "-"));
        if (mbid != null)
            params.addParam("mbid", mbid);

        params.addIntParam("autocorrect", 1);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("similarartists");
        JSONArray torrentsArray = torrentsObject.optJSONArray("artist");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Artist.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Artist.parse(torrentsObject.optJSONObject("artist")));
        }

        return result;
    }

    /**
     * Signed POST of track.scrobble; it returns true whenever sendRequest returns.
     */
    public boolean scrobble(String track, String artist, String sessionKey) throws IOException, JSONException {
        ApiParams params = new ApiParams("track.scrobble");

        params.addParam("artist", artist);

        params.addParam("track", track);
        params.addParam("sk", sessionKey);
        // Current Unix time in seconds, taken once so that the timestamp parameter and the
        // signature carry the same value.
        long timestamp = System.currentTimeMillis() / 1000;
        params.addParam("timestamp", String.valueOf(timestamp));

        // Same signing rule as updateNowPlaying, with timestamp in its sorted place between sk and
        // track.
        String paramsStr = "api_key" + apiKey + "artist" + artist + "methodtrack.scrobblesk" + sessionKey + "timestamp"
            + String.valueOf(timestamp)
            + "track" + track
            + com.quavoto.inhaler.Const.LASTFM_SECRET;
        String api_sig = md5(paramsStr);
        params.addParam("api_sig", api_sig);

        sendRequest(params, true);

        return true;
    }

    /**
     * Signed POST that exchanges a username and password for a session; a reply without a session
     * object throws JSONException.
     */
    public Session getMobileSession(String username, String password) throws IOException, JSONException {
        ApiParams params = new ApiParams("auth.getMobileSession");

        params.addParam("password", password);
        params.addParam("username", username);

        // Sorted order here is api_key, method, password, username, followed by the secret
        // constant.
        String paramsStr = "api_key" + apiKey + "methodauth.getMobileSessionpassword" + password + "username"
            + username
            + com.quavoto.inhaler.Const.LASTFM_SECRET;

        params.addParam("api_sig", md5(paramsStr));

        JSONObject mobileSession = sendRequest(params, true).getJSONObject("session");

        return Session.parse(mobileSession);
    }

    /**
     * Shortcut for getTagTopArtists with limit 100 and no page.
     */
    public ArrayList getTopArtistsByTag(String tag) throws IOException, JSONException {
        return getTagTopArtists(tag, 100, null);
    }

    /**
     * Strips every hyphen from the query and asks for up to 100 matches under
     * results.albummatches.
     */
    public ArrayList searchAlbums(String query) throws IOException, JSONException {
        ApiParams params = new ApiParams("album.search");
        params.addParam("album", query.replace("-", ""));
        params.addIntParam("limit", 100);

        ArrayList result = new ArrayList();
        JSONObject torrentsObject = execute(params).getJSONObject("results");

        torrentsObject = torrentsObject.getJSONObject("albummatches");

        JSONArray torrentsArray = torrentsObject.optJSONArray("album");
        if (torrentsArray != null) {
            for (int i = 0; i < torrentsArray.length(); i++) {
                result.add(Album.parse((JSONObject) torrentsArray.get(i)));
            }
        } else {
            result.add(Album.parse(torrentsObject.optJSONObject("album")));
        }

        return result;
    }

    /**
     * track.search: up to limit tracks matching query; a null page sends no page parameter.
     */
    public ArrayList searchTracks(String query, int limit, Integer page) throws IOException, JSONException {
        ApiParams params = new ApiParams("track.search");
        params.addParam("track", query.replace("-", ""));
        params.addIntParam("limit", limit);
        params.addIntParam("page", page);

        ArrayList result = new ArrayList();
        JSONObject matches = execute(params).getJSONObject("results").getJSONObject("trackmatches");
        JSONArray tracks = matches.optJSONArray("track");
        if (tracks != null) {
            for (int i = 0; i < tracks.length(); i++) {
                result.add(Track.parse((JSONObject) tracks.get(i)));
            }
        } else if (matches.optJSONObject("track") != null) {
            result.add(Track.parse(matches.optJSONObject("track")));
        }

        return result;
    }

    /**
     * album.search with the given limit and page.
     */
    public ArrayList searchAlbums(String query, int limit, int page) throws IOException, JSONException {
        // limit and page are primitives, so both are always sent.
        ApiParams params = new ApiParams("album.search");
        params.addParam("album", query.replace("-", ""));
        params.addIntParam("limit", limit);
        params.addIntParam("page", page);

        ArrayList result = new ArrayList();
        JSONObject matches = execute(params).getJSONObject("results").getJSONObject("albummatches");
        JSONArray albums = matches.optJSONArray("album");
        if (albums != null) {
            for (int i = 0; i < albums.length(); i++) {
                result.add(Album.parse((JSONObject) albums.get(i)));
            }
        } else if (matches.optJSONObject("album") != null) {
            result.add(Album.parse(matches.optJSONObject("album")));
        }

        return result;
    }
}
