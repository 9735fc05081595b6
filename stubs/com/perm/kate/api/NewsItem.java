// Stand-in for the VK API client: NewsItem.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsItem implements java.io.Serializable {
    public long source_id, from_id, post_id, copy_owner_id, owner_id;
    public long signer_id;
    public long date, copy_date;
    public String type, text, copy_text, first_name, last_name, photo_medium_rec, copy_owner_name, copy_photo, group_name, unparsedJSON, signerName, source_type, source_data;
    public int like_count, repost_count, comment_count;
    public boolean user_like, user_reposted, mainUserOnline, isGroup, isAdmin;
    public Integer adminLevel;
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public Attachments mAttachments;
    public ArrayList<Photo> photos = new ArrayList<Photo>(), photo_tags = new ArrayList<Photo>();
    public ArrayList<Comment> comments;
    public static NewsItem parse(JSONObject o, boolean fromFeed) { return parse(o); }
    public static NewsItem parse(JSONObject o) { NewsItem n = Json.parse(NewsItem.class, o); n.mAttachments = Attachments.of(n.attachments); n.unparsedJSON = o.toString(); return n; }
}
