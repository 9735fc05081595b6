/*
 * Calls apiClient.addBan on the id given as the first execute argument, on a background thread. If
 * the call does not throw, it then reloads the feed with owner.loadNews(null, null) on the UI
 * thread.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class WallLoadTask2 extends AsyncTask<Object, Void, Void>
{
	final NewsFragment2 owner;
	long wallOwnerId;
    /**
     * Starts true, and only the catch around addBan sets it to false. onPostExecute reads it after
     * doInBackground finishes.
     */
    boolean succeeded = true;
	
	WallLoadTask2(NewsFragment2 owner)
	{
		super();
		this.owner = owner;
	}
	
	protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected Void fetchWallMessages(Object... ns)
    {
    	// ns[0] has to be a Long. Anything else fails in this cast, which sits before the try and
    	// so is not caught here.
    	wallOwnerId = (long)ns[0];
    	
    	try
        {
            owner.apiClient.addBan(wallOwnerId);
        }
        catch (Exception e)
        {
            succeeded = false;
            helper.WriteDebug("Can't get wall messages. " + e.getMessage());
        }
        
        return null;
    }
    
    protected void applyWallMessages(Void foods)
    {
    	super.onPostExecute(foods);
        // A failed addBan() call skips the reload and leaves the feed unchanged.
        if (!succeeded)
            return;

        try
        {
        	// Passing null for both captcha arguments starts a plain reload, while
        	// CaptchaClickListener passes a sid and the typed text.
        	owner.loadNews(null, null);
        }
        catch (Exception e)
        {
            helper.WriteDebug("Can't set wall messages. " + e.getMessage());
        }
    }

	@Override
	protected Void doInBackground(Object[] params)
	{
		return fetchWallMessages(params);
	}
	
	@Override
    protected void onPostExecute(Void foods)
	{
        applyWallMessages(foods);
    }
}
