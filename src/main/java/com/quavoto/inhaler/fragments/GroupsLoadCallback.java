/*
 * Receives the group-list request for a CatalogFragment. onStart and onFinish switch the refresh
 * spinner on and off. onSuccess parses response.groups, sorts it by name, sets each group's
 * checked flag from my_ids, rebuilds the static selection map and groups list, and redraws the
 * adapter. onError does nothing. Any exception in onSuccess is logged and ends the update, and one
 * thrown before the clearing step leaves the previous lists as they were.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupsLoadCallback implements com.perm.kate.api.RequestCallback {
    final CatalogFragment owner;

    GroupsLoadCallback(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.refreshLayout.setRefreshing(true);
    }

    @Override
    public void onFinish() {
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {

    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject o = json.getJSONObject("response");
            // A missing groups key makes get throw, which the outer catch logs. A non-array value
            // skips the update silently.
            if (o.get("groups") instanceof JSONArray) {
                ArrayList<Group> list = Group.parseGroups(o.getJSONArray("groups"));

                Collections.sort(list, new GroupNameComparator(this));
                String ids = o.optString("my_ids");
                // When my_ids is missing or empty, every group gets checked set to true.
                if (ids == null || ids.length() == 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).checked = true;
                    }

                } else {
                    // Example: "12,abc,7" yields -12 and -7, with "abc" logged and skipped. A
                    // group with gid -12 is then checked, while one with gid 12 is not.
                    String[] myGroupIds = ids.split(",");
                    if (ids != null) {
                        List<String> myGroupIdsList = Arrays.asList(myGroupIds);
                        // group ids are compared in their negated form
                        List<Long> ints = new ArrayList<Long>();
                        if (myGroupIdsList != null) {
                            for (int i = 0; i < myGroupIdsList.size(); i++) {
                                try {
                                    ints.add(-Long.parseLong(myGroupIdsList.get(i)));
                                } catch (Exception e) {
                                    helper.WriteDebug("Error:" + e.getMessage());
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Every group is reset here, so no flag from an earlier response
                            // carries over.
                            list.get(i).checked = ints.contains(list.get(i).gid);
                        }

                    }
                }

                // The selection map is rebuilt from scratch. If two groups share the same gid, the
                // later one's checked wins.
                CatalogFragment.selection.clear();
                for (int i = 0; i < list.size(); i++) {
                    Group group = list.get(i);
                    CatalogFragment.selection.put(group.gid, group.checked);
                }

                // The same list object is kept and only its contents replaced, so any holder of
                // this reference sees the new items.
                CatalogFragment.groups.clear();
                CatalogFragment.groups.addAll(list);

                helper.WriteDebug("Items count: " + String.valueOf(CatalogFragment.groups.size()));
                // Called only after both the selection map and the groups list are updated, so the
                // redraw sees consistent data.
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            helper.WriteDebug(e.getMessage());
        }
    }
}
