// Stand-in for the VK API client: Audio.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Audio extends VkModel {
    public static final Creator<Audio> CREATOR = creator(Audio.class);
    public long aid, owner_id, lyrics_id, album_id;
    public String artist, title, url, image_url, small_image_url, path, durationString;
    public int duration, genre_id;
    public boolean cached, needSearch, restricted;
    public static Audio parse(JSONObject o) { return Json.parse(Audio.class, o); }
}
