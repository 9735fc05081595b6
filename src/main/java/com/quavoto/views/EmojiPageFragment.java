/*
 * One page of the emoji keyboard. onCreate reads the page type from the arguments, and
 * onCreateView inflates a grid with a progress bar and empty-text label and wires
 * EmojiItemClickListener. It then starts EmojiLoaderTask on the thread pool to fill the page.
 */
package com.quavoto.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.R;

public class EmojiPageFragment extends Fragment {
    GridView gridView;
    TextView emptyText;
    Context context;
    Animation fadeIn;
    ProgressBar progressBar;
    /**
     * The click listener reaches the edit text and recent list through this field, so it has to be
     * assigned before taps arrive.
     */
    public EmojiKeyboard keyboard;
    String[] items;
    /**
     * Stays 0 when no arguments are given; EmojiItemClickListener handles type 25 differently from
     * all others.
     */
    int type = 0;

    EmojiGridAdapter emojiAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null)
            type = b.getInt("type");

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emo_page, null);

        gridView = (GridView)view.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        emptyText = (TextView)view.findViewById(R.id.textView);

        gridView.setOnItemClickListener(new EmojiItemClickListener(this));

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);

        // Started only after the views and the fade-in animation are assigned, because the loader
        // receives this fragment.
        new EmojiLoaderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        return view;
    }
}
