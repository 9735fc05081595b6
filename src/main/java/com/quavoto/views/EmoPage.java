/*
 * Provides one page of an emoji keyboard. The "type" argument picks a fixed smiley set or the
 * keyboard's recent list, and the page shows it as an image grid. An EmoLoader task runs on the
 * thread pool to choose the data and build an EmoAdapter, then sets the adapter on the grid on the
 * UI thread. The emojiKeyboard field must be assigned by the owner before the page is tapped or
 * loads the recent list. A tap replaces the current selection in the keyboard's EditText with the
 * emoji's rendered text. Taps on fixed sets also record the emoji as recent.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Smileys;
import com.quavoto.inhaler.SmileysHelper;

import java.util.ArrayList;

public class EmoPage extends Fragment {

    /**
     * A type value outside these constants, including the default 0, loads no data and leaves the
     * grid without an adapter.
     */
    public static final int TYPE_FACES = 1;
    public static final int TYPE_FLOWER = 2;
    public static final int TYPE_CROWN = 3;
    public static final int TYPE_CARS = 4;
    public static final int TYPE_RECENT = 25;

    private int mType = 0;
    public EmojiKeyboard emojiKeyboard;
    GridView gridView;
    Animation fade_in;
    EmoAdapter adapter;
    ProgressBar progressBar;
    TextView tw;
    Context c;
    String[] data;

    /**
     * This is an instance method, but it returns a new fragment carrying args and leaves the
     * receiver unchanged.
     */
    public EmoPage newInstance(Bundle args) {
        EmoPage fragment = new EmoPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
        }
        // The activity is captured here because the loader builds its adapter off the UI thread
        // using this context.
        c = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.emo_page, null);
        gridView = (GridView)v.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        tw = (TextView)v.findViewById(R.id.textView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored until the loader has set an adapter.
                if(gridView.getAdapter() != null){
                    CharSequence textToInsert = "";
                    if(mType != TYPE_RECENT)
                        textToInsert = data[i];
                    else if(emojiKeyboard.mRecentSmileys != null) textToInsert = emojiKeyboard.mRecentSmileys.get(i);

                    // The selection is -1 when there is no cursor, so both ends are clamped to 0.
                    // Taking min and max handles a reversed selection. For example, a selection
                    // from 5 to 2 replaces characters 2 to 5.
                    int start = Math.max(emojiKeyboard.mEditText.getSelectionStart(),0);
                    int end = Math.max(emojiKeyboard.mEditText.getSelectionEnd(), 0);
                    emojiKeyboard.mEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                            SmileysHelper.getSmiledText(getActivity(), textToInsert), 0,
                            SmileysHelper.getSmiledText(getActivity(), textToInsert).length());

                    // Emoji picked from the recent page are not added again.
                    if(mType != TYPE_RECENT) emojiKeyboard.addRecentEmoji(textToInsert);
                }
            }
        });

        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);

        EmoLoader emoLoader = new EmoLoader();
        emoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        return v;
    }

    class EmoLoader extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try{
                // Only the grid's data is chosen here; the view itself is changed later in
                // onPostExecute.
                switch(mType){
                    case TYPE_FACES:
                        data = Smileys.faces;
                        break;
                    case TYPE_FLOWER:
                        data = Smileys.animals;
                        break;
                    case TYPE_CROWN:
                        data = Smileys.crown;
                        break;
                    case TYPE_CARS:
                        data = Smileys.cars;
                        break;
                    // data stays null on this path, so the adapter built from the recent list is
                    // not replaced by the check on the next line.
                    case TYPE_RECENT:
                        adapter = new EmoAdapter(c, emojiKeyboard.mRecentSmileys);
                        break;
                    default:
                        break;
                }
                if(data != null) adapter = new EmoAdapter(c, data);
            } catch (Exception ignored)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(adapter != null) {
                    gridView.setAdapter(adapter);
                }
            } catch (Exception ignored)
            {
            }
        }
    }


    /**
     * Serves emoji strings from either an array or a list. Which one depends on the constructor
     * used, and mArrayListMode records the choice.
     */
    public class EmoAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private String[] data = null;
        private ArrayList<String> strData = null;
        private boolean mArrayListMode = false;
        private Context mContext;

        public EmoAdapter(Context context, ArrayList<String> data) {
            this.mContext = context;
            strData = data;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mArrayListMode = true;
        }

        public EmoAdapter(Context context, String[] data) {
            this.mContext = context;
            this.data = data;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder {
            protected ImageView imageView;
            protected int position;
        }

        @Override
        public int getCount() {
            // The count comes from whichever source the constructor set. getItem and getItemId
            // return no real values.
            if(!mArrayListMode)
                return data.length;
            else return strData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Row views are inflated only when there is no recycled view. The holder kept in the
            // tag avoids repeated findViewById calls.
            if (view == null){
                view = inflater.inflate(R.layout.emo_grid_item, null, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView)view.findViewById(R.id.imageView);

                view.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder)view.getTag();
            holder.position = position;

            Integer res;
            // SmileysHelper.emos maps the emoji string to a drawable id. When no mapping exists,
            // the image view is left as it was.
            if(!mArrayListMode)
                res = SmileysHelper.emos.get(data[position]);
            else res = SmileysHelper.emos.get(strData.get(position));
            if(res!=null) holder.imageView.setImageResource(res);

            return view;
        }
    }
}
