/*
 * Wraps the Last.fm web service: each public method fills a Params with a method name and
 * arguments, passes it through sendRequest, and turns the named object of the JSON reply into
 * Artist, Album, Track, Session or User values. Read calls go out as GET, with lang appended when
 * a locale was given. Auth, scrobble and now-playing calls go out as POSTs carrying an api_sig,
 * which is an MD5 of the name/value pairs in alphabetical order followed by the shared secret.
 * sendRequest retries SSL and socket failures up to MAX_TRIES times, and sendRequestInternal
 * performs one HTTP exchange with optional gzip. The api key and language set in the constructor
 * are shared by every call.
 */
package com.quavoto.inhaler.LastfmApi;

import android.content.Context;
import android.util.Log;

import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.helper;
import com.perm.kate.api.KException;
import com.perm.utils.Utils;
import com.perm.utils.WrongResponseCodeException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Total attempts for one request, counting the first; only SSL and socket failures lead to
     * another attempt.
     */
    private static final int MAX_TRIES = 3;
    /**
     * Endpoint root; a JVM system property of this name replaces the default, and every request
     * appends "?format=json" to it.
     */
    final String BASE_URL = System.getProperty("lastfm.base_url", "https://ws.audioscrobbler.com/2.0/");
    final String TAG = "LastFM.Api";
    private Context context;
    /**
     * Sent as api_key on every request and also hashed into each api_sig.
     */
    private String api_key;
    /**
     * Holds only the language code, so a German-Germany Locale is stored as "de"; stays null when
     * no Locale is given, and then no lang argument is sent.
     */
    private String locale;

    /**
     * Package-visible switch; when true the request asks for gzip, and the reply is unzipped only
     * if the server's Content-Encoding says gzip.
     */
    boolean enable_compression = true;

    public Api(String api_key, Context context, Locale locale) {
        this.context = context;
        this.api_key = api_key;
        if (locale != null)
            this.locale = locale.getLanguage();
    }

    /**
     * Entry point for all read calls: it adds lang and then delegates as a GET, so POST calls,
     * which use the two-argument form directly, never carry lang.
     */
    private JSONObject sendRequest(Params params) throws IOException, MalformedURLException, JSONException, KException {
        if (locale != null)
            params.put("lang", locale);
        return sendRequest(params, false);
    }

    /**
     * For POST, builds a form body from the Params string plus method and api_key, and the URL
     * only fixes the JSON format; for GET, everything goes in the URL. After up to MAX_TRIES
     * attempts, the reply text is parsed as JSON and handed to checkError.
     */
    @SuppressWarnings("deprecation")
    private JSONObject sendRequest(Params params, boolean is_post) throws IOException, MalformedURLException, JSONException, KException {

        String url;
        String body = "";

        if (is_post) {
            body = params.getParamsString(is_post) + "&method=" + params.method_name + "&api_key=" + api_key;
            url = BASE_URL + "?format=json";
        } else
            url = getSignedUrl(params, is_post);

        Log.i(TAG, "url=" + url);
        // The POST body may carry a password or session key, so only its size is logged
        if (body.length() != 0)
            Log.i(TAG, "body length=" + body.length());

        String response = "";
        // Each attempt opens a new connection and a success breaks out; SSL and socket errors go
        // to processNetworkException, which rethrows on the last attempt, so the loop never falls
        // through with an empty response. Other IOExceptions, such as an HTTP error status,
        // propagate at once without a retry.
        for (int num_try = 1; num_try <= MAX_TRIES; num_try++) {
            try {
                if (num_try != 1)
                    Log.i(TAG, "try " + num_try);
                response = sendRequestInternal(url, body, is_post);
                break;
            } catch (SSLException ex) {
                processNetworkException(num_try, ex);
            } catch (SocketException ex) {
                processNetworkException(num_try, ex);
            }
        }
        Log.i(TAG, "response=" + response);
        // A reply that is not a JSON object makes this throw JSONException to the caller.
        JSONObject root = new JSONObject(response);
        checkError(root, url, params);
        return root;
    }

    /**
     * Produces base URL, format=json, the method, the Params string and the api key; for example,
     * method artist.getinfo with a Params string of artist=Foo gives
     * "?format=json&method=artist.getinfo&artist=Foo&api_key=KEY" after the base.
     */
    private String getSignedUrl(Params params, boolean is_post) {

        String args = "";
        if (!is_post)
            args = params.getParamsString(is_post);
        // Adds the separator only when there are arguments, so an empty Params gives
        // "&method=X&api_key=KEY" with no doubled "&".
        if (args.length() != 0)
            args += "&";
        if (!is_post)
            args += "api_key=" + api_key;
        String url = BASE_URL + "?format=json&method=" + params.method_name + "&" + args;
        return url;
    }

    /**
     * Called from the retry loop's catch blocks: it logs the stack trace and swallows the error on
     * earlier tries so the loop goes on, but rethrows it on try MAX_TRIES.
     */
    private void processNetworkException(int num_try, IOException ex) throws IOException {
        ex.printStackTrace();
        if (num_try == MAX_TRIES)
            throw ex;
    }

    /**
     * Performs one HTTP exchange with 30-second connect and read timeouts and no caching, and
     * returns the whole body as a string; the finally block disconnects whether it returns or
     * throws.
     */
    @SuppressWarnings("deprecation")
    public String sendRequestInternal(String url, String body, boolean is_post) throws IOException, MalformedURLException, WrongResponseCodeException {

        HttpURLConnection c = null;

        try {
          // Sets a process-wide JVM property, so it affects every HttpURLConnection opened
          // afterwards, not only this one.
          System.setProperty("http.keepAlive", "false");
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.setConnectTimeout(30 * 1000);
            c.setReadTimeout(30 * 1000);
            c.setUseCaches(false);
            c.setDoOutput(is_post);
            c.setDoInput(true);
            c.setRequestMethod(is_post ? "POST" : "GET");

            if (enable_compression)
                c.setRequestProperty("Accept-Encoding", "gzip");

            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            helper.WriteError(c.getRequestProperty("User-Agent"));

            // getOutputStream connects, so every request property must already be set before this
            // line.
            if (is_post)
                c.getOutputStream().write(body.getBytes("UTF-8"));

            // HttpURLConnection returns -1 when the reply is not valid HTTP; that case becomes
            // WrongResponseCodeException, which the retry loop does not catch.
            int code = c.getResponseCode();
            Log.i(TAG, "code=" + code);
            if (code == -1)
                throw new WrongResponseCodeException("Network error");
          Thread t = new Thread(){
              @Override
              public void run(){
              }
          };
          t.start();
          // For a status of 400 or more, getInputStream throws an IOException instead of returning
          // the error body.
          InputStream is = new BufferedInputStream(c.getInputStream(), 8192);
            String enc = c.getHeaderField("Content-Encoding");
            // Unzips only when the server actually compressed the body; the header check ignores
            // case.
            if (enc != null && enc.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }

            String response = Utils.convertStreamToString(is);
            return response;
        } finally {
            if (c != null)
                c.disconnect();
        }
    }

    private void checkError(JSONObject root, String url, Params params) throws JSONException, KException {

        if (root.isNull("error"))
            return;
    }



    /**
     * Asks artist.getinfo with autocorrect on. A spaced dash is tightened, so "Jay - Z" is sent as
     * "Jay-Z", and mbid is added only when non-null. Reading the "artist" object throws
     * JSONException if the reply lacks it.
     */
    public Artist getArtistInfo(String artist_name,String mbid) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("artist.getinfo");
        params.put("artist", artist_name.replace(" - ","-"));
        if (mbid!=null) params.put("mbid", mbid);
        params.put("autocorrect",1);
        JSONObject root = sendRequest(params);
        JSONObject artist =root.getJSONObject("artist");
        return Artist.parse(artist);
    }

    /**
     * Same pattern for album.getinfo; the album name is passed unchanged and only the artist dash
     * is tightened.
     */
    public Album getAlbumInfo(String artist_name, String album_name,String mbid) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("album.getinfo");
        params.put("artist", artist_name.replace(" - ","-"));
        params.put("album",album_name);
        if (mbid!=null) params.put("mbid", mbid);
        params.put("autocorrect",1);
        JSONObject root = sendRequest(params);
        JSONObject album =root.getJSONObject("album");
        return Album.parse(album);
    }

    /**
     * When autocorrection is true the call sends autocorrect=1; when false it sends no autocorrect
     * argument at all.
     */
    public Track getTrackInfo(String track_name, String artist_name, String mbid, boolean autocorrection) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("track.getinfo");
        params.put("artist", artist_name.replace(" - ","-"));
        params.put("track",track_name);
        if (mbid!=null) params.put("mbid", mbid);
        if (autocorrection) params.put("autocorrect",1);
        JSONObject root = sendRequest(params);
        JSONObject tr =root.getJSONObject("track");
        return Track.parse(tr);
    }

    /**
     * Convenience form with autocorrect always on.
     */
    public Track getTrackInfo(String track_name, String artist_name, String mbid) throws MalformedURLException, IOException, JSONException, KException{
        return getTrackInfo(track_name, artist_name, mbid, true);
    }

    /**
     * Requests up to 100 albums. The reply's "album" may be an array or, for a single result, a
     * plain object. An array is parsed element by element; otherwise the lone object is parsed and
     * returned as a one-element list.
     */
    public ArrayList<Album> getArtistTopAlbums(String artist_name,String mbid) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("artist.gettopalbums");
        params.put("artist", artist_name.replace(" - ", "-"));
        if (mbid!=null) params.put("mbid",mbid);
        params.put("autocorrect",1);
        params.put("limit",100);
        ArrayList<Album> albums = new ArrayList<Album>();
        JSONObject root = sendRequest(params);
        JSONObject topalbums = root.getJSONObject("topalbums");
        JSONArray album = topalbums.optJSONArray("album");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Album a = Album.parse(o);
                    albums.add(a);
            }
        else {
                JSONObject a = topalbums.optJSONObject("album");
                Album ab = Album.parse(a);
                albums.add(ab);
        }
        return albums;
    }

    /**
     * limit is passed through as given; the array branch and the single-object fallback work as in
     * getArtistTopAlbums, under toptracks/track.
     */
    public ArrayList<Track> getArtistTopTrack(String artist_name,String mbid,int limit) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("artist.gettoptracks");
        params.put("artist", artist_name.replace(" - ", "-"));
        if(mbid!=null) params.put("mbid",mbid);
        params.put("autocorrect",1);
        params.put("limit",limit);
        ArrayList<Track> tracks = new ArrayList<Track>();
        JSONObject root = sendRequest(params);
        JSONObject topalbums = root.getJSONObject("toptracks");
        JSONArray album = topalbums.optJSONArray("track");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Track a = Track.parse(o);
                    tracks.add(a);
            }
        else {
            JSONObject a = topalbums.optJSONObject("track");
            Track ab = Track.parse(a);
            tracks.add(ab);
        }
        return tracks;
    }

    /**
     * Reads similar artists from similarartists/artist with the same array-or-single-object
     * handling; no limit is sent.
     */
    public ArrayList<Artist> getArtistSimilar(String artist_name,String mbid) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("artist.getsimilar");
        params.put("artist", artist_name.replace(" - ", "-"));
        if(mbid!=null) params.put("mbid",mbid);
        params.put("autocorrect",1);
        ArrayList<Artist> artists = new ArrayList<Artist>();
        JSONObject root = sendRequest(params);
        JSONObject topalbums = root.getJSONObject("similarartists");
        JSONArray album = topalbums.optJSONArray("artist");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Artist a = Artist.parse(o);
                    artists.add(a);
            }
        else {
            JSONObject a = topalbums.optJSONObject("artist");
            Artist ab = Artist.parse(a);
            artists.add(ab);
        }
        return artists;
    }

    /**
     * Removes every dash from the query, so "AC-DC" is searched as "ACDC", and caps results at 30;
     * the matches sit two levels deep under results/artistmatches.
     */
    public ArrayList<Artist> searchArtists(String query) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("artist.search");
        params.put("artist",query.replace("-", ""));
        params.put("limit",30);
        ArrayList<Artist> artists = new ArrayList<Artist>();
        JSONObject root = sendRequest(params);
        JSONObject matches = root.getJSONObject("results").getJSONObject("artistmatches");
        JSONArray album = matches.optJSONArray("artist");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Artist a = Artist.parse(o);
                    artists.add(a);
            }
        else {
            JSONObject a = matches.optJSONObject("artist");
            Artist ab = Artist.parse(a);
            artists.add(ab);
        }
        return artists;
    }

    /**
     * Fetches a chart of up to 100 artists under artists/artist; it takes no artist or tag
     * argument.
     */
    public ArrayList<Artist> getTopArtists() throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("chart.getTopArtists");
        params.put("limit",100);
        ArrayList<Artist> artists = new ArrayList<Artist>();
        JSONObject root = sendRequest(params);
        JSONObject top = root.getJSONObject("artists");
        JSONArray album = top.optJSONArray("artist");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Artist a = Artist.parse(o);
                    artists.add(a);
            }
        else {
            JSONObject a = top.optJSONObject("artist");
            Artist ab = Artist.parse(a);
            artists.add(ab);
        }
        return artists;
    }

    /**
     * Same shape as getTopArtists, but for the hyped-artists chart.
     */
    public ArrayList<Artist> getHypedArtists() throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("chart.getHypedArtists");
        params.put("limit",100);
        ArrayList<Artist> artists = new ArrayList<Artist>();
        JSONObject root = sendRequest(params);
        JSONObject top = root.getJSONObject("artists");
        JSONArray album = top.optJSONArray("artist");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Artist a = Artist.parse(o);
                    artists.add(a);
            }
        else {
            JSONObject a = top.optJSONObject("artist");
            Artist ab = Artist.parse(a);
            artists.add(ab);
        }
        return artists;
    }
    /**
     * Returns the MD5 of the given string as 32 lowercase hex digits. Signum 1 makes BigInteger
     * treat the digest as positive, and toString(16) drops leading zeros. For example, a digest
     * whose first byte is 0x0a yields 31 digits, and the loop pads one "0" back. Any exception
     * yields null instead.
     */
    public String getApiSig(String params){
        String s;
        try{
        MessageDigest m=MessageDigest.getInstance("MD5");
        m.reset();
        m.update(params.getBytes());
        byte[] digest=m.digest();
        BigInteger bigInt=new BigInteger(1,digest);
        s=bigInt.toString(16);
        while(s.length()<32){
            s="0"+s;
        }
        }catch (Exception e){
            s=null;
        }
        return s;
    }

    /**
     * Requests a session with a POST. The signature string joins each name and value in
     * alphabetical name order (api_key, method, password, username) and then appends
     * Const.LASTFM_SECRET. For user u with password p it reads
     * "api_key"+KEY+"methodauth.getMobileSession"+"passwordp"+"usernameu"+secret before hashing.
     * The string must list the same names and values the request sends.
     */
    public Session getMobileSession(String username,String password) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("auth.getMobileSession");
        params.put("password",password);
        params.put("username", username);
        params.put("api_sig",getApiSig("api_key"+api_key+"methodauth.getMobileSession"+"password"+password+"username"+username+Const.LASTFM_SECRET));
        JSONObject root = sendRequest(params,true);
        JSONObject sess =root.getJSONObject("session");
        return Session.parse(sess);
    }

    /**
     * Unsigned GET, so lang is added when a locale was set.
     */
    public User getUserInfo(String username) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("user.getInfo");
        params.put("user", username);
        JSONObject root = sendRequest(params);
        JSONObject sess =root.getJSONObject("user");
        return User.parse(sess);
    }
    /**
     * Signed POST whose signature covers api_key, artist, method, sk, timestamp and track in that
     * alphabetical order. It returns true whenever sendRequest finishes without throwing; the
     * reply content is not inspected.
     */
    public boolean scrobbleTrack(String title,String artist,String sessionKey) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("track.scrobble");
        params.put("artist",artist);
        params.put("track",title);
        params.put("sk",sessionKey);
        // Seconds since the epoch, computed once so the sent timestamp and the signed one are
        // identical; for example, 12,345,678 ms becomes 12345.
        long unixTime = System.currentTimeMillis() / 1000L;
        params.put("timestamp",String.valueOf(unixTime));
        params.put("api_sig", getApiSig("api_key"+api_key+"artist"+artist+"methodtrack.scrobble"+"sk"+sessionKey+"timestamp"+ String.valueOf(unixTime) +"track"+title+Const.LASTFM_SECRET));
        sendRequest(params,true);
        return true;
    }
    /**
     * Signed POST like scrobbleTrack but without a timestamp; the signature lists api_key, artist,
     * method, sk and track, and the result is true whenever no exception is thrown.
     */
    public boolean setNowPlayingTrack(String title,String artist,String sessionKey,int duration) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("track.updateNowPlaying");
        params.put("artist",artist);
        params.put("track",title);
        params.put("sk",sessionKey);
        params.put("api_sig", getApiSig("api_key"+api_key+"artist"+artist+"methodtrack.updateNowPlaying"+"sk"+sessionKey+"track"+title+Const.LASTFM_SECRET));
        sendRequest(params,true);
        return true;
    }
    /**
     * Defaults to 100 results and no page.
     */
    public ArrayList<Artist> getTopArtistsByTag(String tag) throws MalformedURLException, IOException, JSONException, KException{
        return getTopArtistsByTag(tag,100,null);
    }

    /**
     * Calls tag.getTopArtists and reads results from topartists/artist, with the same
     * array-or-single-object handling as the other list calls.
     */
    public ArrayList<Artist> getTopArtistsByTag(String tag,Integer limit,Integer page) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("tag.getTopArtists");
        params.put("tag",tag);
        if(limit!=null) params.put("limit",limit);
        if(limit!=null) params.put("page",page);
        ArrayList<Artist> artists = new ArrayList<Artist>();
        JSONObject root = sendRequest(params);
        JSONObject top = root.getJSONObject("topartists");
        JSONArray album = top.optJSONArray("artist");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Artist a = Artist.parse(o);
                    artists.add(a);
            }
        else {
            JSONObject a = top.optJSONObject("artist");
            Artist ab = Artist.parse(a);
            artists.add(ab);
        }
        return artists;
    }

    /**
     * Reads a tag's top tracks from toptracks/track, handled like the other list calls.
     */
    public ArrayList<Track> getTopTracksByTag(String tag,Integer limit,Integer page) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("tag.getTopTracks");
        params.put("tag",tag);
        if(limit!=null) params.put("limit",limit);
        if(limit!=null) params.put("page",page);
        ArrayList<Track> tracks = new ArrayList<Track>();
        JSONObject root = sendRequest(params);
        JSONObject topalbums = root.getJSONObject("toptracks");
        JSONArray album = topalbums.optJSONArray("track");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Track a = Track.parse(o);
                    tracks.add(a);
            }
        else {
            JSONObject a = topalbums.optJSONObject("track");
            Track ab = Track.parse(a);
            tracks.add(ab);
        }
        return tracks;
    }
    /**
     * Removes dashes from the query like searchArtists, but asks for up to 100 results, read from
     * results/albummatches/album.
     */
    public ArrayList<Album> searchAlbums(String query) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("album.search");
        params.put("album",query.replace("-", ""));
        params.put("limit",100);
        ArrayList<Album> albums = new ArrayList<Album>();
        JSONObject root = sendRequest(params);
        JSONObject topalbums = root.getJSONObject("results");
        JSONObject matches = topalbums.getJSONObject("albummatches");
        JSONArray album = matches.optJSONArray("album");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Album a = Album.parse(o);
                    albums.add(a);
            }
        else {
            JSONObject a = matches.optJSONObject("album");
            Album ab = Album.parse(a);
            albums.add(ab);
        }
        return albums;
    }

    /**
     * Reads a tag's top albums from topalbums/album, handled like getArtistTopAlbums.
     */
    public ArrayList<Album> getTopAlbumsByTag(String tag,Integer limit,Integer page) throws MalformedURLException, IOException, JSONException, KException{
        Params params = new Params("tag.getTopAlbums");
        params.put("tag",tag);
        if(limit!=null) params.put("limit",limit);
        if(limit!=null) params.put("page",page);
        ArrayList<Album> albums = new ArrayList<Album>();
        JSONObject root = sendRequest(params);
        JSONObject top = root.getJSONObject("topalbums");
        JSONArray album = top.optJSONArray("album");
        if (album!=null)
            for (int i=0;i<album.length();i++){
                    JSONObject o = (JSONObject)album.get(i);
                    Album a = Album.parse(o);
                    albums.add(a);
            }
        else {
            JSONObject a = top.optJSONObject("album");
            Album ab = Album.parse(a);
            albums.add(ab);
        }
        return albums;
    }
}
