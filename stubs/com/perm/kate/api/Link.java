// Stand-in for the VK API client: Link.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Link implements java.io.Serializable {
    public Long id;
    public String url, title, description, image_src;
    public static Link parse(JSONObject o) { return Json.parse(Link.class, o); }
}
