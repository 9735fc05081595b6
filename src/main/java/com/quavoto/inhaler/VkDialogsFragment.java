package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Counters;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkDialogsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener,ActionBar.OnNavigationListener {
	/**
	 * This pool is static, so all instances share it. Here it only runs mark-as-read calls off the
	 * UI thread.
	 */
	private static final ScheduledExecutorService worker = 
			  Executors.newScheduledThreadPool(5);

	public static VkDialogsFragment newInstance(Bundle saved) {
		VkDialogsFragment f = new VkDialogsFragment();
		return f;
	}
	
	Api api;
	
	public ListView dialogsListView;
	VkDialogsAdapter adapter;
	VkConversationsDBHelper dbHelper;
	View footer;
	Button loadMoreButton;
	ProgressBar loadMorePB;
	int offset = 0;
	Integer unreadOffset = 0;
	boolean allowRefresh = false;
	public boolean isInDialogActivity = false;
	
	//array for dialogs
	ArrayList<String> fn = new ArrayList<String>();
	ArrayList<String> ln = new ArrayList<String>();
	ArrayList<String> txt = new ArrayList<String>();
	ArrayList<String> phto = new ArrayList<String>();
	ArrayList<Integer> dte = new ArrayList<Integer>();
	ArrayList<Integer> ui = new ArrayList<Integer>();
	ArrayList<Integer> isou = new ArrayList<Integer>();
	ArrayList<Integer> rdstate = new ArrayList<Integer>();
	ArrayList<Integer> onln = new ArrayList<Integer>();
	/**
	 * This holds chat_id when messToDeleteIsChat is true, and uid otherwise. It is set in the
	 * confirm handlers just before DeleteDialogTask starts.
	 */
	Long uidToDelete;
	Boolean messToDeleteIsChat;
	
	Boolean dialogsMode = true;
	Boolean unreadMessagesRefreshed = false;
	BroadcastReceiver br;
	//refresh layout
	PullToRefreshAttacher		mPullToRefreshAttacher;
	
	/**
	 * This field always holds the latest unread-messages task, so refresh() and dialogsMode() can
	 * cancel it.
	 */
	GetUnreadMessages getUnreadMessages = new GetUnreadMessages();
	
	public void refresh() {
		if (dialogsMode){
			// The dialogs task is not cancelled on a repeated refresh, so two pull-to-refresh
			// gestures can run two fetches at once.
			new GetDialogsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}
		else{
			// An AsyncTask instance runs only once, so the previous one is cancelled and a fresh
			// one started. A cancelled task does not reach onPostExecute, so it cannot overwrite
			// the newer result.
			getUnreadMessages.cancel(true);
			getUnreadMessages = new GetUnreadMessages();
			getUnreadMessages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}
	}
	
	boolean mSelectMode = false;
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.people:
				Intent i = new Intent(getActivity(),VkConversationManagerActivity.class);
				i.putExtra("pickUser", true);
				// The request code must match the case in onActivityResult.
				startActivityForResult(i, Const.RESULT_FRIEND_PICK);
				return true;
			case R.id.vkDialogsMenuNewChat:
				Intent intent = new Intent(getActivity(),VkConversationManagerActivity.class);
				startActivity(intent);
				return true;
			}
				
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefreshStarted(View view) {
		refresh();
	};
	 @Override
	    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	        switch(itemPosition) {
	        case 0:
	        	dialogsMode();
	        	break;
	        case 1:
	        	unreadMessagesMode();
	            break;
	        }
	        return false;
	    }
	 
	 /**
	  * This rebinds "load more" to dialog paging, cancels any running unread task, and restores
	  * dialog click handling.
	  */
	 public void dialogsMode(){
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.dialogs));
			getUnreadMessages.cancel(true);
			loadMoreButton.setVisibility(View.VISIBLE);
	    	loadMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Below API 11, execute() already runs tasks in parallel. From API 11 it runs
					// them serially, so startMyTask puts them on the thread pool instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) new GetMoreDialogsTask().execute();
		            else startMyTask(new GetMoreDialogsTask());
				}
			});
			// dialogsMode is still the old value here, since it is only set to true at the end of
			// this method. False therefore means the user is switching back from unread mode, and
			// the adapter must be rebuilt over the cached dialogs.
			if ((Account.vkDialogs!=null)&&((adapter==null)||(dialogsMode==false))){
				adapter = new VkDialogsAdapter(getActivity(), Account.vkDialogs, isInDialogActivity);
				dialogsListView.setAdapter(adapter);
				// Paging continues after whatever is already cached. For example, 20 cached
				// dialogs make the next load-more request start at offset 20.
				offset = Account.vkDialogs.size();
			}
			// The network fetch runs only while dialogs have not been refreshed and the
			// startup-refresh preference is on. Otherwise the cached list is shown as is.
			if ((!Account.dialogsRefreshed)&&(Prefs.refreshOnStartup)){
				new GetDialogsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
		
			if(!isInDialogActivity){
				dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					 
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						final Message message = ((Message)dialogsListView.getItemAtPosition(position));
						// In select mode, a tap returns chat_id for chats, or user_id otherwise,
						// to the caller and finishes. In normal mode it opens the conversation.
						if(!mSelectMode){
							Intent intent = new Intent(getActivity(), VkDialogActivity.class);
							intent.putExtra("user_id", message.uid);
							intent.putExtra("first_name", message.first_name);
							intent.putExtra("last_name", message.last_name);
							intent.putExtra("user_photo", message.user_photo);
							// chat_id is put only when positive, so the receiver sees no extra for
							// one-to-one dialogs.
							if (message.chat_id > 0) {
								intent.putExtra("chat_id", message.chat_id);
							}
							intent.putExtra("title", message.title);
							startActivity(intent);
						}
						else{
							final Intent intent = new Intent();								
							if (message.chat_id > 0) {
								intent.putExtra("chat_id", message.chat_id);
							}
							else{
								intent.putExtra("user_id", message.uid);
								
							}
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					}
				});
				dialogsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int pos, long id) {
						final Message mess = ((Message)dialogsListView.getItemAtPosition(pos));
						// Only item 0, delete, is handled. Any other item just closes the list
						// dialog.
						String [] items = getResources().getStringArray(R.array.vk_delete_dialog);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				        builder.setItems(items, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int item) {
				            	switch (item){
				            		case 0:  // delete dialog
						            	AlertDialog.Builder buildera = new AlertDialog.Builder(getActivity());
						        		buildera.setMessage(R.string.deletedialog);
						        		buildera.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						        		    public void onClick(DialogInterface dialog, int which) {
						        		    	if (mess.isChat==true){
						        		    		messToDeleteIsChat = true;
						        		    		uidToDelete = mess.chat_id;
						        		    	}
						        		    	else{
						        		    		messToDeleteIsChat = false;
						        		    		uidToDelete = mess.uid;
						        		    	}
						        		    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) new DeleteDialogTask().execute();
								                else startMyTask(new DeleteDialogTask());
						        		    }
						        		});
						        		buildera.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						        		    public void onClick(DialogInterface dialog, int which) {
						        		    	dialog.cancel();
						        		    }
						        		});
						        		buildera.show();
						        		break;
				            		}           		
				            }
				         });
				        AlertDialog alert = builder.create();
				        alert.show();
						return true;
					}
				});
			}
			else{
				// Inside VkDialogActivity, a tap hands the conversation to the host through
				// setFrag instead of starting an activity. No long-press menu is attached in this
				// case.
				dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l){
				    final Message message = ((Message)dialogsListView.getItemAtPosition(i));
					Bundle bundle = new Bundle();
					bundle.putLong("user_id", message.uid);
					bundle.putString("first_name", message.first_name);
					bundle.putString("last_name", message.last_name);
					bundle.putString("user_photo", message.user_photo);
					if (message.chat_id > 0) {
						bundle.putLong("chat_id", message.chat_id);
					}
					bundle.putString("title", message.title);
					((VkDialogActivity)getActivity()).setFrag(bundle);
					}
				});
			}
			// Both flags are assigned only after the checks above, which read the previous mode.
			// Resetting unreadMessagesRefreshed makes the next switch to unread mode reload from
			// the first page.
			dialogsMode = true;
			unreadMessagesRefreshed = false;
	 }
	 
	 /**
	  * This rebinds "load more" to unread paging and loads unread messages unless they are already
	  * marked as refreshed.
	  */
	 public void unreadMessagesMode(){
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.unreadMessages));
			loadMoreButton.setVisibility(View.VISIBLE);
	    	loadMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) new GetMoreUnreadMessages().execute();
		            else startMyTask(new GetMoreUnreadMessages());
				}
			});
			// An empty placeholder list is shown until GetUnreadMessages binds its own adapter.
			ArrayList<Message> aa = new ArrayList<Message>();
			if ((adapter==null)||(dialogsMode==true)){
				adapter = new VkDialogsAdapter(getActivity(), aa, isInDialogActivity);
				dialogsListView.setAdapter(adapter);
			}
			if (unreadMessagesRefreshed == false){
				getUnreadMessages = new GetUnreadMessages();
				getUnreadMessages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					final Message message = ((Message)dialogsListView.getItemAtPosition(position));
					final ArrayList<Long> arl = new ArrayList<Long>();
					// Only the tapped message is marked read. It is scheduled with zero delay on
					// the worker pool, and failures are only logged, so opening the message never
					// waits on the network.
					arl.add(message.mid);
					Runnable markAsRead = new Runnable() {
						  public void run() {
							  try {
								api.markAsNewOrAsRead(arl, true);
							} catch (Exception e) {
								helper.WriteError("can't mark as read. " + e);
								}
						  }
						};
					worker.schedule(markAsRead, 0, TimeUnit.SECONDS);
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
					intent.putExtra("unparsedMessage", message.unparsed);
					intent.putExtra("first_name", message.first_name);
					intent.putExtra("last_name", message.last_name);
					intent.putExtra("photo", message.user_photo);
					intent.putExtra("uid", message.uid);
					getActivity().startActivity(intent);
					}
			});
			dialogsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0,
						View itemView, int pos, long id) {
					TextView view = (TextView)itemView.findViewById(R.id.vkExtendedPostCommentMessage);
					final Message mess = ((Message)dialogsListView.getItemAtPosition(pos));
					String [] items = getResources().getStringArray(R.array.vk_delete_dialog);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			        builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	switch (item){
			            		case 0:  // delete dialog
					            	AlertDialog.Builder buildera = new AlertDialog.Builder(getActivity());
					        		buildera.setMessage(R.string.deletedialog);
					        		buildera.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					        		    public void onClick(DialogInterface dialog, int which) {
					        		    	if (mess.isChat==true){
					        		    		messToDeleteIsChat = true;
					        		    		uidToDelete = mess.chat_id;
					        		    	}
					        		    	else{
					        		    		messToDeleteIsChat = false;
					        		    		uidToDelete = mess.uid;
					        		    	}
					        		    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) new DeleteDialogTask().execute();
							                else startMyTask(new DeleteDialogTask());
					        		    }
					        		});
					        		buildera.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					        		    public void onClick(DialogInterface dialog, int which) {
					        		    	dialog.cancel();
					        		    }
					        		});
					        		buildera.show();
					        		break;
			            		}           		
			            }
			         });
			        AlertDialog alert = builder.create();
			        alert.show();
					return true;
				}
			});
			// This is set last for the same reason as in dialogsMode(): the adapter check above
			// must see the mode being left.
			dialogsMode = false;
		}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case Const.RESULT_FRIEND_PICK:
			// The picked result is forwarded to this fragment's caller only on OK with data. Its
			// uid extra is copied into user_id, defaulting to 0.
			if ((resultCode==Activity.RESULT_OK)&&(data!=null)){
				getActivity().setResult(Activity.RESULT_OK, data);
				data.putExtra("user_id", data.getLongExtra("uid", 0));
				getActivity().finish();
			}
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vkdialogs, menu);
		super.onCreateOptionsMenu(menu, inflater);
		final MenuItem searchItem = menu.findItem(R.id.vkDialogsSearchMenu);
		MenuItem peopleItem = menu.findItem(R.id.people);
		// The people item is shown only in select mode.
		peopleItem.setVisible(mSelectMode);
		final EditText searchEditText = (EditText) menu.findItem(R.id.vkDialogsSearchMenu).getActionView();
		
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener(){

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				searchEditText.getText().clear();
				searchEditText.clearFocus();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				searchEditText.requestFocus();
				return true;
			}
        });
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action launches a search. Other editor actions return false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKMESSAGESSEARCH);
        			intent.putExtra("query", searchEditText.getText().toString());
        			getActivity().startActivity(intent);
	    	        searchEditText.getText().clear();
	    	        searchItem.collapseActionView();
                    return true;
                }
                return false;
            }
        });
    }
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// These keys must match the ones read back in onCreate.
		state.putInt("offset", offset);
		state.putInt("offset_unread", unreadOffset);
		state.putBoolean("isInDialogActivity", isInDialogActivity);
		state.putBoolean("dialogsMode", dialogsMode);
		state.putBoolean("select", mSelectMode);
	}
	
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		getActivity().invalidateOptionsMenu();
		if (saved != null){
			offset = saved.getInt("offset", 0);
			unreadOffset = saved.getInt("offset_unread", unreadOffset);
			isInDialogActivity = saved.getBoolean("isInDialogActivity");
			dialogsMode = saved.getBoolean("dialogsMode");
			mSelectMode = saved.getBoolean("select", false);
		}
		Bundle args = getArguments();
		// Arguments are read after the saved state, so a "select" argument overrides the restored
		// flag.
		if (args != null) {
			mSelectMode = args.getBoolean("select", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The same condition picks the material layout here and the styling below, so the two must
		// stay in step.
		if (Lounge.mAllowLStyle && !isInDialogActivity) {
			view = inflater.inflate(R.layout.dialogs_fragment_material, null);
		}
		else {
	    	view = inflater.inflate(R.layout.vk_dialogs_frag, null);
		}
		
		// This flag is cleared again in onDestroy.
		Account.responseInDialogsFragment = true;
    	
		dialogsListView = (ListView) view.findViewById(R.id.vkDialogsListView);
		
		if (Lounge.mAllowLStyle && !isInDialogActivity) {
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
			    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			}
			
			getActivity().getActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), Lounge.mTheme.getActionBarBitmap()));
			View topBar = view.findViewById(R.id.top_bar);
			if (topBar != null) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        // The side margin is the resource multiplier times the action bar height. For example,
	        // 2 × 56 px gives 112 px on each side.
	        int margs = getResources().getInteger(R.integer.side_card_padding_multiplier)*actionBarHeight;
	        params.setMargins(margs, 0, margs, 0);
			dialogsListView.setLayoutParams(params);
			View shadow = view.findViewById(R.id.shadow);
			if (shadow != null && Lounge.mShowShadows) {
				shadow.setVisibility(View.VISIBLE);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float scaleFactor = metrics.density;

			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;
			// Pixels are converted to dp, so 1080 px at density 3.0 is 360 dp. The smaller side is
			// used so the result does not depend on orientation.
			float widthDp = widthPixels / scaleFactor;
			float heightDp = heightPixels / scaleFactor;
			float smallestWidth = Math.min(widthDp, heightDp);
			// The shadowed background is applied only on API 19 or lower, on tablets that are in
			// portrait or wider than 720 dp.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && helper.isTablet(getActivity()) && (helper.isPortrait(getActivity()) || smallestWidth > 720)) {
				dialogsListView.setBackgroundResource(R.drawable.content_background_material_shadow);
			}
		}
		
		
		// Any broadcast with this action redraws the list. Status 100 with task 1 is only logged.
		// The receiver is registered here and unregistered in onDestroyView, so the two calls must
		// stay paired.
		br = new BroadcastReceiver(){

				@Override
				public void onReceive(Context arg0, Intent intent) {
							int task = intent.getIntExtra("task", 0);
							int status = intent.getIntExtra("status", 0);
							String result = intent.getStringExtra("result");
							if (adapter!=null){
								adapter.notifyDataSetChanged();
							}
							if (status == Const.STATUS_START){
								switch (task){
								case Const.TASK1_CODE:
									helper.WriteError("XYI startes");
									break;
								}
							}
				}
				
			};
		IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
		intFilt.addAction("com.quavoto.inhaler.broadcast.ACTION"); // LongPollService's new conversation
		getActivity().registerReceiver(br, intFilt);
		
		// The footer is added later with isSelectable false, so taps on it never reach the item
		// listeners. It is added before any setAdapter call in onViewCreated, the order older
		// ListView versions require for footers.
		footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
		loadMoreButton = (Button) footer.findViewById(R.id.loadMoreViewButton);
		loadMorePB = (ProgressBar) footer.findViewById(R.id.loadMoreViewProgressBar);
		
		// Without a token, api stays null. Each task then fails inside its try block and shows the
		// connection toast.
		if (Account.access_token!=null){
			api = new Api(Account.access_token, Const.API_ID);
		}
		dialogsListView.addFooterView(footer, null, false);
		Activity parentActivity = getActivity();
		// The attacher is taken only from these host activity types. In other hosts it stays null,
		// and every use checks for that.
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity)getActivity()).getPullToRefreshAttacher();
		}
		if (mPullToRefreshAttacher!=null){
			mPullToRefreshAttacher.setEnabled(true);
		    mPullToRefreshAttacher.addRefreshableView(dialogsListView, this);
		}
	    
	    
		// List navigation is set up only outside the dialog activity. onDestroy restores standard
		// navigation.
		if (!isInDialogActivity){
			final android.app.ActionBar bar = getActivity().getActionBar();
			bar.setDisplayShowTitleEnabled(false);
			bar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_LIST);
			String[] btns = getActivity().getResources().getStringArray(R.array.messages_navigation);
			ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(getActivity(), btns, getActivity().getResources().getString(R.string.messages));
			 getActivity().getActionBar().setListNavigationCallbacks(mSpinnerAdapter, this);
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(br);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isInDialogActivity) setHasOptionsMenu(true);
		// The mode method runs first so the adapter it builds is the one bound below.
		if(dialogsMode) dialogsMode();
		else unreadMessagesMode();
		if (adapter!=null) dialogsListView.setAdapter(adapter);
	}
	
	/**
	 * Callers invoke this only when SDK_INT is at least 11.
	 */
	@TargetApi(11)
	void startMyTask(AsyncTask asyncTask) {
	    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Account.responseInDialogsFragment = false;
		final android.app.ActionBar bar = getActivity().getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	/**
	 * This loads the next page of unread messages from unreadOffset, appends it and its senders'
	 * profiles to the cache, and notifies the existing adapter.
	 */
	class GetMoreUnreadMessages extends AsyncTask<Void, Void, Void>{
		boolean success = true;
		ArrayList<Message> mess = new ArrayList<Message>();
		ArrayList<User> us = new ArrayList<User>();
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			if (mPullToRefreshAttacher!=null){
    			mPullToRefreshAttacher.setRefreshing(true);
    		}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mess = api.getMessages(0, false, unreadOffset, 200, 8);
				ArrayList<Long> uids = new ArrayList<Long>();
				
				for (int i = 0; i < mess.size(); i++) {
					uids.add(mess.get(i).uid);
					}
				// The offset advances by the number of messages returned, before the profile
				// request. It is updated from the background thread.
				unreadOffset = unreadOffset + mess.size();
				us = api.getProfiles(uids, null, null, null, null, null);
				Account.vkUnreadMessagesUsers.addAll(us);
			} catch (Exception e) {
				success = false;
				helper.WriteError("can't get dialogs. "+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success){
					Account.vkUnreadMessages.addAll(mess);
					// Names are merged over the whole cached list, not just the new page. The
					// inner break keeps the first profile with a matching uid.
					for (int a = 0; a < Account.vkUnreadMessages.size(); a++ ){
					 	for (int b = 0; b < Account.vkUnreadMessagesUsers.size(); b++ ){
							if (Account.vkUnreadMessages.get(a).uid == Account.vkUnreadMessagesUsers.get(b).uid){
								Account.vkUnreadMessages.get(a).first_name= Account.vkUnreadMessagesUsers.get(b).first_name;
								Account.vkUnreadMessages.get(a).last_name= Account.vkUnreadMessagesUsers.get(b).last_name;
								Account.vkUnreadMessages.get(a).user_photo= Account.vkUnreadMessagesUsers.get(b).photo_100;
								Account.vkUnreadMessages.get(a).online= Account.vkUnreadMessagesUsers.get(b).online;
							break;
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				else{
					Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				}
				if (mPullToRefreshAttacher!=null){
	    			mPullToRefreshAttacher.setRefreshComplete();
				}
			}catch (Exception ex){
				
			}

		}
	}
	
	/**
	 * This reloads unread messages from offset 0, replacing the cache and the adapter.
	 */
	class GetUnreadMessages extends AsyncTask<Void, Void, Void>{
		boolean success = true;
		ArrayList<Message> mess = new ArrayList<Message>();
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			if (mPullToRefreshAttacher!=null){
    			mPullToRefreshAttacher.setRefreshing(true);
    		}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mess = api.getMessages(0, false, 0, 200, 8);
				ArrayList<Long> uids = new ArrayList<Long>();
				
				for (int i = 0; i < mess.size(); i++) {
					uids.add(mess.get(i).uid);
					}
				// A fresh load restarts paging, so the next "load more" begins right after this
				// first page.
				unreadOffset = mess.size();
				Account.vkUnreadMessagesUsers = api.getProfiles(uids, null, null, null, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("can't get dialogs. "+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success){
					// This replaces the cached unread list and binds a new adapter over it, unlike
					// the load-more task, which appends and only notifies.
					Account.vkUnreadMessages = mess;
					for (int a = 0; a < Account.vkUnreadMessages.size(); a++ ){
					 	for (int b = 0; b < Account.vkUnreadMessagesUsers.size(); b++ ){
							if (Account.vkUnreadMessages.get(a).uid == Account.vkUnreadMessagesUsers.get(b).uid){
								Account.vkUnreadMessages.get(a).first_name= Account.vkUnreadMessagesUsers.get(b).first_name;
								Account.vkUnreadMessages.get(a).last_name= Account.vkUnreadMessagesUsers.get(b).last_name;
								Account.vkUnreadMessages.get(a).user_photo= Account.vkUnreadMessagesUsers.get(b).photo_100;
								Account.vkUnreadMessages.get(a).online= Account.vkUnreadMessagesUsers.get(b).online;
							break;
							}
						}
					}
					adapter = new VkDialogsAdapter(getActivity(), Account.vkUnreadMessages, isInDialogActivity);
					dialogsListView.setAdapter(adapter);
				}
				else{
					Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				}
				if (mPullToRefreshAttacher!=null){
	    			mPullToRefreshAttacher.setRefreshComplete();
				}
			}catch (Exception ex){
				
			}

		}
	}
	
	//loads 20 more dialogs starting at offset and appends them to the adapter
	class GetMoreDialogsTask extends AsyncTask<Void, Void, Void> {
		boolean success=true;
	
		@Override
		protected void onPreExecute() {
										
			super.onPreExecute();
			loadMoreButton.setVisibility(View.GONE);
			loadMorePB.setVisibility(View.VISIBLE);
							
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Account.vkMoreDialogs = null;
				JSONObject a = api.executeGetDialogs(Const.VK_DIALOGS_COUNT, offset, null, null);
				if (a!=null){
					JSONObject dgs = a.optJSONObject("dialogs");
					if (dgs!=null){
						JSONArray array = dgs.optJSONArray("items");
						Account.vkMoreDialogs = api.parseMessages(array, false, 0, false, 0);
					}
					JSONArray usersarray = a.optJSONArray("users");
					if (usersarray!=null){
						Account.vkDialogsMoreUsers = User.parseUsers(usersarray);
					}					
				}
				// The offset grows by the page size. For example, offset 20 plus a returned page
				// of 20 gives 40 for the next request.
				offset+=Account.vkMoreDialogs.size();
				}
				catch (final Exception e) {
					success = false;
					helper.WriteError("can't get dialogs. "+e.getMessage());
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try{
					if (success==true){
						// Each dialog takes names, photo and online flags from the first user with
						// the same uid. Chat member photos are then looked up in the same user
						// list.
						for (int a = 0; a < Account.vkMoreDialogs.size(); a++ ){
						 	for (int b = 0; b < Account.vkDialogsMoreUsers.size(); b++ ){
								if (Account.vkMoreDialogs.get(a).uid == Account.vkDialogsMoreUsers.get(b).uid){
									Account.vkMoreDialogs.get(a).first_name= Account.vkDialogsMoreUsers.get(b).first_name;
									Account.vkMoreDialogs.get(a).last_name= Account.vkDialogsMoreUsers.get(b).last_name;
									Account.vkMoreDialogs.get(a).user_photo= Account.vkDialogsMoreUsers.get(b).photo_100;
									Account.vkMoreDialogs.get(a).online= Account.vkDialogsMoreUsers.get(b).online;
									Account.vkMoreDialogs.get(a).online_mobile= Account.vkDialogsMoreUsers.get(b).online_mobile;
									Account.vkMoreDialogs.get(a).online_app= Account.vkDialogsMoreUsers.get(b).online_app;
								break;
								}
							}
							if (Account.vkMoreDialogs.get(a).chat_members != null) {
							    if (Account.vkMoreDialogs.get(a).chat_members.size()>0) Account.vkMoreDialogs.get(a).isChat = true;
							    for (int b = 0; b < Account.vkMoreDialogs.get(a).chat_members.size(); b++) {
							    	if (b==4) break; //photos of only the first four members are collected
							        for (int c = 0; c < Account.vkDialogsMoreUsers.size(); c++) {
							            if (Account.vkMoreDialogs.get(a).chat_members.get(b) == Account.vkDialogsMoreUsers.get(c).uid) {
							            	Account.vkMoreDialogs.get(a).chat_members_photos.add(Account.vkDialogsMoreUsers.get(c).photo_100);
							            	
							            }
							        }
							    }
							}
						}
						
						for (int a = 0; a < Account.vkMoreDialogs.size(); a++)
				   		 {
						   Message m = Account.vkMoreDialogs.get(a);
						   SmileysHelper.checkMessageForSmileys(getActivity(), m);
				   		}   
				        for  (int asd=0;asd<Account.vkMoreDialogs.size();asd++){
				        	if (dialogsMode) adapter.add(Account.vkMoreDialogs.get(asd));
				        	else Account.vkDialogs.add(Account.vkMoreDialogs.get(asd));
						}
				        // The new users are appended to the shared list so later lookups can also
				        // find them.
				        for  (int asd=0;asd<Account.vkDialogsMoreUsers.size();asd++){
				        	Account.vkDialogsUsers.add(Account.vkDialogsMoreUsers.get(asd));
						}
				        adapter.notifyDataSetChanged();	        
					}
					else{
						Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
					}
					loadMoreButton.setVisibility(View.VISIBLE);
					loadMorePB.setVisibility(View.GONE);
				}catch (Exception ex){
					helper.WriteError("can't show more dialogs. "+ex.getMessage());
					loadMoreButton.setVisibility(View.VISIBLE);
					loadMorePB.setVisibility(View.GONE);
					
				}
									
			}
		
		}

	//obtain last 20 dialogs from server and replace the contents of Account.vkDialogs
	class GetDialogsTask extends AsyncTask<Void, Void, Void> {
		boolean success=true;
		ArrayList<Message> dialogs = new ArrayList<Message>();
	
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			if (mPullToRefreshAttacher!=null){
    			mPullToRefreshAttacher.setRefreshing(true);
			}
							
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject a = api.executeGetDialogs(Const.VK_DIALOGS_COUNT, 0, null, null);
				if (a!=null){
					JSONObject dgs = a.optJSONObject("dialogs");
					if (dgs!=null){
						JSONArray array = dgs.optJSONArray("items");
						dialogs = api.parseMessages(array, false, 0, false, 0);
					}
					JSONArray usersarray = a.optJSONArray("users");
					if (usersarray!=null){
						Account.vkDialogsUsers = User.parseUsers(usersarray);
					}
					// Counters arrive in the same response and are copied into Account here. This
					// happens on the background thread.
					JSONObject counts = a.optJSONObject("counters");
					if (counts!=null){
						Counters counters = Counters.parse(counts);
						Account.friendsCount = counters.friends;	
						Account.messagesCount = counters.messages;	
						Account.photosCount = counters.photos;	
						Account.videosCount = counters.videos;	
						Account.photosCount = counters.photos;	
						Account.notesCount = counters.notes;	
						Account.giftsCount = counters.gifts;	
						Account.eventsCount = counters.events;	
						Account.groupsCount = counters.groups;	
						Account.notificationsCount = counters.notifications;	
					}
				}
				// After a full reload, the next page starts right after the first page. For
				// example, 20 returned dialogs give offset 20.
				offset=dialogs.size();
				}
				catch (final Exception e) {
					success = false;
					helper.WriteError("can't get dialogs. "+e.getMessage());
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try{
					if (mPullToRefreshAttacher!=null){
		    			mPullToRefreshAttacher.setRefreshComplete();
					}
					if (success==true){
				     // The list is cleared and refilled in place rather than replaced, because the
				     // adapter was built with this same Account.vkDialogs object and the branch
				     // below only notifies it when an adapter already exists.
				     Account.vkDialogs.clear();
					 Account.vkDialogs.addAll(dialogs);
					 for (int a = 0; a < Account.vkDialogs.size(); a++ ){
					 	for (int b = 0; b < Account.vkDialogsUsers.size(); b++ ){
							if (Account.vkDialogs.get(a).uid == Account.vkDialogsUsers.get(b).uid){
								Account.vkDialogs.get(a).first_name= Account.vkDialogsUsers.get(b).first_name;
								Account.vkDialogs.get(a).last_name= Account.vkDialogsUsers.get(b).last_name;
								Account.vkDialogs.get(a).user_photo= Account.vkDialogsUsers.get(b).photo_100;
								Account.vkDialogs.get(a).online= Account.vkDialogsUsers.get(b).online;
								Account.vkDialogs.get(a).online_mobile= Account.vkDialogsUsers.get(b).online_mobile;
								Account.vkDialogs.get(a).online_app= Account.vkDialogsUsers.get(b).online_app;
							break;
							}
						}
	
							// Any dialog with members is flagged as a chat. The delete handlers
							// read isChat to choose between chat_id and uid.
							if (Account.vkDialogs.get(a).chat_members.size()>0){
								Account.vkDialogs.get(a).isChat = true;
								 for (int b = 0; b < Account.vkDialogs.get(a).chat_members.size(); b++ ){
									 for (int c = 0; c < Account.vkDialogsUsers.size(); c++ ){
										if (Account.vkDialogs.get(a).chat_members.get(b) == Account.vkDialogsUsers.get(c).uid){
											 Account.vkDialogs.get(a).chat_members_photos.add(Account.vkDialogsUsers.get(c).photo_100);
										 }
									}
								}
							}
						}
					 for (int a=0;a<Account.vkDialogs.size();a++){
							Message m = Account.vkDialogs.get(a);
							SmileysHelper.checkMessageForSmileys(getActivity(), m);
						}
						if (adapter==null){
							adapter = new VkDialogsAdapter(getActivity(), Account.vkDialogs, isInDialogActivity);
							dialogsListView.setAdapter(adapter);
						}
						else{
							adapter.notifyDataSetChanged();	        
						}
				        // Setting this stops dialogsMode() from fetching again on startup. The
				        // cache is saved only after a successful load.
				        Account.dialogsRefreshed=true;
				        Account.saveDialogsToDataBase(getActivity());
				        // update the SideMenuAdapter
				        if (getActivity() instanceof MainActivity) {
							if (((MainActivity)getActivity()).sidemenuAdapter!=null) ((MainActivity)getActivity()).sidemenuAdapter.notifyDataSetChanged();
						}
				        else if (getActivity() instanceof MainFragmentActivity) {
							if (((MainFragmentActivity)getActivity()).sidemenuAdapter!=null) ((MainFragmentActivity)getActivity()).sidemenuAdapter.notifyDataSetChanged();
						}
					}
					else{
						Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
					}
				}catch (Exception ex){
					helper.WriteError("er "+ex.getMessage());
				}
									
			}
		
		}
			//deletes the whole message thread of the selected dialog
			class DeleteDialogTask extends AsyncTask<Void, Void, Void>{
				ProgressDialog dialog;
				boolean success = true;
				Long u;
				Boolean chat;
				
				protected void onPreExecute(){
					super.onPreExecute();
					// The target id is copied on the UI thread before the background call. A later
					// long-press that changes uidToDelete therefore does not redirect this
					// request.
					u = uidToDelete;
					chat = messToDeleteIsChat;
					dialog = new ProgressDialog(getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
					dialog.setCancelable(true);
					dialog.show();	
				}
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// messToDeleteIsChat is set together with uidToDelete before every start
						// of this task, so unboxing it never sees null. Chats are deleted by chat
						// id in the second argument, and single dialogs by user id in the first.
						if (chat==false){
						api.deleteMessageThread(u, null);
						}
						else{
							api.deleteMessageThread(null, u);
						}
					} catch (Exception e) {
						success=false;						
						helper.WriteError("can't delete dialog. "+e.getMessage());
					}
					return null;	
				}
				protected void onPostExecute(Void k){
					super.onPostExecute(k);
					try{
						if(success==true){
							if (chat==false){
								// Only the first matching dialog row (not a chat whose last author
								// is that user) is removed. The loop breaks immediately.
								for (int a = 0; a < adapter.getCount(); a++){
									if (adapter.getItem(a).uid == u && !adapter.getItem(a).isChat){	
										adapter.remove(adapter.getItem(a));
										break;
									}
								}
							}
							else{
								for (int a = 0; a < adapter.getCount(); a++){
									if (adapter.getItem(a).chat_id == u){	
										adapter.remove(adapter.getItem(a));
										break;
									}
								}
							}
						}
						else{
							Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
						}
						dialog.cancel();
					}catch (Exception ex){
						helper.WriteError("can't update dialogs after delete. "+ex.getMessage());
						if (dialog.isShowing()) dialog.cancel();
						
					}
					
				}
			}
			
			
			/**
			 * This fetches the user's counters and copies them into Account fields on the UI
			 * thread. It leaves them unchanged on failure.
			 */
			class VkGetMyCounters extends AsyncTask<Void, Void, Void>{
		        Boolean success = true;
		        Counters counters;

		        @Override
		        protected void onPreExecute() {
		                super.onPreExecute();
		        }

		        protected Void doInBackground(Void... params) {
		                try {
		                        counters = api.getCounters(null, null);
		                }
		                catch (Exception e) {
		                        helper.WriteError("Can't get user counters. "+e.getMessage());
		                        success = false;
		                        return null;
		                }
		                return null;
		        }

		        @Override
		        protected void onPostExecute(Void result) {
		                        super.onPostExecute(result);
		                        if (success){
		                        try {
		                        	Account.friendsCount = counters.friends;	
		            				Account.messagesCount = counters.messages;	
		            				Account.photosCount = counters.photos;	
		            				Account.videosCount = counters.videos;	
		            				Account.photosCount = counters.photos;	
		            				Account.notesCount = counters.notes;	
		            				Account.giftsCount = counters.gifts;	
		            				Account.eventsCount = counters.events;	
		            				Account.groupsCount = counters.groups;	
		                        	} catch (Exception e) {
		                                helper.WriteDebug("error");
		                                }
		                                }
		                                }
		        }
}
