// Stand-in for the VK API client: BannArg.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class BannArg implements java.io.Serializable {
    public ArrayList<Group> full_groups;
    public ArrayList<User> profiles;
}
