/*
 * Lets the user choose where audio is streamed: their own page and each group the account
 * moderates, shown as a list of checkable rows. Saved choices are a comma-separated list of ids in
 * the default shared preferences under audio_stream_list1. loadStreamList reads that list into
 * mIDS, and checkMatch ticks the matching rows. Groups arrive later from GetGroups on the thread
 * pool, so checkMatch runs again after they are appended. The OK button writes the ticked ids
 * back, tells AudioPlaybackService to update its stream settings and closes the activity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.perm.kate.api.Api;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioStreamManagerActivity extends Activity {

	ListView mListView;
	ArrayList<Long> mIDS;
	ArrayList<Value> mValues;
	MyCustomAdapter mAdapter;
	Context context;
	ProgressBar mProgressBar;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stream_activity);
        setTitle(getString(R.string.stream_music));
        context = this;
        mListView = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        mValues = new ArrayList<AudioStreamManagerActivity.Value>();
        
        // The user's own page is the first row, with Account.user_id as its id.
        Value me=new Value();
        me.mName = getString(R.string.to_my_page);
        me.mID = Account.user_id;
        mValues.add(me);
        
        // The adapter gets the same mValues list object, so rows that GetGroups appends later
        // appear after notifyDataSetChanged.
        mAdapter = new MyCustomAdapter(this, android.R.layout.simple_list_item_multiple_choice, mValues);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Toggles the row's flag; Long.valueOf makes remove(Object) drop that id instead
				// of removing by index. mIDS is rebuilt from the flags on save, so only the flags
				// decide what is stored.
				mAdapter.getItem(i).mChecked=!mAdapter.getItem(i).mChecked;
				mIDS.remove(Long.valueOf(mAdapter.getItem(i).mID));
				mAdapter.notifyDataSetChanged();
			}
		});
        
        // Must run after mAdapter is set, because checkMatch calls notifyDataSetChanged on it.
        loadStreamList();
        Button okButton = (Button) findViewById(R.id.button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // commit writes the list before the service is started, so the service can read
                // the new choices.
                saveStreamList();
                Intent in = new Intent(context, AudioPlaybackService.class);
        		in.setAction( "com.quavoto.inhaler.music.action.UPDATE_STREAM_SETTINGS");
        		startService(in);
                finish();
            }
        });
        
        new GetGroups().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }
    
    private void loadStreamList() {
    	mIDS = new ArrayList<Long>();
		String list = PreferenceManager.getDefaultSharedPreferences (this)
				.getString ("audio_stream_list1", null);
		if(list!=null)
		{
			// A missing preference leaves mIDS empty; entries that fail to parse are skipped, so
			// "10,,-123" yields 10 and -123.
			List<String> temp = Arrays.asList(list.split(","));
			if(temp!=null)
			for(int i =0; i<temp.size(); i++)
			{
				try{
					mIDS.add(Long.parseLong(temp.get(i)));
				}catch (Exception e) {
				}
				
			}
		}
		checkMatch();
    }
    private void checkMatch()
    {
    	// Only sets flags and never clears them, so a second call after new rows arrive keeps
    	// earlier ticks; each stored id ticks at most one row, the first with an equal id.
    	for(int i =0; i<mIDS.size(); i++)
		{
			for(int b =0; b<mValues.size(); b++)
			{
				if(mIDS.get(i).equals(mValues.get(b).mID))
				{
					mValues.get(b).mChecked=true;
					break;
				}
			}
		}
    	mAdapter.notifyDataSetChanged();
    }
    public void saveStreamList ()
	{
		// mIDS and the stored string are both rebuilt from the ticked rows, so ticking own page 10
		// and group -123 saves "10,-123".
		mIDS.clear();
		
		for(int i=0; i<mAdapter.getCount(); i++)
		{
			Value v = mAdapter.getItem(i);
			if(v.mChecked)
			mIDS.add(v.mID);
		}
		if (mIDS != null) {
			ArrayList<String> temp = new ArrayList<String>();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if(mAdapter.getItem(i).mChecked)
				temp.add(String.valueOf(mAdapter.getItem(i).mID));
			}
			PreferenceManager.getDefaultSharedPreferences (this)
					.edit()
					.putString ("audio_stream_list1", TextUtils.join (",", temp))
					.commit();
		}
		
	}
    
    /**
     * One list row: an id, which is negative for a group, its display name, and whether it is
     * ticked.
     */
    class Value
    {
    	public long mID;
    	public String mName;
    	boolean mChecked=false;
    }
    
    private class ViewHolder {
        CheckedTextView text;
     }
    class GetGroups extends AsyncTask<Object, Void, Void>
	{
		Api api;
		ArrayList<Group> groups;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			api = new Api (Account.access_token, Const.API_ID);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Object... params) {
			try
			{
				// Fetches the groups where the user has the moder role; on failure `groups` stays
				// null and the error is only logged.
				groups = api.getGroups(Account.user_id, null, "", "moder");
			}catch(Exception e)
			{
				helper.WriteError("Can't get user data. "+e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
			  if(groups!=null)
			  {
				for(int i=0; i<groups.size(); i++)
				{
					Value v=new Value();
					// Group ids are stored negated, so group 123 becomes -123.
					v.mID=-groups.get(i).gid;
					v.mName=groups.get(i).name;
					mValues.add(v);
				}
				checkMatch();
			  }
			  // The progress bar is hidden whether or not any groups were loaded.
			  mProgressBar.setVisibility(View.GONE);
		    }
			catch(Exception e)
			{
				
			}
		}
		
	}
    
    private class MyCustomAdapter extends ArrayAdapter<Value> {
    	 
        private ArrayList<Value> mValues;
        private Context context;
        
 
       public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Value> countryList) {
            super(context, textViewResourceId, countryList);
            mValues = countryList;
            this.context=context;
 
       }
 
       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
 
           ViewHolder holder;
      
           // Rows are recycled through the ViewHolder tag; the ticked state is set again on every
           // bind, because a recycled CheckedTextView keeps its previous state.
           if (convertView == null) {
               LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(android.R.layout.simple_list_item_multiple_choice, null);
            
            // The minimum height comes from helper.dipToPixels with 48.
            convertView.setMinimumHeight(helper.dipToPixels(context, 48));

            holder = new ViewHolder();
            holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(holder);
           } 
           else 
           {
               holder = (ViewHolder) convertView.getTag();
           }
      
           Value value = mValues.get(position);
           holder.text.setText(value.mName);
           holder.text.setChecked(value.mChecked);
           
           return convertView;
      
      }
     }
}
