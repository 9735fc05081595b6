// Stand-in for the VK API client: Notification.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Notification implements java.io.Serializable {
    public String type;
    public Object parent, feedback;
    public long date;
}
