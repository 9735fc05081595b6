// Stand-in for the VK API client: Sticker.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sticker implements java.io.Serializable {
    public int id, product_id;
    public String mImage256;
    public static String getStickerImageURL(Integer id, int size) { return Vk.fileUrl("sticker" + id + "_" + size + ".png"); }
}
