// Stand-in for the VK API client: an entry of a catalog or of the news lists.
package com.perm.kate.api;

import org.json.JSONObject;

public class CatalogItem implements java.io.Serializable {
    public String title, image, literal;
    public int id, sourcesCount, color;

    public static CatalogItem parse(JSONObject o) { return Json.parse(CatalogItem.class, o); }
}
