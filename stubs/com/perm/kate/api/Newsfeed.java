// Stand-in for the VK API client: Newsfeed.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Newsfeed implements java.io.Serializable {
    public ArrayList<NewsItem> items = new ArrayList<NewsItem>();
    public ArrayList<User> profiles = new ArrayList<User>();
    public ArrayList<Group> groups = new ArrayList<Group>();
    public String next_from;
    public void append(Newsfeed more) {
        items.addAll(more.items);
        for (User u : more.profiles) { boolean known = false; for (User x : profiles) known |= x.uid == u.uid; if (!known) profiles.add(u); }
        for (Group g : more.groups) { boolean known = false; for (Group x : groups) known |= x.gid == g.gid; if (!known) groups.add(g); }
        next_from = more.next_from;
    }
    public static Newsfeed parse(JSONObject o, boolean extended) {
        Newsfeed f = new Newsfeed();
        f.items = new ArrayList<NewsItem>();
        JSONArray a = o.optJSONArray("items");
        for (int i = 0; a != null && i < a.length(); i++) f.items.add(NewsItem.parse(a.optJSONObject(i)));
        f.profiles = User.parseUsers(o.optJSONArray("profiles"));
        f.groups = Group.parseGroups(o.optJSONArray("groups"));
        f.next_from = o.optString("next_from");
        return f;
    }
}
