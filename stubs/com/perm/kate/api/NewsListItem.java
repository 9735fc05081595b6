// Stand-in for the VK API client: NewsListItem.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListItem implements java.io.Serializable {
    private long id;
    private String title;
    public long getID() { return id; }
    public String getTitle() { return title; }
    public static NewsListItem parse(JSONObject o) { NewsListItem n = new NewsListItem(); n.id = o.optLong("id"); n.title = o.optString("title"); return n; }
}
