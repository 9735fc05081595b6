package com.quavoto.inhaler;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

/**
 * Fetches 30 items for the current Account.mCurrentNewsMode and sends exactly one message to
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
            // Modes 8 and above index newsLists from 0, e.g. mCurrentNewsMode 10 loads
            // newsLists.get(2) as source "list" plus its getID().
            if (Account.mCurrentNewsMode < 8)
            {
	            if (Account.mCurrentNewsMode == 0)
	            {
	                // Mode 0 uses getNewsWithNextPage(), which returns two feeds. mainNews goes to Account.newsfeed; cachedNews goes to
	                // newsCache after its posts get first_name filled.
	                com.perm.kate.api.NewsfeedPair result = owner.apiClient.getNewsWithNextPage(0, 30, 0, null, 0, authToken, authSecret, null, null);
	                com.perm.kate.api.Newsfeed temp = result.mainNews;
	                com.perm.kate.api.Newsfeed news = result.cachedNews;

	                for (int j = 0; j < news.items.size(); j++) //posts
					{
						com.perm.kate.api.NewsItem post = news.items.get(j);
	                    for (int i = 0; i < news.profiles.size(); i++) //profiles
	                    {
							// Posts without isGroup take "first_name last_name" from the profiles entry with a matching uid. Posts
							// with isGroup take name from the groups entry whose gid equals -source_id.
							if (!post.isGroup & post.source_id == news.profiles.get(i).uid)
	                            post.first_name = news.profiles.get(i).first_name + " " + news.profiles.get(i).last_name;
						}
	                    for (int i = 0; i < news.groups.size(); i++) //groups
	                    {
	                    	if (post.isGroup & post.source_id == -news.groups.get(i).gid)
	                    		post.first_name = news.groups.get(i).name;
	                    }
	                }
	                Session2.newsCache.append(news);
	                Account.newsfeed.append(temp);
	            }
	            else if (Account.mCurrentNewsMode == 1)
	            {
	                com.perm.kate.api.Newsfeed temp = owner.apiClient.getRecommendedNews(0, 30, 0, null, 0, authToken, authSecret);
	                Account.otherNews.append(temp);
	            }
	            else if (Account.mCurrentNewsMode == 5)
	            {
	                com.perm.kate.api.Newsfeed temp = owner.apiClient.getNews(0, 30, 0, null, 0, authToken, authSecret, "friends", "photo,photo_tags,wall_photo");
	                Account.otherNews.append(temp);
	            }
	            else if (Account.mCurrentNewsMode == 6)
	            {
	                com.perm.kate.api.Newsfeed temp = owner.apiClient.getNews(0, 30, 0, null, 0, authToken, authSecret, "groups", "photo,photo_tags,wall_photo");
	                Account.otherNews.append(temp);
	            }
	            else if (Account.mCurrentNewsMode == 7)
	            {
	                com.perm.kate.api.Newsfeed temp = owner.apiClient.getNews(0, 30, 0, null, 0, authToken, authSecret, null, "video");
	                Account.otherNews.append(temp);
	            }
	            else
	            {
	                String filters = null;
	                // Among modes 0 to 7, only 2, 3 and 4 reach this branch.
	                if (Account.mCurrentNewsMode == 2)
	                    filters = "friends";
	                else if (Account.mCurrentNewsMode == 3)
	                    filters = "groups,pages";
	                else if (Account.mCurrentNewsMode == 4)
	                    filters = "following";

	                com.perm.kate.api.Newsfeed temp = owner.apiClient.getNews(0, 30, 0, null, 0, authToken, authSecret, filters, null);
	                Account.otherNews.append(temp);
	            }
            }
            else
            {
                String sourceId = "list" + String.valueOf(Account.newsLists.get(Account.mCurrentNewsMode - 8).getID());
                com.perm.kate.api.Newsfeed temp = owner.apiClient.getNews(0, 30, 0, null, 0, authToken, authSecret, sourceId, null);
                Account.otherNews.append(temp);        
            }
            
            pass = true;
        }
        catch (NullPointerException e)
        {
            pass = false;
            helper.WriteDebug("Can't load news. " + e.getMessage());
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
        catch (com.perm.kate.api.KException e)
        {
            // A KException with captcha_sid set needs a captcha and is kept on owner for the dialog. Without captcha_sid it
            // is reported as success, so the handler reprocesses whatever Account already holds.
            if (e.captcha_sid != null)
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
