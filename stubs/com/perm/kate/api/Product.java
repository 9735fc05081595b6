// Stand-in for the VK API client: Product.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Product implements java.io.Serializable {
    private int id;
    private String title, type;
    private boolean purchased, downloaded;
    private ArrayList<Integer> stickers;
    private JSONObject unparsed;
    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public ArrayList<Integer> getIDS() { return stickers; }
    public void setIDs(ArrayList<Integer> ids) { stickers = ids; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return "stickers".equals(type) ? 1 : 0; }
    public String getUnparsed() { return unparsed == null ? null : unparsed.toString(); }
    public boolean isStickerDownloaded() { return downloaded; }
    public void setDownloaded(boolean d) { downloaded = d; }
    public static Product parse(JSONObject o) { Product p = new Product(); p.id = o.optInt("id"); p.title = o.optString("title"); p.type = o.optString("type"); p.purchased = o.optBoolean("purchased"); p.stickers = Json.list(Integer.class, o.optJSONArray("stickers")); p.unparsed = o; return p; }
}
