/*
 * Keeps a long-poll loop running against the messaging API and applies each batch of events to the
 * shared lists in Account. onStartCommand starts a LongPollTask when a token is present, and
 * restarts it when the token changes or the previous task has finished. The task gets a server
 * (key, host, ts), repeats a_check requests, and hands each non-empty updates array to the main
 * thread through publishProgress. processResponse walks the events there: it updates
 * Account.vkDialogs and friends, raises notifications and broadcasts the raw array. A message for
 * a dialog not yet cached goes through the t_ fields to a GetOneDialogTask, which fetches the
 * sender or chat members and adds the dialog at the top.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.KException;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongPollService extends Service {
	String access_token;
	Api api;
	Context context;
	/**
	 * Server data from executeGetLongPollServer: index 0 is the key, 1 the host and 2 the ts,
	 * which moves forward after each answer. Null means a fresh server is requested on the next
	 * loop pass. onStartCommand and the task's background thread both write it.
	 */
	Object[] vkLongPollServer;
	LongPollTask longPoll;
	/**
	 * Milliseconds the loop keeps polling after the stored background-entering time while the
	 * activity count is zero. 400000 ms is 400 s, or 6 min 40 s.
	 */
	long MAX_TIME_TO_LIVE = 400000;
	/**
	 * String form of the last array handled by processResponse, reused as the result extra in
	 * GetOneDialogTask's broadcast.
	 */
	String arr;

	/**
	 * The t_ fields pass one message for a dialog that is not cached from processResponse to
	 * GetOneDialogTask. That task's onPreExecute copies them, and it runs inside execute on the
	 * main thread, so the copy happens before the next update can overwrite them.
	 */
	Boolean t_out;
	String t_text;
	Long t_uid;
	Long t_from_id;
	String t_subject;
	Long t_timestamp;
	Long t_mid;
	boolean t_chat;
	String t_att_type;
	boolean t_has_fwd;;
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		helper.WriteInfo("LongPollService: onCreate");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void startMyTask(AsyncTask asyncTask) {
	    // Uses the thread-pool executor because from Honeycomb on a plain execute runs tasks one
	    // at a time. The endless poll loop would then block every GetOneDialogTask queued behind
	    // it.
	    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (longPoll!=null){
			// Cancelling with interruption lets the loop leave at its isCancelled check at the top
			// of its next pass.
			longPoll.cancel(true);
		}
		Lounge.longPollActive=false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		if (Account.access_token!=null){
			helper.WriteInfo("LongPollService: token !=null");

			// When Account's token differs from the one last used, the old loop is cancelled and
			// the API client rebuilt. The server is cleared so the new task fetches one for the
			// new token.
			if (Account.access_token!=access_token){
			//	token changed. Restarting with new token.
				access_token=Account.access_token;
				api=new Api(access_token, Const.API_ID);
				vkLongPollServer=null;
				if (longPoll!=null){
					longPoll.cancel(true);
				}
				longPoll=new LongPollTask();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					longPoll.execute();
				}else{
					startMyTask(longPoll);
				}
				helper.WriteError("LongPollService: token changed");
			}
			if (longPoll == null){
				longPoll=new LongPollTask();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					longPoll.execute();
				}else{
					startMyTask(longPoll);
				}
				helper.WriteError("LongPollService: AsyncTask = null. Starting AsyncTask.");
			}else{
				// An AsyncTask can be executed only once, so a FINISHED task (its loop returned)
				// is replaced by a new one. A task that is pending or running is left alone, so a
				// restart after a token change does not start a second loop.
				if(longPoll.getStatus()== AsyncTask.Status.FINISHED){
					longPoll=new LongPollTask();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
						longPoll.execute();
					}else{
						startMyTask(longPoll);
					}
					helper.WriteError("LongPollService: AsyncTask finished. Starting AsyncTask.");
				}
			}
		}else{
			helper.WriteError("LongPollService: token = null");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public class LongPollTask extends AsyncTask <Void, String, Void>{
		Long currUser;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
			// Captures the user id at start. Each later comparison with Account.user_id ends the
			// loop once a different user is set, so events stop being applied to the new account's
			// lists.
			currUser=Account.user_id;
			String ts;
			while(true){
				if (isCancelled()){
					return null;
				}
				Lounge.longPollActive=true;
				/**
				 * Бортим настоящего ЛонгПоллТаск, если наш юзер поменялся
				 **/
				if (currUser!=Account.user_id){
					Lounge.longPollActive=false;
					return null;
				}
				// With no counted activities, the loop stops once MAX_TIME_TO_LIVE has passed
				// since the stored background-entering time. Each incoming message resets that
				// time (see event 4), which extends the polling.
				if (Counter.ACTIVITIES_COUNT==0 && vkLongPollServer!=null){
					long currentTime=System.currentTimeMillis();
					if (currentTime-helper.getBackgroundEnteringTime(context) >=MAX_TIME_TO_LIVE){
						vkLongPollServer=null;
						Lounge.longPollActive=false;
						helper.WriteInfo("LongPollService: stopping longPoll");
						return null;
					}
				}
				if (vkLongPollServer==null){
					try{
						vkLongPollServer = api.executeGetLongPollServer(null, null);
					}catch(Exception e){
						Lounge.longPollActive=false;
						if (e instanceof KException) {
							// For error code 17 a ValidationActivity is opened with the
							// exception's url. This happens at most once per 20000 ms (20 s) after
							// the stored last_validation_time, and the task ends either way.
							if (((KException) e).error_code==17){
								Long lastValidation = PreferenceManager.getDefaultSharedPreferences(context).getLong("last_validation_time", 0);
								if ((System.currentTimeMillis()-lastValidation) >= 20000){
									Intent i=new Intent(context, ValidationActivity.class);
									i.putExtra("redirect_url", ((KException) e).url);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("from_longpoll", true);
									startActivity(i);
								}
								return null;
							}
							// For error code 884 the stored accounts are dropped and MainActivity
							// is brought up with EXIT set. CLEAR_TOP removes the activities above
							// it.
							if (((KException) e).error_code==884){
								helper.dropAccounts(context);
								Intent intent=new Intent(getApplicationContext(), MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("EXIT", true);
								startActivity(intent);
								return null;
							}
						}
						// Any other failure ends the task; a later onStartCommand sees it FINISHED
						// and starts a replacement.
						return null;
					}
				}
				if (vkLongPollServer==null){
					return null;
				}
				// Builds the check URL from the server array: host [1], key [0] and the last ts
				// [2]. The logged copy below leaves the key out.
				String request="https://"+ vkLongPollServer[1] +"?act=a_check&key="+ vkLongPollServer[0] +"&ts="+ vkLongPollServer[2]+"&wait=25&mode=2";
				helper.WriteInfo("DO=https://"+ vkLongPollServer[1] +"?act=a_check&ts="+ vkLongPollServer[2]);
								
				if (currUser!=Account.user_id){
					Lounge.longPollActive=false;
					return null;
				}
				String root = api.sendRequestInternalCopy(request);
				// A null response drops the server and ends the task; the next start requests a
				// new server.
				if (root==null){
					Lounge.longPollActive=false;
					vkLongPollServer = null;
					return null;
				}
				if (root != null) {
					try {
						helper.WriteError("LongPollService: response: " + root);
						JSONObject response = new JSONObject(root);
						// A failed answer clears the server, so the next pass requests a new one
						// instead of reusing the key.
						if (response.has("failed")){
							vkLongPollServer = null;
						}else{
							if (currUser!=Account.user_id){
								Lounge.longPollActive=false;
								return null;
							}								
							if (response.getString("ts")==null){
								vkLongPollServer = null;
								Lounge.longPollActive=false;
								continue;
							}
							ts = response.getString("ts");
							JSONArray updates = response.getJSONArray("updates");
							// An empty batch only advances ts, so the next request asks for events
							// after it.
							if (updates.length()==0){
								if (vkLongPollServer!=null){
									vkLongPollServer[2]=ts;
								}
								continue;
							}
							if (currUser!=Account.user_id){
								Lounge.longPollActive=false;
								return null;
							}								
							// The updates array goes to publishProgress as a string;
							// onProgressUpdate parses it back on the main thread. ts moves forward
							// only after the batch is handed over.
							publishProgress(updates.toString());
							if (vkLongPollServer!=null){
								vkLongPollServer[2]=ts;
							}
						}
					}catch(JSONException e){
						// Malformed JSON is treated like a failed answer: the server is cleared
						// and the loop goes on to fetch a new one.
						vkLongPollServer=null;
						Lounge.longPollActive=false;
						helper.WriteError("LongPollService: Exception. Continue.");
						continue;
					}
				}
			}
			}catch(Exception e){
				helper.WriteError("FUCK"+e.toString());
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String ... values) {
			super.onProgressUpdate(values);
			helper.WriteDebug("values size= "+values.length+"");
			helper.WriteDebug("values[0]= "+values[0]+"");
			try {
				JSONArray array = new JSONArray(values[0]);
				processResponse(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Applies one batch of events on the main thread. Each item is a JSON array whose element 0 is
	 * the event type, and each item has its own try, so a malformed one is logged and skipped
	 * while the rest still run. After the loop the whole array is broadcast with the
	 * UPDATECOUNTERS action.
	 */
	public void processResponse(JSONArray array){
		try{			
		for (int i=0;i<array.length();i++){
			try{
				int type;
				Boolean DELETED = false;;
				Boolean FLAGS = false;
				Boolean READ_STATE = false;
				Boolean OUTBOX = false;
				Boolean REPLIED = false;
				Boolean IMPORTANT = false;
				Boolean CHAT = false;
				Boolean FRIENDS = false;
				Boolean SPAM = false;
				Boolean DELETED_ALL = false;
				Boolean FIXED = false;
				Boolean ISGROUPDIALOG = false;
				JSONArray arrayItem = (JSONArray) array.get(i);
				type=(Integer) arrayItem.get(0);
				Boolean HAS_SMILEYS=false;
				Boolean HAS_FORWARDED=false;
				String ATTACHMENT_TYPE=null;
				switch(type){
					case 4: { // message
						// Refreshing the background-entering time restarts the poll loop's
						// MAX_TIME_TO_LIVE countdown from now.
						helper.saveBackgroundEnteringTime(this);
						helper.WriteInfo("LongPollService: message received. If app is in background -> increasing backgroundEnterTime");
						long message_id=arrayItem.getLong(1);
						int flags=arrayItem.getInt(2);
						long from_id=arrayItem.getLong(3); // uid, or 2000000000 + chat_id for a chat
						long timestamp=arrayItem.getLong(4);
						String subject=arrayItem.getString(5);
						String text=arrayItem.getString(6);
						text=Api.unescape(text); // need this
						JSONObject dop=arrayItem.getJSONObject(7); // additional data
						if (dop!=null){
							HAS_SMILEYS=dop.optInt("emoji", 0)==1;
							ATTACHMENT_TYPE=dop.optString("attach1_type", null);
							HAS_FORWARDED=dop.optString("fwd", null)==null?false:true;	// "forwarded" support
						}
						// Decodes the flag bits into the named booleans. For example, flags 3 sets
						// READ_STATE (1) and OUTBOX (2), while flags 16 sets only CHAT.
						if ((flags&512)!=0) { FLAGS=true;}
						if ((flags&128)!=0) { DELETED_ALL=true;}
						if ((flags&64)!=0) { FIXED=true;}
						if ((flags&32)!=0) { IMPORTANT=true;}
						if ((flags&16)!=0) { CHAT=true;}
						if ((flags&8)!=0) { FRIENDS=true;}
						if ((flags&4)!=0) { REPLIED=true;}
						if ((flags&2)!=0) { OUTBOX=true;}
						if ((flags&1)!=0) { READ_STATE=true;}
						// Peer ids from 2000000000 up denote chats; 2000000005, for example, is
						// chat 5.
						if (from_id>=2000000000) ISGROUPDIALOG=true;
						
						// Only incoming messages are added to Account.unreadMessages; chats also
						// get their chat_id.
						if (!OUTBOX){ // if message not our
							Message m = new Message();
							m.mid=message_id;
							m.uid=from_id;
							if (ISGROUPDIALOG) m.chat_id=from_id - 2000000000;
							Account.unreadMessages.add(m);
						}
						boolean founded=false;
						// Searches the cached dialogs for this conversation. A match is moved to
						// the top and the loop stops; no match leaves founded false for the lookup
						// further down.
						for (int aa=0;aa<Account.vkDialogs.size();aa++){
							if (!ISGROUPDIALOG){
								// A private dialog is rebuilt as a new Message. It keeps the
								// cached name, photo and online state but takes the new text, date
								// and id. unread_count grows by one for an incoming message and
								// goes back to 0 when we send one.
								if (Account.vkDialogs.get(aa).uid==from_id  && !Account.vkDialogs.get(aa).isChat){
									Message am = new Message();
									am.hasSmileys= HAS_SMILEYS;
									am.uid=from_id;
									am.first_name=Account.vkDialogs.get(aa).first_name;
									am.last_name=Account.vkDialogs.get(aa).last_name;
									am.user_photo=Account.vkDialogs.get(aa).user_photo;
									am.online=Account.vkDialogs.get(aa).online;
									am.online_mobile=Account.vkDialogs.get(aa).online_mobile;
									am.online_app=Account.vkDialogs.get(aa).online_app;
									if (!OUTBOX){
										am.unread_count=Account.vkDialogs.get(aa).unread_count+1;
									}else{
										am.unread_count=0;
									}
									am.body=text;
									am.title=subject;
									am.date=timestamp;
									am.mid=message_id;
									am.is_out=OUTBOX;
									am.isChat=ISGROUPDIALOG;

									if (HAS_SMILEYS){
										SmileysHelper.checkMessageForSmileys(context, am);
									}
									// The event gives only the first attachment's type, so one
									// placeholder Attachment stands for it. In the same way, an
									// empty fwd_messages list marks forwarded content.
									if (ATTACHMENT_TYPE!=null){
										Attachment a = new Attachment();
										am.attachments = new ArrayList<Attachment>();
										a.type=ATTACHMENT_TYPE;
										am.attachments.add(a);
									}
									if(HAS_FORWARDED){
										am.fwd_messages=new ArrayList<Message>();
									}
									// Removing the entry and inserting it at 0 moves the dialog to
									// the top of the list.
									Account.vkDialogs.remove(Account.vkDialogs.get(aa));
									Account.vkDialogs.add(0, am);
									founded=true;
									// Notifies only for incoming messages whose peer is not the
									// dialog currently open.
									if (!OUTBOX && Lounge.currentUserInDialog!=from_id){
										Notifications.notifyMessage(am, this);
									}
									break;
								}
							}else{
								// A chat dialog is updated in place. Element 7 is parsed again as
								// a JSON string to read the sender from "from", which decides
								// is_out and whether unread_count grows.
								Long f=from_id-2000000000;
								if (Account.vkDialogs.get(aa).chat_id==(f)){
									Message aam = Account.vkDialogs.get(aa);
									aam.body=text;
									aam.chat_id=f;
									aam.date=timestamp;
									aam.mid=message_id;
									aam.hasSmileys=HAS_SMILEYS;
									String y = arrayItem.getString(7);
									JSONObject d=new JSONObject(y);
									long fid=d.getLong("from");
									helper.WriteError("CACACAC " + String.valueOf(aam.unread_count));
									if (fid==Account.user_id){
										aam.is_out=true;
									}else{
										aam.is_out=false;
									}
									if (!aam.is_out){
										aam.unread_count++;
									}
									aam.isChat=true;
									aam.uid=fid;
									aam.read_state=false;
									
									if (HAS_SMILEYS){
										SmileysHelper.checkMessageForSmileys(context, aam);
									}
									if (ATTACHMENT_TYPE!=null){
										Attachment a = new Attachment();
										aam.attachments = new ArrayList<Attachment>();
										a.type=ATTACHMENT_TYPE;
										aam.attachments.add(a);
									}
									if(HAS_FORWARDED){
										aam.fwd_messages=new ArrayList<Message>();
									}
									Account.vkDialogs.remove(Account.vkDialogs.get(aa));
									Account.vkDialogs.add(0, aam);
									founded=true;
									// Notifies when someone else wrote and that chat is not the
									// one currently open.
									if (fid!=Account.user_id && Lounge.currentUserInDialog!=from_id){
										Notifications.notifyMessage(aam, this);
									}
									break;
								}
							}
						}
						// A dialog that is not cached is copied into the t_ fields and resolved by
						// GetOneDialogTask, which does the network lookup off the main thread.
						// t_uid is written only for chats, taken from the "from" field.
						if (!founded){
							t_out=OUTBOX;
							t_text=text;
							if (ISGROUPDIALOG) {
								String y = arrayItem.getString(7);
								JSONObject d=new JSONObject(y);
								Long fid=d.getLong("from");
								t_uid=fid;
							}
							t_from_id=from_id;
							t_subject=subject;
							t_timestamp=timestamp;
							t_mid=message_id;
							t_chat=ISGROUPDIALOG;
							t_att_type=ATTACHMENT_TYPE;
							t_has_fwd=HAS_FORWARDED;
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
								new GetOneDialogTask().execute();
							}else{
								startMyTask(new GetOneDialogTask());
							}
						}
						
					}break;
					
					case 8:{ // user is online	
						// The user id arrives negated, so multiplying by -1 turns -12345 into
						// 12345. The first matching dialog and the first matching friend are
						// marked online.
						long f=arrayItem.getLong(1)*(-1);
						if (Account.vkDialogs!=null){
							for (int aa=0;aa<Account.vkDialogs.size();aa++){
								if (Account.vkDialogs.get(aa).uid==f){
									Account.vkDialogs.get(aa).online=true;
									break;
								}
							}
						}
						if (Account.vkFriends!=null){
							for (int a=0;a<Account.vkFriends.size();a++){
								if (Account.vkFriends.get(a).uid==f){
									Account.vkFriends.get(a).online=true;
									break;
								}
							}
						}
					}break;
					
					case 9:{ // user is offline	
						// Same lookup as event 8, but it clears online instead.
						long f=arrayItem.getLong(1)*(-1);
						if (Account.vkDialogs!=null){
							for (int aa=0;aa<Account.vkDialogs.size();aa++){
								if (Account.vkDialogs.get(aa).uid==f){
									Account.vkDialogs.get(aa).online=false;
									break;
								}
							}
						}
						if (Account.vkFriends!=null){
							for (int a=0;a<Account.vkFriends.size();a++){
								if (Account.vkFriends.get(a).uid==f){
									Account.vkFriends.get(a).online=false;
									break;
								}
							}
						}
					}break;
					
					case 6:{ // read messages						
						Long uid=arrayItem.getLong(1);
						Long mess_id=arrayItem.getLong(2);
						boolean ischa=false;
						// Ids above 2000000000 are chats and are reduced to the chat id before
						// matching. Private peers match only dialogs whose chat_id is 0.
						if (uid>2000000000){
							ischa=true;
							uid=uid-2000000000;
						}						
						// Entries are scanned in order, and each one with the given mid gets
						// read_state set. The scan stops at the matching dialog after zeroing its
						// unread_count, so entries after it are not checked.
						for (int aa=0;aa<Account.vkDialogs.size();aa++){
							if (Account.vkDialogs.get(aa).mid==mess_id){
								Account.vkDialogs.get(aa).read_state=true;
							}
							helper.WriteInfo(String.valueOf(Account.vkDialogs.get(aa).chat_id));
							if (ischa){
								if (Account.vkDialogs.get(aa).chat_id==uid){	
									Account.vkDialogs.get(aa).unread_count=0;
									break;
								}
							}else {
								if (Account.vkDialogs.get(aa).uid==uid && (Account.vkDialogs.get(aa).chat_id==0)){	
									Account.vkDialogs.get(aa).unread_count=0;
									break;
								}
							}							
						}
					}break;
					
					case 3:{ // read messages							
						// Element 1 is the message id; every dialog whose last mid equals it is
						// marked read.
						Long uid_out_=arrayItem.getLong(3);
						Long mess_id=arrayItem.getLong(1);
						for (int aa=0;aa<Account.vkDialogs.size();aa++){
							if (Account.vkDialogs.get(aa).mid==mess_id){
								Account.vkDialogs.get(aa).read_state=true;
							}						
						}
					}break;
					
					case 62:{ // typing							
						Long uid_type=Long.parseLong(arrayItem.get(1).toString());
					}break;
					
					case 80:{ // messages count
						// Stores the reported count as it arrives, replacing the previous value.
						int unreadCount =arrayItem.getInt(1);
						Account.messagesCount=unreadCount;
					}break;
					
					default:break;
				}
			}catch(JSONException e)
			{
				helper.WriteError(e.getMessage().toString());
			}
		}
		arr =array.toString();
		
		Intent intent = new Intent("com.quavoto.inhaler.broadcast");
		intent.putExtra("com.quavoto.inhaler.broadcast.ACTION", "com.quavoto.inhaler.broadcast.UPDATECOUNTERS");
		intent.putExtra("result", arr);
        sendBroadcast(intent);
		
		}catch(Exception e2){
			helper.WriteError("LongPollService: "+e2.getMessage());
		}
	}
	
	/**
	 * Resolves the sender, or the chat members, for a message whose dialog is not cached, then
	 * adds a new dialog entry for it at the top.
	 */
	class GetOneDialogTask extends AsyncTask <Void, Void, Void>{
		User u;
		boolean success=true;
		Long fid,time,md,uid;
		String txt,subj;
		Boolean ou;
		String tattt;
		boolean hasfwd;
		Boolean isch=false;
		ArrayList<User> chat_users;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Snapshots the t_ fields, so processResponse can reuse them for a later message.
			fid=t_from_id;
			txt=t_text;
			subj=t_subject;
			time=t_timestamp;
			md=t_mid;
			ou=t_out;
			isch=t_chat;
			uid=t_uid;
			tattt=t_att_type;
			hasfwd=t_has_fwd;
			if (isch){
				chat_users = new ArrayList<User>();
			}else{
				u=new User();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				if (!isch){
					boolean needGet=true;
					int x;
					// A private sender is looked up first in vkFriends, then in tempUsers, and
					// only then fetched with api.getUser. Any non-null result is appended to
					// tempUsers.
					for (x=0;x<Account.vkFriends.size();x++){
						if (Account.vkFriends.get(x).uid==fid){
							u=Account.vkFriends.get(x);
							needGet=false;
							break;
						}
					}
					if (needGet){
						for (x=0;x<Account.tempUsers.size();x++){
							if (Account.tempUsers.get(x).uid==fid){
								u=Account.tempUsers.get(x);
								needGet=false;
								break;
							}
						}
					}
					if (needGet){
						u=api.getUser(fid, null); 
					}
					
					if (u!=null){
						Account.tempUsers.add(u);
					}
				}else{
					// The chat id is fid minus 2000000000, and the field list asks for photos,
					// online state and names.
					chat_users  = api.getChatUsers(fid-2000000000, "photo_50, photo_100, photo_200_orig, online, first_name, last_name");
				}
			}catch (Exception e){success=false; helper.WriteError("can't get dialogs. "+e.getMessage());}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the lookup failed, no dialog is added, but the broadcast below still goes out.
			if (success){
				try{
					Message am = new Message();
					if (!isch){
						am.first_name=u.first_name;
						am.last_name=u.last_name;
						am.user_photo=u.photo_100;
						am.online=u.online;
					}else{
						for (int a=0;a<chat_users.size();a++){
							helper.WriteError(chat_users.get(a).first_name);
							helper.WriteError(subj);
							// Collects the chat members other than the own user, with their small
							// photos.
							if (chat_users.get(a).uid != Account.user_id){	
								am.chat_members.add(chat_users.get(a).uid);
								am.chat_members_photos.add(chat_users.get(a).photo_50);
							}	
						}
						long ciici=fid-2000000000;
						am.chat_id=ciici;
						am.isChat=true;
					}
					am.uid=fid;
					if (ou){
						am.is_out=true;
					}else{
						am.is_out=false;
					}
					am.body=txt;
					am.title=subj;
					am.date=time;
					am.mid=md;
					am.read_state=false;
					// A new dialog starts with one unread message.
					am.unread_count=1;
					
					if (tattt!=null){
						Attachment a = new Attachment();
						am.attachments = new ArrayList<Attachment>();
						a.type=tattt;
						am.attachments.add(a);
					}
					if(hasfwd){
						am.fwd_messages=new ArrayList<Message>();
					}
					
					SmileysHelper.checkMessageForSmileys(context, am);
					// The new dialog goes to the top, with a notification only for incoming
					// messages from a peer that is not open.
					Account.vkDialogs.add(0, am);
					if (!ou){
						if (Lounge.currentUserInDialog!= fid){
							Notifications.notifyMessage(am, context);
						}
					}
				}catch(Exception e){
					helper.WriteError(e.getMessage());
				}	
			}
			// Broadcasts with action com.quavoto.inhaler.broadcast.ACTION, carrying the last batch
			// stored in arr.
			Intent test = new Intent("com.quavoto.inhaler.broadcast.ACTION");
			test.putExtra("result", arr);
			sendBroadcast(test);
		}
	}
}
