package com.quavoto.inhaler;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Friends list for conversations. "pickUser" returns the tapped friend (or opens the dialog with it
 * when a photo or text is to be sent), "newParticipant" adds the tapped friend to the chat
 * "chatID", "removeParticipant" lists that chat's members, and with none of them the checked
 * friends become a new chat titled by searchBox.
 */
public class VkConversationManagerActivity extends Activity {
	Activity activity;
	Api vkApi;
	ActionBar actionBar;
	ListView listView;
	EditText searchBox;
	View rootLayout;
	FriendsAdapter adapter;
	User currentUser;
	ArrayList<User> selectedUsers;
	ArrayList<Long> selectedIds = new ArrayList<Long>();
	Chat sessionApi;
	long chatId;
	boolean sendPhoto, shared;
	String sharedText;
	Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		actionBar = getActionBar();
		vkApi = new Api(Account.access_token, Const.API_ID);
		Intent intent = getIntent();
		chatId = intent.getLongExtra("chatID", 0);
		sendPhoto = intent.getBooleanExtra("send_photo", false);
		sharedText = intent.getStringExtra("text");
		photoUri = intent.getParcelableExtra("uri");
		shared = sharedText != null || photoUri != null;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleRow = new LinearLayout(this);
		rootLayout = titleRow;
		searchBox = new EditText(this);
		searchBox.setHint(R.string.chatTitle);
		titleRow.addView(searchBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button create = new Button(this);
		create.setText(R.string.create);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIds.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					User u = (User) adapter.getItem(i);
					if (u.checked) selectedIds.add(u.uid);
				}
				executeTask(new CreateChatTask(VkConversationManagerActivity.this));
			}
		});
		titleRow.addView(create);
		root.addView(titleRow);
		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		if (intent.getBooleanExtra("removeParticipant", false)) {
			listView.setOnItemClickListener(new ShowProfileClickListener(this));
			executeTask(new LoadChatUsersTask(this));
			return;
		}
		boolean add = intent.getBooleanExtra("newParticipant", false);
		boolean pick = add || intent.getBooleanExtra("pickUser", false);
		if (pick) rootLayout.setVisibility(View.GONE);
		adapter = new FriendsAdapter(this, new ArrayList<User>(), !pick, pick, false, null, false, false);
		listView.setAdapter(adapter);
		if (add) listView.setOnItemClickListener(new AddParticipantClickListener(this));
		else listView.setOnItemClickListener(new UserPickListener(this));
		new Thread(new DataLoadRunnable(this, new Handler(new UsersRefreshCallback(this)))).start();
	}

	void executeTask(AsyncTask<Void, Void, Void> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
