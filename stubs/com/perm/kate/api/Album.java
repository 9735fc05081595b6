// Stand-in for the VK API client: Album.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Album extends VkModel {
    public static final Creator<Album> CREATOR = creator(Album.class);
    public long aid, owner_id, created, updated;
    public String title, description, cover;
    public Integer privacy, comment_privacy, size;
    public boolean can_upload, allPhotos;
    public int selectedPhotosCount;
}
