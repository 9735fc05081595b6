/*
 * Shows the account's banned users and banned groups on two swipeable tabs and lets the user lift
 * a ban. onViewCreated builds a two-page pager of PeopleFragment and GroupsFragment, then runs
 * GetBanned, which fetches the ban list and fills each page's adapter. A tap on a row asks for
 * confirmation, and the page then calls the parent's startUnban, which runs Unban; on success
 * Unban removes the matching row. The fragment retains its instance, so bannArg, adapter and
 * inProcess outlive a rebuilt view and decide whether to fetch again and whether to show the
 * progress dialog again.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.Api;
import com.perm.kate.api.BannArg;
import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VkBannedListFragment extends Fragment {
		
static	 int TAB;
	Context context;
	ViewPager pager; 
	PagerAdapter adapter;
	

	Animation fade; 
	 private PagerSlidingTabStrip tabs;
	 
	
	 
PeopleFragment peopleFragment;
GroupsFragment groupsFragment;

Api api;
BannArg bannArg;
String tempQuery=null;
public boolean tabletMode=false;
/**
 * Set while an Unban runs; onViewCreated checks it to show a fresh progress dialog after the view
 * is rebuilt, because the old one is dismissed in onDestroyView.
 */
boolean inProcess=false;
/**
 * The progress dialog on screen, if any; replaced by each Unban and by onViewCreated when
 * inProcess is set.
 */
ProgressDialog builer;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment, with its fetched bannArg and pager adapter, across configuration
		// changes, so onViewCreated can reuse them instead of fetching again.
		setRetainInstance(true);
		getArguments();
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the dialog from outliving the view; inProcess stays as it is so
		// onViewCreated can show a new one.
		if (builer!=null) {
			builer.dismiss();
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_search_fragment, null);
		context = getActivity();
		
	pager = (ViewPager) v.findViewById(R.id.vkSearchViewPager);
		
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkSearchTabStrip);
	
		// A new Api is built each time the view is created, with the current Account.access_token.
		api=new Api(Account.access_token, Const.API_ID);
		

		fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in); 

		if (Lounge.mAllowLStyle) {
			helper.setTabStripStyle(tabs, getActivity(),true);
			View shadow=v.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow!=null) {
				shadow.setVisibility(View.VISIBLE);
			}
} else {
	tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
	tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
}

		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		
			
			
			LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.search_layout_actionbar, null);
			getActivity().getActionBar().setCustomView(v);
	
				
				
				
		
		// Built only once; because the instance is retained, a rebuilt view reuses the same
		// adapter and its two child fragments.
		if (adapter==null) {
		
		List<Fragment> fragments = new Vector<Fragment>();

		fragments.add(Fragment.instantiate(getActivity(), PeopleFragment.class.getName()));
		fragments.add(Fragment.instantiate(getActivity(), GroupsFragment.class.getName()));

		adapter =  new PagerAdapter(getChildFragmentManager(), fragments);
			
		}
		
		pager.setAdapter(adapter);
		// A limit of 2 keeps the views of both pages alive, so their listView fields stay usable
		// when GetBanned or Unban writes to them.
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);
		
	
		
		// These casts rely on the order the fragments were added above: index 0 is people, index 1
		// is groups.
		peopleFragment = (PeopleFragment)adapter.getItem(0);
		groupsFragment = (GroupsFragment)adapter.getItem(1);
		
		// bannArg stays null until a fetch succeeds, so a null value means fetch now; otherwise
		// the existing adapters are attached to the newly created list views.
		if (bannArg==null) {
			new GetBanned().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}  else {
			if (peopleFragment.adapter!=null) {
				peopleFragment.listView.setAdapter(peopleFragment.adapter);
			}
			if (groupsFragment.adapter!=null) {
				groupsFragment.listView.setAdapter(groupsFragment.adapter);
			}
		}
		
	
		if (inProcess) {
			builer = new ProgressDialog(getActivity());
			builer.setMessage(getActivity().getResources().getString(R.string.plasewait));
			builer.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			builer.show();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	
	/**
	 * The three values travel boxed as Object and are unpacked in Unban.doInBackground in this
	 * order: id, pos, isUsers. For groups, id arrives already negated.
	 */
	public void startUnban(long id, int pos, boolean isUsers) {
		new Unban().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, pos, isUsers);
	}
/**
 * Deletes one ban in the background. On success it removes the row with the unbanned id from
 * the matching list. On failure the list is left unchanged and a toast is shown.
 */
public class Unban extends AsyncTask<Object, Void, Void> {
	
