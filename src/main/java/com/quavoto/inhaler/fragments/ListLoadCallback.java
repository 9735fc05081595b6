/*
 * Handles the catalog list request for NewsCatalogFragment, keeping its refresh spinner on while
 * the request runs and filling the shared static groups list from the response.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onStart() shows the refresh spinner, onFinish() hides it, and load errors are ignored.
 */
class ListLoadCallback implements com.perm.kate.api.RequestCallback {
    final NewsCatalogFragment fragment;

    ListLoadCallback(NewsCatalogFragment a) {
        fragment =a;
    }

    @Override
    public void onStart() {
        fragment.refreshLayout.setRefreshing(true);


    }

    @Override
    public void onError(com.android.volley.VolleyError error) {

    }

    @Override
    public void onSuccess(JSONObject json) {

        try {
            JSONArray ja=json.getJSONArray("response");
            if (ja!=null) {
                // Fewer than 5 entries hands over to loadGroups instead of replacing the list; for
                // example, 3 entries leave groups unchanged here.
                if (ja.length()<5) {
                    fragment.loadGroups();
                } else
                {
                    // The old entries are dropped first, so the list holds only this response,
                    // ordered by title; a parse failure ends the loop and is only logged.
                    NewsCatalogFragment.groups.clear();
                    for (int i=0;i<ja.length();++i)
                    {
                        com.perm.kate.api.CatalogItem f=com.perm.kate.api.CatalogItem.parse(ja.getJSONObject(i));
                        NewsCatalogFragment.groups.add(f);
                        Collections.sort(NewsCatalogFragment.groups, new TitleComparator(this));
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            helper.WriteDebug("Error: "+ex.getMessage());
        }

    }

    @Override
    public void onFinish() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
