// Stand-in for the VK API client: Video.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Video extends VkModel {
    public static final Creator<Video> CREATOR = creator(Video.class);
    public long vid, owner_id, date;
    public String title, description, image, image_big, player, access_key, mp4_240, mp4_360, mp4_480, mp4_720, external;
    public int duration, view_privacy, comment_privacy;
    public Integer likes_count, commentsCount, viewsCount = 0;
    public boolean user_likes, complete, repeat, restricted;
    public String listItemType, ownerName;
    public static Video parse(JSONObject o) { return Json.parse(Video.class, o); }
}
