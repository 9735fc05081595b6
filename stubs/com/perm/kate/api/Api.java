// Stand-in for the VK API client: answers every call from the in-memory VK network in Vk (seed.json).
package com.perm.kate.api;

import android.content.Context;
import android.os.Bundle;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Api {
    static final long CHAT = 2000000000L;
    final String token, appId;

    public Api(String token, String appId) { this.token = token; this.appId = appId; }

    public Api(String token, String appId, Context context) { this(token, appId); }

    /** The signed-in user named by the access token; VK's error 5 when the token is unknown. */
    long me() throws java.io.IOException, org.json.JSONException, KException {
        synchronized (Vk.class) {
            Long uid = Vk.tokenUser(token);
            if (uid == null) throw new KException(5, "User authorization failed: invalid access_token", null);
            if (user(uid).optBoolean("need_validation")) throw new KException(17, "Validation required: please open redirect_uri in browser", validationUrl(user(uid)));
            return uid;
        }
    }

    /** After three wrong passwords for a login, VK asks for a captcha (an issued sid with a typed key) before the next check. */
    static JSONObject signIn(String login, String password, String clientId, String clientSecret, String captchaSid, String captchaKey) throws Exception {
        synchronized (Vk.class) {
            if (clientId != null && !Credentials.clientId.equals(clientId) || clientSecret != null && !Credentials.clientSecret.equals(clientSecret))
                return new JSONObject().put("error", "invalid_client").put("error_description", "Unknown client");
            JSONObject u = login == null ? null : Vk.find("users", "login", login);
            if (u != null && u.optInt("failed_logins") >= 3 && (captchaSid == null || !captchaSid.equals(u.optString("captcha_sid", null)) || captchaKey == null || captchaKey.isEmpty())) {
                u.put("captcha_sid", Long.toString(System.nanoTime()));
                return new JSONObject().put("error", "need_captcha").put("captcha_sid", u.getString("captcha_sid")).put("captcha_img", Vk.fileUrl("captcha.png"));
            }
            if (u != null) u.remove("captcha_sid");
            if (u == null || !u.has("password") || !u.optString("password").equals(password)) {
                if (u != null) u.put("failed_logins", u.optInt("failed_logins") + 1);
                return new JSONObject().put("error", "invalid_client").put("error_description", "Username or password is incorrect");
            }
            u.remove("failed_logins");
            if (u.optBoolean("need_validation")) return new JSONObject().put("error", "need_validation").put("error_description", "open redirect_uri to confirm the sign-in").put("redirect_uri", validationUrl(u)).put("validation_sid", u.optString("validation_sid"));
            return new JSONObject().put("access_token", newToken(u.optLong("uid"))).put("expires_in", 0).put("user_id", u.optLong("uid"));
        }
    }

    static String newToken(long uid) {
        String t = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        Vk.add("tokens", null, "token", t, "uid", uid);
        return t;
    }

    /** The validation page of a user who must confirm with the seed's validation_code: the sign-in (need_validation) and every call (error 17) send there. */
    static String validationUrl(JSONObject u) {
        if (!u.has("validation_sid")) Vk.set(u, "validation_sid", Long.toString(System.nanoTime()));
        return Vk.base() + "/validate?sid=" + u.optString("validation_sid");
    }

    /** The validation page: the code form, or with the right code the redirect that carries success=1 and a new token. */
    static String validate(String sid, String code) {
        synchronized (Vk.class) {
            JSONObject u = sid == null ? null : Vk.find("users", "validation_sid", sid);
            if (u == null) return "<html><body><p>This validation link is no longer valid.</p></body></html>";
            if (code != null && code.trim().equals(u.optString("validation_code", null))) {
                u.remove("need_validation"); u.remove("validation_sid");
                return Vk.base() + "/blank.html#success=1&access_token=" + newToken(u.optLong("uid")) + "&expires_in=0&user_id=" + u.optLong("uid");
            }
            return "<html><body><form action=\"/validate\"><p>" + (code == null ? "Enter the code from the SMS to confirm it is you." : "Wrong code, try again.")
                    + "</p><input type=\"hidden\" name=\"sid\" value=\"" + sid + "\"><input name=\"code\" type=\"number\"><input type=\"submit\" value=\"Confirm\"></form></body></html>";
        }
    }

    /** Address of the sign-in (direct auth, grant_type=password) request with the given parameters. */
    public static String oauthUrl(Params params) {
        StringBuilder b = new StringBuilder(Vk.base() + "/oauth/token?");
        try { for (Map.Entry<String, String> e : params.values.entrySet()) b.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&'); }
        catch (java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
        return b.toString();
    }

    // ---- helpers ----

    static JSONObject user(long uid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(113, "users", "uid", uid); }

    static JSONObject group(long gid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(125, "groups", "gid", Math.abs(gid)); }

    static boolean friends(long a, long b) {
        for (JSONObject f : Vk.all("friends")) if (f.optLong("a") == a && f.optLong("b") == b || f.optLong("a") == b && f.optLong("b") == a) return true;
        return false;
    }

    static List<Long> friendIds(long uid) {
        List<Long> r = new ArrayList<Long>();
        for (JSONObject f : Vk.all("friends")) if (f.optLong("a") == uid) r.add(f.optLong("b")); else if (f.optLong("b") == uid) r.add(f.optLong("a"));
        return r;
    }

    JSONObject userJson(long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject u = new JSONObject(), s = user(uid);
        try {
            for (java.util.Iterator<String> i = s.keys(); i.hasNext(); ) { String k = i.next(); if (!k.equals("password") && !k.equals("login") && !k.startsWith("validation") && !k.equals("need_validation")) u.put(k, s.get(k)); }
            long me = me();
            u.put("friends_count", friendIds(uid).size()).put("followers_count", Vk.where("requests", "to", uid).size())
             .put("groups_count", memberOf(uid)).put("user_photos_count", Vk.where("photos", "oid", uid).size())
             .put("audios_count", Vk.where("audio", "owner_id", uid).size()).put("videos_count", Vk.where("videos", "owner_id", uid).size())
             .put("albums_count", Vk.where("albums", "owner_id", uid).size()).put("can_write_on_wall", uid == me || friends(uid, me))
             .put("can_write_messages", !Vk.has(s.optJSONArray("blacklist"), me));
            int mutual = 0;
            for (Long f : friendIds(uid)) if (friends(f, me)) mutual++;
            u.put("mutual_count", mutual);
        } catch (Exception e) { throw new RuntimeException(e); }
        return u;
    }

    ArrayList<User> users(Collection<Long> ids) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<User> r = new ArrayList<User>();
        if (ids != null) for (Long id : ids) if (id != null && id > 0) r.add(User.parse(userJson(id)));
        return r;
    }

    JSONArray usersJson(Collection<Long> ids) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray a = new JSONArray();
        for (Long id : new java.util.LinkedHashSet<Long>(ids)) if (id > 0 && Vk.find("users", "uid", id) != null) a.put(userJson(id));
        return a;
    }

    JSONObject groupJson(long gid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid), r;
        long me = me();
        try {
            r = new JSONObject(g.toString());
            boolean admin = Vk.has(g.optJSONArray("admins"), me);
            r.put("is_admin", admin).put("isAdmin", admin).put("is_member", Vk.has(g.optJSONArray("members"), me))
             .put("members_count", Vk.arr(g, "members").length()).put("can_post", admin || !g.optBoolean("wall_closed"))
             .put("can_create_topic", admin || !g.optBoolean("topics_closed")).put("can_upload_doc", admin || Vk.has(g.optJSONArray("members"), me))
             .put("topics_count", Vk.where("topics", "gid", g.optLong("gid")).size()).put("docs_count", Vk.where("docs", "owner_id", -g.optLong("gid")).size())
             .put("videos_count", Vk.where("videos", "owner_id", -g.optLong("gid")).size()).put("audios_count", Vk.where("audio", "owner_id", -g.optLong("gid")).size())
             .put("albums_count", Vk.where("albums", "owner_id", -g.optLong("gid")).size()).put("id", g.optLong("gid")).put("adminLevel", admin ? 3 : 0)
             .put("isBookmarked", Vk.find("bookmarks", "uid", me, "type", "group", "id", g.optLong("gid")) != null);
            JSONArray cu = new JSONArray(), cs = Vk.arr(g, "contacts");
            for (int i = 0; i < cs.length(); i++) { JSONObject u = Vk.find("users", "uid", cs.optJSONObject(i).optLong("uid")); if (u != null) cu.put(u); }
            r.put("contactUsers", cu);
            r.remove("members"); r.remove("admins"); r.remove("banned"); r.remove("invited"); r.remove("requests");
        } catch (Exception e) { throw new RuntimeException(e); }
        return r;
    }

    static int memberOf(long uid) { int n = 0; for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray("members"), uid)) n++; return n; }

    ArrayList<Group> groupsOf(long uid, boolean adminOnly) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Group> r = new ArrayList<Group>();
        for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray(adminOnly ? "admins" : "members"), uid)) r.add(Group.parse(groupJson(g.optLong("gid"))));
        return r;
    }

    JSONObject admin(long gid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        if (!Vk.has(g.optJSONArray("admins"), me())) throw new KException(15, "Access denied: no access to this group", null);
        return g;
    }

    void canEdit(long owner, long author) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        if (me != author && me != owner && !(owner < 0 && Vk.has(group(owner).optJSONArray("admins"), me))) throw new KException(15, "Access denied", null);
    }

    static Object att(String a) throws java.io.IOException, org.json.JSONException, KException {
        String type = a.replaceAll("[-0-9].*$", "");
        String[] p = a.substring(type.length()).split("_");
        String table = type.equals("photo") ? "photos" : type.equals("video") ? "videos" : type.equals("doc") ? "docs" : type.equals("poll") ? "polls" : type.equals("wall") ? "posts" : type;
        String key = type.equals("photo") ? "pid" : type.equals("video") ? "vid" : type.equals("audio") ? "aid" : "id";
        JSONObject o = p.length < 2 ? null : Vk.find(table, type.equals("photo") ? "oid" : "owner_id", p[0], key, p[1]);
        if (o == null) throw new KException(100, "One of the parameters specified was missing or invalid: attachment " + a, null);
        try {
            return new JSONObject().put("type", type.equals("doc") ? "doc" : type).put(type.equals("doc") ? "document" : type.equals("wall") ? "wallMessage" : type, o);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static JSONArray atts(Collection<String> list) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray r = new JSONArray();
        if (list != null) for (String l : list) for (String a : l == null ? new String[0] : l.split(",")) if (a.trim().length() > 0) r.put(a.startsWith("http") ? link(a.trim()) : att(a.trim()));
        return r;
    }

    static JSONObject link(String url) {
        try { return new JSONObject().put("type", "link").put("link", new JSONObject().put("url", url).put("title", url)); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void put(JSONObject o, String k, Object v) { try { o.put(k, v); } catch (Exception e) { throw new RuntimeException(e); } }

    // ---- users and friends ----

    public User getUser(Long uid, String fields) throws java.io.IOException, org.json.JSONException, KException { return User.parse(userJson(uid == null ? me() : uid)); }

    public ArrayList<User> getProfiles(Collection<Long> uids, Collection<String> domains, String fields, String nameCase, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Long> ids = uids == null ? new ArrayList<Long>() : new ArrayList<Long>(uids);
        if (domains != null) for (String d : domains) { JSONObject u = Vk.find("users", "domain", d); if (u != null) ids.add(u.optLong("uid")); }
        return users(ids);
    }

    public ArrayList<User> getProfiles(Collection<Long> uids, Collection<String> domains, String fields, String nameCase, String captchaKey, String captchaSid, boolean counters) throws java.io.IOException, org.json.JSONException, KException {
        return getProfiles(uids, domains, fields, nameCase, captchaKey, captchaSid);
    }

    /** Users and communities by id in one answer: {"users": [...], "groups": [...]}. */
    public JSONObject executeGetUsersAndGroups(Collection<Long> uids, Collection<Long> gids) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject r = new JSONObject();
        JSONArray gs = new JSONArray();
        if (gids != null) for (Long g : gids) gs.put(groupJson(g));
        put(r, "users", usersJson(uids == null ? new ArrayList<Long>() : uids)); put(r, "groups", gs);
        return r;
    }

    /** A user by id or screen name ("id1", "ivan"); error 113 when there is none. */
    public User getUserByScreenName(String name, String fields) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject u = Vk.find("users", "domain", name);
        if (u == null && name.matches("(id)?\\d+")) u = user(Long.parseLong(name.replace("id", "")));
        if (u == null) throw new KException(113, "Invalid user id", null);
        return getUser(u.optLong("uid"), fields);
    }

    public ArrayList<User> getFriends(Long uid, String fields, Integer offset, Integer count, String order, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        return users(Vk.page(friendIds(uid == null ? me() : uid), offset, count));
    }

    public ArrayList<User> getFollowersAsUsers(long uid, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject r : Vk.where("requests", "to", uid)) ids.add(r.optLong("from"));
        return users(Vk.page(ids, offset, count));
    }

    FriendsReqObj requests(String key, String other) throws java.io.IOException, org.json.JSONException, KException {
        FriendsReqObj r = new FriendsReqObj();
        r.uids = new ArrayList<Long>(); r.users = new ArrayList<User>();
        for (JSONObject q : Vk.where("requests", key, me())) {
            r.uids.add(q.optLong(other));
            User u = User.parse(userJson(q.optLong(other)));
            u.message = q.optString("message", null);
            r.users.add(u);
        }
        return r;
    }

    public FriendsReqObj getRequestsFriends() throws java.io.IOException, org.json.JSONException, KException { return requests("to", "from"); }

    public FriendsReqObj getOutRequestsFriends() throws java.io.IOException, org.json.JSONException, KException { return requests("from", "to"); }

    /** friends.add: 1 request sent, 2 request accepted, 4 request sent again. */
    public long addFriend(Long uid, String text, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        user(uid);
        synchronized (Vk.class) {
            if (friends(me, uid)) return 2;
            JSONObject in = Vk.find("requests", "from", uid, "to", me);
            if (in != null) { Vk.remove("requests", in); Vk.add("friends", null, "a", me, "b", uid); notify(uid, "friend_accepted", null, me); return 2; }
            if (Vk.find("requests", "from", me, "to", uid) != null) return 4;
            Vk.add("requests", null, "from", me, "to", uid, "message", text);
            notify(uid, "follow", null, me);
            return 1;
        }
    }

    /** friends.delete: 1 friend deleted or out request cancelled, 2 in request declined. */
    public long deleteFriend(Long uid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        synchronized (Vk.class) {
            for (JSONObject f : Vk.all("friends")) if (f.optLong("a") == me && f.optLong("b") == uid || f.optLong("a") == uid && f.optLong("b") == me) {
                Vk.remove("friends", f); Vk.add("requests", null, "from", uid, "to", me); return 1;
            }
            JSONObject r = Vk.find("requests", "from", me, "to", uid);
            if (r != null) { Vk.remove("requests", r); return 1; }
            r = Vk.find("requests", "from", uid, "to", me);
            if (r != null) { Vk.remove("requests", r); return 2; }
        }
        throw new KException(100, "One of the parameters specified was missing or invalid: not a friend", null);
    }

    /** 0 not friends, 1 request sent, 2 request received, 3 friends. */
    public AreFriendsObject getAreFriendsObject(Long uid) throws java.io.IOException, org.json.JSONException, KException { return AreFriendsObject.parse(areFriends(uid)); }

    JSONObject areFriends(long uid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        int s = friends(me, uid) ? 3 : Vk.find("requests", "from", me, "to", uid) != null ? 1 : Vk.find("requests", "from", uid, "to", me) != null ? 2 : 0;
        JSONObject o = new JSONObject();
        put(o, "uid", uid); put(o, "friend_status", s);
        return o;
    }

    public ArrayList<User> executeGetSuggestions() throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        List<Long> r = new ArrayList<Long>();
        for (Long f : friendIds(me)) for (Long ff : friendIds(f)) if (ff != me && !friends(me, ff) && !r.contains(ff)) r.add(ff);
        return users(r);
    }

    public ArrayList<User> searchUser(HashMap<String, String> params) throws java.io.IOException, org.json.JSONException, KException {
        String q = params.get("q");
        List<Long> r = new ArrayList<Long>();
        for (JSONObject u : Vk.all("users")) {
            boolean ok = Vk.match(q, u.optString("first_name") + " " + u.optString("last_name"), u.optString("last_name") + " " + u.optString("first_name"));
            for (Map.Entry<String, String> e : params.entrySet()) { // sex 0 and online 0: any; online 1: online now; no city/country: no match
                String k = e.getKey(), v = u.opt(k) instanceof Boolean ? (u.optBoolean(k) ? "1" : "0") : u.optString(k);
                if (!k.equals("q") && !k.equals("count") && !k.equals("offset") && !k.equals("fields") && !(e.getValue().equals("0") && (k.equals("sex") || k.equals("online"))) && (u.has(k) || k.equals("city") || k.equals("country")) && !v.equals(e.getValue())) ok = false;
            }
            if (ok) r.add(u.optLong("uid"));
        }
        return users(Vk.page(r, params.containsKey("offset") ? Integer.valueOf(params.get("offset")) : 0, params.containsKey("count") ? Integer.valueOf(params.get("count")) : 0));
    }

    public boolean setStatus(String status, String audio) throws java.io.IOException, org.json.JSONException, KException { Vk.set(user(me()), "status", status); return true; }

    /** status.set for community groupId (0: the user). */
    public boolean setStatus(String status, String audio, long groupId) throws java.io.IOException, org.json.JSONException, KException {
        if (groupId == 0) return setStatus(status, audio);
        Vk.set(admin(groupId), "status", status);
        return true;
    }

    public void setOnline(String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        JSONObject u = user(me);
        boolean was = u.optBoolean("online");
        Vk.set(u, "online", true, "last_seen", Vk.now());
        if (!was) for (Long f : friendIds(me)) Vk.event(f, 8, -me, 0);
    }

    public JSONObject executeGetUser(Long uid, String filter) throws java.io.IOException, org.json.JSONException, KException {
        long me = me(), id = uid == null ? me : uid;
        JSONObject r = new JSONObject();
        if (Vk.has(user(id).optJSONArray("blacklist"), me)) { put(r, "error_code", 15); return r; }
        put(r, "user", new JSONArray().put(userJson(id)));
        put(r, "wall", wall(id, 0, 20, filter));
        put(r, "photos", items(photosJson(Vk.where("photos", "oid", id), 0, 20)));
        put(r, "are_friends", new JSONArray().put(areFriends(id)));
        return r;
    }

    /** Stores a complaint about a post, photo, video or comment. */
    public boolean report(long owner, long id, int type, int reason, String comment) throws java.io.IOException, org.json.JSONException, KException {
        Vk.add("reports", "id", "uid", me(), "owner_id", owner, "item_id", id, "type", type, "reason", reason, "comment", comment, "date", Vk.now());
        return true;
    }

    /** Makes uid a manager of the community with the role, or removes the role when it is null or empty. */
    public boolean editManager(long gid, long uid, String role, boolean contact, String position, String email, String phone) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        if (!Vk.has(g.optJSONArray("members"), uid)) throw new KException(15, "Access denied: not a member", null);
        Vk.toggle(g, "admins", uid, role != null && role.length() > 0);
        JSONArray cs = Vk.arr(g, "contacts");
        for (int i = 0; i < cs.length(); i++) if (cs.optJSONObject(i).optLong("uid") == uid) cs.remove(i--);
        if (contact) { JSONObject c = new JSONObject(); put(c, "uid", uid); put(c, "desc", position); put(c, "email", email); put(c, "phone", phone); cs.put(c); }
        return true;
    }

    public JSONObject executeGetGroup(Long gid, String filter) throws java.io.IOException, org.json.JSONException, KException {
        long id = Math.abs(gid);
        JSONObject r = new JSONObject();
        if (Vk.has(group(id).optJSONArray("banned"), me())) { put(r, "error_code", 15); return r; }
        put(r, "group", new JSONArray().put(groupJson(id)));
        put(r, "wall", wall(-id, 0, 20, filter));
        put(r, "photos", items(photosJson(Vk.where("photos", "oid", -id), 0, 20)));
        JSONArray fixed = new JSONArray();
        for (JSONObject p : Vk.where("posts", "owner_id", -id, "fixed", true)) fixed.put(post(p));
        put(r, "fixed_post", fixed);
        if (groupJson(id).optBoolean("is_admin")) { put(r, "postponed_count", wallPosts(-id, "postponed").size()); put(r, "suggests_count", wallPosts(-id, "suggests").size()); }
        return r;
    }

    static JSONObject items(JSONArray a) { JSONObject o = new JSONObject(); put(o, "items", a); put(o, "count", a.length()); return o; }

    public JSONObject executeGetMyInfo(boolean online, boolean withDialogs, String gcmId, String device, String system, int noText, String subscribe, Integer remind, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        if (online) setOnline(null, null);
        JSONObject r = new JSONObject();
        put(r, "counters", Json.json(getCounters(null, null)));
        put(r, "me", new JSONArray().put(userJson(me)));
        JSONArray products = new JSONArray();
        for (JSONObject p : Vk.all("products")) if (Vk.has(p.optJSONArray("owners"), me)) products.put(p);
        put(r, "products", items(products));
        if (gcmId != null && gcmId.length() > 0) { registerDevice(gcmId, device, system, noText, subscribe); put(r, "gcm", 1); }
        put(r, "friends", items(usersJson(friendIds(me))));
        put(r, "news_lists", items(new JSONArray(Vk.where("news_lists", "uid", me))));
        JSONObject d = executeGetDialogs(20, 0, null, null);
        put(r, "dialogs", d.optJSONObject("dialogs"));
        put(r, "users", d.optJSONArray("users"));
        List<JSONObject> notices = Vk.all("service_messages");
        if (!notices.isEmpty()) put(r, "service_message", notices.get(notices.size() - 1));
        return r;
    }

    public JSONObject executeSync(boolean online, boolean counters, String gcmId, String device, String system, int noText, String subscribe, Integer remind, boolean forceUpdate, int groupsCount, int versionCode, String settings, String androidId, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        return executeSync(online, counters, gcmId, device, system, noText, subscribe, remind, forceUpdate, false, groupsCount, versionCode, settings, androidId, captchaKey, captchaSid);
    }

    /** One call at start: update information (av, site, av_id, package from the seed's "app"), and with counters the counters, products, the user, friends and online friends; registers gcmId for pushes. */
    public JSONObject executeSync(boolean online, boolean counters, String gcmId, String device, String system, int noText, String subscribe, Integer remind, boolean forceUpdate, boolean updateOnly, int groupsCount, int versionCode, String settings, String androidId, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject r = new JSONObject(), app = Vk.db().optJSONObject("app");
        if (app != null) { put(r, "av", app.optInt("version")); put(r, "site", app.optString("site")); put(r, "av_id", app.optString("doc")); put(r, "package", app.optJSONArray("packages")); }
        if (updateOnly) return r;
        long me = me();
        if (online) setOnline(null, null);
        if (gcmId != null && gcmId.length() > 0) { registerDevice(gcmId, device, system, noText, subscribe); put(r, "gcm", 1); }
        if (counters) {
            JSONObject info = executeGetMyInfo(false, false, null, device, system, noText, subscribe, remind, captchaKey, captchaSid);
            JSONArray on = new JSONArray();
            for (Long f : friendIds(me)) if (user(f).optBoolean("online")) on.put(f);
            put(r, "counters", info.optJSONObject("counters")); put(r, "products", info.optJSONObject("products")); put(r, "me", info.optJSONArray("me"));
            put(r, "friends", info.optJSONObject("friends")); put(r, "online_friends", on);
        }
        return r;
    }

    public Counters getCounters(String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        Counters c = new Counters();
        c.friends = Vk.where("requests", "to", me).size();
        for (JSONObject d : dialogs()) if (d.optInt("unread_count") > 0) c.messages++;
        for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray("invited"), me)) { if ("event".equals(g.optString("type"))) c.events++; else c.groups++; }
        for (JSONObject n : Vk.where("notifications", "uid", me)) if (!n.optBoolean("viewed")) c.notifications++;
        for (JSONObject p : Vk.all("photos")) for (int i = 0; p.optJSONArray("tags") != null && i < p.optJSONArray("tags").length(); i++) {
            JSONObject t = p.optJSONArray("tags").optJSONObject(i);
            if (t.optLong("user_id") == me && !t.optBoolean("confirmed")) c.photos++;
        }
        return c;
    }

    public ArrayList<City> getDatabaseCities(long country, String q) {
        ArrayList<City> r = new ArrayList<City>();
        for (JSONObject c : Vk.where("cities", "country", country)) if (Vk.match(q, c.optString("name"))) r.add(Json.parse(City.class, c));
        return r;
    }

    public ArrayList<Country> getAllCountries() { return Json.list(Country.class, Vk.all("countries")); }

    public BannArg getBanned(boolean extended, String captcha) throws java.io.IOException, org.json.JSONException, KException {
        BannArg b = new BannArg();
        b.profiles = users(Vk.longs(user(me()).optJSONArray("blacklist")));
        b.full_groups = new ArrayList<Group>();
        return b;
    }

    public ArrayList<User> getBannedUsers() throws java.io.IOException, org.json.JSONException, KException { return users(Vk.longs(user(me()).optJSONArray("blacklist"))); }

    public void addBan(long uid) throws java.io.IOException, org.json.JSONException, KException { user(uid); Vk.toggle(user(me()), "blacklist", uid, true); }

    public void deleteBan(Long uid) throws java.io.IOException, org.json.JSONException, KException { Vk.toggle(user(me()), "blacklist", uid, false); }

    // ---- communities ----

    public ArrayList<Group> getGroups(Long uid, String captcha, String fields, String filter) throws java.io.IOException, org.json.JSONException, KException {
        return groupsOf(uid == null || uid == 0 ? me() : uid, filter != null && (filter.contains("moder") || filter.contains("admin")));
    }

    public ArrayList<Group> getGroupsInvites(int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray("invited"), me())) ids.add(g.optLong("gid"));
        ArrayList<Group> r = new ArrayList<Group>();
        for (Long id : Vk.page(ids, offset, count)) r.add(Group.parse(groupJson(id)));
        return r;
    }

    public ArrayList<Group> searchGroup(String q, Long count, Long offset) throws java.io.IOException, org.json.JSONException, KException {
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject g : Vk.all("groups")) if (Vk.match(q, g.optString("name"), g.optString("description"))) ids.add(g.optLong("gid"));
        ArrayList<Group> r = new ArrayList<Group>();
        for (Long id : Vk.page(ids, offset, count)) r.add(Group.parse(groupJson(id)));
        return r;
    }

    public int joinGroup(long gid, boolean notSure, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        long me = me();
        if (Vk.has(g.optJSONArray("banned"), me)) throw new KException(15, "Access denied: you are banned in this community", null);
        if (g.optInt("is_closed") > 0 && !Vk.has(g.optJSONArray("invited"), me)) { Vk.toggle(g, "requests", me, true); return 1; }
        Vk.toggle(g, "invited", me, false);
        Vk.toggle(g, "members", me, true);
        return 1;
    }

    public void leaveGroup(long gid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        long me = me();
        if (!Vk.toggle(g, "members", me, false) && !Vk.toggle(g, "invited", me, false)) throw new KException(15, "Access denied: not a member", null);
        Vk.toggle(g, "admins", me, false);
    }

    public boolean inviteFriend(long gid, long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        if (!friends(me(), uid)) throw new KException(15, "Access denied: not a friend", null);
        if (Vk.has(g.optJSONArray("members"), uid)) return false;
        Vk.toggle(g, "invited", uid, true);
        return true;
    }

    /** Removes uid from the community's members (admins only). */
    public void removeGroupMember(long gid, long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        if (!Vk.toggle(g, "members", uid, false)) throw new KException(100, "User is not a member", null);
        Vk.toggle(g, "admins", uid, false);
    }

    /** Declines uid's request to join a closed community. */
    public void declineGroupRequest(long gid, long uid) throws java.io.IOException, org.json.JSONException, KException {
        if (!Vk.toggle(admin(gid), "requests", uid, false)) throw new KException(100, "No such request", null);
    }

    public boolean addGroupToBookmarks(long gid) throws java.io.IOException, org.json.JSONException, KException {
        group(gid);
        if (Vk.find("bookmarks", "uid", me(), "type", "group", "id", Math.abs(gid)) == null) Vk.add("bookmarks", null, "uid", me(), "type", "group", "id", Math.abs(gid));
        return true;
    }

    public boolean removeGroupFromBookmarks(long gid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject b = Vk.find("bookmarks", "uid", me(), "type", "group", "id", Math.abs(gid));
        if (b != null) Vk.remove("bookmarks", b);
        return b != null;
    }

    public void editGroupLink(long gid, Long linkId, String text) throws java.io.IOException, org.json.JSONException, KException { Vk.set(groupLink(gid, linkId), "description", text); }

    /** Moves the link after link afterId (0: to the top). */
    public void reorderGroupLink(long gid, Long linkId, long afterId) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject l = groupLink(gid, linkId);
        JSONArray links = Vk.arr(group(gid), "links"), r = new JSONArray();
        if (afterId == 0) r.put(l);
        for (int i = 0; i < links.length(); i++) if (links.optJSONObject(i) != l) { r.put(links.optJSONObject(i)); if (links.optJSONObject(i).optLong("id") == afterId) r.put(l); }
        Vk.set(group(gid), "links", r);
    }

    JSONObject groupLink(long gid, long linkId) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray links = Vk.arr(admin(gid), "links");
        for (int i = 0; i < links.length(); i++) if (links.optJSONObject(i).optLong("id") == linkId) return links.optJSONObject(i);
        throw new KException(100, "Invalid link id", null);
    }

    /** A community by id or screen name ("club1", "permmusic"); error 125 when there is none. */
    public Group getGroupById(String name, String fields) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = Vk.find("groups", "screen_name", name);
        if (g == null && name.matches("(club|public|event)?\\d+")) g = group(Long.parseLong(name.replaceAll("\\D", "")));
        if (g == null) throw new KException(125, "Invalid group id", null);
        return Group.parse(groupJson(g.optLong("gid")));
    }

    public Group getGroupById(Long gid, String screenName, String fields) throws java.io.IOException, org.json.JSONException, KException { return gid != null && gid != 0 ? Group.parse(groupJson(gid)) : getGroupById(screenName, fields); }

    /** Members of the community whose name contains the query. */
    public ArrayList<User> searchGroupMembers(String q, long gid) throws java.io.IOException, org.json.JSONException, KException {
        List<Long> r = new ArrayList<Long>();
        for (Long uid : Vk.longs(group(gid).optJSONArray("members"))) { JSONObject u = Vk.find("users", "uid", uid); if (u != null && Vk.match(q, u.optString("first_name") + " " + u.optString("last_name"))) r.add(uid); }
        return users(r);
    }

    /** Member sections of a community: {members, requests (admins only), admins, group}. */
    public JSONObject executeGetGroupMembers(long gid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid), r = new JSONObject();
        boolean admin = Vk.has(g.optJSONArray("admins"), me());
        put(r, "members", items(usersJson(Vk.longs(g.optJSONArray("members")))));
        put(r, "requests", items(admin ? usersJson(Vk.longs(g.optJSONArray("requests"))) : new JSONArray()));
        put(r, "admins", items(usersJson(Vk.longs(g.optJSONArray("admins")))));
        put(r, "group", new JSONArray().put(groupJson(gid)));
        return r;
    }

    public ArrayList<Long> getGroupsMembers(long gid, int count, int offset, String sort) throws java.io.IOException, org.json.JSONException, KException {
        return Vk.page(Vk.longs(group(gid).optJSONArray("members")), offset, count);
    }

    public ArrayList<User> getGroupBannedUsers(long gid, int count, int offset, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        ArrayList<User> r = new ArrayList<User>();
        for (Long uid : Vk.page(Vk.longs(g.optJSONArray("banned")), offset, count)) {
            JSONObject u = userJson(uid), b = Vk.find("bans", "gid", g.optLong("gid"), "uid", uid);
            if (b != null) { put(u, "ban_admin", b.optLong("admin")); put(u, "ban_date", b.optLong("date")); put(u, "ban_end_date", b.optLong("end_date")); put(u, "ban_reason", b.optInt("reason")); put(u, "ban_comment", b.optString("comment")); }
            r.add(User.parse(u));
        }
        return r;
    }

    public boolean banUser(long gid, long uid, long endDate, int reason, String comment, boolean commentVisible) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        user(uid);
        Vk.toggle(g, "members", uid, false);
        Vk.toggle(g, "banned", uid, true);
        Vk.add("bans", null, "gid", g.optLong("gid"), "uid", uid, "admin", me(), "date", Vk.now(), "end_date", endDate, "reason", reason, "comment", comment, "comment_visible", commentVisible);
        return true;
    }

    public boolean unbanUser(long gid, long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        JSONObject b = Vk.find("bans", "gid", g.optLong("gid"), "uid", uid);
        if (b != null) Vk.remove("bans", b);
        return Vk.toggle(g, "banned", uid, false);
    }

    public Link addGroupLink(long gid, String text, String link) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid), l = new JSONObject();
        long id = 0;
        JSONArray links = Vk.arr(g, "links");
        for (int i = 0; i < links.length(); i++) id = Math.max(id, links.optJSONObject(i).optLong("id"));
        Vk.set(l, "id", id + 1, "url", link, "title", link, "description", text);
        links.put(l);
        return Link.parse(l);
    }

    public boolean deleteGroupLink(long gid, Long linkId) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray links = Vk.arr(admin(gid), "links");
        for (int i = 0; i < links.length(); i++) if (links.optJSONObject(i).optLong("id") == linkId) { links.remove(i); return true; }
        throw new KException(100, "Invalid link id", null);
    }

    public Group createGroup(String title, String description, String type, int subtype, String publicCategory, String publicSubcategory) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        JSONObject g = Vk.add("groups", "gid", "name", title, "description", description, "type", type == null ? "group" : type, "is_closed", 0,
                "photo", Vk.fileUrl("group_" + title.hashCode() + ".png"), "members", Collections.singletonList(me), "admins", Collections.singletonList(me));
        return Group.parse(groupJson(g.optLong("gid")));
    }

    public boolean editGroup(Long gid, Bundle params, String captchaSid, String captchaKey) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = admin(gid);
        if (g.optJSONObject("sections") == null) Vk.set(g, "sections", new JSONObject());
        if (params != null) for (String k : params.keySet()) Vk.set(params.get(k) instanceof Integer ? g.optJSONObject("sections") : g, k.equals("title") ? "name" : k.equals("website") ? "site" : k, params.get(k));
        return true;
    }

    // ---- topics ----

    public TopicObject getGroupTopics(Long gid, int count, int offset) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        List<JSONObject> ts = Vk.where("topics", "gid", g.optLong("gid"));
        Collections.sort(ts, (a, b) -> a.optInt("is_fixed") != b.optInt("is_fixed") ? b.optInt("is_fixed") - a.optInt("is_fixed") : Long.compare(b.optLong("updated"), a.optLong("updated")));
        TopicObject t = new TopicObject();
        t.topics = new ArrayList<GroupTopic>();
        List<Long> authors = new ArrayList<Long>();
        for (JSONObject o : Vk.page(ts, offset, count)) {
            GroupTopic x = Json.parse(GroupTopic.class, o);
            List<JSONObject> cs = Vk.where("comments", "kind", "topic", "owner_id", -g.optLong("gid"), "item_id", x.tid);
            x.comments = cs.size();
            if (!cs.isEmpty()) x.message = cs.get(cs.size() - 1).optString("message");
            x.updated_by = cs.isEmpty() ? x.created_by : cs.get(cs.size() - 1).optLong("from_id");
            authors.add(x.updated_by);
            JSONObject a = Vk.find("users", "uid", x.created_by);
            if (a != null) { x.user_first_name = a.optString("first_name"); x.user_last_name = a.optString("last_name"); x.user_photo = a.optString("photo_100"); }
            authors.add(x.created_by);
            t.topics.add(x);
        }
        t.users = users(authors);
        t.topicsCount = ts.size();
        t.canAddTopics = groupJson(gid).optBoolean("can_create_topic");
        return t;
    }

    public long createGroupTopic(Long gid, String title, String text, boolean fromGroup, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject g = group(gid);
        if (!groupJson(gid).optBoolean("can_create_topic")) throw new KException(15, "Access denied", null);
        JSONObject t = Vk.add("topics", "tid", "gid", g.optLong("gid"), "title", title, "created", Vk.now(), "updated", Vk.now(), "created_by", fromGroup ? -admin(gid).optLong("gid") : me(), "is_closed", 0, "is_fixed", 0);
        createGroupTopicComment(g.optLong("gid"), t.optLong("tid"), text, null, fromGroup, null, null);
        return t.optLong("tid");
    }

    JSONObject topic(long gid, long tid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "topics", "gid", Math.abs(gid), "tid", tid); }

    boolean topicFlag(Long gid, long tid, String k, int v) throws java.io.IOException, org.json.JSONException, KException { admin(gid); Vk.set(topic(gid, tid), k, v); return true; }

    public boolean closeGroupTopic(Long gid, long tid) throws java.io.IOException, org.json.JSONException, KException { return topicFlag(gid, tid, "is_closed", 1); }

    public boolean openGroupTopic(Long gid, long tid) throws java.io.IOException, org.json.JSONException, KException { return topicFlag(gid, tid, "is_closed", 0); }

    public boolean fixGroupTopic(Long gid, long tid) throws java.io.IOException, org.json.JSONException, KException { return topicFlag(gid, tid, "is_fixed", 1); }

    public boolean unfixGroupTopic(Long gid, long tid) throws java.io.IOException, org.json.JSONException, KException { return topicFlag(gid, tid, "is_fixed", 0); }

    public boolean deleteGroupTopic(Long gid, long tid) throws java.io.IOException, org.json.JSONException, KException {
        admin(gid);
        Vk.remove("topics", topic(gid, tid));
        for (JSONObject c : Vk.where("comments", "kind", "topic", "owner_id", -Math.abs(gid), "item_id", tid)) Vk.remove("comments", c);
        return true;
    }

    public CommentList getGroupTopicComments(long gid, long tid, int photoSizes, int extended, int count, int offset) throws java.io.IOException, org.json.JSONException, KException {
        topic(gid, tid);
        return comments("topic", -Math.abs(gid), tid, offset, count);
    }

    public long createGroupTopicComment(long gid, long tid, String text, Collection<String> attachments, boolean fromGroup, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject t = topic(gid, tid);
        if (t.optInt("is_closed") == 1 && !Vk.has(group(gid).optJSONArray("admins"), me())) throw new KException(15, "Access denied: topic is closed", null);
        Vk.set(t, "updated", Vk.now());
        long cid = comment("topic", -Math.abs(gid), tid, text, attachments, null);
        if (fromGroup) Vk.set(Vk.need(100, "comments", "cid", cid), "from_id", -admin(gid).optLong("gid"));
        return cid;
    }

    public boolean editGroupTopicComment(long gid, long tid, long cid, String text, Collection<String> attachments, boolean fromGroup, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        return editComment("topic", -Math.abs(gid), cid, text, attachments);
    }

    public boolean deleteGroupTopicComment(long gid, long tid, long cid) throws java.io.IOException, org.json.JSONException, KException { return deleteComment("topic", -Math.abs(gid), cid); }

    public WikiPage getWikiPage(Long gid, Long pid, boolean global, boolean sitePreview, String title, boolean needHtml) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = Vk.find("pages", "gid", gid == null ? null : Math.abs(gid), "title", title);
        if (p == null) throw new KException(140, "Page not found", null);
        return Json.parse(WikiPage.class, p);
    }

    // ---- comments (wall, photo, video, topic) ----

    long comment(String kind, long owner, long item, String text, Collection<String> attachments, Long replyTo) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.add("comments", "cid", "kind", kind, "owner_id", owner, "item_id", item, "from_id", me(), "date", Vk.now(), "message", text == null ? "" : text, "attachments", atts(attachments), "reply_to_uid", replyTo);
        JSONObject parent = kind.equals("wall") ? post(post(owner, item)) : kind.equals("photo") ? photoJson(photo(owner, item)) : kind.equals("video") ? video(owner, item) : topic(owner, item);
        long to = kind.equals("topic") ? parent.optLong("created_by") : kind.equals("wall") && parent.optLong("from_id") > 0 ? parent.optLong("from_id") : owner;
        notify(to, kind.equals("topic") ? "reply_topic" : "comment_" + (kind.equals("wall") ? "post" : kind), parent, Json.json(Comment(c)));
        return c.optLong("cid");
    }

    static final String[][] CLASSES = {{"post", "WallMessage"}, {"photo", "Photo"}, {"video", "Video"}, {"comment", "Comment"}, {"topic", "GroupTopic"}};

    /** A notification for uid (none for oneself). A feedback JSONObject is kept as it is; a person (uid or IdsPair) joins the unseen notification of the same type and parent. */
    void notify(long uid, String type, JSONObject parent, Object feedback) throws java.io.IOException, org.json.JSONException, KException {
        if (uid <= 0 || uid == me()) return;
        JSONObject par = null;
        String key = type;
        if (parent != null) {
            par = Vk.copy(parent);
            String cls = "WallMessage";
            for (String[] c : CLASSES) if (type.startsWith("like_comment") ? c[0].equals("comment") : type.endsWith(c[0])) cls = c[1];
            put(par, "_class", cls);
            key = type + par.optLong("owner_id", par.optLong("oid")) + "_" + par.optLong("id") + par.optLong("pid") + par.optLong("vid") + par.optLong("cid") + par.optLong("tid");
        }
        boolean people = !(feedback instanceof JSONObject) || "IdsPair".equals(((JSONObject) feedback).optString("_class"));
        JSONObject n = people ? Vk.find("notifications", "uid", uid, "key", key, "viewed", false) : null;
        if (n == null) n = Vk.add("notifications", "id", "uid", uid, "type", type, "key", key, "viewed", false, "date", Vk.now(), "parent", par, "feedback", people ? new JSONArray() : feedback);
        if (people) { n.optJSONArray("feedback").put(feedback); Vk.set(n, "date", Vk.now()); }
    }

    JSONObject pair(long owner, long id) { JSONObject p = new JSONObject(); put(p, "owner_id", owner); put(p, "id", id); put(p, "_class", "IdsPair"); return p; }

    Comment Comment(JSONObject c) throws java.io.IOException, org.json.JSONException, KException {
        Comment x = Json.parse(Comment.class, c);
        x.like_count = Vk.arr(c, "likes").length();
        x.user_like = Vk.has(c.optJSONArray("likes"), me());
        JSONObject u = Vk.find("users", "uid", x.from_id);
        if (u != null) { x.user = User.parse(u); x.first_name = x.user.first_name; x.last_name = x.user.last_name; x.photo = x.user.photo_100; }
        if (c.has("reply_to_uid")) { JSONObject r = Vk.find("users", "uid", c.optLong("reply_to_uid")); if (r != null) x.reply_to_user_name = r.optString("first_name"); }
        return x;
    }

    CommentList comments(String kind, long owner, long item, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> all = Vk.where("comments", "kind", kind, "owner_id", owner, "item_id", item);
        CommentList l = new CommentList();
        l.comments = new ArrayList<Comment>();
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject c : Vk.page(all, offset, count)) { Comment x = Comment(c); l.comments.add(x); ids.add(x.from_id); }
        l.count = all.size();
        l.users = users(new java.util.LinkedHashSet<Long>(ids));
        return l;
    }

    JSONObject ownComment(String kind, long owner, long cid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "comments", "kind", kind, "owner_id", owner, "cid", cid);
        canEdit(owner, c.optLong("from_id"));
        return c;
    }

    boolean editComment(String kind, long owner, long cid, String text, Collection<String> attachments) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = ownComment(kind, owner, cid);
        if (c.optLong("from_id") != me()) throw new KException(15, "Access denied: not your comment", null);
        Vk.set(c, "message", text, "attachments", atts(attachments));
        return true;
    }

    boolean deleteComment(String kind, long owner, long cid) throws java.io.IOException, org.json.JSONException, KException { Vk.remove("comments", ownComment(kind, owner, cid)); return true; }

    public CommentList getWallComments(long owner, Long postId, Integer offset, int count, String captcha) throws java.io.IOException, org.json.JSONException, KException {
        post(owner, postId);
        return comments("wall", owner, postId, offset == null ? 0 : offset, count);
    }

    public Long createWallComment(long owner, Long postId, String text, Long replyTo, Collection<String> attachments, boolean fromGroup, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        post(owner, postId);
        return comment("wall", owner, postId, text, attachments, replyTo);
    }

    public Boolean editWallComment(long owner, long cid, String text, Collection<String> attachments) throws java.io.IOException, org.json.JSONException, KException { return editComment("wall", owner, cid, text, attachments); }

    public Boolean deleteWallComment(long owner, Long cid) throws java.io.IOException, org.json.JSONException, KException { return deleteComment("wall", owner, cid); }

    public void sendStickerWallComment(long owner, Long postId, int sticker, boolean fromGroup) throws java.io.IOException, org.json.JSONException, KException { sticker("wall", owner, postId, sticker); }

    void sticker(String kind, long owner, long item, int sticker) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "comments", "cid", comment(kind, owner, item, "", null, null));
        JSONObject s = new JSONObject();
        put(s, "id", sticker); put(s, "mImage256", Sticker.getStickerImageURL(sticker, 256));
        JSONObject a = new JSONObject();
        put(a, "type", "sticker"); put(a, "sticker", s);
        Vk.arr(c, "attachments").put(a);
    }

    public CommentList getPhotoComments(long pid, long owner, int offset, int count) throws java.io.IOException, org.json.JSONException, KException { photo(owner, pid); return comments("photo", owner, pid, offset, count); }

    public long createPhotoComment(long pid, long owner, String text, Collection<String> attachments, Long replyTo, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        photo(owner, pid);
        return comment("photo", owner, pid, text, attachments, replyTo);
    }

    public Boolean editPhotoComment(long owner, long cid, String text, Collection<String> attachments, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException { return editComment("photo", owner, cid, text, attachments); }

    public Boolean deletePhotoComment(long pid, long owner, long cid) throws java.io.IOException, org.json.JSONException, KException { return deleteComment("photo", owner, cid); }

    public void sendStickerPhotoComment(long pid, long owner, int sticker) throws java.io.IOException, org.json.JSONException, KException { photo(owner, pid); sticker("photo", owner, pid, sticker); }

    public CommentList getVideoComments(long vid, long owner, int offset, int count) throws java.io.IOException, org.json.JSONException, KException { video(owner, vid); return comments("video", owner, vid, offset, count); }

    public long createVideoComment(long vid, long owner, Collection<String> attachments, String text, Long replyTo, boolean fromGroup, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        video(owner, vid);
        return comment("video", owner, vid, text, attachments, replyTo);
    }

    public Boolean editVideoComment(long owner, long cid, String text, Collection<String> attachments, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException { return editComment("video", owner, cid, text, attachments); }

    public Boolean deleteVideoComment(long owner, Long cid) throws java.io.IOException, org.json.JSONException, KException { return deleteComment("video", owner, cid); }

    public void sendStickerVideoComment(long vid, long owner, int sticker, boolean fromGroup) throws java.io.IOException, org.json.JSONException, KException { video(owner, vid); sticker("video", owner, vid, sticker); }

    // ---- likes ----

    JSONObject likeTarget(String type, long owner, long id) throws java.io.IOException, org.json.JSONException, KException {
        if (type.equals("post")) return post(owner, id);
        if (type.equals("photo")) return photo(owner, id);
        if (type.equals("video")) return video(owner, id);
        if (type.contains("comment")) return Vk.need(100, "comments", "owner_id", owner, "cid", id);
        throw new KException(100, "Invalid type " + type, null);
    }

    public Long addLike(long owner, Long id, String type, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject o = likeTarget(type, owner, id);
        if (Vk.toggle(o, "likes", me(), true)) {
            String t = type.contains("comment") ? "like_comment" + (o.optString("kind").equals("wall") ? "" : "_" + o.optString("kind")) : "like_" + type;
            JSONObject parent = type.equals("post") ? post(o) : type.equals("photo") ? photoJson(o) : type.contains("comment") ? Json.json(Comment(o)) : o;
            notify(o.has("from_id") && o.optLong("from_id") > 0 ? o.optLong("from_id") : owner, t, parent, me());
        }
        return (long) o.optJSONArray("likes").length();
    }

    public Long deleteLike(long owner, long id, String type) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject o = likeTarget(type, owner, id);
        Vk.toggle(o, "likes", me(), false);
        return (long) Vk.arr(o, "likes").length();
    }

    public Long deleteLike(Long owner, String type, Long id, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException { return deleteLike(owner, (long) id, type); }

    public Long wallAddLike(Long owner, Long postId, boolean repost, String message, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        if (repost) repostWall(owner, postId, null, false, message, null, null);
        return addLike(owner, postId, "post", null, null);
    }

    public Long wallDeleteLike(Long owner, Long postId) throws java.io.IOException, org.json.JSONException, KException { return deleteLike(owner, postId, "post"); }

    public ArrayList<Long> getLikeUsers(String type, long id, long owner, Boolean likes, int offset) throws java.io.IOException, org.json.JSONException, KException {
        return Vk.page(Vk.longs(Vk.arr(likeTarget(type, owner, id), Boolean.FALSE.equals(likes) ? "reposts" : "likes")), offset, 100);
    }

    // ---- wall ----

    JSONObject post(long owner, long id) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "posts", "owner_id", owner, "id", id); }

    JSONObject post(JSONObject p) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        JSONObject r;
        r = Vk.copy(p);
        put(r, "like_count", Vk.arr(p, "likes").length()); put(r, "user_like", Vk.has(p.optJSONArray("likes"), me));
        put(r, "repost_count", Vk.arr(p, "reposts").length()); put(r, "user_reposted", Vk.has(p.optJSONArray("reposts"), me));
        put(r, "comment_count", Vk.where("comments", "kind", "wall", "owner_id", p.optLong("owner_id"), "item_id", p.optLong("id")).size());
        put(r, "isGroup", p.optLong("from_id") < 0);
        put(r, "post_type", p.optBoolean("suggested") ? "suggest" : p.optLong("date") > Vk.now() ? "postpone" : p.has("copy_post_id") ? "copy" : "post");
        JSONObject a = Vk.find("users", "uid", p.optLong("from_id"));
        if (a != null) { put(r, "first_name", a.optString("first_name")); put(r, "last_name", a.optString("last_name")); put(r, "photo_medium_rec", a.optString("photo_100")); }
        else if (p.optLong("from_id") < 0 && Vk.find("groups", "gid", -p.optLong("from_id")) != null) { JSONObject g = Vk.find("groups", "gid", -p.optLong("from_id")); put(r, "group_name", g.optString("name")); put(r, "photo_medium_rec", g.optString("photo")); }
        r.remove("likes"); r.remove("reposts");
        return r;
    }

    List<JSONObject> wallPosts(long owner, String filter) throws java.io.IOException, org.json.JSONException, KException {
        boolean hidden = "postponed".equals(filter) || "suggests".equals(filter);
        if (hidden) canEdit(owner, 0);
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject p : Vk.where("posts", "owner_id", owner)) {
            boolean suggested = p.optBoolean("suggested"), postponed = !suggested && p.optLong("date") > Vk.now();
            if (hidden ? "postponed".equals(filter) ? postponed : suggested
                    : !postponed && !suggested && ("owner".equals(filter) ? p.optLong("from_id") == owner : !"others".equals(filter) || p.optLong("from_id") != owner)) r.add(p);
        }
        Collections.sort(r, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        return r;
    }

    JSONObject wall(long owner, int offset, int count, String filter) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> all = wallPosts(owner, filter);
        JSONArray items = new JSONArray();
        List<JSONObject> page = Vk.page(all, offset, count);
        for (JSONObject p : page) {
            JSONObject r = post(p);
            if (owner < 0) r.remove("fixed"); // a community's pin flag is on its fixed_post alone
            items.put(r);
        }
        JSONObject w = items(items);
        put(w, "count", all.size());
        putAuthors(w, page);
        return w;
    }

    /** The profiles and groups of a wall answer: everyone these posts name, their authors, wall owners and repost sources. */
    void putAuthors(JSONObject w, List<JSONObject> posts) throws java.io.IOException, org.json.JSONException, KException {
        List<Long> people = new ArrayList<Long>(), groups = new ArrayList<Long>();
        for (JSONObject p : posts)
            for (String k : new String[] {"from_id", "owner_id", "copy_owner_id"}) { long id = p.optLong(k); if (id > 0) people.add(id); else if (id < 0) groups.add(-id); }
        put(w, "profiles", usersJson(people));
        JSONArray gs = new JSONArray();
        for (Long g : new java.util.LinkedHashSet<Long>(groups)) if (Vk.find("groups", "gid", g) != null) gs.put(groupJson(g));
        put(w, "groups", gs);
    }

    WallMessageObject wallObject(JSONObject w) {
        ArrayList<WallMessage> m = new ArrayList<WallMessage>();
        for (int i = 0; i < w.optJSONArray("items").length(); i++) m.add(WallMessage.parse(w.optJSONArray("items").optJSONObject(i)));
        return WallMessageObject.set(m, User.parseUsers(w.optJSONArray("profiles")), Group.parseGroups(w.optJSONArray("groups")), w.optInt("count"));
    }

    static final String[] FILTERS = {"all", "owner", "others", "postponed", "suggests"};

    public WallMessageObject getWallMessages(Long owner, int count, int offset, int filter) throws java.io.IOException, org.json.JSONException, KException {
        return wallObject(wall(owner, offset, count, FILTERS[Math.max(0, Math.min(filter, 4))]));
    }

    public WallMessageObject getWallById(long owner, Long postId) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = post(owner, postId), w = new JSONObject();
        put(w, "items", new JSONArray().put(post(p)));
        putAuthors(w, Collections.singletonList(p));
        put(w, "count", 1);
        return wallObject(w);
    }

    void canPost(long owner) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        if (owner == me) return;
        if (owner > 0 ? !friends(owner, me) : !groupJson(owner).optBoolean("can_post")) throw new KException(214, "Access to adding post denied", null);
    }

    public Long createWallPost(Long owner, String text, Collection<String> attachments, Bundle params, String captchaKey, String captchaSid, Long postId) throws java.io.IOException, org.json.JSONException, KException {
        return createWallPost(owner, text, attachments, params, null, captchaKey, captchaSid, postId);
    }

    /** wall.post; with postId a postponed or suggested post is published. */
    Long createWallPost(Long owner, String text, Collection<String> attachments, Bundle params, String services, String captchaKey, String captchaSid, Long postId) throws java.io.IOException, org.json.JSONException, KException {
        long me = me(), o = owner == null ? me : owner;
        if (postId != null) { JSONObject p = post(o, postId); canEdit(o, 0); Vk.set(p, "date", Vk.now(), "suggested", false); return postId; }
        canPost(o);
        boolean fromGroup = params != null && params.getBoolean("from_group");
        long date = params != null && params.containsKey("publish_date") ? Long.parseLong(String.valueOf(params.get("publish_date"))) : Vk.now();
        boolean suggested = o < 0 && !Vk.has(group(o).optJSONArray("admins"), me);
        JSONObject p = Vk.add("posts", null, "owner_id", o, "from_id", fromGroup && o < 0 ? o : me, "to_id", o, "date", date, "text", text == null ? "" : text, "attachments", atts(attachments), "suggested", suggested && group(o).optBoolean("suggest_only"));
        long id = 0;
        for (JSONObject x : Vk.where("posts", "owner_id", o)) id = Math.max(id, x.optLong("id"));
        put(p, "id", id + 1);
        JSONObject w = post(p);
        put(w, "_class", "WallMessage");
        if (o != me) notify(o, "wall", null, w);
        return id + 1;
    }

    public Long editWallPost(Long owner, long postId, String text, Collection<String> attachments, Bundle params, String services, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = post(owner, postId);
        canEdit(owner, p.optLong("from_id"));
        Vk.set(p, "text", text, "attachments", atts(attachments));
        if (params != null && params.containsKey("publish_date")) Vk.set(p, "date", Long.parseLong(String.valueOf(params.get("publish_date"))));
        return postId;
    }

    public void removeWallPost(long postId, long owner) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = post(owner, postId);
        canEdit(owner, p.optLong("from_id"));
        Vk.remove("posts", p);
        for (JSONObject c : Vk.where("comments", "kind", "wall", "owner_id", owner, "item_id", postId)) Vk.remove("comments", c);
    }

    public Long repostWall(Long owner, Long postId, Long gid, boolean b, String message, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = post(owner, postId);
        long me = me(), to = gid == null || gid == 0 ? me : -Math.abs(gid);
        if (to < 0) admin(to);
        Vk.toggle(p, "reposts", me, true);
        long id = createWallPost(to, message, null, null, null, null, null, null);
        notify(p.optLong("from_id") > 0 ? p.optLong("from_id") : p.optLong("owner_id"), "copy_post", post(p), pair(to, id));
        Vk.set(post(to, id), "copy_owner_id", p.optLong("owner_id"), "copy_post_id", p.optLong("id"), "copy_text", p.optString("text"), "copy_date", p.optLong("date"), "attachments", p.optJSONArray("attachments"));
        JSONObject src = Vk.find(p.optLong("owner_id") > 0 ? "users" : "groups", p.optLong("owner_id") > 0 ? "uid" : "gid", Math.abs(p.optLong("owner_id")));
        if (src != null) Vk.set(post(to, id), "copy_owner_name", src.has("name") ? src.optString("name") : src.optString("first_name") + " " + src.optString("last_name"), "copy_photo", src.has("photo") ? src.optString("photo") : src.optString("photo_100"));
        return id;
    }

    public Long repostWall(Long owner, Long postId, boolean b, String message, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        return repostWall(owner, postId, null, b, message, captchaKey, captchaSid);
    }

    boolean pin(long owner, long id, boolean on) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        JSONObject p = post(owner, id);
        for (JSONObject x : Vk.where("posts", "owner_id", owner)) Vk.set(x, "fixed", false);
        Vk.set(p, "fixed", on);
        return true;
    }

    public boolean pinPost(long owner, long id) throws java.io.IOException, org.json.JSONException, KException { return pin(owner, id, true); }

    public boolean unpinPost(long owner, long id) throws java.io.IOException, org.json.JSONException, KException { return pin(owner, id, false); }

    // ---- polls ----

    JSONObject poll(long owner, long id) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "polls", "owner_id", owner, "id", id); }

    public VkPoll getPoll(long id, long owner) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = poll(owner, id);
        VkPoll r = Json.parse(VkPoll.class, p);
        long me = me();
        int total = 0;
        for (VkPollAnswer a : r.answers) {
            JSONObject ja = answer(p, a.id);
            a.votes = Vk.arr(ja, "voters").length();
            total += a.votes;
            if (Vk.has(ja.optJSONArray("voters"), me)) { r.answer_id = a.id; r.userVoted = true; }
        }
        for (VkPollAnswer a : r.answers) a.rate = total == 0 ? 0 : a.votes * 100 / total;
        r.votes = total;
        return r;
    }

    static JSONObject answer(JSONObject poll, long id) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray a = Vk.arr(poll, "answers");
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optLong("id") == id) return a.optJSONObject(i);
        throw new KException(100, "Invalid answer id", null);
    }

    public int addPollVote(long id, long answerId, long owner, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = poll(owner, id);
        if (getPoll(id, owner).userVoted) return 0;
        return Vk.toggle(answer(p, answerId), "voters", me(), true) ? 1 : 0;
    }

    public int deletePollVote(long id, long answerId, long owner) throws java.io.IOException, org.json.JSONException, KException {
        return Vk.toggle(answer(poll(owner, id), answerId), "voters", me(), false) ? 1 : 0;
    }

    public ArrayList<Long> getPollVoters(long id, long owner, long answerId, long count, int offset) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = poll(owner, id);
        if (p.optBoolean("anonymous")) throw new KException(15, "Access denied: anonymous poll", null);
        return Vk.page(Vk.longs(answer(p, answerId).optJSONArray("voters")), offset, (int) count);
    }

    public VkPoll createPoll(String question, boolean anonymous, Long owner, ArrayList<?> answers, String captcha) throws java.io.IOException, org.json.JSONException, KException {
        long o = owner == null ? me() : owner;
        JSONArray a = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {
            Object x = answers.get(i);
            JSONObject ja = new JSONObject();
            put(ja, "id", i + 1); put(ja, "text", x instanceof VkPollAnswer ? ((VkPollAnswer) x).text : String.valueOf(x));
            a.put(ja);
        }
        JSONObject p = Vk.add("polls", null, "owner_id", o, "question", question, "anonymous", anonymous, "created", Vk.now(), "answers", a);
        put(p, "id", Vk.where("polls", "owner_id", o).size());
        return getPoll(p.optLong("id"), o);
    }

    public void editPoll(long owner, long id, String question, Collection<String> addAnswers, Map<Long, String> editAnswers, Collection<Long> deleteAnswers) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = poll(owner, id);
        canEdit(owner, 0);
        if (question != null) Vk.set(p, "question", question);
        JSONArray a = Vk.arr(p, "answers");
        if (editAnswers != null) for (Map.Entry<Long, String> e : editAnswers.entrySet()) Vk.set(answer(p, e.getKey()), "text", e.getValue());
        if (deleteAnswers != null) for (Long d : deleteAnswers) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optLong("id") == d) a.remove(i--);
        long max = 0;
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.optJSONObject(i).optLong("id"));
        if (addAnswers != null) for (String t : addAnswers) { JSONObject ja = new JSONObject(); put(ja, "id", ++max); put(ja, "text", t); a.put(ja); }
    }

    // ---- messages ----

    /** A stored message seen by the signed-in user. */
    JSONObject msg(JSONObject m) throws java.io.IOException, org.json.JSONException, KException {
        long me = me(), peer = m.optLong("peer_id"), from = m.optLong("from_id");
        JSONObject r = new JSONObject();
        put(r, "mid", m.optLong("mid")); put(r, "date", m.optLong("date")); put(r, "body", m.optString("body")); put(r, "title", m.optString("title", " ... "));
        put(r, "read_state", m.optBoolean("read_state")); put(r, "is_out", from == me); put(r, "attachments", m.optJSONArray("attachments"));
        if (peer > CHAT) {
            JSONObject c = Vk.find("chats", "chat_id", peer - CHAT);
            put(r, "uid", from); put(r, "chat_id", peer - CHAT); put(r, "title", c.optString("title")); put(r, "chat_members", c.optJSONArray("users"));
            put(r, "chat_members_photos", new JSONArray()); put(r, "action", m.optString("action", null)); put(r, "action_mid", m.has("action_mid") ? m.optLong("action_mid") : null);
        } else put(r, "uid", from == me ? peer : from);
        if (m.has("fwd")) {
            JSONArray f = new JSONArray();
            for (int i = 0; i < m.optJSONArray("fwd").length(); i++) { JSONObject x = Vk.find("messages", "mid", m.optJSONArray("fwd").optLong(i)); if (x != null) { JSONObject y = msg(x); put(y, "uid", x.optLong("from_id")); f.put(y); } }
            put(r, "fwd_messages", f);
        }
        return r;
    }

    boolean mine(JSONObject m, long me) {
        long peer = m.optLong("peer_id");
        if (Vk.has(m.optJSONArray("deleted_for"), me)) return false;
        if (peer > CHAT) { JSONObject c = Vk.find("chats", "chat_id", peer - CHAT); return c != null && Vk.has(c.optJSONArray("users"), me); }
        return m.optLong("from_id") == me || peer == me;
    }

    long convo(JSONObject m, long me) { long peer = m.optLong("peer_id"); return peer > CHAT || peer != me ? peer : m.optLong("from_id"); }

    List<JSONObject> history(long me, Long convo) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject m : Vk.all("messages")) if (mine(m, me) && (convo == null || convo(m, me) == convo)) r.add(m);
        Collections.sort(r, (a, b) -> Long.compare(b.optLong("mid"), a.optLong("mid")));
        return r;
    }

    /** Last message of each conversation, newest first, with unread_count. */
    List<JSONObject> dialogs() throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        Map<Long, JSONObject> last = new java.util.LinkedHashMap<Long, JSONObject>();
        Map<Long, Integer> unread = new HashMap<Long, Integer>();
        for (JSONObject m : history(me, null)) {
            long c = convo(m, me);
            if (!last.containsKey(c)) last.put(c, m);
            if (m.optLong("from_id") != me && !m.optBoolean("read_state")) unread.put(c, (unread.containsKey(c) ? unread.get(c) : 0) + 1);
        }
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (Map.Entry<Long, JSONObject> e : last.entrySet()) { JSONObject d = msg(e.getValue()); put(d, "unread_count", unread.containsKey(e.getKey()) ? unread.get(e.getKey()) : 0); r.add(d); }
        return r;
    }

    public JSONObject executeGetDialogs(int count, int offset, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> all = dialogs(), page = Vk.page(all, offset, count);
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject d : page) { ids.add(d.optLong("uid")); ids.addAll(Vk.longs(d.optJSONArray("chat_members"))); }
        JSONObject r = new JSONObject(), d = items(new JSONArray(page));
        put(d, "count", all.size());
        put(r, "dialogs", d); put(r, "users", usersJson(ids)); put(r, "counters", Json.json(getCounters(null, null)));
        return r;
    }

    public ArrayList<Message> parseMessages(JSONArray a, boolean chat, long v, boolean fwd, long w) {
        ArrayList<Message> r = new ArrayList<Message>();
        for (int i = 0; a != null && i < a.length(); i++) r.add(Message.parse(a.optJSONObject(i), chat, v, fwd, w));
        return r;
    }

    ArrayList<Message> messages(List<JSONObject> l) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray a = new JSONArray();
        for (JSONObject m : l) a.put(msg(m));
        return parseMessages(a, false, 0, false, 0);
    }

    /** messages.get: out 1 = sent, else received; filters 8 = unread only. */
    public ArrayList<Message> getMessages(long timeOffset, boolean out, Integer offset, int count, int filters) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject m : history(me, null))
            if ((m.optLong("from_id") == me) == out && ((filters & 8) == 0 || !m.optBoolean("read_state")) && (timeOffset <= 0 || m.optLong("date") >= Vk.now() - timeOffset)) r.add(m);
        return messages(Vk.page(r, offset, count));
    }

    /** History of the dialog with uid, or of chat chatId when uid is 0, newest first, from startMid when given. */
    public ArrayList<Message> getMessagesHistory(long uid, long chatId, long startMid, long offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> h = new ArrayList<JSONObject>();
        for (JSONObject m : history(me(), uid == 0 ? CHAT + chatId : uid)) if (startMid <= 0 || m.optLong("mid") <= startMid) h.add(m);
        return messages(Vk.page(h, offset, count));
    }

    /** A page of history plus which known messages are unread, whether any known one is gone (need_clear) and the refreshed ones. */
    JSONObject history(long peer, int count, long offset, Collection<Long> known, Collection<Long> refresh) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        JSONObject r = new JSONObject();
        JSONArray page = new JSONArray(), forced = new JSONArray();
        for (JSONObject m : Vk.page(history(me, peer), offset, count)) page.put(msg(m));
        StringBuilder unread = new StringBuilder();
        boolean clear = false;
        if (known != null) for (Long mid : known) {
            JSONObject m = Vk.find("messages", "mid", mid);
            if (m == null || !mine(m, me)) clear = true;
            else if (!m.optBoolean("read_state")) unread.append(unread.length() > 0 ? "," : "").append(mid);
        }
        if (refresh != null) for (Long mid : refresh) { JSONObject m = Vk.find("messages", "mid", mid); if (m != null && mine(m, me)) forced.put(msg(m)); }
        put(r, "messages", items(page)); put(r, "unread", unread.toString()); put(r, "need_clear", clear); put(r, "forced_messages", items(forced));
        return r;
    }

    public JSONObject executeGetHistory(long uid, int count, long offset, Collection<Long> known, Collection<Long> refresh) throws java.io.IOException, org.json.JSONException, KException { return history(uid, count, offset, known, refresh); }

    public JSONObject executeGetChatHistory(long chatId, int count, long offset, Collection<Long> known, Collection<Long> refresh) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId), r = history(CHAT + chatId, count, offset, known, refresh), chat;
        chat = Vk.copy(c);
        put(chat, "users", usersJson(Vk.longs(c.optJSONArray("users"))));
        put(r, "chat", chat);
        return r;
    }

    /** Sends the messages composed offline; answers them as stored. */
    public ArrayList<Message> saveMessages(Collection<Message> list) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Message> r = new ArrayList<Message>();
        for (Message m : list) r.add(getMessageById(Long.parseLong(sendMessage(m.chat_id == 0 ? m.uid : null, m.chat_id, m.body == null ? "" : m.body.toString(), m.title, null, null, null, null, null, null, null))));
        return r;
    }

    public long sendSticker(Long uid, Long chatId, int sticker) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject m = Vk.need(100, "messages", "mid", Long.parseLong(sendMessage(uid, chatId == null ? 0 : chatId, "", null, null, null, null, null, null, null, null)));
        JSONObject s = new JSONObject(), a = new JSONObject();
        put(s, "id", sticker); put(s, "mImage256", Sticker.getStickerImageURL(sticker, 256)); put(a, "type", "sticker"); put(a, "sticker", s);
        Vk.arr(m, "attachments").put(a);
        return m.optLong("mid");
    }

    /** Long poll event 61 (user typing) or 62 (typing in chat) for the other side. */
    public boolean setTyping(long uid, long chatId, boolean typing) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        if (chatId > 0) { for (Long u : Vk.longs(Vk.need(100, "chats", "chat_id", chatId).optJSONArray("users"))) if (u != me) Vk.event(u, 62, me, chatId); }
        else { user(uid); Vk.event(uid, 61, me, 1); }
        return true;
    }

    public int editChat(long chatId, String title) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
        if (!Vk.has(c.optJSONArray("users"), me())) throw new KException(15, "Access denied", null);
        Vk.set(c, "title", title);
        chatAction(chatId, "chat_title_update", me());
        return 1;
    }

    public Message getMessageById(long mid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject m = Vk.need(100, "messages", "mid", mid);
        if (!mine(m, me())) throw new KException(15, "Access denied", null);
        return messages(Collections.singletonList(m)).get(0);
    }

    public ArrayList<Message> searchMessages(String q, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject m : history(me(), null)) if (Vk.match(q, m.optString("body"))) r.add(m);
        return messages(Vk.page(r, offset, count));
    }

    public String sendMessage(Long uid, long chatId, String message, String title, String type, Collection<String> attachments, Collection<Long> forward, String lat, String lon, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me(), peer;
        List<Long> to;
        if (chatId > 0) {
            JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
            if (!Vk.has(c.optJSONArray("users"), me)) throw new KException(15, "Access denied: you are not in this chat", null);
            peer = CHAT + chatId;
            to = Vk.longs(c.optJSONArray("users"));
        } else {
            if (Vk.has(user(uid).optJSONArray("blacklist"), me)) throw new KException(7, "Permission to perform this action is denied: you are in the blacklist", null);
            peer = uid;
            to = java.util.Arrays.asList(uid, me);
        }
        synchronized (Vk.class) {
            JSONObject m = Vk.add("messages", "mid", "from_id", me, "peer_id", peer, "date", Vk.now(), "body", message == null ? "" : message, "title", title, "read_state", false, "attachments", atts(attachments), "fwd", forward == null ? null : new ArrayList<Long>(forward));
            for (Long u : new java.util.LinkedHashSet<Long>(to)) {
                JSONObject extra = new JSONObject();
                if (peer > CHAT) put(extra, "from", String.valueOf(me));
                if (m.optJSONArray("attachments").length() > 0) put(extra, "attach1_type", m.optJSONArray("attachments").optJSONObject(0).optString("type"));
                if (forward != null) put(extra, "fwd", forward.toString());
                Vk.event(u, 4, m.optLong("mid"), (u == me ? 3 : 1) + (peer > CHAT ? 16 : 0), peer > CHAT ? peer : u == me ? peer : me, m.optLong("date"), peer > CHAT ? Vk.find("chats", "chat_id", peer - CHAT).optString("title") : m.optString("title", " ... "), m.optString("body"), extra);
            }
            return String.valueOf(m.optLong("mid"));
        }
    }

    /** messages.send on the async path; the answer is {"response": mid}. */
    public AsyncRequest sendMessageAsync(QueuedMessage q, String captchaKey, String captchaSid) {
        return new AsyncRequest(() -> {
            Message m = q.message;
            ArrayList<String> att = new ArrayList<String>();
            if (m.pendingAttachments != null) for (com.perm.utils.Attach a : m.pendingAttachments) if (a.uri != null && a.uri.matches("[a-z]+-?\\d+_\\d+.*")) att.add(a.uri);
            boolean chat = q.peerId > CHAT || q.peerId < 0; // a chat is CHAT + id, or -id as the chat screen queues it
            return Long.parseLong(sendMessage(chat ? null : q.peerId, chat ? (q.peerId < 0 ? -q.peerId : q.peerId - CHAT) : 0, m.body == null ? "" : m.body.toString(), m.title, null, att, null, null, null, captchaKey, captchaSid));
        });
    }

    /** account.saveProfileInfo on the async path; the answer is {"response": {"changed": 1}}. */
    public AsyncRequest saveProfileInfoAsync(Params p) {
        return new AsyncRequest(() -> {
            JSONObject u = user(me()), result = new JSONObject().put("changed", 1);
            if (p.values.containsKey("cancel_request_id")) { u.remove("name_request"); return result; }
            String first = p.values.remove("first_name"), last = p.values.remove("last_name");
            if (first != null && !first.equals(u.optString("first_name")) || last != null && !last.equals(u.optString("last_name"))) {
                JSONObject nr = new JSONObject().put("id", Vk.now()).put("first_name", first == null ? u.optString("first_name") : first).put("last_name", last == null ? u.optString("last_name") : last).put("status", "processing");
                Vk.set(u, "name_request", nr);
                result.put("name_request", nr);
            }
            for (Map.Entry<String, String> e : p.values.entrySet()) {
                String k = e.getKey().equals("bdate") ? "birthdate" : e.getKey().equals("relation_partner_id") ? e.getKey() : e.getKey().replaceAll("_id$", "");
                Vk.set(u, k, e.getValue().matches("-?\\d+") && !k.equals("birthdate") ? (Object) Long.parseLong(e.getValue()) : e.getValue());
            }
            JSONObject c = Vk.find("cities", "cid", u.optLong("city")), n = Vk.find("countries", "cid", u.optLong("country"));
            Vk.set(u, "cityName", c == null ? null : c.optString("name"), "countryName", n == null ? null : n.optString("name"));
            return result;
        });
    }

    public AsyncRequest getDialogsAsync(int count, int offset) { return new AsyncRequest(() -> executeGetDialogs(count, offset, null, null)); }

    /** account.getProfileInfo with the country list, the partner and the user: {settings, countries, partner, me}. */
    public AsyncRequest getProfileInfoAsync() {
        return new AsyncRequest(() -> {
            JSONObject u = user(me()), r = new JSONObject(), s = new JSONObject();
            for (String k : new String[] {"first_name", "last_name", "maiden_name", "sex", "relation", "birthdate", "bdate_visibility", "home_town", "address", "name_request"}) if (u.has(k)) s.put(k.equals("birthdate") ? "bdate" : k, u.get(k));
            s.put("country_id", u.optLong("country")).put("city_id", u.optLong("city")).put("city_title", u.optString("cityName"));
            r.put("settings", s).put("countries", items(new JSONArray(Vk.all("countries")))).put("me", new JSONArray().put(userJson(me())));
            r.put("partner", u.optLong("relation_partner_id") > 0 ? new JSONArray().put(userJson(u.optLong("relation_partner_id"))) : JSONObject.NULL);
            return r;
        });
    }

    /** newsfeed.getLists: [{id, title}] of the user's news lists. */
    public AsyncRequest getNewsListsAsync() { return new AsyncRequest(() -> new JSONArray(Vk.where("news_lists", "uid", me()))); }

    /** Community catalog: the communities matching query and filter (a type), or with feed their posts; my_ids lists the user's communities. */
    public AsyncRequest getCatalogAsync(int id, boolean extended, boolean feed, String startFrom, String query, int maxCacheMb, String filter) {
        return new AsyncRequest(() -> {
            long me = me();
            JSONArray gs = new JSONArray();
            StringBuilder mine = new StringBuilder(), sources = new StringBuilder();
            for (JSONObject g : Vk.all("groups")) {
                if (Vk.has(g.optJSONArray("members"), me)) mine.append(mine.length() > 0 ? "," : "").append(g.optLong("gid"));
                if (Vk.match(query, g.optString("name"), g.optString("description")) && (filter == null || filter.length() == 0 || filter.contains(g.optString("type")))) {
                    gs.put(groupJson(g.optLong("gid"))); sources.append(sources.length() > 0 ? "," : "").append(-g.optLong("gid"));
                }
            }
            JSONObject r = new JSONObject().put("my_ids", mine.toString()).put("total_count", gs.length());
            if (!feed) return r.put("groups", gs);
            List<JSONObject> posts = sources.length() == 0 ? new ArrayList<JSONObject>() : feedPosts(me, sources.toString(), null);
            Newsfeed f = feed(posts, 0, 0, startFrom, 0, 30, null);
            JSONObject fj = new JSONObject().put("items", Json.toJson(f.items)).put("profiles", Json.toJson(f.profiles)).put("groups", Json.toJson(f.groups)).put("next_from", f.next_from);
            return r.put("feed", fj);
        });
    }

    public void markAsNewOrAsRead(Collection<Long> mids, boolean read) throws java.io.IOException, org.json.JSONException, KException { markAsNewOrAsRead(mids, read, null); }

    /** With mids null, every message of the dialog with peer (a user id, or 2000000000 + chat id). */
    public void markAsNewOrAsRead(Collection<Long> mids, boolean read, Long peer) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        if (mids == null) { mids = new ArrayList<Long>(); for (JSONObject m : history(me, peer)) mids.add(m.optLong("mid")); }
        for (Long mid : mids) {
            JSONObject m = Vk.need(100, "messages", "mid", mid);
            if (!mine(m, me) || m.optLong("from_id") == me) continue;
            long from = m.optLong("from_id");
            Vk.set(m, "read_state", read);
            if (read) { Vk.event(me, 6, convo(m, me), mid); Vk.event(from, 3, mid, 1, convo(m, from)); Vk.event(from, 7, convo(m, from), mid); }
            else Vk.event(me, 2, mid, 1, convo(m, me));
        }
        Vk.event(me, 80, getCounters(null, null).messages, 0);
    }

    public void deleteMessage(Long mid, Long peer) throws java.io.IOException, org.json.JSONException, KException { deleteMessage(mid); }

    public void deleteMessages(Collection<Long> mids) throws java.io.IOException, org.json.JSONException, KException { for (Long mid : mids) deleteMessage(mid); }

    public void deleteMessage(Long mid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject m = Vk.need(100, "messages", "mid", mid);
        if (!mine(m, me())) throw new KException(15, "Access denied", null);
        Vk.toggle(m, "deleted_for", me(), true);
    }

    public void deleteMessageThread(Long uid, Long chatId) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        for (JSONObject m : history(me, chatId != null ? CHAT + chatId : uid)) Vk.toggle(m, "deleted_for", me, true);
    }

    public ArrayList<User> getChatUsers(long chatId, String fields) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
        if (!Vk.has(c.optJSONArray("users"), me())) throw new KException(15, "Access denied", null);
        return users(Vk.longs(c.optJSONArray("users")));
    }

    /** The chat with its members; members without a recorded inviter count as invited by the admin. */
    public Chat getChat(long chatId, String fields) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
        Chat r = new Chat();
        r.chat_id = chatId; r.title = c.optString("title"); r.admin_id = c.optLong("admin_id");
        r.users = getChatUsers(chatId, fields);
        for (User u : r.users) if (u.invitedBy == null) u.invitedBy = r.admin_id;
        return r;
    }

    public long createChat(Collection<Long> uids, String title) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Long> users = new ArrayList<Long>(uids);
        users.add(0, me());
        return Vk.add("chats", "chat_id", "title", title, "admin_id", me(), "users", new ArrayList<Long>(new java.util.LinkedHashSet<Long>(users))).optLong("chat_id");
    }

    void chatAction(long chatId, String action, long uid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        Vk.add("messages", "mid", "from_id", me, "peer_id", CHAT + chatId, "date", Vk.now(), "body", "", "action", action, "action_mid", uid, "read_state", false);
    }

    public void addUserToChat(long chatId, Long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
        if (!Vk.has(c.optJSONArray("users"), me())) throw new KException(15, "Access denied", null);
        user(uid);
        Vk.toggle(c, "users", uid, true);
        chatAction(chatId, "chat_invite_user", uid);
    }

    public int removeUserFromChat(long chatId, Long uid) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject c = Vk.need(100, "chats", "chat_id", chatId);
        long me = me();
        if (uid != me && c.optLong("admin_id") != me) throw new KException(15, "Access denied: only the chat admin removes others", null);
        if (!Vk.toggle(c, "users", uid, false)) throw new KException(100, "User is not in this chat", null);
        chatAction(chatId, "chat_kick_user", uid);
        return 1;
    }

    public Object[] executeGetLongPollServer(String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        me();
        synchronized (Vk.class) { return new String[] {token, Vk.base().substring(7) + "/lp", String.valueOf(Vk.events.size() + 1)}; }
    }

    /** Fetches a long poll (or other loopback) URL of the stand-in server; https is served as plain http there. */
    public String sendRequestInternalCopy(String url) throws java.io.IOException {
        URL u = new URL(url.replaceFirst("^https://", "http://"));
        if (!"127.0.0.1".equals(u.getHost())) throw new java.io.IOException("Only the local VK stand-in is reachable: " + u.getHost());
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setReadTimeout(60000);
        try { return com.perm.utils.StreamUtils.readString(c.getInputStream()); } finally { c.disconnect(); }
    }

    public String registerDevice(String token, String model, String system, int noText, String subscribe) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject d = Vk.find("devices", "token", token);
        if (d == null) d = Vk.add("devices", null, "token", token);
        Vk.set(d, "uid", me(), "model", model, "system", system, "subscribe", subscribe);
        return "1";
    }

    public boolean unregisterDevice(String token) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject d = Vk.find("devices", "token", token, "uid", me());
        if (d == null) return false;
        Vk.remove("devices", d);
        return true;
    }

    // ---- photos ----

    JSONObject photo(long owner, long pid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(200, "photos", "oid", owner, "pid", pid); }

    JSONObject photoJson(JSONObject p) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject r;
        r = Vk.copy(p);
        long me = me();
        put(r, "owner_id", p.optLong("oid")); put(r, "phototext", p.optString("text")); put(r, "like_count", Vk.arr(p, "likes").length());
        put(r, "user_likes", Vk.has(p.optJSONArray("likes"), me)); put(r, "tags_count", Vk.arr(p, "tags").length());
        JSONObject al = Vk.find("albums", "owner_id", p.optLong("oid"), "aid", p.optLong("aid"));
        put(r, "can_comment", p.optLong("oid") == me || al == null || al.optInt("comment_privacy") == 0 || al.optInt("comment_privacy") == 1 && friends(me, p.optLong("oid")));
        put(r, "comments_count", Vk.where("comments", "kind", "photo", "owner_id", p.optLong("oid"), "item_id", p.optLong("pid")).size());
        for (int i = 0; i < Vk.arr(p, "tags").length(); i++) if (p.optJSONArray("tags").optJSONObject(i).optLong("user_id") == me) put(r, "tag_id", p.optJSONArray("tags").optJSONObject(i).optLong("tag_id"));
        r.remove("likes"); r.remove("tags");
        return r;
    }

    JSONArray photosJson(List<JSONObject> l, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> s = new ArrayList<JSONObject>(l);
        Collections.sort(s, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        JSONArray a = new JSONArray();
        for (JSONObject p : Vk.page(s, offset, count)) a.put(photoJson(p));
        return a;
    }

    public ArrayList<Photo> parsePhotos(JSONArray a) { return Json.list(Photo.class, a); }

    public PhotoObject getPhotos(Long owner, long aid, int offset, Integer count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = Vk.where("photos", "oid", owner, "aid", aid);
        PhotoObject o = new PhotoObject();
        o.mPhotos = parsePhotos(photosJson(l, offset, count == null ? 0 : count));
        o.mCount = l.size();
        return o;
    }

    public PhotoObject getAllPhotosObject(long owner, int offset, int count, boolean reverse) throws java.io.IOException, org.json.JSONException, KException { return photoObject(Vk.where("photos", "oid", owner), offset, count, reverse); }

    public PhotoObject getAllPhotosObject(long owner, int offset, int count, boolean noServiceAlbums, boolean extended) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : Vk.where("photos", "oid", owner)) if (!noServiceAlbums || p.optLong("aid") > 0) l.add(p);
        return photoObject(l, offset, count, false);
    }

    public PhotoObject getAlbumPhotosObject(long owner, long aid, int offset, int count, boolean reverse) throws java.io.IOException, org.json.JSONException, KException { return photoObject(Vk.where("photos", "oid", owner, "aid", aid), offset, count, reverse); }

    PhotoObject photoObject(List<JSONObject> l, int offset, int count, boolean reverse) throws java.io.IOException, org.json.JSONException, KException {
        PhotoObject o = new PhotoObject();
        JSONArray a = photosJson(l, 0, 0), r = new JSONArray();
        for (int i = 0; i < a.length(); i++) r.put(a.opt(reverse ? a.length() - 1 - i : i));
        ArrayList<Photo> all = parsePhotos(r);
        o.mPhotos = Vk.page(all, offset, count);
        o.mCount = all.size();
        return o;
    }

    public ArrayList<Photo> getAllPhotos(Long owner, int offset, int count, boolean extended) throws java.io.IOException, org.json.JSONException, KException { return parsePhotos(photosJson(Vk.where("photos", "oid", owner), offset, count)); }

    public ArrayList<Photo> getAllPhotos(Long owner, int offset, int count, boolean extended, boolean noServiceAlbums) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : Vk.where("photos", "oid", owner)) if (!noServiceAlbums || p.optLong("aid") > 0) l.add(p);
        return parsePhotos(photosJson(l, offset, count));
    }

    /** Photos the user is tagged on. */
    public PhotoObject getUserPhotos(long uid, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : Vk.all("photos")) for (int i = 0; i < Vk.arr(p, "tags").length(); i++) if (p.optJSONArray("tags").optJSONObject(i).optLong("user_id") == uid) { l.add(p); break; }
        PhotoObject o = new PhotoObject();
        o.mPhotos = parsePhotos(photosJson(l, offset, count));
        o.mCount = l.size();
        return o;
    }

    public ArrayList<Photo> getPhotosById(String ids) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray a = new JSONArray();
        for (String id : ids.split(",")) { String[] p = id.trim().split("_"); JSONObject x = p.length < 2 ? null : Vk.find("photos", "oid", p[0], "pid", p[1]); if (x != null) a.put(photoJson(x)); }
        return parsePhotos(a);
    }

    public ArrayList<Album> getAlbums(long owner, long aid, boolean needCovers) throws java.io.IOException, org.json.JSONException, KException { return getAlbums(owner, aid == 0 ? null : aid); }

    public ArrayList<Album> getAlbums(Long owner, Long aid) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Album> r = new ArrayList<Album>();
        for (JSONObject a : Vk.where("albums", "owner_id", owner, "aid", aid)) {
            Album x = Json.parse(Album.class, a);
            x.size = Vk.where("photos", "oid", owner, "aid", x.aid).size();
            JSONObject cover = a.has("thumb_id") ? Vk.find("photos", "oid", owner, "pid", a.optLong("thumb_id")) : Vk.find("photos", "oid", owner, "aid", x.aid);
            if (cover != null) x.cover = cover.optString("src");
            x.can_upload = owner == me() || owner < 0 && Vk.has(group(owner).optJSONArray("admins"), me());
            r.add(x);
        }
        return r;
    }

    JSONObject album(long owner, long aid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(200, "albums", "owner_id", owner, "aid", aid); }

    public Album createAlbum(long owner, String title, int privacy, int commentPrivacy, String description) throws java.io.IOException, org.json.JSONException, KException {
        if (owner != me()) admin(owner);
        JSONObject a = Vk.add("albums", "aid", "owner_id", owner, "title", title, "privacy", privacy, "comment_privacy", commentPrivacy, "description", description, "created", Vk.now(), "updated", Vk.now());
        return Json.parse(Album.class, a);
    }

    public void editAlbum(long aid, long owner, String title, int privacy, int commentPrivacy, String description) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        Vk.set(album(owner, aid), "title", title, "privacy", privacy, "comment_privacy", commentPrivacy, "description", description, "updated", Vk.now());
    }

    public void deleteAlbum(long aid, long owner) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        Vk.remove("albums", album(owner, aid));
        for (JSONObject p : Vk.where("photos", "oid", owner, "aid", aid)) Vk.remove("photos", p);
    }

    public Boolean movePhoto(long owner, long pid, long aid) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        album(owner, aid);
        Vk.set(photo(owner, pid), "aid", aid);
        return true;
    }

    public Boolean setPhotoAsCover(long owner, long pid, long aid) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        Vk.set(album(owner, aid), "thumb_id", photo(owner, pid).optLong("pid"));
        return true;
    }

    public void photoEdit(long owner, long pid, String caption) throws java.io.IOException, org.json.JSONException, KException { canEdit(owner, 0); Vk.set(photo(owner, pid), "text", caption); }

    public void deletePhoto(long owner, long pid) throws java.io.IOException, org.json.JSONException, KException { canEdit(owner, 0); Vk.remove("photos", photo(owner, pid)); }

    /** Copies a photo into the user's saved photos (album -15); answers its new id. */
    public long copyPhoto(long owner, long pid, String accessKey) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject p = photo(owner, pid);
        return newPhoto(me(), -15, p.optString("src"), p.optString("text")).optLong("pid");
    }

    JSONObject newPhoto(long owner, long aid, String src, String text) {
        JSONObject p = Vk.add("photos", "pid", "oid", owner, "aid", aid, "src", src, "src_small", src, "src_big", src, "text", text == null ? "" : text, "created", Vk.now(), "width", 64, "height", 64);
        JSONObject a = Vk.find("albums", "owner_id", owner, "aid", aid);
        if (a != null) Vk.set(a, "updated", Vk.now());
        return p;
    }

    public ArrayList<PhotoTag> getPhotoTags(long pid, long owner) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<PhotoTag> r = new ArrayList<PhotoTag>();
        JSONArray t = Vk.arr(photo(owner, pid), "tags");
        for (int i = 0; i < t.length(); i++) r.add(Json.parse(PhotoTag.class, t.optJSONObject(i)));
        return r;
    }

    JSONObject tag(long owner, long pid, long tagId) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray t = Vk.arr(photo(owner, pid), "tags");
        for (int i = 0; i < t.length(); i++) if (t.optJSONObject(i).optLong("tag_id") == tagId) return t.optJSONObject(i);
        throw new KException(100, "Invalid tag id", null);
    }

    public int confirmPhotoTag(long owner, long pid, long tagId) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject t = tag(owner, pid, tagId);
        if (t.optLong("user_id") != me()) throw new KException(15, "Access denied", null);
        Vk.set(t, "confirmed", true);
        return 1;
    }

    public int removePhotoTag(long owner, long pid, long tagId) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject t = tag(owner, pid, tagId);
        if (t.optLong("user_id") != me() && owner != me() && t.optLong("placer_id") != me()) throw new KException(15, "Access denied", null);
        JSONArray a = photo(owner, pid).optJSONArray("tags");
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) == t) a.remove(i);
        return 1;
    }

    String uploadUrl(String kind, Object... kv) throws java.io.IOException, org.json.JSONException, KException {
        StringBuilder b = new StringBuilder(Vk.base() + "/upload/" + kind + "?uid=" + me());
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) b.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        return b.toString();
    }

    public String photosGetUploadServer(Long aid, Long gid) throws java.io.IOException, org.json.JSONException, KException {
        long owner = gid == null || gid == 0 ? me() : -Math.abs(gid);
        album(owner, aid);
        return uploadUrl("album", "aid", aid, "gid", gid == null ? null : Math.abs(gid));
    }

    public String photosGetWallUploadServer(Long owner) throws java.io.IOException, org.json.JSONException, KException { return uploadUrl("wall", "owner", owner); }

    public String photosGetMessagesUploadServer() throws java.io.IOException, org.json.JSONException, KException { return uploadUrl("message"); }

    public String getOwnerPhotoUploadServer(Long owner) throws java.io.IOException, org.json.JSONException, KException { if (owner != null && owner < 0) admin(owner); return uploadUrl("owner", "owner", owner); }

    public String getAudioUploadServer() throws java.io.IOException, org.json.JSONException, KException { return uploadUrl("audio"); }

    ArrayList<Photo> savePhotos(String uploaded, long owner, long aid, String caption) throws java.io.IOException, org.json.JSONException, KException {
        JSONArray a = new JSONArray();
        try {
            JSONArray files = uploaded.trim().startsWith("[") ? new JSONArray(uploaded) : new JSONArray().put(new JSONObject(uploaded));
            for (int i = 0; i < files.length(); i++) a.put(photoJson(newPhoto(owner, aid, Vk.fileUrl(files.getJSONObject(i).getString("file")), caption)));
        } catch (org.json.JSONException e) { throw new KException(121, "Invalid hash or upload answer", null); }
        return parsePhotos(a);
    }

    public ArrayList<Photo> photosSave(String server, String photosList, Long aid, Long gid, String hash, String caption) throws java.io.IOException, org.json.JSONException, KException {
        return savePhotos(photosList, gid == null || gid == 0 ? me() : -Math.abs(gid), aid, caption);
    }

    public ArrayList<Photo> saveWallPhoto(String server, String photo, String hash, Long owner) throws java.io.IOException, org.json.JSONException, KException {
        return savePhotos(photo, owner == null || owner == 0 ? me() : owner, -7, null);
    }

    public ArrayList<Photo> saveMessagesPhoto(String server, String photo, String hash) throws java.io.IOException, org.json.JSONException, KException { return savePhotos(photo, me(), -3, null); }

    public void saveProfilePhoto(String server, String photo, String hash) throws java.io.IOException, org.json.JSONException, KException {
        try {
            JSONObject o = new JSONObject(photo);
            String url = Vk.fileUrl(o.getString("file"));
            long me = me(), owner = o.optLong("owner", me);
            if (owner < 0) { Vk.set(admin(owner), "photo", url, "photo_big", url); newPhoto(owner, -6, url, null); return; }
            newPhoto(me, -6, url, null);
            Vk.set(user(me), "photo_50", url, "photo_100", url, "photo_200", url, "photo_max", url);
        } catch (org.json.JSONException e) { throw new KException(121, "Invalid hash or upload answer", null); }
    }

    // ---- audio ----

    public ArrayList<Audio> getAudio(Long owner, Long gid, boolean needUser, int count, int offset, Long albumId) throws java.io.IOException, org.json.JSONException, KException {
        long o = gid != null ? -Math.abs(gid) : owner == null ? me() : owner;
        return Json.list(Audio.class, Vk.page(Vk.where("audio", "owner_id", o, "album_id", albumId), offset, count));
    }

    /** The whole audio list of the user (uids null: the signed-in user) or of community gid. */
    public ArrayList<Audio> getAudio(String uids, Long gid, boolean needUser) throws java.io.IOException, org.json.JSONException, KException {
        return getAudio(uids == null ? null : Long.valueOf(uids.split(",")[0].trim()), gid, needUser, 0, 0, null);
    }

    public ArrayList<Audio> searchAudio(String q, String sort, boolean lyrics, boolean autoComplete, Long count, Long offset) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (JSONObject a : Vk.all("audio")) if (Vk.match(q, a.optString("artist") + " " + a.optString("title")) && (!lyrics || a.optLong("lyrics_id") > 0) && seen.add(a.optString("url"))) r.add(a);
        return Json.list(Audio.class, Vk.page(r, offset, count));
    }

    public ArrayList<Audio> getPopularAudio(boolean foreign, Integer genre) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject a : Vk.all("audio")) if (a.optBoolean("popular") && (genre == null || genre == 0 || a.optInt("genre_id") == genre)) r.add(a);
        return Json.list(Audio.class, r);
    }

    /** Audio of the same artists as the target's audio (target "owner_audio" or a user id), not owned by the user. */
    public ArrayList<Audio> getAudioRecommendations(String target, Long uid) throws java.io.IOException, org.json.JSONException, KException {
        long u = uid == null || uid == 0 ? me() : uid;
        java.util.Set<String> artists = new java.util.HashSet<String>(), own = new java.util.HashSet<String>();
        List<JSONObject> base = target != null && target.contains("_") ? Vk.where("audio", "owner_id", target.split("_")[0], "aid", target.split("_")[1]) : Vk.where("audio", "owner_id", u);
        for (JSONObject a : base) artists.add(a.optString("artist"));
        for (JSONObject a : Vk.where("audio", "owner_id", u)) own.add(a.optString("url"));
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject a : Vk.all("audio")) if (artists.contains(a.optString("artist")) && !own.contains(a.optString("url")) && own.add(a.optString("url"))) r.add(a);
        return Json.list(Audio.class, r);
    }

    JSONObject audio(long owner, long aid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "audio", "owner_id", owner, "aid", aid); }

    public Long addAudio(long aid, long owner, Long gid) throws java.io.IOException, org.json.JSONException, KException {
        return Vk.addCopy("audio", "aid", audio(owner, aid), "owner_id", gid == null ? me() : -Math.abs(gid), "album_id", 0, "popular", false).optLong("aid");
    }

    public void deleteAudio(long aid, long owner) throws java.io.IOException, org.json.JSONException, KException { canEdit(owner, 0); Vk.remove("audio", audio(owner, aid)); }

    public boolean editAudio(long aid, Long owner, String title, String artist, String lyrics, int genreId, boolean noSearch) throws java.io.IOException, org.json.JSONException, KException {
        long o = owner == null ? me() : owner;
        canEdit(o, 0);
        JSONObject a = audio(o, aid);
        Vk.set(a, "title", title, "artist", artist, "genre_id", genreId, "no_search", noSearch);
        if (lyrics != null && lyrics.length() > 0) {
            JSONObject l = a.optLong("lyrics_id") > 0 ? Vk.find("lyrics", "lyrics_id", a.optLong("lyrics_id")) : null;
            if (l == null) { l = Vk.add("lyrics", "lyrics_id"); Vk.set(a, "lyrics_id", l.optLong("lyrics_id")); }
            Vk.set(l, "text", lyrics);
        }
        return true;
    }

    public String getLyrics(long id) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "lyrics", "lyrics_id", id).optString("text"); }

    public void saveAudio(String server, String audio, String hash, String artist, String title) throws java.io.IOException, org.json.JSONException, KException {
        try {
            JSONObject f = new JSONObject(audio);
            Vk.add("audio", "aid", "owner_id", me(), "artist", artist == null ? "" : artist, "title", title == null ? f.getString("file") : title, "duration", 0, "url", Vk.fileUrl(f.getString("file")));
        } catch (org.json.JSONException e) { throw new KException(121, "Invalid hash or upload answer", null); }
    }

    public void audioSetBroadcast(String audio, Collection<Long> targets) throws java.io.IOException, org.json.JSONException, KException {
        String[] p = audio.split("_");
        JSONObject a = audio(Long.parseLong(p[0]), Long.parseLong(p[1]));
        for (Long t : targets == null ? Collections.singletonList(me()) : targets) {
            if (t < 0) admin(t);
            Vk.set(t > 0 ? user(t) : group(t), "status", a.optString("artist") + " - " + a.optString("title"));
        }
    }

    public ArrayList<AudioAlbum> getAudioAlbums(long owner, int offset, int count) { return Json.list(AudioAlbum.class, Vk.page(Vk.where("audio_albums", "owner_id", owner), offset, count)); }

    public long createAudioAlbum(String title, Long gid) throws java.io.IOException, org.json.JSONException, KException {
        long owner = gid == null ? me() : -Math.abs(gid);
        if (owner < 0) admin(owner);
        return Vk.add("audio_albums", "album_id", "owner_id", owner, "title", title).optLong("album_id");
    }

    public void deleteAudioAlbum(long albumId, Long gid) throws java.io.IOException, org.json.JSONException, KException {
        long owner = gid == null ? me() : -Math.abs(gid);
        Vk.remove("audio_albums", Vk.need(100, "audio_albums", "owner_id", owner, "album_id", albumId));
        for (JSONObject a : Vk.where("audio", "owner_id", owner, "album_id", albumId)) Vk.set(a, "album_id", 0);
    }

    public String moveAudioToAlbum(long aid, Long gid, long albumId) throws java.io.IOException, org.json.JSONException, KException {
        long owner = gid == null ? me() : -Math.abs(gid);
        if (albumId != 0) Vk.need(100, "audio_albums", "owner_id", owner, "album_id", albumId);
        Vk.set(audio(owner, aid), "album_id", albumId);
        return "1";
    }

    public JSONObject executeGetMusic(long owner) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject r = new JSONObject();
        put(r, "audios", items(new JSONArray(Vk.where("audio", "owner_id", owner))));
        put(r, "playlists", items(new JSONArray(Vk.where("audio_albums", "owner_id", owner))));
        return r;
    }

    // ---- video ----

    JSONObject video(long owner, long vid) throws java.io.IOException, org.json.JSONException, KException { return Vk.need(100, "videos", "owner_id", owner, "vid", vid); }

    ArrayList<Video> videos(List<JSONObject> l) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Video> r = new ArrayList<Video>();
        long me = me();
        for (JSONObject v : l) {
            Video x = Json.parse(Video.class, v);
            x.likes_count = Vk.arr(v, "likes").length();
            x.user_likes = Vk.has(v.optJSONArray("likes"), me);
            x.commentsCount = Vk.where("comments", "kind", "video", "owner_id", x.owner_id, "item_id", x.vid).size();
            r.add(x);
        }
        return r;
    }

    public ArrayList<Video> getVideo(String videos, Long owner, Long albumId, String width, Long count, Long offset, String accessKey) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (videos != null) for (String v : videos.split(",")) { String[] p = v.trim().split("_"); if (p.length > 1) l.addAll(Vk.where("videos", "owner_id", p[0], "vid", p[1])); }
        else l = Vk.where("videos", "owner_id", owner == null ? me() : owner, "album_id", albumId);
        return videos(Vk.page(l, offset, count));
    }

    public ArrayList<Video> searchVideo(String q, int sort, boolean hd, boolean adult, String filters, Long count, Long offset) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject v : Vk.all("videos")) if (Vk.match(q, v.optString("title"), v.optString("description"))) l.add(v);
        return videos(Vk.page(l, offset, count));
    }

    public long addVideo(long vid, long owner) throws java.io.IOException, org.json.JSONException, KException {
        return Vk.addCopy("videos", "vid", video(owner, vid), "owner_id", me(), "likes", new JSONArray()).optLong("vid");
    }

    /** Takes the video out of album albumId of targetId (the owner when null); the video itself stays. */
    public void removeVideoFromAlbum(Long vid, Long owner, Long albumId, Long targetId) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject v = video(owner, vid);
        canEdit(targetId == null ? owner : targetId, 0);
        if (albumId == null || albumId == v.optLong("album_id")) v.remove("album_id");
    }

    public void deleteVideo(long vid, long owner) throws java.io.IOException, org.json.JSONException, KException { canEdit(owner, 0); Vk.remove("videos", video(owner, vid)); }

    public boolean editVideo(long vid, long owner, String title, int privacyView, int privacyComment, String description, boolean repeat) throws java.io.IOException, org.json.JSONException, KException {
        canEdit(owner, 0);
        Vk.set(video(owner, vid), "title", title, "view_privacy", privacyView, "comment_privacy", privacyComment, "description", description, "repeat", repeat);
        return true;
    }

    /** video.save: a link is added at once; the answer is the upload address (for a link, an empty POST to it). */
    public String saveVideo(String title, String description, Long gid, boolean privacy, boolean wallpost, boolean repeat, String link) throws java.io.IOException, org.json.JSONException, KException {
        long owner = gid == null ? me() : -Math.abs(gid);
        if (owner < 0) admin(owner);
        JSONObject v = Vk.add("videos", "vid", "owner_id", owner, "title", title, "description", description, "date", Vk.now(), "repeat", repeat, "image", Vk.fileUrl("video_" + System.nanoTime() + ".png"), "player", link);
        if (wallpost) createWallPost(owner, null, Collections.singletonList("video" + owner + "_" + v.optLong("vid")), null, null, null, null, null);
        return uploadUrl("video", "vid", v.optLong("vid"));
    }

    // ---- documents ----

    /** A document with its size as the list shows it (B, KB, MB). */
    static Document doc(JSONObject d) {
        Document x = Json.parse(Document.class, d);
        x.sizeStr = x.size < 1024 ? x.size + " B" : x.size < 1048576 ? x.size / 1024 + " KB" : String.format(java.util.Locale.US, "%.1f MB", x.size / 1048576.0);
        return x;
    }

    /** docs.getUploadServer: gid null for the user's own documents. */
    public String docsGetUploadServer(Long gid) throws java.io.IOException, org.json.JSONException, KException { if (gid != null) admin(gid); return uploadUrl("doc", "gid", gid == null ? null : Math.abs(gid)); }

    /** docs.save: stores the uploaded file (the upload answer's "file") as a document of the user. */
    public Document saveDoc(String file, String title, String tags) throws java.io.IOException, org.json.JSONException, KException {
        try {
            JSONObject f = new JSONObject(file);
            String name = f.getString("file"), t = title == null || title.length() == 0 ? name.replaceAll("^doc_\\d+_", "") : title;
            JSONObject d = Vk.add("docs", "id", "owner_id", me(), "title", t, "ext", t.contains(".") ? t.substring(t.lastIndexOf('.') + 1) : "", "size", f.optLong("size"), "url", Vk.fileUrl(name), "tags", tags);
            return doc(d);
        } catch (org.json.JSONException e) { throw new KException(121, "Invalid hash or upload answer", null); }
    }

    public void deleteDoc(long id, Long owner) throws java.io.IOException, org.json.JSONException, KException {
        JSONObject d = Vk.need(1150, "docs", "owner_id", owner, "id", id);
        canEdit(owner, 0);
        Vk.remove("docs", d);
    }

    /** docs.get: the owner's documents (the user's own when owner is null). */
    public ArrayList<Document> getDocs(Long owner, Long count, long offset) throws java.io.IOException, org.json.JSONException, KException {
        ArrayList<Document> r = new ArrayList<Document>();
        for (JSONObject d : Vk.page(Vk.where("docs", "owner_id", owner == null ? me() : owner), offset, count)) r.add(doc(d));
        return r;
    }

    /** Documents by "ownerId_docId" ids, comma-separated. */
    public ArrayList<Document> getDocsById(String ids) {
        ArrayList<Document> r = new ArrayList<Document>();
        for (String id : ids.split(",")) { String[] p = id.trim().split("_"); JSONObject d = p.length < 2 ? null : Vk.find("docs", "owner_id", p[0], "id", p[1]); if (d != null) r.add(doc(d)); }
        return r;
    }

    public void addDoc(Long owner, Long docId, String accessKey) throws java.io.IOException, org.json.JSONException, KException {
        Vk.addCopy("docs", "id", Vk.need(1150, "docs", "owner_id", owner, "id", docId), "owner_id", me());
    }

    // ---- news, bookmarks, notifications ----

    List<JSONObject> feedPosts(long me, String sourceIds, String query) {
        java.util.Set<Long> sources = new java.util.HashSet<Long>();
        if (sourceIds != null) sources(me, sourceIds, sources);
        else if (query == null) {
            sources.add(me);
            sources.addAll(friendIds(me));
            for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray("members"), me)) sources.add(-g.optLong("gid"));
            sources.removeAll(Vk.longs(Vk.find("users", "uid", me).optJSONArray("blacklist")));
        }
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject p : Vk.all("posts")) if ((query != null || sources.contains(p.optLong("owner_id"))) && p.optLong("date") <= Vk.now() && !p.optBoolean("suggested") && Vk.match(query, p.optString("text"))) r.add(p);
        Collections.sort(r, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        return r;
    }

    /** Source ids as newsfeed.get takes them: user ids, -id or g id for communities, friends, groups, pages, following and list<id>. */
    void sources(long me, String ids, java.util.Set<Long> sources) {
        for (String s : ids.split(",")) {
            s = s.trim();
            if (s.equals("friends")) sources.addAll(friendIds(me));
            else if (s.equals("groups") || s.equals("pages")) { for (JSONObject g : Vk.all("groups")) if (Vk.has(g.optJSONArray("members"), me) && s.equals("pages") == "page".equals(g.optString("type"))) sources.add(-g.optLong("gid")); }
            else if (s.equals("following")) { for (JSONObject r : Vk.where("requests", "from", me)) sources.add(r.optLong("to")); }
            else if (s.startsWith("list")) { JSONObject l = Vk.find("news_lists", "uid", me, "id", s.substring(4)); if (l != null) sources(me, l.optString("source_ids"), sources); }
            else if (s.length() > 0) sources.add(Long.parseLong(s.replace("g", "-")));
        }
    }

    Newsfeed feed(List<JSONObject> posts, long startTime, long endTime, String from, int offset, int count, String filters) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : posts) if ((startTime <= 0 || p.optLong("date") >= startTime) && (endTime <= 0 || p.optLong("date") <= endTime)
                && (filters == null || filters.contains("post") || filters.contains("photo") && Vk.arr(p, "attachments").toString().contains("\"photo\""))) l.add(p);
        int start = from != null && from.length() > 0 ? Integer.parseInt(from) : offset;
        JSONObject w = new JSONObject();
        JSONArray items = new JSONArray();
        List<Long> people = new ArrayList<Long>(), groups = new ArrayList<Long>();
        for (JSONObject p : Vk.page(l, start, count <= 0 ? 50 : count)) {
            JSONObject n = post(p);
            put(n, "type", "post"); put(n, "source_id", p.optLong("owner_id")); put(n, "post_id", p.optLong("id"));
            if (p.optLong("owner_id") < 0) { boolean adm = Vk.has(group(p.optLong("owner_id")).optJSONArray("admins"), me()); put(n, "isAdmin", adm); put(n, "adminLevel", adm ? 3 : 0); }
            items.put(n);
            for (String k : new String[] {"from_id", "owner_id", "copy_owner_id"}) { long id = p.optLong(k); if (id > 0) people.add(id); else if (id < 0) groups.add(-id); }
        }
        Newsfeed f = new Newsfeed();
        f.items = new ArrayList<NewsItem>();
        for (int i = 0; i < items.length(); i++) f.items.add(NewsItem.parse(items.optJSONObject(i)));
        f.profiles = users(new java.util.LinkedHashSet<Long>(people));
        f.groups = new ArrayList<Group>();
        for (Long g : new java.util.LinkedHashSet<Long>(groups)) if (Vk.find("groups", "gid", g) != null) f.groups.add(Group.parse(groupJson(g)));
        f.next_from = start + items.length() < l.size() ? String.valueOf(start + items.length()) : "";
        return f;
    }

    public Newsfeed getNews(long startTime, long count, long endTime, String from, int offset, String captchaKey, String captchaSid, String sourceIds, String filters) throws java.io.IOException, org.json.JSONException, KException {
        return feed(feedPosts(me(), sourceIds, null), startTime, endTime, from, offset, (int) count, filters);
    }

    /** Posts of communities and people the user does not follow, most liked first. */
    public Newsfeed getRecommendedNews(long startTime, long count, long endTime, String from, int offset, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        List<JSONObject> own = feedPosts(me, null, null), l = new ArrayList<JSONObject>();
        for (JSONObject p : feedPosts(me, null, "")) if (!own.contains(p) && p.optLong("owner_id") != me) l.add(p);
        Collections.sort(l, (a, b) -> Vk.arr(b, "likes").length() - Vk.arr(a, "likes").length());
        return feed(l, startTime, endTime, from, offset, (int) count, null);
    }

    /** wall.search: the posts of one wall containing the query. */
    public Newsfeed searchWall(long owner, String q, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : wallPosts(owner, "all")) if (Vk.match(q, p.optString("text"))) l.add(p);
        return feed(l, 0, 0, null, 0, 100, null);
    }

    public Newsfeed searchNews(String q, Long startTime, Long endTime) throws java.io.IOException, org.json.JSONException, KException {
        return feed(feedPosts(me(), null, q == null ? "" : q), startTime == null ? 0 : startTime, endTime == null ? 0 : endTime, null, 0, 50, null);
    }

    /** Posts the user commented on, newest comment first. */
    public Newsfeed getNewsComments() throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : Vk.where("comments", "kind", "wall", "from_id", me)) { JSONObject p = Vk.find("posts", "owner_id", c.optLong("owner_id"), "id", c.optLong("item_id")); if (p != null && !l.contains(p) && !Vk.has(p.optJSONArray("unsubscribed"), me)) l.add(p); }
        Newsfeed f = feed(l, 0, 0, null, 0, 50, null);
        for (NewsItem n : f.items) n.comments = comments("wall", n.source_id, n.post_id, 0, 3).comments;
        return f;
    }

    public Notifications getNotifications(String filters, Long startTime, Long endTime, int offset, int count) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        List<JSONObject> l = Vk.where("notifications", "uid", me);
        Collections.sort(l, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        Notifications n = new Notifications();
        n.notifications = Json.list(Notification.class, Vk.page(l, offset, count));
        List<Long> people = new ArrayList<Long>();
        for (JSONObject x : l) {
            JSONObject f = x.optJSONObject("feedback");
            JSONArray fa = x.optJSONArray("feedback");
            if (f != null && f.has("from_id")) people.add(f.optLong("from_id"));
            for (int i = 0; fa != null && i < fa.length(); i++) people.add(fa.optJSONObject(i) != null ? fa.optJSONObject(i).optLong("owner_id") : fa.optLong(i));
        }
        n.profiles = users(new java.util.LinkedHashSet<Long>(people));
        n.groups = new ArrayList<Group>();
        return n;
    }

    public boolean markNotificationsAsViewed() throws java.io.IOException, org.json.JSONException, KException {
        for (JSONObject n : Vk.where("notifications", "uid", me())) Vk.set(n, "viewed", true);
        return true;
    }

    public JSONObject executeGetBookmarks() throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        JSONArray people = new JSONArray(), posts = new JSONArray(), photos = new JSONArray(), videos = new JSONArray(), links = new JSONArray();
        List<Long> authors = new ArrayList<Long>(), groups = new ArrayList<Long>();
        for (JSONObject b : Vk.where("bookmarks", "uid", me)) {
            String t = b.optString("type");
            long o = b.optLong("owner_id"), id = b.optLong("id");
            if (t.equals("user") && Vk.find("users", "uid", id) != null) people.put(userJson(id));
            else if (t.equals("post") && Vk.find("posts", "owner_id", o, "id", id) != null) { posts.put(post(post(o, id))); if (o > 0) authors.add(o); else groups.add(-o); }
            else if (t.equals("photo") && Vk.find("photos", "oid", o, "pid", id) != null) photos.put(photoJson(photo(o, id)));
            else if (t.equals("video") && Vk.find("videos", "owner_id", o, "vid", id) != null) videos.put(video(o, id));
            else if (t.equals("link")) links.put(b.optJSONObject("link"));
        }
        for (JSONObject p : Vk.all("posts")) if (Vk.has(p.optJSONArray("likes"), me) && Vk.find("bookmarks", "uid", me, "type", "post", "owner_id", p.optLong("owner_id"), "id", p.optLong("id")) == null) {
            posts.put(post(p)); long o = p.optLong("owner_id"); if (o > 0) authors.add(o); else groups.add(-o);
        }
        JSONObject r = new JSONObject(), ps = items(posts);
        put(ps, "profiles", usersJson(authors));
        JSONArray gs = new JSONArray();
        for (Long g : new java.util.LinkedHashSet<Long>(groups)) gs.put(groupJson(g));
        put(ps, "groups", gs); put(ps, "next_from", "");
        put(r, "people", items(people)); put(r, "posts", ps); put(r, "photos", items(photos)); put(r, "videos", items(videos)); put(r, "links", items(links));
        return r;
    }

    // ---- stickers and products ----

    public ArrayList<Product> getProducts(String captchaKey, String captchaSid, String filters, boolean extended) throws java.io.IOException, org.json.JSONException, KException {
        long me = me();
        ArrayList<Product> r = new ArrayList<Product>();
        for (JSONObject p : Vk.all("products")) if (!"active".equals(filters) || Vk.has(p.optJSONArray("owners"), me)) r.add(Product.parse(p));
        return r;
    }

    // ---- text ----

    /** Comma-separated values, e.g. ids for a request parameter. */
    public static String arrayToString(Collection<?> c) {
        StringBuilder b = new StringBuilder();
        if (c != null) for (Object o : c) b.append(b.length() > 0 ? "," : "").append(o);
        return b.toString();
    }

    public static String unescape(String text) {
        if (text == null) return null;
        return text.replace("&amp;", "&").replace("&quot;", "\"").replace("<br>", "\n").replace("&gt;", ">").replace("&lt;", "<").replace("<br/>", "\n").replace("&ndash;", "-").replace("&#39;", "'");
    }

    /** Unescapes and turns [id1|Name] and [club1|Name] mentions into their names. */
    public static String unescapeWithMentions(String text) {
        return text == null ? null : unescape(text).replaceAll("\\[(id|club|public|event)\\d+\\|([^\\]]*)\\]", "$2");
    }

    /** likes.add with the item's access key, which this stand-in does not check. */
    public Long addLike(Long owner, Long id, String accessKey, String type, String captchaKey, String captchaSid) throws java.io.IOException, org.json.JSONException, KException { return addLike((long) owner, id, type, captchaKey, captchaSid); }

    VideoCatalog videoCatalog(ArrayList<Video> all, Long offset, Long count) {
        VideoCatalog c = new VideoCatalog();
        c.count = all.size(); c.videos = Vk.page(all, offset, count);
        c.albums = new ArrayList<Album>(); c.uploaded = new ArrayList<Video>(); c.tags = new ArrayList<Video>();
        return c;
    }

    /** The video page of owner from offset, with the videos the owner is tagged in. */
    public VideoCatalog getVideoCatalog(String videos, Long owner, Long offset, String accessKey) throws java.io.IOException, org.json.JSONException, KException {
        VideoCatalog c = getVideoCatalog(videos, owner, null, null, null, offset, accessKey);
        c.tags = getVideosWithUser(owner == null ? me() : owner).videos;
        return c;
    }

    /** getVideo as a video page; album -1 is all that the owner uploaded, which here are all its videos. */
    public VideoCatalog getVideoCatalog(String videos, Long owner, Long albumId, String width, Long count, Long offset, String accessKey) throws java.io.IOException, org.json.JSONException, KException {
        return videoCatalog(getVideo(videos, owner, albumId != null && albumId == -1 ? null : albumId, width, null, null, accessKey), offset, count);
    }

    public VideoCatalog getVideosWithUser(Long uid) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject v : Vk.all("videos")) if (Vk.has(v.optJSONArray("tags"), uid)) l.add(v);
        return videoCatalog(videos(l), null, null);
    }

    /** The news page and the page after it, fetched ahead to be kept as a cache. */
    public NewsfeedPair getNewsWithNextPage(long startTime, long count, long endTime, String from, int offset, String captchaKey, String captchaSid, String sourceIds, String filters) throws java.io.IOException, org.json.JSONException, KException {
        NewsfeedPair p = new NewsfeedPair();
        p.mainNews = getNews(startTime, count, endTime, from, offset, captchaKey, captchaSid, sourceIds, filters);
        p.cachedNews = p.mainNews.next_from.length() > 0 ? getNews(startTime, count, endTime, p.mainNews.next_from, offset, captchaKey, captchaSid, sourceIds, filters) : new Newsfeed();
        return p;
    }

    /** The messages with attachments of the dialog with uid (or of chat chatId when set), a page from offset; "offset" is how many came. */
    public JSONObject executeGetHistoryAttachments(Long uid, Long chatId, int offset) throws java.io.IOException, org.json.JSONException, KException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject m : history(me(), chatId != null && chatId > 0 ? CHAT + chatId : uid)) if (m.optJSONArray("attachments") != null && m.optJSONArray("attachments").length() > 0) l.add(m);
        JSONArray page = new JSONArray();
        for (JSONObject m : Vk.page(l, offset, 100)) page.put(msg(m));
        JSONObject r = new JSONObject(), ms = items(page);
        put(ms, "count", l.size()); put(r, "messages", ms.toString()); put(r, "offset", page.length());
        return r;
    }

    /** The pictures offered as side-menu backgrounds: here the signed-in user's photos. */
    public PhotoObject getBackgroundPhotos() throws java.io.IOException, org.json.JSONException, KException { return photoObject(Vk.where("photos", "oid", me()), 0, 0, false); }

    /** Stops the comment news of wall post item of owner for the signed-in user: getNewsComments leaves it out from then on. */
    public boolean unsubscribeNewsComments(String type, long owner, long item) throws java.io.IOException, org.json.JSONException, KException {
        Vk.toggle(Vk.need(100, "posts", "owner_id", owner, "id", item), "unsubscribed", me(), true);
        return true;
    }
}
