/*
 * Shows and edits a group's links in a drag-sortable list. onCreateView builds the API client and
 * calls loadLinks, which runs LoadLinksTask on a worker thread; LinksLoadedCallback then builds
 * the adapter from group.links on the UI thread. Edit, delete and drag change the adapter or Link
 * object at once and send the matching API request on a new thread, while adding a link reloads
 * the whole list afterwards. The helper listener and task classes read and write this fragment's
 * package-private fields, so those fields are state shared between the UI thread and workers.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AwesomeActivity;
import com.quavoto.inhaler.ContactsAdapter;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Utils;
import com.mobeta.android.dslv.DragSortListView;
import com.perm.kate.api.Group;
import com.perm.kate.api.Link;

public class GroupLinksFragment extends Fragment {
	
	/**
	 * Null until LinksLoadedCallback builds it from group.links, and replaced on every reload.
	 */
	ContactsAdapter adapter;
	DragSortListView listView;
	ProgressBar progressBar;

	Context context;
	
	/**
	 * Built in onCreateView from the account token; every task calls it from a worker thread.
	 */
	com.perm.kate.api.Api api;
	/**
	 * Read from the "id" argument in onCreate; stays 0 when there are no arguments.
	 */
	long groupId;
	/**
	 * Set to this in onCreateView and handed to each new adapter by LinksLoadedCallback.
	 */
	Fragment self;
	/**
	 * Written by LoadLinksTask on a worker thread, then read by LinksLoadedCallback after the
	 * Handler message arrives.
	 */
	Group group;

	/**
	 * LinkDragListener calls this after the adapter already holds the new order, so MoveLinkTask
	 * can read the row at new_index - 1 to get the preceding link ID.
	 */
	final void moveLink(Link link, int new_index) {
		if (adapter == null)
			return;
		new Thread(new MoveLinkTask(this, new_index, link)).start();
	}

	/**
	 * The row disappears from the list immediately; the server delete runs afterwards on its own
	 * thread.
	 */
	final void deleteLink(Link link) {
		adapter.remove(link);
		new Thread(new DeleteLinkTask(this, link)).start();
	}

	/**
	 * Must run on a looper thread such as the UI thread, because the new Handler binds to the
	 * calling thread and LinksLoadedCallback then touches views there.
	 */
	public void loadLinks() {
		progressBar.setVisibility(View.VISIBLE);
		Handler handler = new Handler(new LinksLoadedCallback(this));
		new Thread(new LoadLinksTask(this, handler)).start();
	}

	/**
	 * Receives drops from the list, then reorders the adapter and the server copy.
	 */
	private com.mobeta.android.dslv.DragSortListView.DropListener dragListener = new LinkDragListener(this);

	/**
	 * Item 0 is edit and item 1 is delete; LinkActionListener switches on that index, so the order
	 * here must match.
	 */
	public void showLinkMenu(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(new String[] { getString(R.string.edit),
				getString(R.string.delete) }, new LinkActionListener(this,position));
		builder.show();
	}

	/**
	 * Builds the dialog from a vertical layout holding a title label, the URL label and one edit
	 * field. SaveLinkListener gets isVkLink so it knows which Link field receives the text.
	 */
	public void showEditDialog(Link link) {
		if (link == null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(getActivity());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView url = new TextView(getActivity());
		url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		url.setText(link.url);
		final EditText texBox = new EditText(getActivity());
		texBox.setHint(getString(R.string.title));
		texBox.setText(link.description);

		// The match is exact and case-sensitive on the prefix. vk links edit title and show description as a
		// fixed title; all other links edit description.
		final boolean isVkLink = link.url.startsWith("http://vk.com")
				|| link.url.startsWith("https://vk.com")
				|| link.url.startsWith("http://vkontakte.ru")
				|| link.url.startsWith("https://vkontakte.ru");
		if (isVkLink) {
			title.setText(link.description);
			texBox.setText(link.title);
			texBox.setHint(getString(R.string.description));
		} else {
			title.setVisibility(View.GONE);
			texBox.setText(link.description);
		}
		// 16 dp of padding on every side, converted with the app-wide context.
		int p = helper.dipToPixels(Lounge.context, 16);
		layout.setPadding(p, p, p, p);
		layout.addView(title);
		layout.addView(url);

		layout.addView(texBox);

		builder.setView(layout);
		final Link resultLink = link;
		// OK writes the field into this same Link object, refreshes the list and saves in the
		// background.
		builder.setPositiveButton("OK", new SaveLinkListener(this, texBox, isVkLink, resultLink));
		builder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));

		builder.setTitle(getString(R.string.link));
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();

		Bundle args = getArguments();
		if (args != null) {
			groupId = args.getLong("id");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates links_editor; its R.id.add item opens the add dialog in onOptionsItemSelected.
		inflater.inflate(R.menu.links_editor, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the XML root are not applied against a
		// container.
		View view = inflater.inflate(R.layout.group_links_fragment, null);
		// Kept for onOptionsItemSelected, which builds its dialog and fields from it.
		this.context = getActivity();
		this.self = this;

		listView = (DragSortListView) view.findViewById(R.id.list_view);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.links));
		((AwesomeActivity) getActivity())
				.setHomeButtonEnabled(true);

		listView.setDropListener(dragListener);

		// The controller both draws the floating row and handles touches; a drag starts from the
		// view with id R.id.drag.
		com.mobeta.android.dslv.DragSortController controller = new com.mobeta.android.dslv.DragSortController(listView);
		controller.setDragHandleId(R.id.drag);
		controller.setSortEnabled(true);
		controller.setDragInitMode(1);
		controller.setBackgroundColor(Color.parseColor("#ffffff"));

		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);

		// Must exist before loadLinks, whose worker thread calls api straight away.
		api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);

		progressBar.setVisibility(View.VISIBLE);
		loadLinks();

		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only R.id.add is handled here; every item, add included, still goes on to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.add: {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Title and URL fields stack vertically; AddLinkListener reads both when OK is
			// pressed.
			EditText titleEditText = new EditText(context);
			titleEditText.setHint(context.getString(R.string.title));
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			int p = helper.dipToPixels(Lounge.context, 16);
			layout.setPadding(p, p, p, p);
			layout.addView(titleEditText);

			final EditText urlEditText = new EditText(context);
			urlEditText.setHint(context.getString(R.string.link));
			layout.addView(urlEditText);
			builder.setView(layout);

			final EditText titleEditTextResult = titleEditText;
			builder.setTitle(context.getString(R.string.add_link));
			builder.setPositiveButton("OK", new AddLinkListener(this, titleEditTextResult, urlEditText) );
			builder.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener(this) );
			builder.show();
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
