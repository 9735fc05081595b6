// Stand-in for the VK API client: Artist.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Artist implements java.io.Serializable {
    public String artistName;
    public int songsCount;
}
