package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes the groups response into CatalogFragment's static list and selection map, and drives the
 * refresh spinner from the request callbacks.
 */
class GroupsLoadCallback implements com.perm.kate.api.bc {
    final CatalogFragment owner;

    GroupsLoadCallback(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.refreshLayout.setRefreshing(true);
    }

    @Override
    public void b() {
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void a(com.android.volley.ad error) {

    }

    /**
     * Acts only when response.groups is a JSON array. Any other shape, or a parse error, is logged
     * and leaves the current lists as they were.
     */
    @Override
    public void a(JSONObject obj) {
        try {
            JSONObject o = obj.getJSONObject("response");
            if (o.get("groups") instanceof JSONArray) {
                ArrayList<Group> list = Group.a(o.getJSONArray("groups"));

                // Sorted before the selection map and list are filled, so the adapter receives the
                // groups in name order.
                Collections.sort(list, new GroupNameComparator(this));
                String ids = o.optString("my_ids");
                // When my_ids is missing or empty, every group gets N set to true.
                if (ids == null || ids.length() == 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).N = true;
                    }

                } else {
                    String[] myGroupIds = ids.split(",");
                    if (ids != null) {
                        List<String> myGroupIdsList = Arrays.asList(myGroupIds);
                        // group ids are compared in their negated form
                        List<Long> ints = new ArrayList<Long>();
                        if (myGroupIdsList != null) {
                            for (int i = 0; i < myGroupIdsList.size(); i++) {
                                try {
                                    // An entry that does not parse, such as the empty piece in
                                    // "1,,2", is logged and skipped. The remaining entries still
                                    // count.
                                    ints.add(-Long.parseLong(myGroupIdsList.get(i)));
                                } catch (Exception e) {
                                    Utils.log("Error:" + e.getMessage());
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).N = ints.contains(list.get(i).a);
                        }

                    }
                }

                // The selection map is rebuilt from scratch. If two groups share the same a, the
                // later one's N wins.
                CatalogFragment.selection.clear();
                for (int i = 0; i < list.size(); i++) {
                    Group group = list.get(i);
                    CatalogFragment.selection.put(group.a, group.N);
                }

                // Refilled in place instead of reassigned, so any holder of this list instance
                // sees the new contents.
                CatalogFragment.groups.clear();
                CatalogFragment.groups.addAll(list);

                Utils.log("Items count: " + String.valueOf(CatalogFragment.groups.size()));
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e.getMessage());
        }
    }
}
