// Stand-in for the VK API client: Country.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Country implements java.io.Serializable {
    public long cid;
    public String name;
    public static Country parse(JSONObject o) { return Json.parse(Country.class, o); }
}
