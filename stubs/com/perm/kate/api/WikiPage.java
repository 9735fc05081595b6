// Stand-in for the VK API client: WikiPage.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class WikiPage implements java.io.Serializable {
    public String title, html;
}
