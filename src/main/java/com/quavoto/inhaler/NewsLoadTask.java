package com.quavoto.inhaler;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

/**
 * Fetches 30 items for the current Session2.newsMode and sends exactly one message to
 * resultHandler: 0 success, 1 captcha, 2 failure. owner.loading stays true until that handler
 * clears it.
 */
class NewsLoadTask implements Runnable
{
	final NewsFragment2 owner;
	final String authToken;
	final String authSecret;
	final Handler resultHandler;
	
	NewsLoadTask(NewsFragment2 owner, String authToken, String authSecret, Handler resultHandler)
	{
		this.owner = owner;
		this.authToken = authToken;
		this.authSecret = authSecret;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run()
	{
		owner.loading = true;
        boolean pass = false;
        boolean captcha = false;

        try
        {
            // Modes 8 and above index customLists from 0, e.g. newsMode 10 loads
            // customLists.get(2) as source "list" plus its a().
            if (Session2.newsMode < 8)
            {
	            if (Session2.newsMode == 0)
	            {
	                // Mode 0 uses b(), which returns two al objects. a goes to mainNews; b goes to
	                // newsCache after its posts get l filled.
	                com.perm.kate.api.am result = owner.apiClient.b(0, 30, 0, null, 0, authToken, authSecret, null, null);
	                com.perm.kate.api.al temp = result.a;
	                com.perm.kate.api.al news = result.b;

	                for (int j = 0; j < news.a.size(); j++) //posts
					{
						com.perm.kate.api.aj post = news.a.get(j);
	                    for (int i = 0; i < news.b.size(); i++) //profiles
	                    {
							// Posts without O take "c d" from the b entry with a matching a. Posts
							// with O take b_3 from the c entry whose a equals -b_3.
							if (!post.O & post.b_3 == news.b.get(i).a)
	                            post.l = news.b.get(i).c + " " + news.b.get(i).d;
						}
	                    for (int i = 0; i < news.c.size(); i++) //groups
	                    {
	                    	if (post.O & post.b_3 == -news.c.get(i).a)
	                    		post.l = news.c.get(i).b_3;
	                    }
	                }
	                Session2.newsCache.a(news);
	                Session2.mainNews.a(temp);
	            }
	            else if (Session2.newsMode == 1)
	            {
	                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret);
	                Session2.otherNews.a(temp);
	            }
	            else if (Session2.newsMode == 5)
	            {
	                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret, "friends", "photo,photo_tags,wall_photo");
	                Session2.otherNews.a(temp);
	            }
	            else if (Session2.newsMode == 6)
	            {
	                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret, "groups", "photo,photo_tags,wall_photo");
	                Session2.otherNews.a(temp);
	            }
	            else if (Session2.newsMode == 7)
	            {
	                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret, null, "video");
	                Session2.otherNews.a(temp);
	            }
	            else
	            {
	                String filters = null;
	                // Among modes 0 to 7, only 2, 3 and 4 reach this branch.
	                if (Session2.newsMode == 2)
	                    filters = "friends";
	                else if (Session2.newsMode == 3)
	                    filters = "groups,pages";
	                else if (Session2.newsMode == 4)
	                    filters = "following";

	                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret, filters, null);
	                Session2.otherNews.a(temp);
	            }
            }
            else
            {
                String sourceId = "list" + String.valueOf(Session2.customLists.get(Session2.newsMode - 8).a());
                com.perm.kate.api.al temp = owner.apiClient.a(0, 30, 0, null, 0, authToken, authSecret, sourceId, null);
                Session2.otherNews.a(temp);        
            }
            
            pass = true;
        }
        catch (NullPointerException e)
        {
            pass = false;
            Utils.logDebug("Can't load news. " + e.getMessage());
        }
        catch (IOException e)
        {
            pass = false;
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            pass = false;
            e.printStackTrace();
        }
        catch (com.perm.kate.api.ag e)
        {
            // An ag with d set needs a captcha and is kept on owner for the dialog. Without d it
            // is reported as success, so the handler reprocesses whatever Session2 already holds.
            if (e.d != null)
            {
                pass = false;
                captcha = true;
                owner.captchaRequest = e;
            }
            else
            {
                captcha = false;
                pass = true;
            }

            e.printStackTrace();
        }

        // pass and captcha are never both true, so exactly one message goes out.
        if (pass)
            resultHandler.sendEmptyMessage(0);
        if (captcha)
            resultHandler.sendEmptyMessage(1);
        if (!pass && !captcha)
            resultHandler.sendEmptyMessage(2);
	}
}
