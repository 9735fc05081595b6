// Stand-in for the VK API client: TopicObject.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicObject implements java.io.Serializable {
    public ArrayList<GroupTopic> topics;
    public ArrayList<User> users;
    public int topicsCount;
    public boolean canAddTopics;
}
