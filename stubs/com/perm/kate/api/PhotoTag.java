// Stand-in for the VK API client: PhotoTag.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoTag implements java.io.Serializable {
    public long tag_id, pid, owner_id;
    public Long user_id;
    public String tagged_name;
    public boolean confirmed;
}
