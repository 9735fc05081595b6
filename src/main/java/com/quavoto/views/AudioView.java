/*
 * Shows one audio track as a row with title, artist, duration, a play button and an overflow menu.
 * setAudio stores the Audio and fills the three text views. The overflow menu later reads that
 * stored object, so setAudio has to run before the overflow button is tapped. The menu offers
 * performer info, search, similar tracks, a cache toggle and add-to-queue; each item either
 * launches an activity or calls a helper. The two position fields are plain storage that callers
 * set and read back.
 */
package com.quavoto.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.AudioHelper;
import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.MusicCacheDBHelper;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.perm.kate.api.Audio;

public class AudioView extends LinearLayout {

    Context context;

    private TextView title;
    private TextView artist;
    private TextView duration;
    private ImageButton playButton;
    private ImageButton overflow;
    /**
     * mPosition and mPostPosition are only stored and returned here; nothing in this class reads
     * them.
     */
    int mPosition;
    int mPostPosition;
    Audio mAudio;

    /**
     * Delegates to the AttributeSet constructor with null, so rows built in code get the same
     * inflation and listeners.
     */
    public AudioView(Context context) {
        this(context, null);
    }

    /**
     * Exposes the play button so outside code can attach its own click handling; this class sets
     * none on it.
     */
    public ImageButton getImageButton() {
        return playButton;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getPosition() { return mPosition; }

    public void setPostPosition(int pos) {
        mPostPosition = pos;
    }

    public int getPostPosition() { return mPostPosition; }

    /**
     * Switches text and icons to white variants. The title becomes opaque white, while artist and
     * duration use white at alpha 0x95 (149 of 255). Nothing in this class switches them back.
     */
    public void setInvertColors() {
        title.setTextColor(0xffffffff);
        artist.setTextColor(0x95ffffff);
        duration.setTextColor(0x95ffffff);
        playButton.setImageResource(R.drawable.ic_action_av_play_over_video_white);
        overflow.setImageResource(R.drawable.ic_overflow_white);
    }

    public AudioView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.auido_view, this);
        this.context = context;
        this.title = (TextView) findViewById(R.id.titleTextView);
        this.artist = (TextView) findViewById(R.id.artistTextView);
        this.duration = (TextView) findViewById(R.id.durationTextView);
        this.playButton = (ImageButton) findViewById(R.id.playButton);
        // Both buttons are made non-focusable so that they do not take focus away from the row
        // itself.
        this.playButton.setFocusable(false);
        this.overflow = (ImageButton) findViewById(R.id.overflow);
        this.overflow.setFocusable(false);
        this.overflow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helpers are created anew on each tap. The cache state is read once, here, so
                // the menu label and the case 3 action agree even if the cache changes while the
                // dialog is open.
                MusicCacheDBHelper dbHelper = new MusicCacheDBHelper(context);
                final AudioHelper audioHelper = new AudioHelper(context);

                // Indices 0 to 4 of this array map directly to the switch cases below, so
                // reordering one requires reordering the other.
                String list[] = new String[5];
                final boolean audio_cached = dbHelper.exists(mAudio.aid, mAudio.owner_id);
                list[0] = context.getString(R.string.performer_info);
                list[1] = context.getString(R.string.goToSearch);
                list[2] = context.getString(R.string.similar_tracks);
                list[3] = context.getString(audio_cached ? R.string.remove_from_cache : R.string.cache_it);
                list[4] = context.getString(R.string.add_to_queue);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mAudio != null) {
                            switch (i) {
                                case 0: {
                                    Intent intent = new Intent(context, MainFragmentActivity.class);
                                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                                    intent.putExtra("name", mAudio.artist);
                                    context.startActivity(intent);
                                    break;
                                }
                                case 1: {
                                    Intent in = new Intent(context, MainFragmentActivity.class);
                                    in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                                    in.putExtra("query", mAudio.artist);
                                    in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                                    context.startActivity(in);
                                    break;
                                }
                                case 2: {
                                    Intent ii;
                                    if (!helper.isTablet(context)) {
                                        ii = new Intent(context, MainFragmentActivity.class);
                                    } else {
                                        ii = new Intent(context, FloatingActivity.class);
                                    }
                                    ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                                    ii.putExtra("new", true);
                                    // The target is built as owner id, an underscore, then track
                                    // id; for example, owner 5 and aid 42 give "5_42".
                                    ii.putExtra("target", String.valueOf(mAudio.owner_id) + "_" + String.valueOf(mAudio.aid));
                                    ii.putExtra("title", mAudio.artist + " - " + mAudio.title);
                                    context.startActivity(ii);
                                    break;
                                }
                                // Case 3 toggles the cache. An uncached track goes to cacheAudio.
                                // A cached one is removed, and its in-memory cached flag is
                                // cleared only if the removal reports success.
                                case 3:
                                    if (!audio_cached) {
                                        audioHelper.cacheAudio(mAudio);
                                    } else {
                                        boolean removed;
                                        removed = audioHelper.removeFromCache(mAudio);
                                        if (removed) mAudio.cached = false;
                                    }
                                    break;
                                case 4:
                                    helper.audioServiceAddAudio(context, mAudio);
                                    break;
                            }
                        }
                    }
                });
                builder.setTitle(mAudio.artist + " - " + mAudio.title);
                builder.show();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setArtist(String text) {
        artist.setText(text);
    }

    public void setDuration(String time) {
        duration.setText(time);
    }

    /**
     * Keeps a reference to the passed Audio, which the overflow menu reads at click time. Later
     * changes to that object therefore show in the menu title and actions.
     */
    public void setAudio(Audio audio) {
        mAudio = audio;
        setArtist(audio.artist);
        setTitle(audio.title);
        setDuration(audio.durationString);
    }
}
