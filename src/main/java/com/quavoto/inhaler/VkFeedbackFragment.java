/*
 * Shows VK feedback as a two-page tabbed pager, with replies on the first page and comments on the
 * second, and styles the tab strip according to the Lounge theme flags and the host activity. It
 * also runs two dialog-driven background actions. A repost is started either by performRepost or
 * by a group chosen in a picker activity. A message is sent to a user or chat chosen in a picker
 * activity. Picker results come back through onActivityResult, keyed by the two request codes. The
 * api client is built in onCreate from the account token, and both AsyncTasks depend on it. A
 * successful repost to the user's own wall updates the matching item in the comments page's
 * adapter.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.Api;
import com.perm.kate.api.NewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFeedbackFragment extends Fragment
{
    
	/**
	 * Read only by the group-picker branch of onActivityResult, which uses them as the post owner,
	 * the post id and the list position for the repost to the chosen group.
	 */
	long mOwnerIDShare;
	int mPositionShare;
	long mPostIDShare;
	
	Animation fadeout;
	Animation fadein;
	public Api api;
	ViewPager pager;
	/**
	 * Built only when it is still null in onCreateView, so a recreated view reuses the same
	 * adapter and the same two child fragments.
	 */
	PagerAdapter pagerAdapter;
	PagerSlidingTabStrip tabs;
	long uid;
	Context context;
	Boolean tabletMode = false;
	
	/**
	 * Taken from the "refresh" argument in onCreate and false when there are no arguments.
	 */
	public boolean mNeedRefresh = false;
	
	/**
	 * The second page, taken from the adapter at index 1; RepostMessage updates its adapter after
	 * a successful repost.
	 */
	VkFeedbackCommentsFragment feedbackCommentsFragment;
	/**
	 * Request codes let onActivityResult tell the user picker (1000) from the group picker (2000).
	 */
	final int REQUEST_CODE_PICK_USER = 1000;
	
    Boolean myProfile = false;
    /**
     * Passed to SendMessage as its second parameter, which becomes the only attachment of the
     * message.
     */
    String stringToSend;
    
    PullToRefreshAttacher mPullToRefreshAttacher;
	
	final int REQUEST_CODE_PICK_GROUP = 2000;
    
    
    
    /**
     * Starting the activity from the fragment sends its result to this fragment's
     * onActivityResult, where the request codes above are handled.
     */
    public void startForRes(Intent i, int req_code){
    	startActivityForResult(i, req_code);
    }
    
    /**
     * The argument order given to RepostMessage must match the casts in doInBackground: owner at
     * 0, post at 1, position at 2, text at 3, group flag at 4 and group id at 5.
     */
    public void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup){
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	
    	alert.setTitle(R.string.reposttitle);
    	LinearLayout b = new LinearLayout(getActivity());
    	b.setOrientation(LinearLayout.VERTICAL);
    	b.setGravity(Gravity.CENTER_HORIZONTAL);
    	final EditText input = new EditText(getActivity());
    	b.setPadding(20,20,20,5);
    	input.setHint(R.string.addcomment);
    	b.addView(input);
    	alert.setView(b);
	
    	alert.setPositiveButton(R.string.repost, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    			String st = input.getText().toString();
    			RepostMessage a = new RepostMessage();
    			// The literal 0L matters because doInBackground casts params[5] to long, and a
    			// boxed Integer there would throw ClassCastException. The group id 0 marks a
    			// repost that goes to no group.
    			a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position, st, toGroup, 0L);
    			
    	}
    	});

    	alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  dialog.cancel();
    	}
    	});

    	alert.show();
    }
    
    class RepostMessage extends AsyncTask<Object, Integer, Void>{

    	private Long ui;
		private Long pi;
		private Long group_id;
		int itnmbr;
		String msg;
		boolean to_group;
		Long a;
    		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected Void doInBackground(Object... params) {
    		
    		// The unboxing casts sit outside the try, so a parameter of the wrong boxed type fails
    		// the task instead of being logged.
    		itnmbr = (int) params[2];
    		msg = (String) params[3];
    		to_group = (boolean) params[4];
    		ui = (long) params[0];
    		pi = (long) params[1];
    		group_id = (long) params[5];
    		
    		try {
    			// If the call throws, a stays null, and onPostExecute uses that null to skip the
    			// list update.
    			a = api.repostWall(ui, pi, group_id, true, msg, null, null);
    		} catch (Exception e){
    			helper.WriteError("Can't set like. "+e.getMessage());
    		}
    		return null;
    	
    	}
    	
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		try {
    			
    			// The adapter is left unchanged when the comments page or its adapter is not
    			// ready, when the repost failed, or when it went to a group. Only a repost to the
    			// user's own wall changes the visible item.
    			if (feedbackCommentsFragment == null || a == null || feedbackCommentsFragment.adapter == null || to_group){
    			
    			} else {
    	    			
	    			
	    			// Each counter grows only when its flag was not already set, so a second
	    			// success on the same item does not count twice. For example, repost_count 4
	    			// with user_reposted false becomes 5, and a later success leaves it at 5. The
	    			// like counter follows the same rule, because the item is also marked as liked
	    			// below.
	    			if (!feedbackCommentsFragment.adapter.getItem(itnmbr).user_reposted){
	    				
	    				feedbackCommentsFragment.adapter.getItem(itnmbr).repost_count += 1;
	    				
	    			}
	    			
	    			if (!feedbackCommentsFragment.adapter.getItem(itnmbr).user_like){
	    				
	    				feedbackCommentsFragment.adapter.getItem(itnmbr).like_count += 1;
	    				
	    			}
	    			
	    			feedbackCommentsFragment.adapter.getItem(itnmbr).user_reposted = true;
	    			feedbackCommentsFragment.adapter.getItem(itnmbr).user_like = true;
	    			// Redraws the list with the new counts; the surrounding try silently swallows
	    			// failures such as a position that is no longer in the adapter.
	    			feedbackCommentsFragment.adapter.notifyDataSetChanged();
    			}
    		} catch (Exception e) {
    			
    		}
    		}
    	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {

            case REQUEST_CODE_PICK_GROUP:
            	if (resultCode == Activity.RESULT_OK && data != null) {
            		
            		// A missing extra gives 0, which is treated as no group chosen, so no dialog
            		// is shown.
            		final Long group_id = data.getLongExtra("group_id", 0l);
            		helper.WriteError(String.valueOf(group_id));
            		
            		if (group_id != 0){
            		
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                
                	alert.setTitle(R.string.reposttitle);
                	LinearLayout b = new LinearLayout(getActivity());
                	b.setOrientation(LinearLayout.VERTICAL);
                	b.setGravity(Gravity.CENTER_HORIZONTAL);
                	final EditText input = new EditText(getActivity());
                	b.setPadding(20,20,20,5);
                	input.setHint(R.string.composemessage);
                	b.addView(input);
                	alert.setView(b);
                
                	alert.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                        	RepostMessage a = new RepostMessage();
                			// Passes true as the group flag, so onPostExecute leaves the comments
                			// list untouched for this repost.
                			a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, mPositionShare, input.getText().toString(), true, group_id);
                		}
                	});

                	alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			dialog.cancel();
                		}
                	});

                	alert.show();
            		}
            		
            	}
            	break;

            case REQUEST_CODE_PICK_USER:
            	
            	if (resultCode == Activity.RESULT_OK && data != null) {
            		
            		// The dialog appears only when at least one of the two ids is non-zero. Both
            		// are passed on, so SendMessage receives whichever was chosen along with a 0
            		// for the other.
            		final long chat_id = data.getLongExtra("chat_id", 0l);
            		final long user_id = data.getLongExtra("user_id", 0l);
            		
            		if (chat_id == 0 && user_id == 0){
            		}
            		else {
            			
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                	alert.setTitle(R.string.newmessage);
                	LinearLayout b = new LinearLayout(getActivity());
                	b.setOrientation(LinearLayout.VERTICAL);
                	b.setGravity(Gravity.CENTER_HORIZONTAL);
                	final EditText input = new EditText(getActivity());
                	b.setPadding(20,20,20,5);
                	input.setHint(R.string.composemessage);
                	b.addView(input);
                	alert.setView(b);
                	
                	alert.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                		
                		SendMessage m = new SendMessage();
                        // Parameter order is the message text, the attachment string, the user id
                        // and then the chat id. The long ids are autoboxed to Long, which matches
                        // the (Long) casts in doInBackground.
                        m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), stringToSend, user_id, chat_id);
                		}
                	});

                	alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			dialog.cancel();
                		}
                	});

                	alert.show();
            		}
            		
            	}

                break;
        }
    }
    
	/**
	 * Sends one message through the api on a pool thread and shows a toast on the UI thread if no
	 * exception occurred.
	 */
	class SendMessage extends AsyncTask<Object, Void, Void>{

		String message;
		String photo_url;
		Long uid;
		ArrayList<String> attach;
		Long chat_id;
		Boolean success = true;
    		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected Void doInBackground(Object... params) {
    		
    		message = (String) params[0];
    		photo_url = (String) params[1];
    		uid = (Long) params[2];
    		chat_id = (Long) params[3];
    		
    		try {
    			// The list always holds exactly one entry, photo_url, even when that value is
    			// null.
    			attach = new ArrayList<String>();
    			attach.add(photo_url);
    			api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
    		} catch (Exception e){
    			helper.WriteError("Can't send message. "+e.getMessage());
    			// Clearing the flag suppresses the confirmation toast; the error has already been
    			// logged.
    			success = false;
    		}
    		return null;
    	
    	}
    	
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		// The try also catches failures on the UI thread, such as a null getActivity() when
    		// the fragment was detached before the task finished.
    		try {
    			if (success){
    			Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
    			}
    		} catch (Exception e) {
    			helper.WriteDebug("lol");
    		}
    		}
    	}
    	
    /**
     * Serves a fixed, prebuilt list of fragments, so getItem returns existing instances rather
     * than creating new ones; the page count is the list size.
     */
    public class PagerAdapter extends FragmentPagerAdapter { 
    	private List<Fragment> fragments; 
    	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) { 
    	super(fm); 
    	this.fragments = fragments; 
    	} 
    	
    	@Override
    	public int getCount() {
    	return this.fragments.size(); 
    	}
    	
    	@Override
    	public Fragment getItem(int position) { 
    	return this.fragments.get(position); 
    	}
    	
   		@Override
        public String getPageTitle(int position) {
    		// Only positions 0 and 1 have titles; any other position returns null.
    		String title = null;
    	   switch (position) 
    	   { 
    	   
    	   case 0:
    		    title = getActivity().getResources().getString(R.string.replies).toUpperCase();
    	    	break; 
    	   case 1:
   		    title = getActivity().getResources().getString(R.string.comments).toUpperCase();
    	    	break; 
    	   }
    			return title; 
    	    } 
    	} 
    
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }
	


    
     
     
  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    	
	    View v;
	    
	    // The same flag chooses both the layout and the styling branch below, so the view ids
	    // looked up later must exist in both layouts.
	    if (Lounge.mAllowLStyle) {
	    	v = inflater.inflate(R.layout.groups_fragment_material, null);
	    } else {
	    	v = inflater.inflate(R.layout.vk_groups_fragment, null);
	    }
    	  
    	  context = getActivity();
    		  
    	  pager = (ViewPager)v.findViewById(R.id.vkGroupsViewPager);
    	  
    	  tabs = (PagerSlidingTabStrip)v.findViewById(R.id.vkGroupsTabStrip);
    	
    	  if (Lounge.mAllowLStyle){

    		  int actionBarHeight = 0;
              TypedValue tv = new TypedValue();
              // If the attribute does not resolve, actionBarHeight stays 0 and the side margins
              // computed below are 0 too.
              if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
                  actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
              }
        	  
              View topBar = v.findViewById(R.id.top_bar);

              // A FloatingActivity host, or a layout with no top bar, gets the solid tab strip
              // style instead of the transparent one over an accent-coloured bar.
              boolean invalid = (getActivity() instanceof FloatingActivity);
              if (topBar == null || invalid){
            	  
            	  helper.setTabStripStyle(tabs, context, true);
            	  
              } else {
            	  

                  topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
	    		  helper.setTabStripTransparentStyle(tabs, getActivity());
            	    
	                  	RelativeLayout contentView = (RelativeLayout) v.findViewById(R.id.content_layout);
	                  	if (contentView != null){
	                  		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
	                  			    RelativeLayout.LayoutParams.MATCH_PARENT,
	                  			    RelativeLayout.LayoutParams.MATCH_PARENT);
	                  	// Side margins scale with the action bar height. For example, a 56 px bar
	                  	// with a multiplier of 2 gives 112 px on the left and on the right, and
	                  	// none at the top or bottom.
	                  	int margs =  actionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
	                  	p.setMargins(margs, 0, margs, 0);
	                  	contentView.setLayoutParams(p);
	                  	// The shadow background drawable is applied only up to KitKat.
	                  	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
	                  	}
	                  	
            	  
              }
              
	                  	
               
              View shadow = v.findViewById(R.id.shadow);
      	    if (Lounge.mShowShadows){
      		 if (shadow!=null) shadow.setVisibility(View.VISIBLE);
      	    }
    		  
    		  
    	  } else {
            
          	  tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
          	  tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
              
    	  }
    	  
		  setHasOptionsMenu(true);
    	  	
		  fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		  fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		  
    	  Bundle profileBundle = new Bundle();
    	  profileBundle.putBoolean("canBeRetained", false);
    	  profileBundle.putBoolean("myPhotoTags", true);
    	  
    	  profileBundle.putLong("uid", Account.user_id);
    	  profileBundle.putLong("aid", 0);
    	  
    	  // Skipped on view recreation, so the child fragments and feedbackCommentsFragment keep
    	  // pointing at the same instances.
    	  if (pagerAdapter == null){
    		
    	  List<Fragment> fragments = new Vector<Fragment>();

    	  fragments.add(Fragment.instantiate(getActivity(), VkFeedbackRepliesFragment.class.getName()));
    	  fragments.add(Fragment.instantiate(getActivity(), VkFeedbackCommentsFragment.class.getName()));
    	  pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
    	  // Index 1 is the comments fragment because of the order of the two adds above.
    	  feedbackCommentsFragment = (VkFeedbackCommentsFragment) pagerAdapter.getItem(1);
    	  
    	  }
    	  
    	  pager.setAdapter(pagerAdapter);

   		  // A limit of 2 keeps both pages alive when the other page is shown, so the comments
   		  // adapter stays available to RepostMessage.
   		  pager.setOffscreenPageLimit(2);
   		  tabs.setViewPager(pager);
    	   		  
       	  
    	  Activity parentActivity = getActivity();
    	  
    	  // The pull-to-refresh attacher is taken from whichever of the three listed host activity
    	  // types holds this fragment, and then enabled.
    	  if (parentActivity instanceof MainActivity){
    		  mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
    	  } else if (parentActivity instanceof MainFragmentActivity){
    		  mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
    	  } else if (parentActivity instanceof FloatingActivity){
    		  mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
    	  }
    	  
    	  mPullToRefreshAttacher.setEnabled(true);
          this.setHasOptionsMenu(true);
		  
		 
		  return v;
    }
   
  
	/**
	 * ClipboardManager from android.content and ClipData need API 11, hence the Honeycomb target.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt) {
		
	    // Replaces the primary clip with a plain-text clip labelled "Copied Text".
	    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
	    ClipData clip = ClipData.newPlainText("Copied Text", txt);
	    clipboard.setPrimaryClip(clip);
	
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
    }
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     	// Asks the host to rebuild its options menu so that this fragment's menu is included.
     	getActivity().invalidateOptionsMenu();
     	
		Bundle args = getArguments();

		  if (args != null) {

			  	mNeedRefresh = args.getBoolean("refresh", false);			  

		  }
  		
    	// Without a token, api stays null; the two tasks then fail inside their try blocks and log
    	// an error instead of calling VK.
    	if (Account.access_token != null){
            api = new Api(Account.access_token, Const.API_ID);
    	}
          
    }
  
}
