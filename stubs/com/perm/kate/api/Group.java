// Stand-in for the VK API client: Group.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Group implements java.io.Serializable {
    public long gid;
    public Long id, start_date = 0L, end_date = 0L;
    public String name, type, photo, photo_big, address, description, site, wiki_page, status, cityName, countryName;
    public boolean is_admin, isAdmin, can_post, is_member, is_closed, can_create_topic, can_upload_doc, closed;
    public Integer members_count, adminLevel, docs_count, albums_count, audios_count, topics_count, videos_count, city = 0, country = 0;
    public int postponedCount, suggestsCount;
    public ArrayList<Link> links;
    public ArrayList<GroupContact> contacts = new ArrayList<GroupContact>();
    public ArrayList<User> contactUsers;
    public boolean checked, isBookmarked;
    public static Group parse(JSONObject o) { return Json.parse(Group.class, o); }
    public static ArrayList<Group> parseGroups(JSONArray a) { return Json.list(Group.class, a); }
}
