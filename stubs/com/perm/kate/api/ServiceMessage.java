// Stand-in for the VK API client: ServiceMessage.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceMessage implements java.io.Serializable {
    private long id;
    private String title, text;
    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public static ServiceMessage parse(JSONObject o) { ServiceMessage s = new ServiceMessage(); s.id = o.optLong("id"); s.title = o.optString("title"); s.text = o.optString("text"); return s; }
}
