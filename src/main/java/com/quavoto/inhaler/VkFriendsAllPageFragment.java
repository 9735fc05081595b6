/*
 * Shows one page of friends, either the account's own friends or another user's list, as a list or
 * a grid that share one ContactsArrayAdapter. onCreateView finds the views, wires the load-more
 * footer button and registers both views for pull-to-refresh with the host activity's attacher.
 * onViewCreated adds the footer, builds the adapter from a copy of Account.vkFriends or the
 * parent's notMyFriends, sets the parent's offset to that count and installs one click listener on
 * both views. Loading more, refreshing and opening a profile are all passed to the parent
 * VkFriendsMainFragment, which feeds new users back through addMoreUsers.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFriendsAllPageFragment extends Fragment implements
PullToRefreshAttacher.OnRefreshListener{
	public static final String TAGS = VkFriendsMainFragment.class
			.getSimpleName();
	ListView contacts_listv;
	GridView contacts_gridv;
	PullToRefreshAttacher mPullToRefreshAttacher;
	View footer;
				public ContactsArrayAdapter vkadapter;

				public VkFriendsAllPageFragment newInstance(Bundle args) {
					VkFriendsAllPageFragment fragment = new VkFriendsAllPageFragment();
					return fragment;
				}

				public void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
				}
				
				/**
				 * The same adapter is switched to grid mode before it is attached to the grid, and
				 * the list is hidden.
				 */
				void setGridMode()
				{
					contacts_gridv.setVisibility(View.VISIBLE);
					contacts_listv.setVisibility(View.GONE);
					if(vkadapter!=null)
					{
						vkadapter.setIsGrid(true);
						contacts_gridv.setAdapter(vkadapter);
					}
				}
				void setListMode()
				{
					contacts_gridv.setVisibility(View.GONE);
					contacts_listv.setVisibility(View.VISIBLE);
					if(vkadapter!=null)
					{
						vkadapter.setIsGrid(false);
						contacts_listv.setAdapter(vkadapter);
					}
				}
				/**
				 * Every view creation starts in list mode.
				 */
				void setAdapter()
				{
					setListMode();
				}

				@Override
				public View onCreateView(LayoutInflater inflater,
						ViewGroup container, Bundle savedInstanceState) {
					View view = inflater
							.inflate(R.layout.vk_friends_page, null);
					footer=getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
					contacts_listv = (ListView) view.findViewById(R.id.lvContacts);
					contacts_gridv = (GridView) view.findViewById(R.id.gridView);
					Button loadMoreButton=(Button) footer.findViewById(R.id.loadMoreViewButton);
					loadMoreButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((VkFriendsMainFragment)getParentFragment()).initializeLoadMore(contacts_listv.getCount() - contacts_listv.getHeaderViewsCount() - contacts_listv.getFooterViewsCount());
						}
					});
					loadMoreButton.setVisibility(View.VISIBLE);
					Activity parentActivity = getActivity();
					// The host must be one of these three activity types, because the attacher is
					// used without a null check just below.
					if (parentActivity instanceof MainActivity)
						mPullToRefreshAttacher = ((MainActivity) getActivity())
								.getPullToRefreshAttacher();
					else if (parentActivity instanceof MainFragmentActivity)
						mPullToRefreshAttacher = ((MainFragmentActivity) getActivity())
								.getPullToRefreshAttacher();
					else if (parentActivity instanceof FloatingActivity)
						mPullToRefreshAttacher = ((FloatingActivity) getActivity())
								.getPullToRefreshAttacher();
					mPullToRefreshAttacher.addRefreshableView(contacts_listv, this);
					mPullToRefreshAttacher.addRefreshableView(contacts_gridv, this);
					mPullToRefreshAttacher.setEnabled(true);
					return view;
				}
				/**
				 * Appends users one at a time and then notifies the adapter. If no adapter exists
				 * yet, the users are dropped.
				 */
				public void addMoreUsers(ArrayList<User> usrs)
				{
					if(vkadapter!=null)
					{
						for(int d=0;d<usrs.size();d++)
						{
							vkadapter.add(usrs.get(d));
						}
						vkadapter.notifyDataSetChanged();
						contacts_listv.refreshDrawableState();
					}
					
				}
				public void onViewCreated(View view, Bundle savedInstanceState) {
					super.onViewCreated(view, savedInstanceState);
					// Added here, before setAdapter below, because older ListView versions need
					// footers added before the adapter.
					contacts_listv.addFooterView(footer);
					
					if (vkadapter == null) {
						// myFriends chooses the data source. If that source is null, no adapter is
						// built and the views stay empty.
						if (((VkFriendsMainFragment) getParentFragment()).myFriends) {
							if (Account.vkFriends != null) {
								// The adapter gets a copy, so changes to the adapter do not change
								// Account.vkFriends. offset is set to the cached count so
								// load-more continues after the cached users.
								ArrayList<User> tUsers = new ArrayList<User>(
										Account.vkFriends);
								vkadapter = new ContactsArrayAdapter(
										getActivity(), tUsers, false, false, false,
										null, false, true);
								((VkFriendsMainFragment) getParentFragment()).offset = Account.vkFriends
										.size();
							}
						} else {
							if (((VkFriendsMainFragment) getParentFragment()).notMyFriends != null) {
								vkadapter = new ContactsArrayAdapter(
										getActivity(),
										new ArrayList<User>(((VkFriendsMainFragment) getParentFragment()).notMyFriends),
										false, false, false, null, false, true);
								((VkFriendsMainFragment) getParentFragment()).offset = ((VkFriendsMainFragment) getParentFragment()).notMyFriends
										.size();
							}
						}
						setAdapter();
					} else {
						setAdapter();
					}
					AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							User us = vkadapter.getItem(i);
							// Turns the adapter position into an index among the visible child
							// views; the header adjustment applies only to the ListView. For
							// example, with the first visible position 10, no headers, and a tap
							// at 12, wantedChild is 2. Navigation happens only when that child is
							// on screen.
							final int firstPosition = adapterView
									.getFirstVisiblePosition()
									- (adapterView == contacts_listv ? contacts_listv.getHeaderViewsCount() : 0);
							final int wantedChild = i - firstPosition;
							
							if(wantedChild>=0&&wantedChild<adapterView.getChildCount())
							{
								adapterView.getChildAt(wantedChild);

								((VkFriendsMainFragment) getParentFragment())
										.changeFragment(Long.valueOf(us.uid), us.first_name, us.last_name,
												us.photo_100, us.online);
							}
						}
						
					};
					contacts_listv
							.setOnItemClickListener(listener);
					contacts_gridv
							.setOnItemClickListener(listener);
				}

				/**
				 * Refreshing is handled entirely by the parent fragment.
				 */
				@Override
				public void onRefreshStarted(View view) {
					((VkFriendsMainFragment)getParentFragment()).refresh();
					
				}
	
}
