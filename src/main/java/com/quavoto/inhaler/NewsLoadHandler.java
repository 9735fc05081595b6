/*
 * Handles the result code of a news load on the handler's thread. Every message first clears
 * owner.loading and the refresh spinner. Code 0 fills author names, photos, signer and repost
 * names into the posts, then attaches or refreshes the adapter and saves paging state. Mode 0
 * works on Account.newsfeed, while other modes work on Account.otherNews. Code 1 shows the captcha
 * dialog, and any other code does only the shared first steps.
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class NewsLoadHandler extends Handler
{
	final NewsFragment2 owner;
	
	NewsLoadHandler(NewsFragment2 caller)
	{
		super();
		this.owner = caller;
	}
	
    @Override
    public void handleMessage(Message msg)
    {
    	try
    	{
	        // Clearing this first lets ScrollListener start another page load. It happens for
	        // every code, failures included.
	        owner.loading = false;
	        owner.swipeRefresh.setRefreshing(false);
	        owner.snackBar.showDelayed(0, null);
	        switch (msg.what)
	        {
	            case 0:
	            {
					// Mode 0 is the main feed. The enrichment below repeats almost unchanged for
					// Account.otherNews in the else branch.
					if (Account.mCurrentNewsMode == 0) //is main news
					{
						// The video header exists only in mode 0; the other branch removes it.
						owner.updateVideosHeader();
						// Record next_from before the merge, so the saved state matches this load.
						Session2.mainNewsFrom = Account.newsfeed.next_from;
						Account.newsRefreshed = true;
						
						// For each post, a negative source_id sets isGroup. Then profiles is matched on a positive
						// source_id and groups on the negated one; e.g. source_id = -42 matches the groups entry whose gid
						// is 42. The cost is posts times (profiles plus groups) on every load.
						for (int news = 0; news < Account.newsfeed.items.size(); news++)
						{
							// isGroup has to be set before both inner loops, because each of them reads
							// it.
							if (Account.newsfeed.items.get(news).source_id < 0)
								Account.newsfeed.items.get(news).isGroup = true;
							for (int i = 0; i < Account.newsfeed.profiles.size(); i++)
							{
								if (!Account.newsfeed.items.get(news).isGroup & Account.newsfeed.items.get(news).source_id == Account.newsfeed.profiles.get(i).uid)
								{
									Account.newsfeed.items.get(news).first_name = Account.newsfeed.profiles.get(i).first_name;
									Account.newsfeed.items.get(news).last_name = Account.newsfeed.profiles.get(i).last_name;
									Account.newsfeed.items.get(news).photo_medium_rec = Account.newsfeed.profiles.get(i).photo_100;
									Account.newsfeed.items.get(news).mainUserOnline = Account.newsfeed.profiles.get(i).online;
								}
								// Signer matching does not check isGroup, so any post whose
								// signer_id equals a profile uid gets "first last".
								if (Account.newsfeed.items.get(news).signer_id == Account.newsfeed.profiles.get(i).uid)
									Account.newsfeed.items.get(news).signerName = Account.newsfeed.profiles.get(i).first_name + " " + Account.newsfeed.profiles.get(i).last_name;
								// copy_owner_id follows the same sign rule: a positive value is looked up in
								// profiles, a negative one in groups.
								if (Account.newsfeed.items.get(news).copy_owner_id > 0 & Account.newsfeed.items.get(news).copy_owner_id == Account.newsfeed.profiles.get(i).uid)
								{
									Account.newsfeed.items.get(news).copy_owner_name = Account.newsfeed.profiles.get(i).first_name + " " + Account.newsfeed.profiles.get(i).last_name;
									Account.newsfeed.items.get(news).copy_photo = Account.newsfeed.profiles.get(i).photo_100;
								}
							}
							// A source_id of -42 matches a groups entry only when gid is 42,
							// because gid is negated before the comparison.
							for (int i = 0; i < Account.newsfeed.groups.size(); i++)
							{
								if (Account.newsfeed.items.get(news).isGroup & Account.newsfeed.items.get(news).source_id == Account.newsfeed.groups.get(i).gid * -1)
								{
									Account.newsfeed.items.get(news).first_name = Account.newsfeed.groups.get(i).name;
									Account.newsfeed.items.get(news).photo_medium_rec = Account.newsfeed.groups.get(i).photo;
								}
								if (Account.newsfeed.items.get(news).copy_owner_id < 0 & Account.newsfeed.items.get(news).copy_owner_id == Account.newsfeed.groups.get(i).gid * -1)
								{
									Account.newsfeed.items.get(news).group_name = Account.newsfeed.groups.get(i).name;
									Account.newsfeed.items.get(news).copy_photo = Account.newsfeed.groups.get(i).photo;
								}
							}
						}
						// The adapter is created once, over the items list. Later loads reuse it
						// and only call refresh().
						if (owner.adapter == null)
						{
							owner.adapter = new WallPostAdapter(owner.getActivity(), Account.newsfeed.items, false, false, owner.selfRef);
							owner.listView.setAdapter(owner.adapter);
							owner.listView.setVisibility(View.VISIBLE);
							
							Animation anim = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
							owner.listView.startAnimation(anim);
						}
						else
							owner.adapter.refresh();
						// The main feed saves its state through the owner. Non-main modes write
						// their next_from to preferences inline instead.
						owner.saveNewsState();
					}
					else //is non-main news
					{
						// Setting the field to null keeps a later non-main load from removing the
						// header a second time.
						if (owner.videoHeader != null)
						{
							owner.listView.removeHeaderView(owner.videoHeader);
							owner.videoHeader = null;
						}
						
						// Stored before the merge, as in mode 0.
						Session2.otherNewsFrom = Account.otherNews.next_from;
						Account.otherNewsRefreshed = true;
						
						for (int news = 0; news < Account.otherNews.items.size(); news++)
						{
							if (Account.otherNews.items.get(news).source_id < 0)
								Account.otherNews.items.get(news).isGroup = true;
							for (int i = 0; i < Account.otherNews.profiles.size(); i++)
							{
								if (!Account.otherNews.items.get(news).isGroup & Account.otherNews.items.get(news).source_id == Account.otherNews.profiles.get(i).uid)
								{
									Account.otherNews.items.get(news).first_name = Account.otherNews.profiles.get(i).first_name;
									Account.otherNews.items.get(news).last_name = Account.otherNews.profiles.get(i).last_name;
									Account.otherNews.items.get(news).photo_medium_rec = Account.otherNews.profiles.get(i).photo_100;
									Account.otherNews.items.get(news).mainUserOnline = Account.otherNews.profiles.get(i).online;
								}
								if (Account.otherNews.items.get(news).signer_id == Account.otherNews.profiles.get(i).uid)
									Account.otherNews.items.get(news).signerName = Account.otherNews.profiles.get(i).first_name + " " + Account.otherNews.profiles.get(i).last_name;
								if (Account.otherNews.items.get(news).copy_owner_id > 0 & Account.otherNews.items.get(news).copy_owner_id == Account.otherNews.profiles.get(i).uid)
								{
									Account.otherNews.items.get(news).copy_owner_name = Account.otherNews.profiles.get(i).first_name + " " + Account.otherNews.profiles.get(i).last_name;
									Account.otherNews.items.get(news).copy_photo = Account.otherNews.profiles.get(i).photo_100;
								}
							}
							for (int i = 0; i < Account.otherNews.groups.size(); i++)
							{
								if (Account.otherNews.items.get(news).isGroup & Account.otherNews.items.get(news).source_id == Account.otherNews.groups.get(i).gid * -1)
								{
									Account.otherNews.items.get(news).first_name = Account.otherNews.groups.get(i).name;
									Account.otherNews.items.get(news).photo_medium_rec = Account.otherNews.groups.get(i).photo;
								}
								if (Account.otherNews.items.get(news).copy_owner_id < 0 & Account.otherNews.items.get(news).copy_owner_id == Account.otherNews.groups.get(i).gid * -1)
								{
									Account.otherNews.items.get(news).group_name = Account.otherNews.groups.get(i).name;
									Account.otherNews.items.get(news).copy_photo = Account.otherNews.groups.get(i).photo;
								}
							}
						}
						// One adapter field serves both modes, so when it already exists this
						// branch only refreshes it.
						if (owner.adapter == null)
						{
							owner.adapter = new WallPostAdapter(owner.getActivity(), Account.otherNews.items, false, false, owner.selfRef);
							owner.listView.setAdapter(owner.adapter);
							
							// This fades in only a hidden list. The main branch always sets the
							// list visible and animates it when it creates the adapter.
							if (owner.listView.getVisibility() == View.GONE)
							{
								owner.listView.setVisibility(View.VISIBLE);
								Animation anim = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
								owner.listView.startAnimation(anim);
							}
						}
						else
							owner.adapter.refresh();

						// The key is per account, e.g. user_id 12 gives "otherNewsFrom12".
						// commit() writes synchronously on this thread.
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(owner.context);
						SharedPreferences.Editor e = sp.edit();
						e.putString("otherNewsFrom"+String.valueOf(Account.user_id), Session2.otherNewsFrom);
						e.commit();
					}

					// Runs after either branch.
					owner.updateEmptyState();
					break;
	            }
	            case 1:
	                // captchaRequest is set by the load task before it sends code 1, so it is
	                // present here.
	                owner.showCaptchaDialog(owner.captchaRequest);
	                break;
	        }
    	}
    	catch (Exception e)
    	{
    		// Any exception is printed and dropped. A failure partway leaves some posts enriched
    		// and the adapter unchanged.
    		e.printStackTrace();
    	}
    }
}
