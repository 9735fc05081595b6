// Stand-in for the VK API client: VkPollAnswer.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class VkPollAnswer extends VkModel {
    public static final Creator<VkPollAnswer> CREATOR = creator(VkPollAnswer.class);
    public long id;
    public String text;
    public int votes, rate;
}
