package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

/**
 * Edit dialog for one of the user's tracks: artist, title, lyrics, genre and whether it shows in
 * search. OK saves through AudioEditTask.
 */
public class AudioEditor implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioEditorCreator();

	Context context;
	Api apiClient;
	Audio audio;
	String title, artist, lyrics;
	int genre;
	boolean searchAvailable = true, editing, saved;
	// Spinner item i is the genre with id genreIds[i]; ids without a name are left out.
	private final ArrayList<Integer> genreIds = new ArrayList<Integer>();

	public AudioEditor(Context context, Audio audio) {
		this.context = context;
		this.audio = audio;
		title = audio.title;
		artist = audio.artist;
		genre = audio.genre_id;
		apiClient = new Api(Account.access_token, Const.API_ID);
	}

	public AudioEditor(Parcel in) {
		audio = new Audio();
		audio.aid = in.readLong();
		audio.owner_id = in.readLong();
		audio.lyrics_id = in.readLong();
		title = in.readString();
		artist = in.readString();
		lyrics = in.readString();
		genre = in.readInt();
		searchAvailable = in.readInt() != 0;
		editing = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(audio.aid);
		out.writeLong(audio.owner_id);
		out.writeLong(audio.lyrics_id);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(lyrics);
		out.writeInt(genre);
		out.writeInt(searchAvailable ? 1 : 0);
		out.writeInt(editing ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Loads the lyrics first when the track has some, then shows the editor. */
	public void showDialog() {
		if (lyrics == null && audio.lyrics_id != 0)
			new FriendRequestTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Long.valueOf(audio.lyrics_id));
		else
			showEditor();
	}

	int toServerGenre(int position) {
		return genreIds.get(position);
	}

	public void showEditor() {
		editing = true;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = helper.dipToPixels(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		addField(layout, R.string.artist, artist, 0);
		addField(layout, R.string.title, title, 1);
		addField(layout, 0, lyrics, 2).setMinLines(3);

		ArrayList<String> names = new ArrayList<String>();
		genreIds.clear();
		int selected = 0;
		for (int id = 1; id < helper.GENRES.length; id++) {
			if (helper.GENRES[id].length() == 0) continue;
			if (id == genre) selected = genreIds.size();
			genreIds.add(id);
			names.add(helper.GENRES[id]);
		}
		Spinner spinner = new Spinner(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new EditorSelectionListener(this));
		layout.addView(spinner);

		CheckBox searchBox = new CheckBox(context);
		searchBox.setText(R.string.search);
		searchBox.setChecked(searchAvailable);
		searchBox.setOnCheckedChangeListener(new AudioEditorCheckListener(this));
		layout.addView(searchBox);

		new AlertDialog.Builder(context)
				.setTitle(R.string.edit)
				.setView(layout)
				.setPositiveButton("OK", new EditorClickListener(this))
				.setNegativeButton(R.string.cancel, new CancelDialogListener10(this))
				.setOnCancelListener(new AudioEditorCancelListener(this))
				.show();
	}

	// Field 0 is the artist, 1 the title, 2 the lyrics; edits are written back as typed.
	private EditText addField(LinearLayout layout, int hint, String text, final int field) {
		EditText edit = new EditText(context);
		if (hint != 0) edit.setHint(hint);
		edit.setText(text);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				if (field == 0) artist = s.toString();
				else if (field == 1) title = s.toString();
				else lyrics = s.toString();
			}
		});
		layout.addView(edit);
		return edit;
	}
}
