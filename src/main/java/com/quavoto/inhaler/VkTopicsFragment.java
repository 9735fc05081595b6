/*
 * Shows a group's discussion topics in a list, fetched from the Api 100 at a time, with a footer
 * button that loads further pages starting at OFFSET. onCreate reads the group id and admin flags
 * from the arguments and builds api. onViewCreated starts GetTopics only while no adapter exists,
 * and the retained instance keeps adapter and topicObject when the view is re-created. A long
 * press opens fix, close or delete actions, which run background tasks that change the adapter's
 * item in place. The options menu adds a create-topic dialog, live filtering of the loaded rows,
 * and a search that opens a separate screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.TopicObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkTopicsFragment extends Fragment implements
		PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Null until the first GetTopics succeeds; onViewCreated uses that null state to decide
	 * whether to fetch again.
	 */
	VkTopicsAdapter adapter;
	ListView mainListV;
	Banner banner;
	PullToRefreshAttacher mPullToRefreshAttacher;
	Context context;

	Boolean tabletMode = false;
	Boolean myProfile = false;
	Api api;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Result of the first-page fetch; its topicsCount is the server total that every load-more
	 * visibility check compares with adapter.getCount().
	 */
	TopicObject topicObject;

	MenuItem addTopic;
	
	Button loadMoreButton;
	View loadMoreView;
	ProgressBar loadMorePB;

	int totalPostCount = 0;
	/**
	 * Count of topics fetched so far and the start offset of the next page. It is set to the first
	 * page's size, grows by each extra page and drops by one per delete. Example: 100 loaded and
	 * one deleted gives 99, so the next request starts at 99 while 99 rows remain.
	 */
	int OFFSET = 0;
	Animation fadeout;
	Animation fadein;
	Long gid;
	boolean is_admin;
	boolean can_create_topic;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_topics_fragment, null);
		
		context = getActivity();

		mainListV = (ListView) v.findViewById(R.id.topicsFragmentListView);

		// The footer is built here but attached in onViewCreated.
		loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.loadmore_view, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreViewButton);
		loadMorePB = (ProgressBar) loadMoreView
				.findViewById(R.id.loadMoreViewProgressBar);
		// GetMoreTopics hides this button in onPreExecute, so a second tap cannot start another
		// page load before the first one returns.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetMoreTopics().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			}
		});
		
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);

		
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener (){
			 
	         @Override 
	         public void onItemClick(AdapterView<?> parent, View view, 
	            int position, long id)
	         {
	        	 
	        	 // The footer is added as not selectable, so only topic rows reach this cast.
	        	 GroupTopic topic = (GroupTopic) mainListV.getItemAtPosition(position);
		        	Intent intent = new Intent(getActivity(), MainFragmentActivity.class);

		        	intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);// topic comments
		        	intent.putExtra("group_id", topic.gid);
		        	intent.putExtra("topic_id", topic.tid);
		        	intent.putExtra("is_admin", is_admin);
		        	intent.putExtra("topic_title", topic.title);
		            startActivity(intent);
	         }
	      });
		
		
		// Admins get fix, close and delete; the creator of a topic gets only delete; anyone else
		// gets no dialog, but the press is still consumed.
		mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
		                final int i, long l) {
		            final GroupTopic to = (GroupTopic) mainListV.getItemAtPosition(i);
		            
			        if(is_admin){
			            // The entry indexes 0, 1 and 2 must match the switch cases below.
			            final String[] items = new String[3];

			            // The label offers the opposite of the current state, where 1 means fixed.
			            if(to.is_fixed == 1) items[0] = context.getResources().getString(R.string.unfix_topic);
						else items[0] = context.getResources().getString(R.string.fix_topic);
			            
			            if(to.is_closed == 1) items[1] = context.getResources().getString(R.string.open_topic);
						else items[1] = context.getResources().getString(R.string.close_topic);
			            
			            
			            items[2] = context.getResources().getString(R.string.delete);
			            
			            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			            builder.setItems(items, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int item) {
			                    switch(item)
			                    {
			                    case 0:
			                    	// The third argument is the requested new state, for example
			                    	// true to fix a topic that is now unfixed. The values are
			                    	// boxed into Object varargs, which the task casts back to
			                    	// Long, Integer and Boolean in that order.
			                    	new FixUnfixTopic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, to.tid, i, (to.is_fixed == 1) ? false : true);
			                    	break;
			                    case 1:
			                    	// The task receives true when the topic is currently open, and
			                    	// true makes it close the topic.
			                    	new openCloseTopic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, to.tid, i, (to.is_closed == 1) ? false : true);
			                    	break;
			                    case 2:
			                    	deleteTopic(to.tid, i);
			                    	break;
			                    }
			                }
			            });
			            AlertDialog alert = builder.create();
			            alert.show();
			            
			        }
			        else if(to.created_by == Account.user_id){
			        	final String[] items = {context.getResources().getString(R.string.delete)};
			            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			            builder.setItems(items, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int item) {
			                    switch(item)
			                    {
			                    case 0:
			                    	deleteTopic(to.tid, i);
			                    	break;
			                    }
			                }
			            });
			            AlertDialog alert = builder.create();
			            alert.show();
			        }

		            // Returning true consumes the long press, so no item click follows it.
		            return true;
		        }
		    });
		
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);


		
		// The host must be one of these three activities; with any other host
		// mPullToRefreshAttacher stays null when it is used below.
		Activity parentActivity = getActivity();
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity) getActivity())
					.getPullToRefreshAttacher();
		}

		// Pulling the list down calls onRefreshStarted, which reloads the first page.
		mPullToRefreshAttacher.addRefreshableView(mainListV, this);
		mPullToRefreshAttacher.setEnabled(true);

		return v;
	}
	
	/**
	 * Asks for confirmation before DeleteTopic runs; pos is the list index that the task removes
	 * after the server agrees.
	 */
	void deleteTopic(final long tid, final int pos){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_topic);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new DeleteTopic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tid, pos);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
		
	}
	
	/**
	 * ClipData and this ClipboardManager exist only from API 11, which is why the method carries
	 * this annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt){
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Reloads the first page, which replaces the adapter and resets OFFSET.
	 */
	void refresh() {
		new GetTopics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void) null);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.vkTopicsAdd:
				createTopic();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_topics, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		
		// Visibility is set here only when topics are already loaded, for example when the menu is
		// rebuilt; before that, GetTopics shows the item once the server reports canAddTopics.
		addTopic = menu.findItem(R.id.vkTopicsAdd);
		if(topicObject != null){
			if(can_create_topic) addTopic.setVisible(true);
			else addTopic.setVisible(false);
		}
		
		// The search action view is an EditText: typing filters the rows already loaded, and the
		// keyboard's search action opens a full search screen.
		final EditText searchEditText = (EditText) menu.findItem(R.id.vkTopicsSearchMenu).getActionView();
		// set the change listener
		searchEditText.addTextChangedListener(textWatcher);
		
		final MenuItem searchItem = menu.findItem(R.id.vkTopicsSearchMenu);
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
		    @Override
		    public boolean onMenuItemActionCollapse(MenuItem item) {
		    	// Clearing the text fires the watcher with an empty string, which restores the
		    	// unfiltered rows.
		    	searchEditText.getText().clear();
		        return true; // Return true to collapse action view	
		    }
		    
		    @Override
		    public boolean onMenuItemActionExpand(MenuItem item) {
		    	searchEditText.requestFocus();
		        return true; // Return true to expand action view
		    }
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	Intent intent = new Intent(getActivity(), MainFragmentActivity.class);

		        	intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);//search
		        	intent.putExtra("query",searchEditText.getText().toString());
		        	intent.putExtra("tabCode", 4);//topics
		        	getActivity().startActivity(intent);
		        	
		        	// Clearing and collapsing means that coming back from the search screen shows
		        	// the full list.
		        	searchEditText.getText().clear();
		        	searchItem.collapseActionView();
		        	
		            handled = true;
		        }
		        
		        return handled;
		    }
		});
	}

	
	/**
	 * Builds the new-topic form in code. OK starts CreateTopic only when both title and message
	 * are non-empty; otherwise the dialog closes without doing anything.
	 */
	public void createTopic(){
		AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
		d.setTitle(context.getResources().getString(R.string.addTopic));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		final EditText title = new EditText(context);
		title.setHint(context.getResources().getString(R.string.title));
		layout.addView(title);
		final EditText message = new EditText(context);
		message.setMinLines(4);
		message.setGravity(Gravity.TOP);
		message.setHint(context.getResources().getString(R.string.message));
		layout.addView(message);
		final CheckBox checkBox = new CheckBox(context);
		checkBox.setText(context.getResources().getString(R.string.from_group));
		layout.addView(checkBox);
		
		// A non-admin cannot post on behalf of the group, so for them the hidden box always sends
		// false.
		if(!is_admin) checkBox.setVisibility(View.GONE);
		
		d.setView(layout);
		d.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
				if (title.getText().toString().length() > 0 && message.getText().toString().length() > 0)
					new CreateTopic().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, title.getText().toString(), message.getText().toString(), checkBox.isChecked());
			
			}
		});
		d.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
				dialogInterface.cancel();
			}
		});
		// Only the two buttons can close the form, so a tap outside does not discard the typed
		// text.
		d.setCancelable(false);
		d.show();
	}
	
	
	/**
	 * Parameters arrive as title, text and the from-group flag. On success the whole list is
	 * reloaded instead of the new topic being inserted.
	 */
	class CreateTopic extends AsyncTask<Object, Void, Void> {

		boolean success = true;
		long topicID;
		String title;
		String text;
		boolean from_group;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... params) {
			title = (String) params[0];
			text = (String) params[1];
			from_group = (Boolean) params[2];
			try {
				topicID = api.createGroupTopic(gid, title, text, from_group, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create topic. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// A topic id of 0 is treated as a failure even when no exception was thrown.
				if (success && topicID != 0) {
					refresh();
				} 
			} catch (Exception e) {
				helper.WriteError("Can't create topic a. " + e.getMessage());
			}

		}
	}
	
	/**
	 * On first creation this starts the fetch. After re-creation with an adapter already loaded,
	 * it reattaches that adapter and recomputes the footer button. The footer is added before
	 * setAdapter because older Android versions require that order.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		
		
		if (adapter == null) {
			new GetTopics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void) null);
		}
		
		mainListV.addFooterView(loadMoreView, null, false);
		if (topicObject != null && adapter != null) {
		mainListV.setAdapter(adapter);
		
			// Example: a topicsCount of 250 with 100 rows loaded shows the button.
			if (topicObject.topicsCount > adapter.getCount())
				loadMoreButton.setVisibility(View.VISIBLE);
			else loadMoreButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Filtering works only on rows already in the adapter, not on topics that have not been
	 * fetched yet.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any exception from filtering is dropped silently.
			try {
				if (adapter != null)
					adapter.getFilter().filter(s);
			} catch (Exception e) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // Should be the first one
		// Keeps the fields across configuration changes, so onViewCreated can reuse the adapter
		// without a network call.
		setRetainInstance(true);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getLong returns 0 when the key is missing.
			gid = bundle.getLong("gid");
			is_admin = bundle.getBoolean("is_admin", false);
			can_create_topic = bundle.getBoolean("can_create_topic", false);
		} 
		
		// Without a token api stays null, and each task's call then throws inside its try block,
		// so success becomes false.
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		
	} // end on create
	

	/**
	 * When open is true the task calls closeGroupTopic and sets is_closed to 1; when it is false
	 * it reopens the topic and sets is_closed to 0.
	 */
	class openCloseTopic extends AsyncTask<Object, Void, Void> {

		boolean success = true;
		long topicID;
		int position;
		boolean open = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected Void doInBackground(Object... params) {
			topicID = (Long) params[0];
			position = (Integer) params[1];
			open = (Boolean) params[2];
			try {
				if(open){
					success = api.closeGroupTopic(gid, topicID);
				}
				else {
					success = api.openGroupTopic(gid, topicID);
				}
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't openclose topic. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (success) {
					// Only the cached row is updated, using the position captured at the long
					// press, so no refetch is needed.
					adapter.getItem(position).is_closed = (open) ? 1 : 0;
					adapter.notifyDataSetChanged();
				} 
			} catch (Exception e) {
				helper.WriteError("Can't create topic a. " + e.getMessage());
			}

		}
	}
	
	
	
	/**
	 * When fix is true the task pins the topic and sets is_fixed to 1; when it is false it unpins
	 * it and sets is_fixed to 0.
	 */
	class FixUnfixTopic extends AsyncTask<Object, Void, Void> {

		boolean success = true;
		long topicID;
		int position;
		boolean fix = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected Void doInBackground(Object... params) {
			topicID = (Long) params[0];
			position = (Integer) params[1];
			fix = (Boolean) params[2];
			try {
				if(fix){
					success = api.fixGroupTopic(gid, topicID);
				}
				else {
					success = api.unfixGroupTopic(gid, topicID);
				}
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create topic. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (success) {
					adapter.getItem(position).is_fixed = (fix) ? 1 : 0;
					adapter.notifyDataSetChanged();
				} 
			} catch (Exception e) {
				helper.WriteError("Can't fixunfix topic a. " + e.getMessage());
			}

		}
	}
	
	
	
	/**
	 * After the server deletes the topic, the row at the captured position is removed and OFFSET
	 * is decremented, so paging does not skip a topic.
	 */
	class DeleteTopic extends AsyncTask<Object, Void, Void> {

		boolean success = true;
		long topicID;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected Void doInBackground(Object... params) {
			topicID = (Long) params[0];
			position = (Integer) params[1];
			
			try {
				success = api.deleteGroupTopic(gid, topicID);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create topic. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (success) {
					adapter.remove(adapter.getItem(position));
					OFFSET--;
					adapter.notifyDataSetChanged(); 
				} 
			} catch (Exception e) {
				helper.WriteError("Can't create topic a. " + e.getMessage());
			}

		}
	}
	
	
	
	/**
	 * Fetches the first 100 topics from offset 0, attaches author details and replaces the list,
	 * showing the pull-to-refresh spinner while it runs.
	 */
	class GetTopics extends AsyncTask<Void, Void, Void> {

		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mPullToRefreshAttacher.setRefreshing(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				topicObject = api.getGroupTopics(gid, 100, 0);

				// Each topic is checked against every returned user, and when updated_by equals a
				// uid the name and photo are copied onto the topic. Topics with no matching user
				// keep those fields unset.
				for (int i = 0; i < topicObject.topics.size(); i++) {
					for (int b = 0; b < topicObject.users.size(); b++) {
						if(topicObject.topics.get(i).updated_by == topicObject.users.get(b).uid){
							topicObject.topics.get(i).user_first_name = topicObject.users.get(b).first_name;
							topicObject.topics.get(i).user_last_name = topicObject.users.get(b).last_name;
							topicObject.topics.get(i).user_photo = topicObject.users.get(b).photo_200;
							
						}
					}
				}
				
				
				// Paging restarts right after the first page.
				OFFSET = topicObject.topics.size();

			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (success) {
					// Any earlier extra pages and any active filter are discarded with the old
					// adapter.
					adapter = new VkTopicsAdapter(getActivity(),
							topicObject.topics);
					mainListV.setAdapter(adapter);
					
					mainListV.startAnimation(fadein);
					
					if (topicObject.topicsCount > adapter.getCount())
						loadMoreButton.setVisibility(View.VISIBLE);

					if (topicObject.canAddTopics)
						addTopic.setVisible(true);
				}
				
				// The spinner is stopped on failure as well as on success.
				mPullToRefreshAttacher.setRefreshComplete();


			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}

		}
	}

	/**
	 * Fetches the next 100 topics from OFFSET and appends them to the existing adapter. It relies
	 * on GetTopics having set adapter and topicObject first.
	 */
	class GetMoreTopics extends AsyncTask<Void, Void, Void> {

		
		TopicObject to;
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadMorePB.setVisibility(View.VISIBLE);
			loadMoreButton.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				to = api.getGroupTopics(gid, 100, OFFSET);
				for (int i = 0; i < to.topics.size(); i++) {
					for (int b = 0; b < to.users.size(); b++) {
						// This is the same author join as in GetTopics, applied to this page's own
						// users list.
						if(to.topics.get(i).updated_by == to.users.get(b).uid){
							to.topics.get(i).user_first_name = to.users.get(b).first_name;
							to.topics.get(i).user_last_name = to.users.get(b).last_name;
							to.topics.get(i).user_photo = to.users.get(b).photo_200;
							
						}
					}
				}
				// Example: an OFFSET of 100 plus a full page of 100 gives 200.
				OFFSET += to.topics.size();

			} catch (Exception e) {
				success = false;

				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (success) {
					adapter.addAll(to.topics);
					// The comparison uses the total from the first fetch, since this page's own
					// count is not stored.
					if (topicObject.topicsCount > adapter.getCount())
						loadMoreButton.setVisibility(View.VISIBLE);
					else loadMoreButton.setVisibility(View.GONE);
				} else {
					// After a failure the button reappears so the user can retry.
					loadMoreButton.setVisibility(View.VISIBLE);
				}

				loadMorePB.setVisibility(View.GONE);

			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}

		}
	}
	

}
