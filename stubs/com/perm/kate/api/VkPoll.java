// Stand-in for the VK API client: VkPoll.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class VkPoll extends VkModel {
    public static final Creator<VkPoll> CREATOR = creator(VkPoll.class);
    public long id, owner_id, answer_id, created;
    public String question;
    public boolean anonymous, userVoted;
    public int votes;
    public ArrayList<VkPollAnswer> answers = new ArrayList<VkPollAnswer>();
}
