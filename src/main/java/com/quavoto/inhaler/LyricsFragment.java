/*
 * Fragment that shows the lyrics for one track, using the lyrics id and title passed in its
 * arguments. The text is fetched through Api on a background task only when none is held yet. The
 * id, title and fetched text go into the saved state, so a recreated fragment shows the same text
 * without fetching it again.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.perm.kate.api.Api;

public class LyricsFragment extends Fragment {
    long mLyricsId;
    String mLyrics;
    String mTitle;
    Api api;
    TextView mLyricsTextView;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, and saved state then overrides them when present.
        Bundle extras = getArguments();
        if (extras!=null){
            mLyricsId = extras.getLong("lyrics_id", 0L);
            mTitle = extras.getString("title");
        }
        // A new Api is built from Account.access_token on every onCreate.
        api = new Api(Account.access_token, Const.API_ID, getActivity());
        if (savedInstanceState!=null) {
            mLyricsId = savedInstanceState.getLong("lyrics_id", 0L);
            mTitle = savedInstanceState.getString("title");
            mLyrics = savedInstanceState.getString("lyrics");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("lyrics_id", mLyricsId);
        savedInstanceState.putString("title", mTitle);
        savedInstanceState.putString("lyrics", mLyrics);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lyrics_fragment, null);
        mLyricsTextView = (TextView)view.findViewById(R.id.textView);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Sets the activity's action bar title again each time the view is created.
        getActivity().getActionBar().setTitle(mTitle);
        // Fetches only when no text is held; null is also what remains after a failed fetch, so
        // the next view creation tries again.
        if (mLyrics==null)
            new GetLyrics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
        else {
            mLyricsTextView.setText(mLyrics);
            mLyricsTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

    }



    class GetLyrics extends AsyncTask<Object, Void, Void> {
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mLyricsTextView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            try {
                // Written on the worker thread and read in onPostExecute once the task finishes.
                mLyrics = api.getLyrics(mLyricsId);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // On failure the text view stays hidden and only the spinner is removed.
                if (success){
                    mLyricsTextView.setText(mLyrics);
                    mLyricsTextView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
             } catch (Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }
}
