// Stand-in for the VK API client: Notifications.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Notifications implements java.io.Serializable {
    public ArrayList<Notification> notifications;
    public ArrayList<Group> groups;
    public ArrayList<User> profiles;
}
