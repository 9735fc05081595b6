/*
 * Shows SearchFragment's users in a plain ListView and asks for an unban confirmation when a row
 * is tapped. It must be a child of SearchFragment: onCreateView casts getParentFragment() to read
 * the loading flag and users, and UnbanItemClickListener later reaches the same parent through
 * this fragment.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

public class FriendsFragment extends Fragment
{
	FriendsAdapter adapter;
	ListView listView;
	ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.vk_friends_page, null);
		progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
		// Read once, when the view is built; later changes to the parent's loading flag do not
		// reach this bar from this class.
		if(((SearchFragment)getParentFragment()).loading)
			progressBar.setVisibility(View.VISIBLE);
		SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setEnabled(false);
		listView=(ListView)view.findViewById(R.id.lvContacts);
		adapter = new FriendsAdapter(getActivity(), ((SearchFragment)getParentFragment()).users, false, true, false, null, false, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UnbanItemClickListener(this));
		return view;
	}
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
}
