// Stand-in for the VK API client: FriendsReqObj.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsReqObj implements java.io.Serializable {
    public ArrayList<Long> uids;
    public ArrayList<User> users;
}
