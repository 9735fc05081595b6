// Stand-in for the VK API client: Counters.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Counters implements java.io.Serializable {
    public int photos, friends, events, gifts, groups, messages, notes, videos, notifications, audios, pages;
    public static Counters parse(JSONObject o) { return Json.parse(Counters.class, o); }
}