	/**
	 * Cleared when deleteBan throws; onPostExecute then shows a toast instead of removing a row.
	 */
	boolean success = true;
	long id;
	int position;
	boolean users;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		builer = new ProgressDialog(getActivity());
		builer.setMessage(getActivity().getResources().getString(R.string.plasewait));
		builer.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		builer.show();
		inProcess=true;
	}
	@Override
	protected Void doInBackground(Object... params) {
		
		// These casts must match the order of arguments given in startUnban.
		id=(Long)params[0];
		position = (Integer)params[1];
		users=(Boolean)params[2];
		try {
			// Users and groups both go through this one call; groups reach it with a negated id.
			api.deleteBan(Long.valueOf(id));
		} catch (Exception e) {
			success=false;
			helper.WriteError("ne mogu poluchit "+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
		if (success) {
			if (users) {
				// The row is looked up by id, as the list may have changed since the click.
				for (int i=0;i<peopleFragment.adapter.getCount();i++) {
					User u=peopleFragment.adapter.getItem(i);
					if (u.uid==id) {
						peopleFragment.adapter.remove(u);
						break;
					}
				}
				peopleFragment.adapter.notifyDataSetChanged();
			} else {
				for (int i=0;i<groupsFragment.adapter.getCount();i++) {
					Group g=groupsFragment.adapter.getItem(i);
					// Compares with -id to undo the negation done in GroupsFragment: gid 25 was
					// sent as -25, and -(-25) is 25.
					if (g.gid==-id) {
						groupsFragment.adapter.remove(g);
						break;
					}
				}
				groupsFragment.adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
		// Cleared on success and on failure, so a rebuilt view does not show the dialog again.
		inProcess=false;
		if (builer!=null) {
			builer.cancel();
		}
		}catch (Exception ex){
			inProcess=false;
			if (builer!=null) {
				builer.cancel();
			}
			
		}
	}

}
		
		
/**
 * Fetches the ban list once in the background and fills both pages with the result.
 */
public class GetBanned extends AsyncTask<Void, Void, Void> {
	
	boolean success = true;
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}
	@Override
	protected Void doInBackground(Void... params) {
		
	
		try {
			// bannArg is assigned only if the call returns, so after an exception it stays null
			// and the next onViewCreated fetches again.
			bannArg = api.getBanned(true, null);
			
		} catch (Exception e) {
			success=false;
			helper.WriteError("ne mogu poluchit "+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
		if (success) {
			
			// Each page is filled only if the response holds that list; otherwise it keeps the
			// empty adapter from its own onCreateView.
			if (bannArg.profiles!=null) {
			
				peopleFragment.users=bannArg.profiles;
				// Replaces the empty adapter that PeopleFragment created in onCreateView with one
				// backed by the fetched profiles.
				peopleFragment.adapter=new ContactsArrayAdapter(getActivity(), peopleFragment.users, false, true, false, null, false, false);
				peopleFragment.listView.setAdapter(peopleFragment.adapter);
				peopleFragment.listView.setVisibility(View.VISIBLE);
				peopleFragment.listView.startAnimation(fade);
			}
			
			if (bannArg.full_groups!=null) {
				
				groupsFragment.groups=bannArg.full_groups;
				
				groupsFragment.adapter=new VkGroupsAdapter(getActivity(),groupsFragment.groups, true, false, groupsFragment.listView);
				groupsFragment.listView.setAdapter(groupsFragment.adapter);
				groupsFragment.listView.setVisibility(View.VISIBLE);
				groupsFragment.listView.startAnimation(fade);
			}
			
			// only groups are banned: open the groups tab
			if (bannArg.profiles==null && bannArg.full_groups!=null) {
				// Page 1 is the groups tab, by the order set in onViewCreated.
				pager.setCurrentItem(1);
			}
			
		} else {
			Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
		}catch (Exception ex){
			
		}
	}

}




	/**
	 * First page, a list of banned users. The parent's GetBanned and Unban write its users,
	 * adapter and listView fields directly, so onCreateView must set them before those tasks post
	 * results.
	 */
	public static class PeopleFragment extends Fragment {
	
	ArrayList<User> users = new ArrayList<User>();
	ContactsArrayAdapter adapter;
	ListView listView;

	public static PeopleFragment newInstance(Bundle args) {
		PeopleFragment fragment = new PeopleFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		// Starts with an empty adapter over users, so the list is valid before the fetch finishes.
		adapter = new ContactsArrayAdapter(getActivity(), users, false, true, false, null, false, false);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The row is read at the tapped position; its uid is what startUnban sends.
				final User us=(User)listView.getItemAtPosition(position);
				 AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
					b.setMessage(getActivity().getResources().getString(R.string.unban_user_confirm));
					// The parent must be a VkBannedListFragment for the cast inside this handler
					// to hold.
					b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							((VkBannedListFragment)PeopleFragment.this.getParentFragment()).startUnban(us.uid,position, true);
						}
					});
					b.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
					b.show();
			}
		});
		
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

}
	
	/**
	 * Second page, a grid of banned groups, with the same contract as PeopleFragment: the parent's
	 * tasks write its groups, adapter and listView fields.
	 */
	public static class GroupsFragment extends Fragment {
		

	ArrayList<Group> groups = new ArrayList<Group>();
	VkGroupsAdapter adapter;
	GridView listView;
	
	public static PeopleFragment newInstance(Bundle args) {
		PeopleFragment fragment = new PeopleFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.grid_view_page, null);
		listView = (GridView) v.findViewById(R.id.lvContacts);
		adapter = new VkGroupsAdapter(getActivity(), groups, true, false,listView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final Group group= (Group)listView.getItemAtPosition(position);
				 AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
					b.setMessage(getActivity().getResources().getString(R.string.unban_group_confirm));
					b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// Confirming passes the negated gid; Unban negates it again to find the
						// row.
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// group ids are passed negated
							((VkBannedListFragment)GroupsFragment.this.getParentFragment()).startUnban(-group.gid,position, false);
						}
					});
					b.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
					b.show();
			}
		});
		
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

}

	 /**
	  * Serves a fixed list of page fragments given at construction, where each position maps
	  * directly to a list index.
	  */
	 public class PagerAdapter extends FragmentPagerAdapter {

			private List<Fragment> fragments;

			public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
				super(fm);
				this.fragments = fragments;
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		
			
			@Override
			public String getPageTitle(int position) {
               // Only positions 0 and 1 get a title; any other position returns null.
               String title=null;
				switch (position) {
				case 0:
					title=getActivity().getResources().getString(R.string.people).toUpperCase();
					break;
				case 1:
					title=getActivity().getResources().getString(R.string.groups).toUpperCase();					
					break;
				
				
				default:
					break;
				}
				return title;
				
				
			}

		
		}
	 
}
