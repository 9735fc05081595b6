/*
 * Builds the group editing menu by filling the view with tappable rows whose number depends on the
 * caller's admin level. Each row gets a listener that keeps this fragment and reads its shared
 * context and arguments fields to open an editor screen or the status dialog. Arguments is set in
 * onCreate and context in onCreateView, so both are ready before any row can be clicked.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavoto.views.ItemView;

public class EditGroupFragment extends Fragment{

	/**
	 * Hosting activity, set in onCreateView and used by every listener to build intents and
	 * dialogs.
	 */
	Context context;
	private ScrollView scrollView;
	private LinearLayout layout;
	/**
	 * Stays -1 until onCreateView reads the argument, and only values 1 to 3 produce rows.
	 */
	private int adminLevel = -1;
	/**
	 * Group arguments shared with the listeners, which copy them into intents or read the group id
	 * and status from them.
	 */
	Bundle arguments;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActivity().invalidateOptionsMenu();
		arguments = this.getArguments();
		if(arguments != null){
			// Drops the caller's screen code so that when a listener copies these arguments into
			// an intent with putExtras, they don't overwrite the "fragment" code it put there
			// first.
			arguments.remove("fragment");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.my_last_fm, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View current = inflater.inflate(R.layout.edit_group_dialog_fragment, null);
		context = getActivity();
		// A missing level reads as 0, which falls to the default branch and leaves the list empty.
		adminLevel = arguments.getInt("admin_level", 0);
		((AwesomeActivity)this.getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_group));
		((AwesomeActivity)this.getActivity()).getSupportActionBar().setSubtitle(arguments.getString("name", ""));
		((AwesomeActivity)this.getActivity()).setBackNavigation(true);
		
		scrollView = (ScrollView) current.findViewById(R.id.scroll_view);
		layout = (LinearLayout) current.findViewById(R.id.layout);
		
		// Higher admin levels fall through to also get the items of lower levels
		switch (adminLevel) {
		// Example: level 3 adds info and links, then falls into status, members and blacklist for
		// five rows, while level 2 gives three rows and level 1 gives two.
		case 3:
			ItemView infoItem = new ItemView(getActivity());
			infoItem.setTitle(getString(R.string.information));
			infoItem.setSubtitle(getString(R.string.group_info_edit_sum));
			infoItem.getImageView().setImageResource(R.drawable.ic_action_info);
			infoItem.setOnClickListener(new EditInfoClickListener(this));
			layout.addView(infoItem);
			
			ItemView linksItem = new ItemView(getActivity());
			linksItem.setTitle(getString(R.string.links));
			linksItem.setSubtitle(getString(R.string.group_links_edit_sum));
			linksItem.getImageView().setImageResource(R.drawable.ic_action_content_link);
			linksItem.setOnClickListener(new EditLinksClickListener(this));
			layout.addView(linksItem);
			
		case 2:
			ItemView statusItem = new ItemView(getActivity());
			statusItem.setTitle(getString(R.string.status));
			statusItem.setSubtitle(getString(R.string.group_status_edit_sum));
			statusItem.getImageView().setImageResource(R.drawable.ic_action_edit);
			// The status row opens a dialog in place instead of another screen.
			statusItem.setOnClickListener(new EditStatusClickListener(this));
			layout.addView(statusItem);
		case 1:
			ItemView membersItem = new ItemView(getActivity());
			membersItem.setTitle(getString(R.string.members));
			membersItem.setSubtitle(getString(R.string.group_members_edit_sum));
			membersItem.getImageView().setImageResource(R.drawable.ic_action_persons_black);
			membersItem.setOnClickListener(new EditMembersClickListener(this));
			layout.addView(membersItem);
			
			ItemView blacklistItem = new ItemView(getActivity());
			blacklistItem.setTitle(getString(R.string.black_list));
			blacklistItem.setSubtitle(getString(R.string.group_blacklist_edit_sum));
			blacklistItem.getImageView().setImageResource(R.drawable.ic_action_av_not_interested);
			blacklistItem.setOnClickListener(new EditBlacklistClickListener(this));
			layout.addView(blacklistItem);
			
			break;

		default:
			break;
		}
		
		return current;
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
