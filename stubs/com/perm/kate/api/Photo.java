// Stand-in for the VK API client: Photo.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Photo extends VkModel {
    public static final Creator<Photo> CREATOR = creator(Photo.class);
    public long pid, aid, oid, owner_id, size, created, tag_id, user_id;
    public String src, src_small, src_big, phototext, access_key, thumb_src;
    public Integer width, height, like_count, comments_count, tags_count;
    public boolean user_likes, checked, infoIsGetting, isTag, can_comment, restricted, has_thumb;
    public transient android.graphics.Bitmap bitmap;
    public static String getMaximumPhotoURL(Object p) { Photo f = (Photo) p; return f.src_big != null ? f.src_big : f.src != null ? f.src : f.src_small; }
}
