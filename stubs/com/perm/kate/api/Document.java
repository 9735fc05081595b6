// Stand-in for the VK API client: Document.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Document implements java.io.Serializable {
    public long id, owner_id, size;
    public String title, url, ext, thumb, access_key, sizeStr;
    public boolean restricted;
}
