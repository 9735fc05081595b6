// Stand-in for the VK API client: WallMessage.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class WallMessage implements java.io.Serializable {
    public long id, owner_id, from_id, to_id, date, copy_date;
    public long copy_owner_id, copy_post_id;
    public long signer_id;
    public String post_type, text, copy_text, first_name, last_name, photo_medium_rec, copy_photo, unparsedJSON, copy_owner_name, group_name, signerName;
    public int like_count, repost_count, comment_count;
    public boolean user_like, user_reposted, isGroup, fixed, mainUserOnline;
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public Attachments mAttachments;
    public static WallMessage parse(JSONObject o) { WallMessage w = Json.parse(WallMessage.class, o); w.mAttachments = Attachments.of(w.attachments); w.unparsedJSON = o.toString(); return w; }
}
