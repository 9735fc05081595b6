/*
 * Shows a user list titled as the black list for groupId. onCreate reads the arguments and creates
 * the API client, and onCreateView builds the list, the load-more footer and pull-to-refresh.
 * onViewCreated then adds the footer and starts InitialLoadTask. Tapping a row is handled by
 * UserClickListener2. showItemDialog offers two actions: edit, which opens a Banner for the user,
 * and unban, which after confirmation removes the user from the adapter and runs FriendRemover on
 * its own thread. The menu's add item opens a Banner built with true and groupId.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.perm.kate.api.User;

import java.util.ArrayList;

public class BlacklistFragment extends Fragment {
	public BanListAdapter adapter;
    public static final String TAG = FriendsTabsFragment.class.getSimpleName();


	long groupId;
	long userId;
	Boolean banned = false;
	Boolean likes = true;
	Fragment rootFragment;
	ArrayList<User> users;
	ProgressBar progressBar;
	boolean busy = false;
	com.perm.kate.api.Api api;
	View loadMoreView;
	Button loadMoreButton;
	ProgressBar loadMoreProgress;
	SwipeRefreshLayout swipeLayout;
	ListView listView;

	int offset = 0;
	int pageSize = 200;
	long itemId;
	String type;
	
	void removeUser(User u) {
		// The row disappears at once on the UI thread, before the background thread that is
		// started next has run.
		adapter.remove(u);
		Thread thread = new Thread(new FriendRemover(this, u));
		thread.start();		
	}
	
	
	/**
	 * Opens the ban dialog (Banner) for this user's a and groupId.
	 */
	final void unbanUser(User u) {
		Banner bd = new Banner(getActivity(), u.uid, groupId);
		bd.showDialog();
	}

	public void loadBlacklist() {
		InitialLoadTask task = new InitialLoadTask(this);
		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}



	public void showItemDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The order of these items fixes the which values that BlacklistItemDialogListener
		// switches on: 0 is edit and 1 is unban.
		String[] items = {getString(R.string.edit), getString(R.string.unban_now)};
		builder.setItems(items, new BlacklistItemDialogListener(this, position));
		builder.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a token, api stays null.
		if (Account.access_token != null)
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		
		Bundle b = getArguments();
		if (b != null) {
			groupId = b.getLong("gid", 0);
			userId = b.getLong("uid", 0);
			itemId = b.getLong("itemID", 0);
			type = b.getString("type", null);
			// getBoolean returns false when "likes" is missing, which replaces the field's initial
			// true whenever any arguments bundle is present.
			likes = b.getBoolean("likes");		
			
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
		inflater.inflate(R.menu.vk_topics, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_friends_page, null);
               
        rootFragment = this;
        // The top padding equal to the action bar height keeps the first rows from sitting under
        // the bar.
        v.setPadding(0, getResources().getDimensionPixelSize(R.dimen.actionbar_size), 0, 0);
        ((AwesomeActivity) getActivity()).setSubScreen(true);
        
		loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.loadMoreViewProgressBar);        
        listView = (ListView) v.findViewById(R.id.lvContacts);
        listView.setDividerHeight(helper.dipToPixels(Lounge.context, 1.0F));
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreViewButton);
        loadMoreButton.setOnClickListener(new LoadMoreListener(this));
        loadMoreButton.setVisibility(View.VISIBLE);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshListener(this));
		swipeLayout.setColorSchemeResources(AppConfig.loadingColors);
		// Without this call the fragment's onCreateOptionsMenu is not invoked, and the add item
		// would never appear.
		setHasOptionsMenu(true);

		return v;
	}
    
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        switch (item.getItemId()) {
            case R.id.vkTopicsAdd:
        		Banner bd = new Banner(getActivity(), true, groupId);
        		bd.showDialog();
                break;
            default:
                return false;
        }
         
        return true;
    }
    

    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ListView on older platform versions accepts a footer only before an adapter is set, so
		// the footer is added before the load starts.
		listView.addFooterView(loadMoreView);
		((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.black_list));
		loadBlacklist();
		listView.setOnItemClickListener(new UserClickListener2(this));	
	}
}
