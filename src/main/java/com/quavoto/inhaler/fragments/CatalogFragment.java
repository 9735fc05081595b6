/*
 * Shows a catalog of groups in a list, lets the user tick them and, on the done action, hands the
 * ticked ids back to the hosting activity as its result. The catalog id, search literal, loaded
 * groups and selection map are static, so they outlive a single fragment instance. onCreate resets
 * them for a new catalog or a fresh start, and onCreateView requests data through loadGroups only
 * when the shared list is empty. GroupAdapter renders that same shared list. Each view creation
 * also registers a broadcast receiver and announces a random window id on the action it listens
 * to.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AwesomeActivity;
import com.quavoto.inhaler.GroupAdapter;
import com.quavoto.inhaler.HostedFragment;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.ThemeColors;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CatalogFragment extends HostedFragment {

	public static int catalogId;
	public static ArrayList groups = new ArrayList();
	public static HashMap selection = new HashMap();
	public static String literal = "";

	public int windowId;
	public ListView listView;
	public GroupAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	BroadcastReceiver sectorReceiver;

	public void loadGroups() {
		com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
		// Requests the catalog for the current catalogId and literal, with Lounge's cache size
		// limit, and gives the callback this fragment to work with.
		api.getCatalogAsync(catalogId, true, false, null, null, Lounge.maxCacheMb, literal)
				.execute(new GroupsLoadCallback(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (AwesomeActivity) getActivity();

		Bundle arguments = getArguments();
		if (arguments != null) {
			// onActivityCreated runs after onCreateView, so a title passed in the arguments
			// replaces the generic catalog title set there; a missing title becomes an empty one.
			String title = arguments.getString("title", "");
			activity.getToolbar().setTitle(title);
			// A colour of 0 means none was passed, so the toolbar keeps its theme colour;
			// colouring the status bar needs Lollipop (API 21) or later.
			int color = arguments.getInt("color", 0);
			if (color != 0) {
				activity.getToolbar().setBackgroundColor(color);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
					activity.getWindow()
							.setStatusBarColor(ThemeColors.darkenColor(color));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			int id = arguments.getInt("id", 0);
			// A null saved state means a fresh start, and a different id means another catalog;
			// either way the list and selection left by an earlier instance are discarded.
			// Recreation for the same catalog keeps them, so no reload happens.
			if (id != catalogId || savedInstanceState == null) {
				literal = arguments.getString("lit");
				catalogId = id;
				groups.clear();
				selection.clear();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.catalog_groups_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		refreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(new NewsCatalogRefreshListener(this));
		int theColors[] = AppConfig.loadingColors;
		refreshLayout.setColorSchemeResources(theColors);
		int actionBarSize = getResources().getDimensionPixelSize(
				R.dimen.actionbar_size);
		// The spinner is pushed down to 1.5 action bar heights, e.g. 56 px becomes 84 px, so it
		// appears below the toolbar, which the list also clears through its top padding.
		refreshLayout.setProgressViewOffset(false, 0,
				(int) (actionBarSize * 1.5));

		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutRemover(this));

		((AwesomeActivity) getActivity()).setHomeAsUpEnabled(true);
		((AwesomeActivity) getActivity()).getToolbar().setTitle(
				getString(R.string.catalog));

		listView.setPadding(0, getResources().getDimensionPixelSize(
				R.dimen.actionbar_size), 0, 0);
		listView.setOnItemClickListener(new CatalogItemClickListener(this));

		adapter = new GroupAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupClickListener(this));

		// Only an empty shared list triggers a request, so a recreated view reuses groups already
		// loaded.
		if (groups.size() == 0)
			loadGroups();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(sectorReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.done:
			// With nothing loaded, the activity finishes without a result being set.
			if (groups.size() > 0) {
				ArrayList list = new ArrayList();
				boolean anychanged = false, all = true;
				for (int i = 0; i < groups.size(); i++) {
					Group group = (Group) groups.get(i);
					// A group counts as changed when its checked flag differs from the value
					// stored in selection under its gid; checked groups are collected as negated
					// gids.
					if ((Boolean) selection.get(Long.valueOf(group.gid)) != group.checked)
						anychanged = true;
					if (group.checked)
						list.add(Long.valueOf(-group.gid));
					else
						all = false;
				}
				// A result is set when every group is checked or any flag changed. Example: gids 5
				// and 7, selection {5:false, 7:false}, only 5 checked: anychanged is true, all is
				// false and the list holds -5.
				if (all != false || anychanged) {
					String ids = com.perm.kate.api.Api.arrayToString((Collection) list);
					Intent intent = new Intent();
					intent.putExtra("result", ids);
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
			}
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate tells recreation from a fresh start only by whether a saved state is present;
		// the stored value itself is not looked at there.
		outState.putBoolean("something", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		// Drawn from helper with bounds -90000 and 90000, then sent as window_id with the
		// broadcast below.
		windowId = helper.getRandomInt(-90000, 90000);
		// A view may be created again for the same instance; dropping the old receiver first keeps
		// only one registered.
		if (sectorReceiver != null)
			getActivity().unregisterReceiver(sectorReceiver);
		sectorReceiver = new WindowClosingReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				"com.quavoto.inhaler.receiver.catalog.sectors");
		getActivity().registerReceiver(sectorReceiver, intentFilter);

		// Sent on the action this fragment itself listens to, so its own receiver and any others
		// registered for it get the new windowId.
		Intent intent = new Intent("com.quavoto.inhaler.receiver.catalog.sectors");
		intent.putExtra("window_id", windowId);
		getActivity().sendBroadcast(intent);
	}
}
