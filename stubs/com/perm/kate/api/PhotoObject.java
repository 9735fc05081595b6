// Stand-in for the VK API client: PhotoObject.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoObject implements java.io.Serializable {
    public ArrayList<Photo> mPhotos;
    public int mCount;
}
