// Stand-in for the VK API client: Genre.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Genre implements java.io.Serializable {
    public int genreId, count;
}
