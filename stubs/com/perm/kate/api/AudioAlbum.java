// Stand-in for the VK API client: AudioAlbum.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class AudioAlbum implements java.io.Serializable {
    public long album_id, owner_id;
    public String title;
    public static ArrayList<AudioAlbum> parseAlbums(JSONArray a) { return Json.list(AudioAlbum.class, a); }
}
