/*
 * Composes a wall post from text plus a list of attachments: photos, audio, video, documents, one
 * poll, one link, and user mentions typed into the text. Each picker is opened with
 * startActivityForResult. onActivityResult or a dialog callback turns the result into an Attach,
 * adds it to the adapter and raises the counters, and deleteAttach lowers them again.
 * showConfigDialog keeps the publishing options in fields. The post menu item packs text,
 * attachments, poll and options into extras for UploaderService and closes the activity. AddPost
 * is an AsyncTask that uploads in-process through the Api created in onViewCreated.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavoto.views.Attach;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachments;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Document;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.VkPollAnswer;
import com.perm.kate.api.WallMessage;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is retained across configuration changes, so the adapter, the counters and the
 * dialog flags outlive each view. onCreateView only rebinds new widgets to that state and reopens
 * any dialog whose flag is still set.
 */
public class VkAddWallPostFragment extends Fragment {

	/**
	 * Both fields are bound to the same view id in onCreateView, so they refer to one widget.
	 * AddPost reads vkAddWallPostEditText and the rest of the class reads edittext.
	 */
	EditText edittext, vkAddWallPostEditText;
	ImageView iv;
	/**
	 * Read by the RESULT_IMAGE_CAPTURE branch of resultActiv as the location of the captured
	 * image.
	 */
	Uri outputFileUri;
	AttachAdapter adapter;
	/**
	 * Backing list handed to AttachAdapter. onOptionsItemSelected also sends it to UploaderService
	 * under "attaches".
	 */
	ArrayList<Attach> attaches = new ArrayList<Attach>();
	/**
	 * totalAttCount gates every picker at fewer than 10 attachments. Each add raises it,
	 * deleteAttach lowers it, and the photo-selector result recomputes it from the adapter size.
	 * These are boxed Integers, so each ++ and -- unboxes and then reboxes.
	 */
	Integer totalAttCount=0, imagesAttCount=0, vkImagesAttCount=0, videosAttCount=0, docAttCount=0;
	/**
	 * Incremented for each image captured through the photo selector, and passed back to that
	 * selector when it is reopened.
	 */
	private int tempImagesCount = 0;
	/**
	 * From the "suggest" argument. When true, onCreateView hides the options button and retitles
	 * the action bar.
	 */
	boolean mSuggest = false;
	/**
	 * Compared with Account.user_id to detect the user's own wall. A negative value is treated as
	 * a group wall, both when passing group extras to the photo picker and when building the
	 * options dialog.
	 */
	public Long owner_id;
	ImageButton photoImageButton, docImageButton, peopleImageButton, overflow;
	TwoWayGridView gridView;
	public  WallMessage mWallMessage;
	Api api;
	AddPost addPost;
	ContentResolver cr;
	long totalPubTime=0;
	/**
	 * Scheduled-publication parts. A value of -1 for hour, minute or month, or 0 for day or year,
	 * means "not set". pubMonth is 0-based, as java.util.Calendar and DatePickerDialog use it.
	 * random_key comes from the arguments and is passed on to the service unchanged.
	 */
	int pubHour = -1, pubMinute = -1, pubDay=0, pubMonth = -1, pubYear=0, random_key;
	/**
	 * The *DialogShowing flags survive rotation on the retained instance, so onCreateView can
	 * rebuild whichever dialog was open. pollCreated and mLinkAdded (below) cap the post at one
	 * poll and one link.
	 */
	boolean onlyForFriends = false, fromGroup = false, signature = false, pubDelay = false, configDialogShowing = false, 
			pollDialogShowing = false, pollCreated = false, pollEditMode = false, myGroup = false;
	/**
	 * Current picker selection. It is sent to the photo picker so that picker opens with these
	 * items marked, and it is replaced by the lists the picker returns.
	 */
	ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();
	/**
	 * poll is the working copy that the poll dialog edits. mOriginalPoll is filled only in
	 * setAttachments when an existing post is loaded. When both are set, both go to the service so
	 * the edits can be compared with what was loaded.
	 */
	VkPoll poll, mOriginalPoll;
	public boolean mEditMode = false, mFromNews = false, mLinkAdded = false;
	public NewsItem mNewsItem;
	public String mWallMessageString ;
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		// Keeps this instance across configuration changes. onCreate therefore runs once, and
		// fields such as adapter, poll and the pub* values keep their values while the view is
		// rebuilt.
		setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			owner_id = args.getLong("owner_id");
			myGroup = args.getBoolean("user_is_admin", false);
			random_key = args.getInt("random_key");
			mEditMode = args.getBoolean("edit");
			mWallMessageString = args.getString("wall_message");
			mFromNews = args.getBoolean("from_news", false);
			mSuggest = args.getBoolean("suggest", false);
		}
		// If the JSON fails to parse, the exception is swallowed. mNewsItem and mWallMessage then
		// stay null, and setEditMode fills in nothing.
		if (mEditMode && mWallMessageString != null){
			try {
				if (mFromNews){
					mNewsItem = NewsItem.parse(new JSONObject(mWallMessageString), false);
				}
				else mWallMessage = WallMessage.parse(new JSONObject(mWallMessageString));
			} catch (JSONException e) {
			}
		}
		// Kept for loading MediaStore thumbnails of the selected bucket items in onActivityResult.
		cr = getActivity().getContentResolver();
	}

	/**
	 * Builds the poll editor in code. With newPoll true, poll is replaced by an empty VkPoll. With
	 * false, the existing poll is shown, which is how a rotation or the edit action reopens it
	 * with its answers. With edit true, there is no Cancel button, the OK button is never
	 * disabled, and OK replaces the existing poll attachment instead of adding a second one.
	 */
	void showNewPollDialog(final boolean newPoll, final boolean edit) {
		pollDialogShowing = true;
		if (newPoll) poll = new VkPoll();
		pollEditMode = edit;
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.poll);
		final ScrollView scrollView = new ScrollView(getActivity());
		final LinearLayout mainLayout = new LinearLayout(getActivity());
		// 10dp of padding, converted to pixels for the current density.
		int a = helper.dipToPixels(getActivity(), 10);
		mainLayout.setPadding(a, a, a, a);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		final EditText pollname = new EditText(getActivity());
		pollname.setHint(R.string.poll_theme);
		if (poll.question != null) pollname.setText(poll.question);
		mainLayout.addView(pollname);
		final CheckBox anonym = new CheckBox(getActivity());
		anonym.setText(getActivity().getResources().getString(R.string.anonymPoll));
		// The checkbox writes straight into poll.anonymous, so the change stays even if the dialog
		// is cancelled.
		anonym.setChecked(poll.anonymous);
		anonym.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dipToPixels(getActivity(), 40)));
		anonym.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				poll.anonymous = b;
			}

		});
		mainLayout.addView(anonym);
		final LinearLayout answersLayout = new LinearLayout(getActivity());
		answersLayout.setOrientation(LinearLayout.VERTICAL);
		final Button addButton = new Button(getActivity());
		// The add button hides once there are 10 answers. Deleting one answer (10 to 9) shows it
		// again.
		if (poll.answers.size() < 10) addButton.setVisibility(View.VISIBLE);
		else addButton.setVisibility(View.GONE);
		// Recreates one row per existing answer. Each row pairs a delete button with an EditText,
		// and both are bound to that answer object rather than to an index.
		for (int i = 0; i<poll.answers.size(); i++){
			final VkPollAnswer answer = poll.answers.get(i);
			final RelativeLayout l = new RelativeLayout(getActivity());
			ImageButton delete = new ImageButton(getActivity());
			delete.setBackgroundResource(R.drawable.imagebutton_selector);
			delete.setImageResource(R.drawable.ic_action_remove_light);
			// The id 61 lets the EditText be placed LEFT_OF the delete button inside the same
			// RelativeLayout. Every row reuses it, which works because each rule resolves among
			// that row's own children.
			delete.setId(61);
			RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(helper.dipToPixels(getActivity(), 37), helper.dipToPixels(getActivity(), 37));
			pas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			delete.setLayoutParams(pas);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes the row view and the answer object. The visibility of the add button
					// is then recomputed from the new count.
					answersLayout.removeView(l);
					poll.answers.remove(answer);
					if (poll.answers.size() < 10) addButton.setVisibility(View.VISIBLE);
					else addButton.setVisibility(View.GONE);
				}
			});
			l.addView(delete);
			EditText et = new EditText(getActivity());
			et.setHint(R.string.answer);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, 61);
			et.setLayoutParams(params);
			et.setText(poll.answers.get(i).text);
			l.addView(et);
			// Copies each edit into the captured answer object as the user types, so poll.answers
			// always holds the current text without a save step.
			TextWatcher watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					try{
						answer.text = s.toString();
					} catch (Exception ex){}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			et.addTextChangedListener(watcher);
			answersLayout.addView(l);
		}
		mainLayout.addView(answersLayout);
		addButton.setBackgroundResource(R.drawable.imagebutton_selector);
		addButton.setTextSize(16);
		addButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dipToPixels(getActivity(), 40)));
		addButton.setText(R.string.add_answer);
		mainLayout.addView(addButton);
		scrollView.addView(mainLayout);
		builder.setView(scrollView);
		// Only a new poll gets Cancel. Cancelling leaves pollCreated false, so the poll can be
		// started again from the attachments menu.
		if (!edit) 
			builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.cancel();
					pollDialogShowing = false;
				}
			});
		// On OK in edit mode, every existing poll attachment is removed first, walking from the
		// end so that removals do not shift the indices still to be visited. A fresh poll Attach
		// carrying the question text is then added, so the grid shows exactly one poll.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (edit){
					if (adapter != null){
						for (int is = adapter.getCount() - 1; is >= 0; is--) {
							Attach attach = adapter.getItem(is);
							if (attach.type == Attach.TYPE_POLL) {
								adapter.remove(adapter.getItem(is));
								totalAttCount--;
							}
						}
					}
				}
				// The grid may have been hidden when it was empty. Adding the poll guarantees
				// there is something to show.
				gridView.setVisibility(View.VISIBLE);
				pollCreated = true;
				Attach a = new Attach();
				a.type = Attach.TYPE_POLL;
				a.text = pollname.getText().toString();
				totalAttCount++;
				adapter.add(a);
				adapter.notifyDataSetChanged();
				pollDialogShowing = false;
			} });
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				pollDialogShowing = false;
			}
		});
		// Non-cancelable, so the back key and outside taps do not close it. Its buttons are the
		// exits, and each one clears pollDialogShowing.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		// Enables OK only when there is a question and at least one answer. In edit mode it never
		// disables OK. For example, when creating a poll, "Lunch?" with 0 answers leaves OK
		// disabled, and adding one answer enables it.
		TextWatcher nameWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					poll.question =  s.toString();
					if (s.length() > 0 && poll.answers.size() > 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    else if (!edit) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				} catch (Exception ex){}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		pollname.addTextChangedListener(nameWatcher);
		// Each tap appends a new VkPollAnswer to poll.answers immediately, so the answer is part
		// of the poll even if it is left blank. It then builds the same row layout as the loop
		// above and re-checks the add-button limit and the OK state.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final RelativeLayout l = new RelativeLayout(getActivity());
				ImageButton delete = new ImageButton(getActivity());
				final VkPollAnswer answer = new VkPollAnswer();
				poll.answers.add(answer);
				delete.setBackgroundResource(R.drawable.imagebutton_selector);
				delete.setImageResource(R.drawable.ic_action_remove_light);
				delete.setId(61);
				RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(helper.dipToPixels(getActivity(), 37), helper.dipToPixels(getActivity(), 37));
				pas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				delete.setLayoutParams(pas);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						answersLayout.removeView(l);
						poll.answers.remove(answer);
						if (poll.answers.size() < 10) addButton.setVisibility(View.VISIBLE);
						else addButton.setVisibility(View.GONE);
						// Deleting an answer can drop the count to 0, so the OK state is checked
						// again here as well as in the name watcher.
						if (pollname.getText().toString().length() > 0 && poll.answers.size() > 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						else if (!edit) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					}
				});
				l.addView(delete);
				EditText et = new EditText(getActivity());
				et.setHint(R.string.answer);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, 61);
				et.setLayoutParams(params);
				l.addView(et);
				// Moves focus to the new answer field so the user can type into it right away.
				et.requestFocus();
				TextWatcher watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						try{
							answer.text = s.toString();
						} catch (Exception ex){}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				et.addTextChangedListener(watcher);
				answersLayout.addView(l);
				if (poll.answers.size() < 10) addButton.setVisibility(View.VISIBLE);
				else addButton.setVisibility(View.GONE);
				if (pollname.getText().toString().length() > 0 && poll.answers.size() > 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				else if (!edit) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		});
		// AlertDialog only creates its buttons when the dialog is shown, so getButton is usable
		// only after show(). That is why the first OK-state check comes after this call.
		dialog.show();
		if (pollname.getText().toString().length() > 0 && poll.answers.size() > 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        else if (!edit) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.addvkwallpostfrag, null);
		vkAddWallPostEditText = (EditText) v.findViewById(R.id.vkAddWallPostEditText);
        vkAddWallPostEditText.setScroller(new Scroller(getActivity()));
        vkAddWallPostEditText.setVerticalScrollBarEnabled(true);
        vkAddWallPostEditText.setMovementMethod(new ScrollingMovementMethod());

		// Horizontal grid showing the attachment thumbnails. It is made visible whenever at least
		// one attachment exists.
		gridView = (TwoWayGridView) v.findViewById(R.id.attachScroll);
		edittext = (EditText) v.findViewById(R.id.vkAddWallPostEditText);
		photoImageButton = (ImageButton) v.findViewById(R.id.photoIB);
		docImageButton = (ImageButton) v.findViewById(R.id.attIB);
		peopleImageButton = (ImageButton) v.findViewById(R.id.personIB);
		overflow = (ImageButton) v.findViewById(R.id.overflowIB);
		photoImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enforces the 10-attachment limit before the picker opens. Otherwise a toast
				// explains the limit.
				if (totalAttCount < 10) {
					Intent i = new Intent(getActivity(), MainFragmentActivity.class);
					i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
					// On a group wall the picker also receives the admin flag and the group id.
					if (owner_id < 0) {
						i.putExtra("is_admin", myGroup);
						i.putExtra("group_id", owner_id);
					}
					// Passing the current total and the current selections lets the picker
					// preselect items and know how many more fit.
					i.putExtra("total_att_count", totalAttCount);
					i.putExtra("temp_images_count", tempImagesCount);
					i.putParcelableArrayListExtra("selected_photos",selectedPhotos);
					i.putParcelableArrayListExtra("selected_bucket_items",selectedBuckets);
					startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
				} else {
					Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
				}
			}
		});
		docImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (totalAttCount < 10) {
					String[] items = getResources().getStringArray(R.array.vk_choose_additional_att);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.attachments);
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The item index must match the order of
							// R.array.vk_choose_additional_att: 0 audio, 1 video, 2 document, 3
							// poll, 4 link.
							switch (item) {
								case 0:
									Intent ic = new Intent(getActivity(), MainFragmentActivity.class);
									ic.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
									ic.putExtra("new", true);
									ic.putExtra(MusicFragment.PICK_MODE,true);
									startActivityForResult(ic, Const.REQUEST_CODE_PICK_AUDIO);
										break;
								case 1:
									Intent i = new Intent(getActivity(), MainFragmentActivity.class);
									i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
									i.putExtra("pick", true);
									startActivityForResult(i, Const.REQUEST_CODE_PICK_VIDEO);
									break;
								case 2:
									Intent is = new Intent(getActivity(), MainFragmentActivity.class);
									is.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
									is.putExtra("allowDownload", false);
									// The document picker uses Const.RESULT_DOCUMENT_PICK as its
									// request code, and onActivityResult matches it under that
									// same constant.
									startActivityForResult(is, Const.RESULT_DOCUMENT_PICK);
									break;
								case 3:
									// Only one poll per post. Once pollCreated is set, the menu
									// only shows a toast.
									if (!pollCreated) showNewPollDialog(true, false);
									else if (pollCreated) Toast.makeText(getActivity(), R.string.poll_already_created, Toast.LENGTH_SHORT).show();
									break;
								case 4:
									if (!mLinkAdded) showAddLinkDialog();
									else if (mLinkAdded) Toast.makeText(getActivity(), R.string.max_link_attach, Toast.LENGTH_SHORT).show();
									break;
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
				}
			}
		});
		peopleImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking a person returns uid and names. The RESULT_FRIEND_PICK branch turns them
				// into a mention in the text.
				Intent i = new Intent(getActivity(), VkConversationManagerActivity.class);
				i.putExtra("pickUser", true);
				startActivityForResult(i, Const.RESULT_FRIEND_PICK);
			}
		});
		overflow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfigDialog();
			}
		});
		// True only on the first call, because the adapter lives on the retained instance.
		// setEditMode below depends on this.
		boolean firstView = adapter == null;
		if (adapter == null){
			adapter = new AttachAdapter(getActivity(), attaches);
		}
		// After a rotation the retained adapter may already hold items, so the grid is shown again
		// here.
		if (adapter.getCount() > 0) gridView.setVisibility(View.VISIBLE);
		gridView.setAdapter(adapter);
		// Tapping a poll offers Edit or Delete. Tapping any other attachment goes straight to the
		// delete confirmation.
		gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view,
					final int position, long id) {
				Attach a = adapter.getItem(position);
				if (a.type == Attach.TYPE_POLL){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					String[] items = new String[]{getActivity().getString(R.string.edit), getActivity().getString(R.string.delete)};
					builder.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							switch (i){
							case 0:
								showNewPollDialog(false, true);
								break;
							case 1:
								deleteAttach(position);
								break;
							}
						}
					});
					builder.show();
				}
				else deleteAttach(position);
			}
		});
		// The options button appears only on the user's own wall or on a group the user
		// administers, since showConfigDialog has options only for those cases.
		if (!myGroup && owner_id != Account.user_id) overflow.setVisibility(View.GONE);
		else overflow.setVisibility(View.VISIBLE);
		// Reopens dialogs that were open when the previous view was destroyed. The poll dialog is
		// reopened with newPoll false so the poll being edited is kept.
		if (configDialogShowing) showConfigDialog();
		if (pollDialogShowing) showNewPollDialog(false, pollEditMode);
        setHasOptionsMenu(true);
		// Edit mode loads the existing post once, the first time the view is built.
		if (mEditMode && firstView) setEditMode();
        // Suggest mode hides the options button even when the wall rules above showed it.
        if (mSuggest){
            overflow.setVisibility(View.GONE);
            getActivity().getActionBar().setTitle(getString(R.string.suggest_post));
        }
        return v;
	}

    /**
     * Asks for a URL and adds it as the single link attachment. mLinkAdded is set only on OK, so
     * cancelling leaves the link option available.
     */
    public void showAddLinkDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.link));
        final EditText editText = new EditText(getActivity());
        editText.setHint(getString(R.string.url));
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mLinkAdded = true;
                Attach a = new Attach();
                a.type = Attach.TYPE_LINK;
                a.text = getString(R.string.link);
                String url = editText.getText().toString();
               boolean correct = url.contains("http://") || url.contains("https://");
                if (!correct) url = "http://" + url;
                a.uri = url;
                totalAttCount++;
				adapter.add(a);
				adapter.notifyDataSetChanged();
                gridView.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Fills the text field and the attachments from whichever post object onCreate parsed. If
     * parsing failed, nothing is filled.
     */
    public void setEditMode(){
		if (mFromNews) {
			if (mNewsItem != null){
				edittext.setText(mNewsItem.text);
                setAttachments(mNewsItem.mAttachments);
			}
		}
        else {
			if (mWallMessage != null){
				edittext.setText(mWallMessage.text);
				setAttachments(mWallMessage.mAttachments);
			}
        }
	}

    /**
     * Turns a loaded post's attachments into Attach items and updates the same counters and flags
     * that interactive adding would. Remote items get a uri of the form type + owner + "_" + id.
     * For example, a photo with oid 5 and pid 42 becomes "photo5_42", and AddPost passes that
     * string on as-is.
     */
    public void setAttachments(Attachments attachments){
        if (attachments != null){
            if (attachments.photos != null) {
                for (int i = 0; i < attachments.photos.size(); i++) {
                    Attach ab = new Attach();
                    Photo photo = attachments.photos.get(i);
                    ab.type = Attach.TYPE_VK_PHOTO;
                    ab.id = photo.pid;
                    ab.photo_url = photo.src;
                    ab.uri = "photo" + String.valueOf(photo.oid) + "_"
                            + String.valueOf(photo.pid);
                    totalAttCount++;
                    vkImagesAttCount++;
                    adapter.add(ab);
                    // Loaded photos also join selectedPhotos, so the photo picker opens with them
                    // already marked.
                    selectedPhotos.add(photo);
                }
            }
            if (attachments.audios != null) {
                for (int i = 0; i < attachments.audios.size(); i++) {
                    Attach ab = new Attach();
                    Audio au = attachments.audios.get(i);
                    // The id is the sum of the two numbers. For example, aid 100 and owner_id 7
                    // give 107.
                    ab.id = au.aid + au.owner_id;
                    ab.type = Attach.TYPE_VK_AUDIO;
                    ab.text = au.artist + " - " + au.title;
                    ab.uri = "audio" + String.valueOf(au.owner_id) + "_"
                            + String.valueOf(au.aid);
                    adapter.add(ab);
                    totalAttCount++;
                }
            }
            if (attachments.videos != null) {
                for (int i = 0; i < attachments.videos.size(); i++) {
                    Video vi = attachments.videos.get(i);
                    Attach a = new Attach();
                    a.photo_url = vi.image;
                    a.id = vi.vid + vi.owner_id;
                    a.type = Attach.TYPE_VK_VIDEO;
                    a.uri = "video" + String.valueOf(vi.owner_id) + "_"
                            + String.valueOf(vi.vid);
                    totalAttCount++;
                    adapter.add(a);
                }
            }
            if (attachments.documents != null) {
                for (int i = 0; i < attachments.documents.size(); i++) {
                    Document document = attachments.documents.get(i);
                    Attach a = new Attach();
                    a.type = Attach.TYPE_VK_DOCUMENT;
                    a.text = document.title;
                    a.uri = "doc" + String.valueOf(document.owner_id) + "_"
                            + String.valueOf(document.id);
                    totalAttCount++;
                    docAttCount++;
                    adapter.add(a);
                }
            }
            // A loaded poll counts as the post's one poll. poll refers to the loaded object
            // itself, so later dialog edits change it directly.
            if (attachments.poll != null){
                pollCreated = true;
                Attach a = new Attach();
                a.type = Attach.TYPE_POLL;
                a.text = attachments.poll.question;
                totalAttCount++;
                adapter.add(a);
                // mOriginalPoll copies each field, and the answer loop copies each answer, so
                // edits to poll or to its answers do not reach the snapshot.
                poll = attachments.poll;
                // Snapshot of the poll as loaded. The answer list is new and holds copies of the
                // answers in poll.answers.
                mOriginalPoll = new VkPoll();
                mOriginalPoll.id = poll.id;
                for (VkPollAnswer pa : poll.answers) {
                    VkPollAnswer copy = new VkPollAnswer();
                    copy.id = pa.id;
                    copy.text = pa.text;
                    mOriginalPoll.answers.add(copy);
                }
                mOriginalPoll.question = poll.question;
                mOriginalPoll.anonymous = poll.anonymous;
                mOriginalPoll.owner_id = poll.owner_id;
                mOriginalPoll.created = poll.created;
                mOriginalPoll.userVoted = poll.userVoted;
                mOriginalPoll.votes = poll.votes;
                mOriginalPoll.answer_id = poll.answer_id;
            }
            // A loaded link counts as the single allowed link. Its URL is kept exactly as it came
            // from the post.
            if (attachments.link != null){
                mLinkAdded = true;
                Attach a = new Attach();
                a.type = Attach.TYPE_LINK;
                a.text = getString(R.string.link);
                a.uri = attachments.link.url;
                totalAttCount++;
                adapter.add(a);
            }
            gridView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Asks for confirmation, then undoes the bookkeeping for the attachment at position. Counters
	 * and the poll and link flags are reset according to its type, the total is decremented, and
	 * matching picker selections are dropped. The item is removed last because every earlier step
	 * reads it through adapter.getItem(position).
	 */
	void deleteAttach(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_selected_item);
		builder.setPositiveButton(R.string.remove,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Attach a = adapter.getItem(position);
							// Each case adjusts the counter or flag tied to that type code. The
							// code that resets pollCreated and the one that resets mLinkAdded let
							// a new poll or link be added afterwards.
							switch (a.type){
								case 2: docAttCount--; break;
								case 0: imagesAttCount--; break;
								case 6: imagesAttCount--; break;
								case 5: pollCreated = false; break;
                                case 8: mLinkAdded = false; break;
							}
						totalAttCount--;
						// Hides the grid once the last attachment is gone.
						if (totalAttCount == 0) gridView.setVisibility(View.GONE);
						// Drops the matching photo from selectedPhotos by pid, so the picker no
						// longer shows it as selected.
						if (selectedPhotos != null && adapter.getItem(position).type == Attach.TYPE_VK_PHOTO){
							for (int aa = 0; aa < selectedPhotos.size(); aa++) {
								if (selectedPhotos.get(aa).pid == adapter.getItem(position).id){
									selectedPhotos.remove(selectedPhotos.get(aa));
								}
							}
						}
						// Local photos are matched to bucket items by _ID. Their Attach id was set
						// from that _ID in onActivityResult.
						if (selectedBuckets != null && adapter.getItem(position).type == Attach.TYPE_LOCAL_PHOTO){
							for (int aa = 0; aa < selectedBuckets.size(); aa++) {
								if (selectedBuckets.get(aa)._ID == (int) adapter.getItem(position).id){
									selectedBuckets.remove(selectedBuckets.get(aa));
								}
							}
						}
						adapter.remove(adapter.getItem(position));
						adapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * Builds the publishing-options dialog. On the user's own wall it offers "friends only". On a
	 * group the user administers it offers "from group", signature, and delayed publication with
	 * date and time buttons. On any other wall the dialog is empty. Each control writes its field
	 * immediately, so there is nothing to apply on OK.
	 */
	void showConfigDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		final ScrollView scrollView = new ScrollView(getActivity());
		final LinearLayout layout = new LinearLayout(getActivity());
		int pad = helper.dipToPixels(getActivity(), 10);
		layout.setPadding(pad, pad, pad, pad);
		layout.setOrientation(LinearLayout.VERTICAL);
		int height = helper.dipToPixels(getActivity(), 40);
		if (owner_id == Account.user_id){
			final CheckBox onlyFriends = new CheckBox(getActivity());
			onlyFriends.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			onlyFriends.setText(getActivity().getResources().getString(R.string.only_for_friends));
			onlyFriends.setChecked(onlyForFriends);
			onlyFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					onlyForFriends = isChecked;
				}
			});
			layout.addView(onlyFriends);
		} else if (owner_id < 0){
			if (myGroup) {
				CheckBox fromGr = new CheckBox(getActivity());
				fromGr.setText(getActivity().getResources().getString(R.string.from_group));
				fromGr.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				final CheckBox sign = new CheckBox(getActivity());
				sign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				sign.setText(getActivity().getResources().getString(R.string.signature));
				fromGr.setChecked(fromGroup);
				// Signature and delayed publication apply only when posting as the group, so they
				// start enabled only if fromGroup is set.
				sign.setEnabled(fromGroup);
				sign.setChecked(signature);
				sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						signature = isChecked;
					}
				});
				layout.addView(fromGr);
				layout.addView(sign);
				final CheckBox postDelay = new CheckBox(getActivity());
				postDelay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				postDelay.setText(getActivity().getString(R.string.delay_pub));
				postDelay.setChecked(pubDelay);
				postDelay.setEnabled(fromGroup);
				layout.addView(postDelay);
				fromGr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecking "from group" clears both dependent options, in the fields and
						// in their checkboxes, then disables those checkboxes.
						fromGroup = isChecked;
						if (!isChecked){
							signature = false;
							sign.setChecked(false);
							pubDelay = false;
							postDelay.setChecked(false);
						}
						sign.setEnabled(isChecked);
						postDelay.setEnabled(isChecked);
					}
				});
				LinearLayout.LayoutParams mar = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, helper.dipToPixels(getActivity(), 37));
				mar.setMargins(helper.dipToPixels(getActivity(), 20), 0, 0, 0);
				final Button dateButton = new Button(getActivity());
				// The date label is shown only when all three parts are set. pubMonth is passed to
				// Calendar.MONTH unchanged because both are 0-based. This label uses a short month
				// name, while a fresh pick below uses the full name.
				if (pubDay != 0 && pubMonth != -1 && pubYear != 0){
					java.util.Calendar calendar = java.util.Calendar.getInstance();
					calendar.set(java.util.Calendar.YEAR, pubYear);
					calendar.set(java.util.Calendar.MONTH, pubMonth);
					calendar.set(java.util.Calendar.DAY_OF_MONTH, pubDay);
					DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
					dateButton.setText(dateFormat.format(calendar.getTime()));
				} else dateButton.setText(getActivity().getString(R.string.set_date));
				dateButton.setLayoutParams(mar);
				dateButton.setBackgroundResource(R.drawable.imagebutton_selector);
				dateButton.setTextSize(16);
				dateButton.setVisibility(pubDelay ? View.VISIBLE : View.GONE);
				final DatePickerDialog.OnDateSetListener dateCallback = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						pubYear = year;
						pubMonth = monthOfYear;
						pubDay = dayOfMonth;
						java.util.Calendar calendar = java.util.Calendar.getInstance();
						calendar.set(java.util.Calendar.YEAR, year);
						calendar.set(java.util.Calendar.MONTH, monthOfYear);
						calendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
						DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
						dateButton.setText(dateFormat.format(calendar.getTime()));
					}
				};
				dateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						java.util.Calendar c = java.util.Calendar.getInstance();
						// When no date is set, the picker starts at today. The fields take today's
						// values even if the picker is then dismissed.
						if (pubDay == 0 || pubMonth == -1 || pubYear == 0){
							pubYear = c.get(java.util.Calendar.YEAR);
							pubMonth = c.get(java.util.Calendar.MONTH);
							pubDay = c.get(java.util.Calendar.DAY_OF_MONTH);
						}
						DatePickerDialog tpd = new DatePickerDialog(getActivity(), dateCallback, pubYear, pubMonth, pubDay);
						tpd.show();
					}
				});
				layout.addView(dateButton);
				final Button timeButton = new Button(getActivity());
				// The time label appears only when both hour and minute are set, formatted as
				// 24-hour HH:mm.
				if (pubHour != -1 && pubMinute != -1){
					Calendar calendar = Calendar.getInstance();
					calendar.set(java.util.Calendar.MINUTE, pubMinute);
					calendar.set(java.util.Calendar.HOUR_OF_DAY, pubHour);
					DateFormat dateFormat = new SimpleDateFormat("HH:mm");
					timeButton.setText(dateFormat.format(calendar.getTime()));
				} else timeButton.setText(getActivity().getString(R.string.set_time));
				timeButton.setLayoutParams(mar);
				timeButton.setTextSize(16);
				timeButton.setBackgroundResource(R.drawable.imagebutton_selector);
				timeButton.setVisibility(pubDelay ? View.VISIBLE : View.GONE);
				final TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						pubMinute = minute;
						pubHour = hourOfDay;
						java.util.Calendar calendar = java.util.Calendar.getInstance();
						calendar.set(java.util.Calendar.MINUTE, minute);
						calendar.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay);
						DateFormat dateFormat = new SimpleDateFormat("HH:mm");
						timeButton.setText(dateFormat.format(calendar.getTime()));
					}
				};
				timeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						java.util.Calendar c = java.util.Calendar.getInstance();
						// Same default as the date button: the current time is written to the
						// fields before the picker opens.
						if (pubHour == -1 || pubMinute == -1){
							pubHour = c.get(Calendar.HOUR_OF_DAY);
							pubMinute = c.get(Calendar.MINUTE);
						}
						TimePickerDialog tpd = new TimePickerDialog(getActivity(), listener, pubHour, pubMinute, true);
						tpd.show();
					}
				});
				layout.addView(timeButton);
				// Toggling delayed publication only shows or hides the date and time buttons. The
				// chosen values stay and are ignored while pubDelay is false.
				postDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						pubDelay = b;
						dateButton.setVisibility(b ? View.VISIBLE : View.GONE);
						timeButton.setVisibility(b ? View.VISIBLE : View.GONE);
					}
				});
			}
		}
		// Set before show() so that if the view is rebuilt while the dialog is open, onCreateView
		// shows it again.
		configDialogShowing = true;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				configDialogShowing = false;
			}
		});
		// OK calls cancel() so the cancel listener clears configDialogShowing. Because the dialog
		// is not cancelable, OK is its only exit.
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		scrollView.addView(layout);
		dialog.setView(scrollView);
		dialog.setTitle(getActivity().getString(R.string.action_settings));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Adds the attachment for an image pick, a camera capture or a document pick, with code
	 * choosing the branch. The grid is made visible first, whatever the code.
	 */
	public void resultActiv(Intent data, int code) {
		gridView.setVisibility(View.VISIBLE);
		switch (code) {
		case Const.RESULT_IMAGE_PICK:
			if (data.getData() != null) {
				// The content Uri is resolved to a file path. That path is both decoded for the
				// thumbnail and stored as the uri that the upload reads.
				String currOpenedImagePath = DocumentsFragment.getPathFromUri(getActivity(), data.getData());
				Uri _uri = data.getData();
				if (_uri != null) {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(currOpenedImagePath);
						Attach a = new Attach();
						a.type = Attach.TYPE_LOCAL_PHOTO;
						// Only a 100x100 thumbnail is kept on the Attach. The full image is read
						// again from a.uri at upload time.
						a.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
						a.uri = currOpenedImagePath;
						totalAttCount++;
						imagesAttCount++;
						adapter.add(a);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case Const.RESULT_IMAGE_CAPTURE:
			try {
				Uri selectedImage = outputFileUri;
				getActivity().getContentResolver().notifyChange(selectedImage, null);
				ContentResolver cr = getActivity().getContentResolver();
				Bitmap bitmap;
				bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
				Attach a = new Attach();
				a.type = Attach.TYPE_LOCAL_PHOTO;
				a.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
				a.uri = selectedImage.getPath();
				totalAttCount++;
				imagesAttCount++;
				adapter.add(a);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
			}
			break;
		case Const.RESULT_DOCUMENT_PICK:
			// The picker returns the attachment string and a display title. The string is stored
			// unchanged as uri and sent as the attachment reference.
			String documentLink = data.getStringExtra("document");
			String documentTitle = data.getStringExtra("document_title");
			Attach a = new Attach();
			a.type = Attach.TYPE_VK_DOCUMENT;
			a.text = documentTitle;
			a.uri = documentLink;
			totalAttCount++;
			docAttCount++;
			adapter.add(a);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Attach a;
		switch (requestCode) {
		case Const.REQUEST_CODE_PICK_VIDEO:
			if (resultCode == Activity.RESULT_OK) {
				if (data==null) break;
				gridView.setVisibility(View.VISIBLE);
				Video vi = (Video) data.getParcelableExtra("video");
				a = new Attach();
				a.photo_url = vi.image;
				// Same id and uri scheme as loaded videos. For example, vid 9 and owner_id -3 give
				// uri "video-3_9".
				a.id = vi.vid + vi.owner_id;
				a.type = Attach.TYPE_VK_VIDEO;
				a.uri = "video" + String.valueOf(vi.owner_id) + "_" + String.valueOf(vi.vid);
				totalAttCount++;
				adapter.add(a);
				adapter.notifyDataSetChanged();
			}
			break;
		case Const.RESULT_DOCUMENT_PICK:
			if (data==null) break;
			if (resultCode == Activity.RESULT_OK) {
				resultActiv(data, Const.RESULT_DOCUMENT_PICK);
			}
			break;
		case Const.REQUEST_CODE_PHOTO_SELECTOR:
			if (data == null) break;
			gridView.setVisibility(View.VISIBLE);
			switch (resultCode) {
			// The picker returns the full selection, so every VK and local photo attachment is
			// removed first and the new lists are added back.
			case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
				// Rebuild the image attachments from the picker's selection
				if (adapter != null) {
					// After a removal the next item slides into index cnt, so cnt-- makes the loop
					// check that index again.
					for (int cnt = 0; cnt < adapter.getCount(); cnt++) {
						if (adapter.getItem(cnt).type == Attach.TYPE_VK_PHOTO || adapter.getItem(cnt).type == Attach.TYPE_LOCAL_PHOTO) {
							adapter.remove(adapter.getItem(cnt));
							cnt--;
						}
					}
					// Resets the total to the non-photo items that remain. For example, [audio,
					// photo, photo, doc] becomes [audio, doc], giving a total of 2, and three
					// returned photos bring it to 5.
					totalAttCount = adapter.getCount();
				}
				selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
				if (selectedPhotos != null) for (int i = 0; i < selectedPhotos.size(); i++) {
					Attach ab = new Attach();
					ab.type = Attach.TYPE_VK_PHOTO;
					ab.id = selectedPhotos.get(i).pid;
					ab.photo_url = selectedPhotos.get(i).src;
					ab.uri = "photo" + String.valueOf(selectedPhotos.get(i).oid) + "_" + String.valueOf(selectedPhotos.get(i).pid);
					totalAttCount++;
					vkImagesAttCount++;
					adapter.add(ab);
				}
				selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
				if (selectedBuckets != null) for (int o = 0; o < selectedBuckets.size(); o++) {
					BucketItem buck = selectedBuckets.get(o);
					a = new Attach();
					// Shows the MediaStore micro thumbnail of the bucket item. The item's file
					// path is kept as the uri for upload.
					a.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, buck._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
					a.type = Attach.TYPE_LOCAL_PHOTO;
					a.uri = buck.data;
                    helper.WriteError("URI "+ a.uri);
					a.id = buck._ID;
					totalAttCount++;
					imagesAttCount++;
					adapter.add(a);
				}
				adapter.notifyDataSetChanged();
				break;
			// A camera capture from the selector is added as a LOCAL_CAPTURE. AddPost uploads
			// these like local photos.
			case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
				tempImagesCount++;
				try {
					// The selector returns the image path as a string, and it is parsed into a Uri
					// to load the bitmap.
					final Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
					getActivity().getContentResolver().notifyChange(selectedImage, null);
					ContentResolver cr = getActivity().getContentResolver();
					Bitmap bitmap;
					bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					Attach attach = new Attach();
					attach.type = Attach.LOCAL_CAPTURE;
					attach.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
					attach.uri = selectedImage.getPath();
					totalAttCount++;
					imagesAttCount++;
					adapter.add(attach);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		case Const.REQUEST_CODE_PICK_PHOTO:
			if (data != null && resultCode == Const.RESULT_CODE_OK) resultActiv(data, requestCode);
			break;
		case Const.RESULT_IMAGE_PICK:
			if (data != null && resultCode == Activity.RESULT_OK) resultActiv(data, requestCode);
			break;
		case Const.REQUEST_CODE_PICK_AUDIO:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) break;
				gridView.setVisibility(View.VISIBLE);
				Audio au = (Audio) data.getParcelableExtra("audio");
				Attach ab = new Attach();
				ab.id = au.aid + au.owner_id;
				ab.type = Attach.TYPE_VK_AUDIO;
				ab.text = au.artist + " - " + au.title;
				ab.uri = "audio" + String.valueOf(au.owner_id) + "_" + String.valueOf(au.aid);
				totalAttCount++;
				adapter.add(ab);
				adapter.notifyDataSetChanged();
			}
			break;
		case Const.RESULT_FRIEND_PICK:
			// Insert a mention of the picked user at the cursor
			if (data != null && resultCode == Activity.RESULT_OK) {
				// Builds the mention text "*id<uid> (First Last) ". For example, uid 12 for Ann
				// Lee gives "*id12 (Ann Lee) ".
				String text = "*id" + String.valueOf(data.getLongExtra("uid", 0)) + " (" + data.getStringExtra("first_name") + " " + data.getStringExtra("last_name") + ") ";
				// Selection offsets are -1 when there is no cursor, so they are clamped to 0. min
				// and max order them when the selection runs backwards. The mention replaces any
				// selected text, or is inserted at the cursor.
				int start = Math.max(edittext.getSelectionStart(), 0);
				int end = Math.max(edittext.getSelectionEnd(), 0);
				edittext.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.vkAddWallPostMenuAttachmentButton:
			attach();
			break;
		case R.id.vkAddWallPostMenuPostButton:
			if ((adapter.getCount() > 0 || edittext.getText().length() > 0)) {
				Intent in = new Intent(getActivity(), UploaderService.class);
				Bundle extras = new Bundle();
				extras.putInt("task", UploaderService.TASK_WALL_POST);
				extras.putParcelableArrayList("selected_buckets", selectedBuckets);
				extras.putLong("owner_id", owner_id);
				// When there is a poll, its answers are added as a separate list next to the poll
				// itself, and the same is done for the original snapshot.
				if (poll != null){
					extras.putParcelable("poll", poll);
					extras.putParcelableArrayList("poll_answers", poll.answers);
				}
				if (mOriginalPoll != null){
					extras.putParcelable("original_poll", mOriginalPoll);
					extras.putParcelableArrayList("original_poll_answers", mOriginalPoll.answers);
				}
				extras.putInt("pubHour", pubHour);
				extras.putInt("pubMinute", pubMinute);
				extras.putInt("pubDay", pubDay);
				extras.putInt("pubMonth", pubMonth);
				extras.putInt("pubYear", pubYear);
				extras.putBoolean("onlyForFriends", onlyForFriends);
				extras.putBoolean("fromGroup", fromGroup);
				extras.putBoolean("signature", signature);
				extras.putBoolean("pubDelay", pubDelay);
				extras.putString("text", edittext.getText().toString());
				// In edit mode the id of the post being edited comes from whichever object
				// onCreate parsed.
				if (mEditMode){
					extras.putBoolean("edit", true);
					if (!mFromNews) extras.putLong("post_id", mWallMessage.id);
					else extras.putLong("post_id", mNewsItem.post_id);
				}
				extras.putInt("random_key", random_key);
				extras.putParcelableArrayList("attaches", attaches);
				in.putExtras(extras);
				getActivity().startService(in);
				getActivity().finish();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
			}
		return true;
	}
	/**
	 * Shows the attachment list from R.array.vk_attachment_list. Only index 1, the system image
	 * picker, triggers an action. It is still held to the 10-attachment limit.
	 */
	public void attach() {
		if (totalAttCount < 10) {
			String[] items = getResources().getStringArray(R.array.vk_attachment_list);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.attachments);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 1:
						final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setType("image/*");
						intent.putExtra("return-data", true);
						startActivityForResult(intent, Const.RESULT_IMAGE_PICK);
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Uploads and publishes the post inside the app. Each item is processed in adapter order, and
	 * every result is gathered into attach as a reference string. A failure on one item only sets
	 * allImagesLoaded to false, while a failure outside the item loop sets success to false.
	 * onPostExecute then closes the activity only on success.
	 */
	class AddPost extends AsyncTask<Void, Integer, String>{
		ProgressDialog dialog;
		boolean success = true, justText = true;
		String server;
		ArrayList<String> attach = new ArrayList<String>();
		Long response;
		long totalSize;
		int currItemC=1;
		boolean allImagesLoaded = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With local bucket photos selected it uses a horizontal bar with an "Uploading n/m"
			// message, and otherwise an indeterminate spinner. justText records which style was
			// chosen for onProgressUpdate.
			dialog = new ProgressDialog(getActivity());
			if (selectedBuckets != null && selectedBuckets.size() > 0){
				justText = false;
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("Uploading "+String.valueOf(currItemC)+"/"+String.valueOf(selectedBuckets.size()));
			} else {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Please wait...");
			}
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling the progress dialog cancels the task stored in addPost.
					addPost.cancel(true);		
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try{
				for (int o = 0; o<adapter.getCount();o++) {
					try{
						// For a local photo: fetch an upload server for owner_id, POST the file as
						// multipart field "photo", read server, photo and hash from the reply,
						// save them through saveWallPhoto, and record "photo<oid>_<pid>,".
						if (adapter.getItem(o).type == Attach.TYPE_LOCAL_PHOTO || adapter.getItem(o).type == Attach.LOCAL_CAPTURE){
                            server = api.photosGetWallUploadServer(owner_id);
							HttpClient client = new DefaultHttpClient();
							try {
							HttpPost post = new HttpPost(server);
							CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

								@Override
								public void transferred(long num) {
									// Percentage of bytes sent. For example, 512 of 2048 bytes
									// gives (512 / 2048) * 100 = 25.
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
							File file = new File(attaches.get(o).uri);
							ContentBody cbFile = new FileBody(file, "image/jpeg");
							mpEntity.addPart("photo", cbFile);
							// totalSize is read from the entity before execute, so the progress
							// callback divides by the full body length.
							totalSize = mpEntity.getContentLength();
							post.setEntity(mpEntity);
							String Response = EntityUtils.toString(client.execute(post).getEntity());
							helper.WriteError("Response:"+Response);
							// The reply body is wrapped in brackets and element 0 is taken, which
							// parses it as a single JSON object.
							JSONArray responseArray = new JSONArray("[" + Response + "]");
							JSONObject uploadResult = responseArray.getJSONObject(0);
							String serv = uploadResult.getString("server");
							String hash = uploadResult.getString("hash");
							String photo = uploadResult.getString("photo");
                            helper.WriteWarn(serv);
                            helper.WriteWarn(photo);
                            helper.WriteWarn(hash);
							ArrayList<Photo> pp = api.saveWallPhoto(serv, photo, hash, owner_id);
							attach.add("photo"+String.valueOf(pp.get(0).oid)+"_"+String.valueOf(pp.get(0).pid)+",");
							} finally {
							// Shut down in finally, so the client's connections are released
							// whether the upload succeeds or throws.
							client.getConnectionManager().shutdown();
							}
							currItemC++;
						} else if (adapter.getItem(o).type == Attach.TYPE_VK_DOCUMENT ||
								adapter.getItem(o).type == Attach.TYPE_VK_VIDEO ||
								adapter.getItem(o).type == Attach.TYPE_VK_PHOTO ||
								adapter.getItem(o).type == Attach.TYPE_VK_AUDIO){
							// Items already on the server need no upload. Their stored type +
							// owner + "_" + id string is passed on as-is.
							attach.add(adapter.getItem(o).uri);
                            helper.WriteError(adapter.getItem(o).uri);
							helper.WriteError(attach.toString());
						} else if (adapter.getItem(o).type == Attach.TYPE_POLL){
							// A poll whose id is 0 has not been created yet, so it is created for
							// owner_id and referenced as "poll<owner>_<id>".
							if (poll.id == 0){
								VkPoll createdPoll = api.createPoll(poll.question, poll.anonymous, owner_id, poll.answers, null);
								attach.add("poll" + String.valueOf(createdPoll.owner_id) + "_" + String.valueOf(createdPoll.id));
							} else {
								// Compare the edited poll with the original one
								Map <Long, String> editedAnswers = new HashMap<>();
								ArrayList <String> newAnswers = new ArrayList<String>();
								ArrayList <Long> removedAnswers = new ArrayList<Long>();
								if (poll.question != mOriginalPoll.question){

								}
								// Sorts the answers. Those with id 0 are new. Those with an id
								// also in the snapshot go to editedAnswers when the text
								// comparison reports a difference. For example, original {1:"A",
								// 2:"B"} against current [{1:"A2"}, {0:"C"}] gives edited
								// {1:"A2"}, new ["C"], and removed [2].
								for (int i = 0; i < poll.answers.size(); i++) {
									VkPollAnswer answer = poll.answers.get(i);
									if (answer.id == 0) newAnswers.add(answer.text);
                                    else for (int b = 0; b < mOriginalPoll.answers.size(); b++) {
										VkPollAnswer originalAnswer = mOriginalPoll.answers.get(b);
										if (answer.id == originalAnswer.id){
											if (answer.text != originalAnswer.text) editedAnswers.put(answer.id,answer.text);
										}
									}
								}
								// An original answer whose id appears nowhere in the current list
								// was deleted in the dialog.
								for (int i = 0; i < mOriginalPoll.answers.size(); i++) {
									VkPollAnswer answer = mOriginalPoll.answers.get(i);
									boolean found = false;
									for (int b = 0; b < poll.answers.size(); b++) {
										if (answer.id == poll.answers.get(b).id) found = true;
									}
									if (!found) removedAnswers.add(answer.id);
								}
							}
						} 
					}
					catch (Exception e){
						allImagesLoaded = false;
					}

				} 
				Bundle pars = new Bundle();
				pars.putBoolean("only_friends", onlyForFriends);
				pars.putBoolean("from_group", fromGroup);
				pars.putBoolean("signed", signature);
				// publish_date is sent only when delayed publication is on and every date and time
				// part is set. It is built from the separate parts, with the month 0-based.
				if (pubDelay && pubDay > 0 && pubMonth >= 0 && pubMinute >= 0 && pubHour >= 0 && pubYear > 0){
					pars.putLong("publish_date", helper.componentTimeToTimestamp(pubYear, pubMonth, pubDay, pubHour, pubMinute));
				}
				// Runs after the item loop even if some uploads failed, so the post goes out with
				// whatever attach references were collected.
				response = api.createWallPost(owner_id, vkAddWallPostEditText.getText().toString(), attach, pars, null, null, null);
			} catch (Exception e){
				success = false;
                helper.WriteError("Can't add wall post. " + e.getMessage());
            }
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress){
			// Progress is drawn only in upload mode. If the dialog was dismissed, a new horizontal
			// one is shown so the bar stays visible.
			if (!justText){
				if (!dialog.isShowing()) {
					dialog = new ProgressDialog(getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.show();
				}
				dialog.setProgress(progress[0]);
				dialog.setMessage("Uploading "+String.valueOf(currItemC)+"/"+String.valueOf(selectedBuckets.size()));
			}
	    }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Partial upload failure and overall failure each show their own toast. Only overall
			// success reports RESULT_OK and closes the activity.
			if (!allImagesLoaded) Toast.makeText(getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
			if (!success) Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(getActivity(), R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			dialog.cancel();
		}	
		
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vkaddwallpost, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @TargetApi(11)
    void startMyTask(AsyncTask asyncTask) {
        // Runs the task on the shared thread pool instead of the default serial executor.
        // executeOnExecutor needs API 11, which the annotation marks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // api is created only when an access token exists, and otherwise stays null. AddPost's Api
        // calls depend on it.
        if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);
	}

}
