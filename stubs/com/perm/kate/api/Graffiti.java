// Stand-in for the VK API client: Graffiti.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Graffiti implements java.io.Serializable {
    public long id, owner_id;
    public String src_big;
}
