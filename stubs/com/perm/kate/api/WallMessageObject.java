// Stand-in for the VK API client: WallMessageObject.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class WallMessageObject implements java.io.Serializable {
    public ArrayList<WallMessage> wallMessages;
    public ArrayList<User> users;
    public ArrayList<Group> groups;
    public Integer totalMessagesCount;
    public static WallMessageObject set(ArrayList<WallMessage> m, ArrayList<User> u, ArrayList<Group> g, int count) { WallMessageObject o = new WallMessageObject(); o.wallMessages = m; o.users = u; o.groups = g; o.totalMessagesCount = count; return o; }
}
