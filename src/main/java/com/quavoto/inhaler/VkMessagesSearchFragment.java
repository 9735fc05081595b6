/*
 * Searches the user's VK messages for the text passed in the fragment arguments under "query" and
 * lists the matches through VkDialogsAdapter. SearchMessages loads the first page from offset 0
 * and creates the adapter. GetMoreRearchResults, started from the footer button, loads the next
 * page from the shared `offset` and appends it. Both tasks also fetch sender profiles and copy
 * each sender's name, photo and online flag onto the matching messages. Tapping a row opens the
 * message in MainFragmentActivity. A long press offers deletion, which passes the message id
 * through `uidToDelete` to DeleteMessageTask, and that task removes the row once the API call
 * succeeds.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class VkMessagesSearchFragment extends Fragment {
	ProgressBar progressBar;
	Button loadMoreButton;
	VkDialogsAdapter adapter;
    Api api;
    /**
     * Count of messages fetched so far, and the start of the next page. If the first search
     * returns 1000, the next page starts at 1000; if that page returns 300, offset becomes 1300.
     */
    int offset=0;
    ArrayList<User> users = new ArrayList<User>();
    ProgressBar loadMorePB;
    public ListView dialogsListView;
    /**
     * Holds the mid of the message picked for deletion, not a user id; DeleteMessageTask reads it
     * in onPreExecute.
     */
    Long uidToDelete;
    View footer;
    SearchMessages searchMessages = new SearchMessages();
    String query;
    
    /**
     * The args should carry the search text under "query", which onCreate reads.
     */
    public static VkMessagesSearchFragment newInstance(Bundle args){
		VkMessagesSearchFragment f = new VkMessagesSearchFragment();
		f.setArguments(args);
		return f;
	}
    
    @Override 
    public void onCreate(Bundle saved){
    	super.onCreate(saved);
    	// The fragment object survives activity recreation, so adapter, offset and query persist
    	// and onViewCreated can reattach the adapter instead of searching again.
    	this.setRetainInstance(true);
    	Bundle args = this.getArguments();
    	if(args!=null){
    		query = args.getString("query");
    	}
    }
    
    
    
    @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    View view = inflater.inflate(R.layout.vk_dialogs_frag, null);
        
	    dialogsListView = (ListView)view.findViewById(R.id.vkDialogsListView);
	    progressBar = (ProgressBar)view.findViewById(R.id.vkDialogsFragmentProgressBar);
	    // The footer holds the load-more button and its spinner; it is added below the list with
	    // isSelectable false, so it never acts as a message row.
	    footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
	    loadMoreButton = (Button)footer.findViewById(R.id.loadMoreViewButton);
	    loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetMoreRearchResults().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}

		});
	    loadMorePB=(ProgressBar)footer.findViewById(R.id.loadMoreViewProgressBar);

	    // Without an access token api stays null, and the background tasks then fail inside their
	    // try blocks, which shows the connection toast.
	    if(Account.access_token!=null) api = new Api(Account.access_token, Const.API_ID);
	    
	    // Added here in onCreateView, before any setAdapter call, because older Android versions
	    // require footers to be added before the adapter is set.
	    dialogsListView.addFooterView(footer, null, false);

	   return view;
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	   super.onViewCreated(view, savedInstanceState);
	   loadMoreButton.setVisibility(View.VISIBLE);
	   loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetMoreRearchResults().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}

		});
	   
	   // The first time, the search runs; on a recreated view, the retained adapter is reused.
	   if(adapter==null){
			new SearchMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	   else
		   dialogsListView.setAdapter(adapter);
	    
	   dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	// Rows hold Message objects, and the unparsed payload goes along so the
	        	// single-message screen can show it.
	        	Message m = (Message)dialogsListView.getItemAtPosition(position);
	 			   Intent i = new Intent(getActivity(), MainFragmentActivity.class);
				   i.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
				   i.putExtra("unparsedMessage", m.unparsed);
				   i.putExtra("first_name", m.first_name);
				   i.putExtra("last_name", m.last_name);
				   i.putExtra("photo", m.user_photo);
				   i.putExtra("uid", m.uid);
				   getActivity().startActivity(i);
	        }
	   });
	   
	   dialogsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View itemView,
					int pos, long id) {
				final TextView	v = (TextView)itemView.findViewById(R.id.vkExtendedPostCommentMessage);
				final Message mess = (Message)dialogsListView.getItemAtPosition(pos);
				// Only choice 0 does anything; it asks for confirmation before deleting.
				String[] items = getResources().getStringArray(R.array.vk_delete_message);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setItems(items, new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog, int item) {
				        switch (item) {
				        case 0:
				        	AlertDialog.Builder builder1= new AlertDialog.Builder(getActivity());
				        	builder1.setMessage(R.string.deletedialog);
				        	builder1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				        		@Override
				        		public void onClick(DialogInterface dialog, int which) {
				        			// The id must be set before the task starts, since the task
				        			// copies it in onPreExecute.
				        			uidToDelete = mess.mid;
				        			new DeleteMessageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				        		}
				        	});
				        	builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				        		@Override
				        		public void onClick(DialogInterface dialog, int which) {
				        			dialog.cancel();
				        		}
				        	});
				        	builder1.show();
				            break;
				        default:
				        	break;
				        }
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
	   });
	}
	class GetMoreRearchResults extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hiding the button while the fetch runs stops a second tap from starting an
			// overlapping page load.
			loadMoreButton.setVisibility(View.GONE);
			loadMorePB.setVisibility(View.VISIBLE);
		}
		 
		boolean success = true;
		 ArrayList<Message> messa = new ArrayList<Message>();
		 ArrayList<User> usa = new ArrayList<User>();
		 
		@Override
		protected Void doInBackground(Void... params) {

			try{
				// Gets up to 1000 results starting after those already shown.
				messa=api.searchMessages(query, offset, 1000);
				ArrayList<Long> uids = new ArrayList<Long>();
				for(int i=0; i<messa.size();i++){
					uids.add(messa.get(i).uid);
				}
				// Advances by the size of the page actually returned, so a short or empty page
				// moves the offset only that far.
				offset=offset+messa.size();
				// One uid per message, repeated when a sender appears more than once.
				usa=api.getProfiles(uids, null, null, null, null, null);
			}catch(Exception e){
				success=false;
				// Only the flag is set here; the toast is shown later on the UI thread in
				// onPostExecute.
				helper.WriteError("can't get dialogs. " + e.getMessage());
			}
			return null;
		} 

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try{
				if(success){
					// For each message, the first profile with the same uid supplies first and
					// last name, photo_100 and the online flag.
					for(int a=0; a<messa.size(); a++){
						for(int b=0; b<usa.size(); b++){
							if(messa.get(a).uid == usa.get(b).uid){
								messa.get(a).first_name = usa.get(b).first_name;
								messa.get(a).last_name = usa.get(b).last_name;
								messa.get(a).user_photo = usa.get(b).photo_100;
								messa.get(a).online = usa.get(b).online;
								break;
							}
						}
					}
					// Appends to the adapter that SearchMessages created, so this path needs a
					// completed first search.
					adapter.addAll(messa);
					adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				// The button comes back after both success and failure, so the user can retry.
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMorePB.setVisibility(View.GONE);
			}catch(Exception e){}
		}
	}
	
	class SearchMessages extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		ArrayList<Message> mess = new ArrayList<Message>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden behind the progress bar until the first page arrives.
			dialogsListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try{

				mess = api.searchMessages(query, 0, 1000);
				ArrayList<Long> uids = new ArrayList<Long>();
				for(int i=0; i<mess.size();i++){
					uids.add(mess.get(i).uid);
				}
				// Resets the paging start to the size of the first page, so load-more continues
				// after it.
				offset=mess.size();
				users = api.getProfiles(uids, null, null, null, null, null);
			}catch(Exception ex){
				success=false;
				helper.WriteError("can't get dialogs. " + ex.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(success){
					for(int a=0; a<mess.size(); a++){
						for(int b=0; b<users.size(); b++){
							if(mess.get(a).uid == users.get(b).uid){
								mess.get(a).first_name = users.get(b).first_name;
								mess.get(a).last_name = users.get(b).last_name;
								mess.get(a).user_photo = users.get(b).photo_100;
								mess.get(a).online = users.get(b).online;
								break;
							}
						}
					}
					// Each completed search replaces the adapter, dropping any pages appended
					// earlier.
					adapter=new VkDialogsAdapter(getActivity(), mess, false);
					dialogsListView.setAdapter(adapter);
				}
				else
					Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				dialogsListView.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}
	}
	class DeleteMessageTask extends AsyncTask<Void, Void, Void> {

		Long u;
		ProgressDialog  dialog;
	    boolean success = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The id is captured on the UI thread, so a later long press cannot change which
			// message this task deletes.
			u=uidToDelete;

			dialog = new ProgressDialog(getActivity());
		    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
		    // Cancelling only dismisses the dialog; the delete request still runs to the end.
		    dialog.setCancelable(true);
		    dialog.show();
		}
		 
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				api.deleteMessage(u);
			}
			catch(Exception e)
			{
				success = false;
				helper.WriteError("can't delete dialog. " + e.getMessage());
				
			}
			return null;
		} 

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try{
				if(success)
				{
					// Scans for the first row whose mid matches and removes it;
					// ArrayAdapter.remove redraws the list.
					for(int a=0; a<adapter.getCount(); a++){
						
						if(adapter.getItem(a).mid==u){
							adapter.remove(adapter.getItem(a));
							break;
						}
					}
				}
				else
				{
					Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				}
				// The dialog is closed after either outcome.
				dialog.cancel();
			}catch(Exception e){}
		}
	}
}
