/*
 * Builds the side navigation menu. A header row shows the account's name and avatar and holds a
 * write button, and a list row is made for each entry of the vk_side_menu string array. Row clicks
 * go through change, which builds a Bundle and asks MainActivity to swap its main fragment. The
 * write button opens the compose screen, fragment 3, in FloatingActivity when tabletMode is set
 * and in MainFragmentActivity otherwise. updateCounters refreshes the header from the static
 * Account fields and needs onCreateView to have run first.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VkSlideMenuFragment extends Fragment {
	ListView listView;

	ArrayList<SidemenuListItem> list;
	SidemenuAdapter adapter;

	Integer selected = -1;
	Handler h = new Handler();
	ImageLoader imageLoader = ImageLoader.getInstance();
	public Boolean tabletMode = false;

	public Integer DELAY = 500;
	View header;
	TextView myName;
	ImageView myAvatar;
	ImageButton writeButton;
	Integer currentPos;
	Typeface tf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sidemenu_vk, null);

		tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ROBOTO-LIGHT.TTF");

		listView = (ListView) view.findViewById(R.id.vkSidemenuLV);
		header = getActivity().getLayoutInflater().inflate(
				R.layout.side_menu_header, null);
		writeButton = (ImageButton) header
				.findViewById(R.id.sideMenuHeaderButton);
		// A focusable button inside a list row would swallow the row's clicks, so it is made
		// non-focusable.
		writeButton.setFocusable(false);
		myName = (TextView) header.findViewById(R.id.sidemenuheaderText);
		myName.setTypeface(tf);
		myAvatar = (ImageView) header.findViewById(R.id.sidemenuheaderImage);
		// The header is added before setAdapter, as ListView needs headers added before the
		// adapter is set.
		listView.addHeaderView(header);

		// Each string becomes one row with only its text set.
		String[] items = getResources().getStringArray(R.array.vk_side_menu);
		list = new ArrayList<SidemenuListItem>();

		for (int i = 0; i < items.length; i++) {
			SidemenuListItem item = new SidemenuListItem();
			item.text = items[i];
			list.add(item);
		}

		adapter = new SidemenuAdapter(getActivity(), list, listView);
		// Called after the adapter exists, since updateCounters notifies it.
		updateCounters();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions count the header as position 0, so tapping the header opens the
				// profile. Only positions 0, 1 and 5 are handled; other rows do nothing.
				switch (position) {
				case 0:
					change(1, position);
					break;

				case 1:
					change(2, position);
					break;

				case 5:
					change(5, position);
					break;
				}

				// Stored for every click, including positions that open nothing.
				currentPos = position;
			}
		});

		writeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;

				if (tabletMode)
					intent = new Intent(getActivity(), FloatingActivity.class);
				else
					intent = new Intent(getActivity(),
							MainFragmentActivity.class);

				intent.putExtra("fragment", 3);
				intent.putExtra("owner_id", Account.user_id);

				startActivity(intent);
			}

		});

		return view;
	}

	public void updateCounters() {
		adapter.notifyDataSetChanged();
		// The <br/> puts the first and last name on separate lines of the header.
		myName.setText(Html.fromHtml(Account.first_name + "<br/>"
				+ Account.last_name));

		imageLoader.displayImage(Account.photo, myAvatar);
	}

	/**
	 * Maps menu codes to fragment codes: 1 to 5 (the account's own profile), 2 to 1, and 5 to 6,
	 * marks the matching row as checked and opens that screen in MainActivity.
	 */
	void change(int fragmentCode, Integer i) {
		MainActivity activity = (MainActivity) getActivity();
		Bundle bundle = new Bundle();

		switch (fragmentCode) {
		case 1:
			bundle.putInt("fragmentCode", Const.FRAGMENT_CODE_MYPROFILE);
			bundle.putLong("vkuid", Account.user_id);
			bundle.putString("first_name", Account.first_name);
			bundle.putString("last_name", Account.last_name);
			bundle.putString("photo_medium", Account.photo);
			bundle.putBoolean("online", true);
			// The checked index equals the clicked position: 0 for the profile, 1 for friends and
			// 5 for messages.
			listView.setItemChecked(0, true);
			break;

		case 2:
			bundle.putInt("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
			listView.setItemChecked(1, true);
			break;

		case 5:
			bundle.putInt("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
			listView.setItemChecked(5, true);
			break;
		}
		activity.changeMainFragment(bundle, false);
	}
}
