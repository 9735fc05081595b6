// Stand-in for the VK API client: the user's editable profile (account.getProfileInfo).
package com.perm.kate.api;

import org.json.JSONObject;

public class ProfileInfo implements java.io.Serializable {
    public String bdate, home_town, first_name, last_name, maiden_name, address, city_title, name_request_first_name, name_request_last_name, name_request_status;
    public int sex, relation, bdate_visibility;
    public long country_id, city_id, name_request_id = -1;

    public static ProfileInfo parse(JSONObject o) {
        ProfileInfo p = Json.parse(ProfileInfo.class, o);
        JSONObject r = o.optJSONObject("name_request");
        if (r != null) { p.name_request_id = r.optLong("id"); p.name_request_first_name = r.optString("first_name"); p.name_request_last_name = r.optString("last_name"); p.name_request_status = r.optString("status"); }
        return p;
    }
}
