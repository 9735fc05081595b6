// Stand-in for the VK API client: AreFriendsObject.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class AreFriendsObject implements java.io.Serializable {
    public int friend_status;
    public static AreFriendsObject parse(JSONObject o) { return Json.parse(AreFriendsObject.class, o); }
}
