/*
 * Shows one track from a Track object as a title and a formatted duration. Both constructors
 * inflate the same layout and bind the views, but only the Track constructor fills them, through
 * setAudio.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.inhaler.R;

public class AudioViewLast extends LinearLayout {

    Context context;

    private TextView title;
    private TextView duration;
    /**
     * Bound in both constructors but not used by any method here.
     */
    private ImageView playButton;

    public AudioViewLast(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.auido_view_lastfm, this);
        this.context = context;
        this.title = (TextView) findViewById(R.id.titleTextView);
        this.duration = (TextView) findViewById(R.id.durationTextView);
        this.playButton = (ImageView) findViewById(R.id.playButton);
    }

    public AudioViewLast(Context context, final Track audio) {
        super(context);
        inflate(context, R.layout.auido_view_lastfm, this);
        this.context = context;
        this.title = (TextView) findViewById(R.id.titleTextView);
        this.duration = (TextView) findViewById(R.id.durationTextView);
        this.playButton = (ImageView) findViewById(R.id.playButton);
        setAudio(audio);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Formats seconds as m:ss, or as h:mm:ss once there is at least an hour. Seconds are always
     * zero-padded, minutes only when hours are shown. Hours wrap at 24, so 86400 shows as 0:00.
     * For example, 3725 gives secs 5, minutes 2 and hours 1, so "1:02:05"; 125 gives "2:05".
     */
    public void setDuration(int time) {
        int secs = time % 60;
        String second;
        if (secs < 10) {
            second = "0" + String.valueOf(secs);
        } else {
            second = String.valueOf(secs);
        }
        int minutes = ((time / 60 % 60));
        int hours = time / 3600 %24;
        String minute;
        if (hours > 0 && minutes < 10) {
            minute = "0" + String.valueOf(minutes);
        } else {
            minute = String.valueOf(minutes);
        }
        String hour = String.valueOf(hours);
        if (hours > 0) {
            duration.setText(hour + ":" + minute + ":" + second);
        } else {
            duration.setText(minute + ":" + second);
        }
    }

    public void setAudio(Track audio) {
        setTitle(audio.name);
        setDuration(audio.duration);
    }
}
