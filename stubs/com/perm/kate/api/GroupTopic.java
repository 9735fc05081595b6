// Stand-in for the VK API client: GroupTopic.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTopic implements java.io.Serializable {
    public long tid, gid, created, created_by, updated, updated_by;
    public String title, user_first_name, user_last_name, user_photo, message;
    public int is_closed, is_fixed, comments;
}
