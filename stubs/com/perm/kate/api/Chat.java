// Stand-in for the VK API client: Chat.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Chat implements java.io.Serializable {
    public long chat_id;
    public Long admin_id;
    public String title;
    public ArrayList<User> users;
    public static Chat parse(JSONObject o) { return Json.parse(Chat.class, o); }
}
