// Stand-in for the VK API client: City.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class City implements java.io.Serializable {
    public int cid;
    public String name;
}
