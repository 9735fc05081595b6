// Stand-in for the VK API client: Comment.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements java.io.Serializable {
    public long cid, from_id, date, reply_to_uid;
    public CharSequence message;
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public int like_count;
    public boolean user_like;
    public User user;
    public Photo feedback_photo;
    public Video feedback_video;
    public WallMessage feedback_post;
    public GroupTopic feedback_topic;
    public String first_name, last_name, reply_to_user_name, photo;
}
