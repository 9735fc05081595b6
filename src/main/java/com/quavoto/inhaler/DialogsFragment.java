/*
 * Shows the account's conversation list, or a list of unread messages, switching between them
 * through the toolbar spinner, and keeps the dialog list in the shared Account.vkDialogs. A
 * refresh goes requestDialogs → DialogsResponseCallback → DialogsResultCallback, which replaces
 * Account.vkDialogs and calls updateList to redraw. Broadcasts reach DialogsReceiver, which passes
 * typing events to handleEvents → setTypingState and then redraws. updateList does nothing until
 * onStart has set visible and an adapter exists, and the receiver registered in onCreateView is
 * unregistered in onDestroyView.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.NoDataView;
import com.perm.kate.api.User;
import com.perm.utils.Attach;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;

public class DialogsFragment extends Fragment implements
		ActionBar.OnNavigationListener {
	View loadMoreView;
	Button loadMoreButton;
	ProgressBar loadMoreProgress;

	static final ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(5);

	VkDialogsAdapter adapter;
	ArrayList recentItems = new ArrayList();
	BroadcastReceiver receiver;
	Long lastChatId;
	/** Set by the delete confirmations just before DeleteDialogTask reads them. */
	boolean chatMode;
	long targetId;
	Boolean dialogsLoaded;
	com.perm.kate.api.Api apiClient;
	public ListView listView;
	/**
	 * Count of dialogs held for paging: showDialogsMode sets it to the Account.vkDialogs size, and
	 * DialogsResultCallback sets it to the size of the fetched list.
	 */
	int offset = 0;
	Integer unreadOffset = 0;

	public boolean inDialogActivity = false;

	HeaderScrollController cardHelper;
	NoDataView noDataView;

	SwipeRefreshLayout swipeRefresh;
	Toolbar toolbar;
	ActionBar actionBar;

	Boolean dialogsMode = true;
	Boolean unreadLoaded = false;

	ArrayList pendingItems = new ArrayList();
	ArrayList unreadItems = new ArrayList();
	ArrayList searchItems = new ArrayList();
	ArrayList chatItems = new ArrayList();
	ArrayList cachedItems = new ArrayList();
	ArrayList loadedItems = new ArrayList();
	ArrayList extraItems = new ArrayList();
	ArrayList tempItems = new ArrayList();

	/**
	 * Loader for unread mode. reload replaces it with a new instance because an AsyncTask can be
	 * executed only once.
	 */
	LoadInitialDialogsTask loadTask = new LoadInitialDialogsTask(this);

	/**
	 * Reused across calls to updateList. Only the date fields of tempCalendar are ever set, so it
	 * keeps the time of day from when the fragment was built.
	 */
	Calendar dayCalendar = Calendar.getInstance();
	Calendar tempCalendar = Calendar.getInstance();
	/**
	 * Day key to number of dialogs in that day's run, filled in together with the per-row entries
	 * in dayItems.
	 */
	Map dayCounts = new HashMap();
	List dayItems = new ArrayList();

	/**
	 * Set in onStart and cleared in onStop. While it is false, updateList returns at once.
	 */
	public boolean visible = false;

	/**
	 * In sorted dialogs mode it builds one SectionEntry per dialog, in list order, and hands the
	 * day grouping to the adapter. Otherwise it only notifies the adapter.
	 */
	final void updateList() {
		if (adapter == null)
			return;
		if (!visible)
			return;

		if (AppPrefs.sortDialogs && dialogsMode) {

			// group the dialogs by the day of their date
			dayCounts.clear();
			dayItems.clear();

			long dialogTime;
			int position = 0;

			int dtoday;
			int mtoday;
			int ytoday;

			long timeDay = -1;
			int size = Account.vkDialogs.size();
			for (int i = 0; i < size; i++) {
				com.perm.kate.api.Message m = Account.vkDialogs
						.get(i);

				// m.date is taken as seconds, so it is scaled to milliseconds before it goes into
				// the calendar.
				dialogTime = m.date * 1000L;
				dayCalendar.setTimeInMillis(dialogTime);
				dtoday = dayCalendar.get(Calendar.DAY_OF_MONTH);
				mtoday = dayCalendar.get(Calendar.MONTH);
				ytoday = dayCalendar.get(Calendar.YEAR);
				// Copying only day, month and year onto tempCalendar gives every dialog from the
				// same date the same key, whatever its hour.
				tempCalendar.set(Calendar.DAY_OF_MONTH, dtoday);
				tempCalendar.set(Calendar.MONTH, mtoday);
				tempCalendar.set(Calendar.YEAR, ytoday);
				dialogTime = tempCalendar.getTimeInMillis();
				dialogTime = dialogTime / 1000L;

				boolean first = false;

				// A run restarts whenever the day key changes. For three dialogs dated A, A, B the
				// entries are (true,A,1), (false,A,2), (true,B,1) and dayCounts becomes {A:2,
				// B:1}.
				if (timeDay != dialogTime) {
					position = 0;
					first = true;
				}

				position++;
				// A later put for the same key overwrites the earlier one, so the count stored is
				// the last position of that run.
				dayCounts.put(dialogTime, position);
				dayItems.add(new SectionEntry(first, dialogTime, position));
				timeDay = dialogTime;

			}
			adapter.setData(dayCounts, dayItems);
			// 20 matches the count passed to apiClient.getDialogsAsync in requestDialogs. A list at least that
			// long shows load-more. This path never hides the button.
			if (adapter.getCount() >= 20)
				loadMoreButton.setVisibility(View.VISIBLE);

		} else {

			adapter.notifyDataSetChanged();
			if (adapter.getCount() >= 20)
				loadMoreButton.setVisibility(View.VISIBLE);

		}

		// Shows the empty state but never hides it. Callers such as DialogsResultCallback hide it
		// themselves.
		if (adapter.getCount() == 0) {
			noDataView.showEmpty();
		}
	}

	/**
	 * Filled by DialogsResultCallback.doInBackground and copied into Account.vkDialogs in its
	 * onResult.
	 */
	ArrayList fetchedDialogs = new ArrayList();
	boolean refreshing = false;

	/**
	 * With nothing listed, the no-data view shows the error so the screen is not blank. With rows
	 * present, a toast appears and the list stays. Either way the swipe spinner is stopped, and
	 * any exception is logged instead of thrown.
	 */
	final void showConnectionError() {

		try {
			if (adapter == null || adapter.getCount() == 0) {
				noDataView.showError();
			} else {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getActivity().getApplicationContext().getResources()
								.getString(R.string.checkyourconnection),
						Toast.LENGTH_SHORT).show();
			}

			if (swipeRefresh != null)
				swipeRefresh.setRefreshing(false);
		} catch (Exception ex) {
			helper.WriteError("Error: " + ex.getMessage());
		}

	}

	/**
	 * Starts the spinner and hides the no-data view before the call. Either the error path or the
	 * result path of the callbacks stops the spinner.
	 */
	private void requestDialogs() {

		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(true);

		noDataView.hide();

		// This always asks for the first 20 from offset 0. The answer replaces Account.vkDialogs in
		// DialogsResultCallback.
		apiClient.getDialogsAsync(Const.VK_DIALOGS_COUNT, 0).execute(new DialogsResponseCallback(this));

	}

	/**
	 * Pull-to-refresh and the no-data action both end here. Dialogs mode goes to the network, and
	 * unread mode cancels the running loader and starts a new one.
	 */
	public void reload() {
		if (dialogsMode) {
			requestDialogs();
		} else {
			loadTask.cancel(true);
			loadTask = new LoadInitialDialogsTask(this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}

	}

	/**
	 * Matches only single-user rows, never chats. Every row with that uid is updated and redrawn.
	 */
	public void setTypingState(long userId, boolean typing) {
		// Returns without doing anything unless SyncCounters.counter is positive.
		if (SyncCounters.counter <= 0)
			return;

		if (adapter != null) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				com.perm.kate.api.Message s = adapter
						.getItem(i);

				if (!s.isChat && s.uid == userId) {
					s.typing = typing;

					if (typing) {
						// Each typing event starts its own 4000 ms timer. Earlier timers are not
						// cancelled, so the first one to finish clears the flag.
						TypingTimer t = new TypingTimer(this, 4000L, 4000L, userId);
						t.start();

					}

					refreshItemView(s);

				}

			}
		}
	}

	/**
	 * executeOnExecutor needs API 11. The thread pool lets this task run beside other AsyncTasks
	 * rather than queued behind them.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void runTask(AsyncTask job) {
		job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}

	/**
	 * Redraws a single row in place, without notifying the whole list, and only when that row is
	 * on screen.
	 */
	public void refreshItemView(final com.perm.kate.api.Message data) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		for (int position = first; position <= last; position++) {
			Object o = listView.getItemAtPosition(position);
			// Compared by reference, so the row is found only if the list holds this same Message
			// object.
			if (data == o) {
				View view = listView.getChildAt(position - first);
				// Passing the current child as the convertView makes the adapter rebind that view.
				// Because of the footer, getAdapter returns the wrapped adapter, whose positions
				// match getItemAtPosition.
				this.listView.getAdapter().getView(position, view, listView);
				break;
			}
		}
	}


	public void openDialogActivity(com.perm.kate.api.Message item, boolean runningOnly, View v) {
		Intent intent = new Intent(getActivity(), VkDialogActivity.class);

		intent.putExtra("user_id", item.uid);
		intent.putExtra("first_name", item.first_name);
		intent.putExtra("last_name", item.last_name);
		intent.putExtra("user_photo", item.user_photo);
		
		// chat_id is added only for a positive item.chat_id. Otherwise the intent carries no chat_id
		// extra.
		if (item.chat_id > 0) {
			intent.putExtra("chat_id", item.chat_id);
		}
		intent.putExtra("title", item.title);

		// runningOnly goes to the dialog screen under the "spy_mode" key.
		intent.putExtra("spy_mode", runningOnly);

		startActivity(intent);

	}

	Attach shareAttach;

	/**
	 * Null ids add no extra, so the dialog screen sees an absent key rather than a value.
	 * shareAttach is forwarded so the picked conversation receives the attachment.
	 */
	public void startDialog(Long userId, Long chatId, String firstName,
			String lastName, String photo, String title) {

		Intent intent = new Intent(getActivity().getApplicationContext(),
				VkDialogActivity.class);

		if (userId != null)
			intent.putExtra("user_id", userId);
		if (chatId != null)
			intent.putExtra("chat_id", chatId);

		intent.putExtra("first_name", firstName);
		intent.putExtra("last_name", lastName);
		intent.putExtra("share_attach", shareAttach);
		intent.putExtra("user_photo", photo);

		startActivity(intent);
		// The host activity is closed once the dialog is open, so going back skips this list.
		getActivity().finish();
	}

	boolean select = false;
	boolean pickUser = false;

	/**
	 * Each element is an array whose index 0 is the event type and index 1 is the user id. An
	 * entry that throws, such as a non-integer type, is printed and skipped, and the loop carries
	 * on.
	 */
	public void handleEvents(JSONArray response) {
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONArray item = (JSONArray) response.get(i);

				int eventType = (Integer) item.get(0);

				switch (eventType) {

				// user started typing
				case 61:
					setTypingState(item.getLong(1), true);
					break;

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Mode, offsets and picker flags are saved here and restored in onCreate.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("offset", offset);
		outState.putInt("offset_unread", unreadOffset);
		outState.putBoolean("isInDialogActivity", inDialogActivity);
		outState.putBoolean("dialogsMode", dialogsMode);
		outState.putBoolean("select", select);
		outState.putBoolean("pickUser", pickUser);
		outState.putParcelable("share_attach", shareAttach);
	}

	/**
	 * Handles the result of the people picker started from onOptionsItemSelected.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Const.RESULT_FRIEND_PICK:
			if (resultCode == Activity.RESULT_OK && null != data) {
				// Outside pick-user mode the picked data is passed back to whoever started the
				// host activity, which then closes. In pick-user mode a dialog with that user is
				// opened.
				if (!pickUser) {
					getActivity().setResult(Activity.RESULT_OK, data);
					data.putExtra("user_id", data.getLongExtra("uid", 0));
					getActivity().finish();
				} else {
					User user = data.getParcelableExtra("user");
					if (user != null)
						startDialog(user.uid, null, user.first_name,
								user.last_name, user.photo_100, null);
				}
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().invalidateOptionsMenu();

		if (savedInstanceState != null) {
			offset = savedInstanceState.getInt("offset", 0);
			unreadOffset = savedInstanceState.getInt("offset_unread",
					unreadOffset);
			inDialogActivity = savedInstanceState.getBoolean(
					"isInDialogActivity", false);

			dialogsMode = savedInstanceState.getBoolean("dialogsMode");

			select = savedInstanceState.getBoolean("select", false);
			pickUser = savedInstanceState.getBoolean("pickUser", false);
			shareAttach = savedInstanceState.getParcelable("share_attach");
		}

		// Arguments are read after the saved state, so when present they override shareAttach,
		// select and pickUser.
		Bundle extras = getArguments();
		if (extras != null) {
			shareAttach = extras.getParcelable("share_attach");
			select = extras.getBoolean("select", false);
			pickUser = extras.getBoolean("pickUser", false);
		}

		// Reads the database copy only while the in-memory list is empty and the session has not
		// marked the dialogs as cached. DialogsResultCallback writes that copy.
		if (Account.vkDialogs.size() == 0 && !Session2.dialogsCached) {
			// try cache
			ArrayList cached = Account.readVkDialogsFromDB(getActivity()
					.getApplicationContext());
			if (cached != null && !Session2.dialogsCached) {
				Account.vkDialogs.clear();
				Account.vkDialogs.addAll(cached);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogs_fragment_material, null);
		noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

		noDataView.setOnActionClickListener(new RefreshListenerAdapter(this));
		
		final AwesomeActivity activity = (AwesomeActivity) getActivity();
		
		toolbar = activity.getToolbar();
		activity.setToolbarEnabled(true);
		actionBar = activity.getSupportActionBar();

		final FloatingActionButton fab = (FloatingActionButton) view
				.findViewById(R.id.fab);
		fab.setOnClickListener(new NewChatClickListener(this));
		// The new-chat button is hidden when the list is embedded in the dialog screen or used to
		// pick a conversation.
		if (inDialogActivity || pickUser || select)
			fab.setVisibility(View.GONE);
		fab.setColor(Lounge.mTheme.mAccentColor);

		Session2.visible = true;

		listView = (ListView) view.findViewById(R.id.vkDialogsListView);

		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);

		if (swipeRefresh != null) {
			swipeRefresh.setOnRefreshListener(new RefreshListener2(this));
			swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

			// Lowers the refresh spinner to 1.5 toolbar heights so it appears below the toolbar
			// overlay.
			swipeRefresh.setProgressViewOffset(false, 0,
					(int) (activity.getResources().getDimensionPixelSize(
							R.dimen.actionbar_size) * 1.5));
		}

		int actionBarSize = getResources().getDimensionPixelSize(
				R.dimen.actionbar_size);
		int headerDimen = getResources().getDimensionPixelSize(
				R.dimen.actionbar_size);

		if (Lounge.mAllowLStyle && !inDialogActivity) {
			TypedValue value = new TypedValue();

			final View top = view.findViewById(R.id.top_bar);
			if (top != null)
				top.setBackgroundColor(Lounge.mTheme.mAccentColor);

			View shadow = view.findViewById(R.id.shadow);
			if (shadow != null && Lounge.mShowShadows)
				shadow.setVisibility(View.VISIBLE);

		}

		// Registered here and unregistered in onDestroyView. Keep the two together so a recreated
		// view does not leave two receivers.
		receiver = new DialogsReceiver(this);
		IntentFilter intFilter = new IntentFilter("com.quavoto.inhaler.broadcast");
		getActivity().registerReceiver(receiver, intFilter);

		loadMoreView = inflater.inflate(R.layout.loadmore_view, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreViewButton);
		loadMoreButton.setVisibility(View.GONE);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.loadMoreViewProgressBar);

		if (Account.access_token != null) {
			apiClient = new com.perm.kate.api.Api(Account.access_token,
					Const.API_ID);
		}

		// isSelectable is false, so the load-more row cannot be clicked as a list item, only
		// through its button.
		listView.addFooterView(loadMoreView, null, false);

		int paddingLeft;
		if (!inDialogActivity) {
			cardHelper = new HeaderScrollController(null, headerDimen);
			cardHelper.attachList(listView, swipeRefresh, false, headerDimen, 0, null,
					fab);
			cardHelper.addHeader(
					((AwesomeActivity) getActivity()).getHeaderView(), false,
					null);
			// Side padding is the multiplier times a third of the toolbar height. The division is
			// by integers, so a height of 170 px gives 56 per step. Top padding keeps the first
			// row below the toolbar.
			paddingLeft = getResources().getInteger(
					R.integer.side_card_padding_multiplier)
					* (headerDimen / 3);
			listView.setPadding(paddingLeft, actionBarSize, paddingLeft, 0);

			Spinner spinner = activity
					.getNavigationSpinner();
			spinner.setVisibility(View.VISIBLE);
			actionBar.setDisplayShowTitleEnabled(false);

			String[] strings = getActivity().getResources().getStringArray(
					R.array.messages_navigation);
			spinner.setAdapter(new StringSpinnerAdapter(getActivity(), strings,
					getActivity().getResources().getString(R.string.messages)));

			// Position 0 selects dialogs mode and position 1 unread mode.
			spinner.setOnItemSelectedListener(new NavigationSelectListener(
					this));
		} else {
			// When embedded there is no header, no spinner and no pull-to-refresh.
			swipeRefresh.setEnabled(false);
			listView.setPadding(0, 0, 0, 0);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Session2.visible = false;
		// Undoes the title hiding done for the navigation spinner in onCreateView.
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();

		visible = true;
		updateList();
	}

	@Override
	public void onStop() {
		super.onStop();
		visible = false;
	}

	/**
	 * Cancels any unread loader, because its results belong to the other mode.
	 */
	public void showDialogsMode() {
		noDataView.hide();

		loadMoreButton.setVisibility(View.GONE);

		actionBar.setTitle(getString(R.string.dialogs));

		loadTask.cancel(true);

		loadMoreButton.setOnClickListener(new LoadMoreClickListener2(this));

		if (Account.vkDialogs != null) {
			// Tests dialogsMode before it is set true below. A new adapter over Account.vkDialogs
			// is built only on first use or when coming from unread mode.
			if (adapter == null || !dialogsMode) {
				adapter = new VkDialogsAdapter(getActivity(), Account.vkDialogs,
						inDialogActivity);

				listView.setAdapter(adapter);
				if (adapter.getCount() >= 20) {
					loadMoreButton.setVisibility(View.VISIBLE);
				}
				offset = Account.vkDialogs.size();
			}
		}

		// The network is asked only once per session, while Account.dialogsRefreshed is false, and
		// only if the preference allows it.
		if (!Account.dialogsRefreshed && Prefs.refreshOnStartup)
			requestDialogs();

		dialogsMode = true;
		if (!inDialogActivity) {
			listView.setOnItemClickListener(new DialogsItemClickListener(this));
			listView.setOnItemLongClickListener(new DialogsItemLongClickListener(this));
			updateList();
		} else {
			listView.setOnItemClickListener(new OpenChatItemClickListener(this));
		}

		// Cleared so the next switch to unread mode loads again.
		unreadLoaded = false;

	}

	/**
	 * Coming from dialogs mode, it attaches a new adapter over an empty list. dialogsMode is set
	 * false only at the end, after that check.
	 */
	public void showUnreadMode() {

		loadMoreButton.setVisibility(View.GONE);

		actionBar.setTitle(getActivity().getResources().getString(
				R.string.unreadMessages));

		loadMoreButton.setOnClickListener(new LoadMoreClickListener3(this));

		ArrayList list = new ArrayList();

		if (adapter == null || dialogsMode) {
			adapter = new VkDialogsAdapter(getActivity(), list, inDialogActivity);

			listView.setAdapter(adapter);
			if (adapter.getCount() >= 20) {
				loadMoreButton.setVisibility(View.VISIBLE);
			}
		}
		
		// The loader starts only when unread messages are not already loaded.
		if (!unreadLoaded) {
			loadTask = new LoadInitialDialogsTask(this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	
		listView.setOnItemClickListener(new OpenConversationItemClickListener(this));
		listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));

		dialogsMode = false;

	}

	/**
	 * Builds the mode that was restored in onCreate, then attaches the adapter to the ListView
	 * created by this view.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!inDialogActivity)
			setHasOptionsMenu(true);

		if (dialogsMode) {
			showDialogsMode();
		} else {
			showUnreadMode(); 
		}

		if (adapter != null) {
			listView.setAdapter(adapter);
			if (adapter.getCount() >= 20) {
				loadMoreButton.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.people: {
			Intent intent = new Intent(getActivity(),
					VkConversationManagerActivity.class);
			intent.putExtra("pickUser", true);
			// Requests a result, which arrives in onActivityResult under RESULT_FRIEND_PICK.
			startActivityForResult(intent, Const.RESULT_FRIEND_PICK);
			break;
		}

		case R.id.vkDialogsMenuNewChat: {

			Intent intent = new Intent(getActivity(),
					VkConversationManagerActivity.class);
			startActivity(intent);

			break;
		}

		default: {
			return super.onOptionsItemSelected(item);
		}
		}

		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		switch (itemPosition) {

		case 0: {
			showDialogsMode();
			break;
		}

		case 1: {
			showUnreadMode();
			break;
		}

		}

		// Returns false for every position.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.vkdialogs, menu);

		// A failure while setting up search is logged, and the rest of the menu is still set up.
		try {
			SearchManager searchManager = (SearchManager) getActivity()
					.getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search)
					.getActionView();

			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(((AwesomeActivity) getActivity())
							.getComponentName()));
			searchView.setOnQueryTextListener(new SearchQueryListener2(this));
		} catch (Exception ex) {
			helper.WriteError("Error: " + ex.getMessage());
		}

		MenuItem p = menu.findItem(R.id.people);
		// The people picker item shows only in select mode.
		p.setVisible(select);

		super.onCreateOptionsMenu(menu, inflater);

	}

}
