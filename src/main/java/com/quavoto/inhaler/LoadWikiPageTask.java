/*
 * Fetches a wiki page for the owning fragment off the main thread, then renders it. The background
 * step calls getWikiPage with the fragment's groupId and title and stores the result in
 * owner.page; any exception sets success to false and is logged. The progress bar is shown before
 * the fetch and hidden afterwards whether or not the fetch worked. loadContent runs only on
 * success.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadWikiPageTask extends AsyncTask<Void,Void,Void> {
    boolean success=true;
    final WikiPageFragment owner;

    LoadWikiPageTask(WikiPageFragment voz)
    {
        owner=voz;

    }




    protected Void fetchDocuments(Void... params)
    {
        try
        {
            owner.page=owner.api.getWikiPage(owner.groupId,null,false, false,owner.title,true);

        }catch(Exception ex)
        {
            success=false;
            helper.WriteDebug("Can't get audios. " +ex.getMessage());
        }
        return null;
    }


    protected void applyResult(Void result)
    {
        super.onPostExecute(result);

        try
        {
            if (success)
            {
                owner.loadContent();
            }
            owner.progressBar.setVisibility(View.GONE);
        }catch(Exception ex)
        {

            helper.WriteDebug("Can't set audios. " + ex.getMessage());
        }

    }

    @Override
       protected Void doInBackground(Void... params) {
        return fetchDocuments(params);
    }

    @Override
    protected void onPostExecute(Void result ) {
        applyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
