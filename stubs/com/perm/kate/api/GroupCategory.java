// Stand-in for the VK API client: GroupCategory.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCategory implements java.io.Serializable {
    public int id;
    public String name;
    public ArrayList<GroupCategory> subcategories;
}
