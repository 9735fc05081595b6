// Stand-in for the VK API client: CommentList.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList implements java.io.Serializable {
    public ArrayList<Comment> comments = new ArrayList<Comment>();
    public int count;
    public ArrayList<User> users;
    public void setUsers(ArrayList<User> u) { users = u; for (Comment c : comments) for (User x : u) if (x.uid == c.from_id) { c.user = x; c.first_name = x.first_name; c.last_name = x.last_name; c.photo = x.photo_100; } }
}
