// Stand-in for the VK API client: User.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class User extends VkModel {
    public static final Creator<User> CREATOR = creator(User.class);
    public long uid;
    public Long online_app, ban_admin, relation_partner_id, ban_date, ban_end_date, invitedBy;
    public String photo_max_orig, role, first_name, last_name, photo_50, photo_100, photo_200, photo_max, status, birthdate, home_phone, mobile_phone, about, activities, books, games, interests, movies, music, quotes, tv, cityName, countryName, relation_partner_first_name, relation_partner_last_name, ban_comment, ban_admin_name, message, token, unparsed;
    public boolean online, online_mobile, can_write_on_wall, can_write_messages, checked;
    public Integer relation = 0, sex, city = 0, country = 0, albums_count, audios_count, followers_count, friends_count, groups_count, mutual_count, user_photos_count, videos_count, ban_reason;
    public long last_seen, userId;
    public static User parse(JSONObject o) { return Json.parse(User.class, o); }
    public static User parseFromParam(int uid, String firstName, String lastName, String photo, int online, int onlineMobile, int onlineApp) {
        User u = new User();
        u.uid = uid; u.first_name = firstName; u.last_name = lastName; u.photo_100 = photo;
        u.online = online != 0; u.online_mobile = onlineMobile != 0; u.online_app = onlineApp == 0 ? null : (long) onlineApp;
        return u;
    }
    public static User parseFromNews(JSONObject o) { return parse(o); }
    public static ArrayList<User> parseUsers(JSONArray a) { return Json.list(User.class, a); }
}
