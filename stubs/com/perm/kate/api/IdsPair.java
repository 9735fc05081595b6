// Stand-in for the VK API client: IdsPair.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class IdsPair implements java.io.Serializable {
    public Long owner_id, id;
}
