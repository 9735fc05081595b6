package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Receives NewsLoadTask results: 0 success, 1 captcha, 2 failure. It uses the no-argument Handler
 * constructor, so it runs on the Looper of the thread that creates it. That must be the UI thread,
 * because every branch touches views.
 */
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
	        // This runs for every message, including 2, which has no case. A failed load therefore
	        // still clears the busy flag, the spinner and the snackbar.
	        owner.loading = false;
	        owner.swipeRefresh.setRefreshing(false);
	        owner.snackBar.setState(0, null);
	        switch (msg.what)
	        {
	            case 0:
	            {
					if (Session2.newsMode == 0) //is main news
					{
						owner.updateVideosHeader();
						// Record d before the merge, so the saved state matches this load.
						Session2.mainNewsFrom = Session2.mainNews.d;
						Session2.mainLoaded = true;
						
						// For each post, a negative b_3 sets O. Then b is matched on a positive
						// b_3 and c on the negated one; e.g. b_3 = -42 matches the c entry whose a
						// is 42. The cost is posts times (b plus c) on every load.
						for (int news = 0; news < Session2.mainNews.a.size(); news++)
						{
							// O has to be set before both inner loops, because each of them reads
							// it.
							if (Session2.mainNews.a.get(news).b_3 < 0)
								Session2.mainNews.a.get(news).O = true;
							for (int i = 0; i < Session2.mainNews.b.size(); i++)
							{
								if (!Session2.mainNews.a.get(news).O & Session2.mainNews.a.get(news).b_3 == Session2.mainNews.b.get(i).a)
								{
									Session2.mainNews.a.get(news).l = Session2.mainNews.b.get(i).c;
									Session2.mainNews.a.get(news).m = Session2.mainNews.b.get(i).d;
									Session2.mainNews.a.get(news).n = Session2.mainNews.b.get(i).j;
									Session2.mainNews.a.get(news).L = Session2.mainNews.b.get(i).g;
								}
								if (Session2.mainNews.a.get(news).i == Session2.mainNews.b.get(i).a)
									Session2.mainNews.a.get(news).j = Session2.mainNews.b.get(i).c + " " + Session2.mainNews.b.get(i).d;
								// f_3 follows the same sign rule: a positive value is looked up in
								// b, a negative one in c.
								if (Session2.mainNews.a.get(news).f_3 > 0 & Session2.mainNews.a.get(news).f_3 == Session2.mainNews.b.get(i).a)
								{
									Session2.mainNews.a.get(news).o_2 = Session2.mainNews.b.get(i).c + " " + Session2.mainNews.b.get(i).d;
									Session2.mainNews.a.get(news).q = Session2.mainNews.b.get(i).j;
								}
							}
							for (int i = 0; i < Session2.mainNews.c.size(); i++)
							{
								if (Session2.mainNews.a.get(news).O & Session2.mainNews.a.get(news).b_3 == Session2.mainNews.c.get(i).a * -1)
								{
									Session2.mainNews.a.get(news).l = Session2.mainNews.c.get(i).b_3;
									Session2.mainNews.a.get(news).n = Session2.mainNews.c.get(i).c;
								}
								if (Session2.mainNews.a.get(news).f_3 < 0 & Session2.mainNews.a.get(news).f_3 == Session2.mainNews.c.get(i).a * -1)
								{
									Session2.mainNews.a.get(news).p = Session2.mainNews.c.get(i).b_3;
									Session2.mainNews.a.get(news).q = Session2.mainNews.c.get(i).c;
								}
							}
						}
						// The adapter is built once and refreshed on later loads. Only the first
						// build fades the list in.
						if (owner.adapter == null)
						{
							owner.adapter = new WallPostAdapter(owner.getActivity(), Session2.mainNews.a, false, false, owner.selfRef);
							owner.listView.setAdapter(owner.adapter);
							owner.listView.setVisibility(View.VISIBLE);
							
							Animation anim = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
							owner.listView.startAnimation(anim);
						}
						else
							owner.adapter.refresh();
						owner.saveNewsState();
					}
					else //is non-main news
					{
						// The video header belongs to mode 0 only, so it is dropped for every
						// other mode.
						if (owner.videoHeader != null)
						{
							owner.listView.removeHeaderView(owner.videoHeader);
							owner.videoHeader = null;
						}
						
						Session2.otherNewsFrom = Session2.otherNews.d;
						Session2.otherLoaded = true;
						
						// Same merge as the main-news loop above, applied to otherNews.
						for (int news = 0; news < Session2.otherNews.a.size(); news++)
						{
							if (Session2.otherNews.a.get(news).b_3 < 0)
								Session2.otherNews.a.get(news).O = true;
							for (int i = 0; i < Session2.otherNews.b.size(); i++)
							{
								if (!Session2.otherNews.a.get(news).O & Session2.otherNews.a.get(news).b_3 == Session2.otherNews.b.get(i).a)
								{
									Session2.otherNews.a.get(news).l = Session2.otherNews.b.get(i).c;
									Session2.otherNews.a.get(news).m = Session2.otherNews.b.get(i).d;
									Session2.otherNews.a.get(news).n = Session2.otherNews.b.get(i).j;
									Session2.otherNews.a.get(news).L = Session2.otherNews.b.get(i).g;
								}
								if (Session2.otherNews.a.get(news).i == Session2.otherNews.b.get(i).a)
									Session2.otherNews.a.get(news).j = Session2.otherNews.b.get(i).c + " " + Session2.otherNews.b.get(i).d;
								if (Session2.otherNews.a.get(news).f_3 > 0 & Session2.otherNews.a.get(news).f_3 == Session2.otherNews.b.get(i).a)
								{
									Session2.otherNews.a.get(news).o_2 = Session2.otherNews.b.get(i).c + " " + Session2.otherNews.b.get(i).d;
									Session2.otherNews.a.get(news).q = Session2.otherNews.b.get(i).j;
								}
							}
							for (int i = 0; i < Session2.otherNews.c.size(); i++)
							{
								if (Session2.otherNews.a.get(news).O & Session2.otherNews.a.get(news).b_3 == Session2.otherNews.c.get(i).a * -1)
								{
									Session2.otherNews.a.get(news).l = Session2.otherNews.c.get(i).b_3;
									Session2.otherNews.a.get(news).n = Session2.otherNews.c.get(i).c;
								}
								if (Session2.otherNews.a.get(news).f_3 < 0 & Session2.otherNews.a.get(news).f_3 == Session2.otherNews.c.get(i).a * -1)
								{
									Session2.otherNews.a.get(news).p = Session2.otherNews.c.get(i).b_3;
									Session2.otherNews.a.get(news).q = Session2.otherNews.c.get(i).c;
								}
							}
						}
						if (owner.adapter == null)
						{
							owner.adapter = new WallPostAdapter(owner.getActivity(), Session2.otherNews.a, false, false, owner.selfRef);
							owner.listView.setAdapter(owner.adapter);
							
							// Fade in only when the list was hidden, so switching between non-main
							// modes does not replay the animation.
							if (owner.listView.getVisibility() == View.GONE)
							{
								owner.listView.setVisibility(View.VISIBLE);
								Animation anim = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
								owner.listView.startAnimation(anim);
							}
						}
						else
							owner.adapter.refresh();

						// The key is per account, e.g. accountId 12 gives "otherNewsFrom12".
						// commit() writes synchronously on this thread.
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(owner.context);
						SharedPreferences.Editor e = sp.edit();
						e.putString("otherNewsFrom"+String.valueOf(Session2.accountId), Session2.otherNewsFrom);
						e.commit();
					}

					owner.updateEmptyState();
					break;
	            }
	            case 1:
	                // NewsLoadTask stores captchaRequest before it sends this message.
	                owner.showCaptchaDialog(owner.captchaRequest);
	                break;
	        }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
