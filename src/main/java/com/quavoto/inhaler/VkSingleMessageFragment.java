/*
 * Shows one VK message in a fragment, filled either from the arguments or from the network.
 * onCreate parses the message JSON, sender fields and forwarded users from the arguments.
 * onViewCreated then either renders at once through setMessage or, when no message could be built,
 * starts GetMessage. GetMessage fetches the message by meid and its sender, then calls setMessage
 * on the UI thread. The fields message, user_id and myMessage are written on both paths, and the
 * options menu reads myMessage to decide whether reply is offered.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.MessageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class VkSingleMessageFragment extends Fragment {

	ImageView avatar;
	TextView name, date, title, messageFor;
	ViewGroup attachLayout;

	Message message;
	long meid;
	ArrayList<String> fwd_users;
	ArrayList<User> fwd_users_real;
	long user_id;
	boolean myMessage = false;

	Activity context;

	ImageLoader imageLoader;
	
	public VkSingleMessageFragment() {
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		setHasOptionsMenu(true);

		Bundle extras = getArguments();
		if (extras != null) {
			try {
				meid = extras.getLong("message_id");
				// A missing or non-JSON "unparsedMessage" string throws here, which leaves message
				// null so onViewCreated falls back to fetching by meid.
				message = Message.parse(new JSONObject(extras.getString("unparsedMessage")), false, 0, false, 0);
				message.first_name = extras.getString("first_name");
				message.last_name = extras.getString("last_name");
				user_id = extras.getLong("uid");
				message.user_photo = extras.getString("photo");
				// Each entry is one user's JSON text; they become User objects that setMessage
				// hands to the message as forwarded users.
				fwd_users = extras.getStringArrayList("users_fwd");
				if (fwd_users != null)
					try {
						// The inner catch keeps whatever users were parsed before a bad entry and
						// lets the rest of onCreate continue.
						fwd_users_real = new ArrayList<User>();
						for (int i = 0; i < fwd_users.size(); i++) {
							helper.WriteError("USER: " + fwd_users.get(i));
							JSONObject o = new JSONObject(fwd_users.get(i));
							User u = User.parse(o);
							// The raw JSON is kept on the User alongside the parsed fields.
							u.unparsed = fwd_users.get(i);
							fwd_users_real.add(u);
						}
					} catch (Exception e) {
					}
				// Read later by onCreateOptionsMenu; the fetch path sets it again once the real
				// message arrives.
				myMessage = message.is_out;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vk_single_message_fragment, null);

		name = (TextView) view.findViewById(R.id.vkSingleMessageName);
		date = (TextView) view.findViewById(R.id.vkSingleMessageDate);
		title = (TextView) view.findViewById(R.id.vkSingleMessageTitle);
		messageFor = (TextView) view.findViewById(R.id.vkSingleMessageFor);

		avatar = (ImageView) view.findViewById(R.id.vkSingleMessageAvatar);
		attachLayout = (ViewGroup) view
				.findViewById(R.id.vkSingleMessageAttachLayout);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_single_message, menu);
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem reply = menu.findItem(R.id.vkSingleMessageReply);

		// Replying to your own outgoing message makes no sense, so the item is hidden.
		if (myMessage)
			reply.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the fetch is still pending there is no message to act on, so every item falls
		// through to the default handling.
		if (message == null)
			return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.vkSingleMessageReply:
			Intent intent = new Intent(getActivity(), FloatingActivity.class);
			// Fragment code 5 tells FloatingActivity which screen to build, addressed to the
			// sender with the original title.
			intent.putExtra("fragment", 5);
			intent.putExtra("owner_id", message.uid);
			intent.putExtra("title", message.title);
			startActivity(intent);
			break;

		case R.id.vkSingleMessageOpenDialog:
			Intent dialogIntent = new Intent(getActivity(),
					VkDialogActivity.class);
			dialogIntent.putExtra("user_id", message.uid);
			dialogIntent.putExtra("first_name", message.first_name);
			dialogIntent.putExtra("last_name", message.last_name);
			dialogIntent.putExtra("user_photo", message.user_photo);
			startActivity(dialogIntent);

			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Parsed arguments render immediately; otherwise the fetch runs off the UI thread and
		// renders when it finishes.
		if (message != null)
			setMessage();
		else
			new GetMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					null);

		super.onViewCreated(view, savedInstanceState);
	}

	void setMessage() {
		if (message != null) {

			// Forwarded users must be attached before the MessageView below renders the message.
			if (fwd_users_real != null)
				message.setForwardedUsers(fwd_users_real);

			// need to get account info cause
			// we are writing to ourselfs
			if (message.is_out) {
				// For outgoing messages the header shows the account's own avatar and name, while
				// message.first_name and message.last_name name the recipient in the "for" line.
				imageLoader.displayImage(Account.photo, avatar);
				name.setText(Account.first_name + " " + Account.last_name);
				messageFor
						.setText(getActivity().getResources().getString(
								R.string.messageFor)
								+ " "
								+ message.first_name
								+ " " + message.last_name);
				messageFor.setVisibility(View.VISIBLE);
			} else {
				imageLoader.displayImage(message.user_photo, avatar);
				name.setText(message.first_name + " " + message.last_name);
			}

			avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// user_id comes from the "uid" argument, or from the message loaded by the
					// background fetch.
					helper.launchProfileActivity(getActivity(), user_id);
				}
			});

			// The screen density lets MessageView scale its sizes to pixels.
			float scale = getActivity().getResources().getDisplayMetrics().density;
			MessageView m = new MessageView(getActivity(), scale);
			m.setMessage(message);
			attachLayout.addView(m);

			date.setText(helper.getDate(getActivity(), message.date, true));

			// The title view is shown only for titles that do not begin with "...".
			if (!message.title.startsWith("...")) {
				title.setText(message.title);
				title.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Runs only when the arguments gave no usable message; it executes on the shared thread pool
	 * so it doesn't queue behind other tasks.
	 */
	class GetMessage extends AsyncTask<Object, Void, Void> {
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			Api api = new Api(Account.access_token, Const.API_ID,
					getActivity());
			try {
				// meid comes from the "message_id" argument.
				message = api.getMessageById(meid);
				user_id = message.uid;

				// A second request supplies the sender's name and 100px photo; if it returns null,
				// the message keeps the names it came with.
				User u = api.getUser(message.uid, null);

				if (u != null) {
					message.last_name = u.last_name;
					message.first_name = u.first_name;
					message.user_photo = u.photo_100;
					myMessage = message.is_out;
				}
			} catch (Exception e) {
				// A failed request leaves success false, so onPostExecute skips rendering.
				success = false;
				helper.WriteError("Can't get audios. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					setMessage();
					// Rebuilding the menu lets onCreateOptionsMenu see the myMessage value set by
					// the fetch and hide reply if needed.
					getActivity().invalidateOptionsMenu();
				}
			} catch (Exception e) {
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}
}
