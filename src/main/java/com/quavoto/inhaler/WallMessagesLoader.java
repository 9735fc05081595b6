package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.bq;

import java.util.ArrayList;

/**
 * Fetches one batch of wall entries for the owner fragment in the background, passing 15 and the
 * current offset, then fills in names and images and appends the entries to the owner's adapter.
 */
class WallMessagesLoader extends AsyncTask<Void, Object, Void> {
    
    final GroupProfileFragment owner;
    
    WallMessagesLoader(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }
    
    ArrayList<String> messages = new ArrayList<String>();
    boolean success=true;

    
    protected Void doInBackground(Void... nothing) {
        try {            
            // The offset grows by the number of entries actually returned, so the next run
            // continues after them. An empty result leaves it as it was, and a throw skips the
            // update, so a retry asks for the same offset.
            owner.apiClient=owner.api.a(owner.ownerId,15,owner.offset,owner.postFilter);
            owner.offset += owner.apiClient.a.size();
        } catch (Exception ex) {
            success = false;
            Utils.logError("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        try{
        // On failure nothing is added and apiClient is left as it was before this run.
        if(success){
            owner.totalCount = owner.apiClient.d;
        // Every entry is checked against every entry of b and c, so the cost grows as entries × (b
        // + c). F is set first because both inner loops branch on it.
        for (int i=0;i<owner.apiClient.a.size();i++) {            
            // negative author ids belong to communities
            if(((bq) owner.apiClient.a.get(i)).a<0)
                ((bq) owner.apiClient.a.get(i)).F = true;
            for (int j=0;j<owner.apiClient.b.size();j++) {                
                // Only entries not flagged above take fields from a matching User. Flagged entries
                // are filled from Group in the loop below.
                if (!((bq) owner.apiClient.a.get(i)).F && ((bq) owner.apiClient.a.get(i)).a == ((User) owner.apiClient.b.get(j)).a) {                    
                    ((bq) owner.apiClient.a.get(i)).s = ((User) owner.apiClient.b.get(j)).c;                    
                    ((bq) owner.apiClient.a.get(i)).t = ((User) owner.apiClient.b.get(j)).d;                    
                    ((bq) owner.apiClient.a.get(i)).w = ((User) owner.apiClient.b.get(j)).k;                    
                    ((bq) owner.apiClient.a.get(i)).G = ((User) owner.apiClient.b.get(j)).g;
                }
                if (((bq) owner.apiClient.a.get(i)).m == ((User) owner.apiClient.b.get(j)).a) {                    
                    ((bq) owner.apiClient.a.get(i)).n = ((User) owner.apiClient.b.get(j)).c + " " + ((User) owner.apiClient.b.get(j)).d;
                }
                // A positive z is looked up among Users and a negative one among Groups. A z of 0
                // matches neither.
                if (((bq) owner.apiClient.a.get(i)).z > 0 && ((bq) owner.apiClient.a.get(i)).z == ((User) owner.apiClient.b.get(j)).a) {                    
                    ((bq) owner.apiClient.a.get(i)).u = ((User) owner.apiClient.b.get(j)).c + " " + ((User) owner.apiClient.b.get(j)).d;                    
                    ((bq) owner.apiClient.a.get(i)).x = ((User) owner.apiClient.b.get(j)).k;                    
                }
            }
            for (int k=0;k<owner.apiClient.c.size();k++) {                
                // The Group's a is negated before comparing, so an entry with a = -5 matches the
                // Group with a = 5. Multiplying by -1L also widens it to long.
                if (((bq) owner.apiClient.a.get(i)).F && ((bq) owner.apiClient.a.get(i)).a == ((Group) owner.apiClient.c.get(k)).a * -1L) {                    
                    ((bq) owner.apiClient.a.get(i)).s = ((Group) owner.apiClient.c.get(k)).b_3;                    
                    ((bq) owner.apiClient.a.get(i)).w = ((Group) owner.apiClient.c.get(k)).c;                    
                }
                if (((bq) owner.apiClient.a.get(i)).z < 0 && ((bq) owner.apiClient.a.get(i)).z == ((Group) owner.apiClient.c.get(k)).a * -1L) {                    
                    ((bq) owner.apiClient.a.get(i)).v = ((Group) owner.apiClient.c.get(k)).b_3;                    
                    ((bq) owner.apiClient.a.get(i)).x = ((Group) owner.apiClient.c.get(k)).c;                    
                }
            }
        }
        // Entries are added only after all of them are filled in, in the order they were returned.
        for (int i=0;i<owner.apiClient.a.size();i++) {
            
            owner.adapter.add((bq) owner.apiClient.a.get(i));
        }
        }
        // Reached after both success and failure. An exception thrown above skips it, leaving
        // isLoading true.
        owner.isLoading=false;
        owner.footerProgressBar.setVisibility(View.GONE);
        }catch(Exception e){
            Utils.logError("Can't set wall messages. " + e.getMessage());
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.isLoading=true;
        owner.footerProgressBar.setVisibility(View.VISIBLE);
    }
}
