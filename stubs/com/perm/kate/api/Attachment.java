// Stand-in for the VK API client: Attachment.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Attachment implements java.io.Serializable {
    public String type;
    public Photo photo;
    public Audio audio;
    public Video video;
    public Document document;
    public Link link;
    public WallMessage wallMessage;
    public VkPoll poll;
    public Graffiti graffiti;
    public Page note, page;
    public Sticker sticker;
    public Geo geo;
    public Album album;
}
