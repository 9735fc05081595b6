// Stand-in for the VK API client: Page.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Page implements java.io.Serializable {
    public String title, url;
}
