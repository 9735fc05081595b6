/*
 * Removes an account whose id is passed as the first execute argument. The background step reads
 * the stored token from the "u"+id table and asks the API to unregister this device's GCM
 * registration id. The UI step then resets push settings, empties the account, dialogs and friends
 * tables, drops the user from Lounge.vkUsers, picks a new current user if needed, deletes the name
 * record and saves. Local removal runs whatever the unregister result is; that result only decides
 * the connection toast.
 */
package com.quavoto.inhaler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;

class RemoveAccountTask extends AsyncTask<Object, Void, Void> {
	long account_id;
	com.perm.kate.api.Api api;
	boolean loginSucceeded=false;

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		Toast.makeText(Lounge.context, Lounge.context.getString(R.string.plasewait), Toast.LENGTH_SHORT).show();
		
	}

	@Override
	protected Void doInBackground(Object... params) {
		
		// params[0] must be a Long; any other type fails this cast before anything is removed.
		account_id=(Long)params[0];
		// If the table has no rows the Api is built with this empty token; with several rows, the
		// last row's token is used.
		String token="";
		String account_str="u"+account_id;


		AccountDatabaseHelper database_helper=new AccountDatabaseHelper(Lounge.context,account_str);
		SQLiteDatabase db;
		db=database_helper.getWritableDatabase();
		database_helper.createTable(db);

		//load token
		Cursor cur=db.query(account_str, null, null, null, null, null, null);
		if (cur.moveToFirst() ){
			int index_string=cur.getColumnIndex("token");
			do{
				token = cur.getString(index_string);        
			} while (cur.moveToNext());
			cur.close();
		}
		else{ //if not found
			cur.close();
		}
		database_helper.close();
		
		api = new com.perm.kate.api.Api(token, Const.API_ID);
		try {		
			// Any exception, such as a network failure, counts as a failed unregister, which later
			// triggers the connection toast.
			loginSucceeded=api.unregisterDevice(com.google.android.gcm.GCMRegistrar.getRegistrationId(Lounge.context));			
		} catch (Exception e) {
			loginSucceeded=false;
		}
		
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try{
			Lounge.pushRegisteredFor=0l;
			Lounge.lastActiveUser=0l;
			Lounge.savePushSettings();
			
			// Each table clear has its own try, so a failure on one database does not stop the
			// others or the account list update.
			try{
				String account_str="u"+account_id;

				//clear account table
				AccountDatabaseHelper database_helper=new AccountDatabaseHelper(Lounge.context,account_str);
				SQLiteDatabase db;

				db=database_helper.getWritableDatabase();
				db.delete(account_str, null, null);

				database_helper.close();
			}
			catch(Exception ex){}

			try{
				//clear dialogs db
				DialogsDbHelper dialogs_database_helper;
				SQLiteDatabase db_dialogs_helper;
				String account_str="dialogs"+account_id;
				dialogs_database_helper=new DialogsDbHelper(Lounge.context,account_str);
				db_dialogs_helper=dialogs_database_helper.getWritableDatabase();
				db_dialogs_helper.delete(account_str, null, null);
				dialogs_database_helper.close();
			}
			catch(Exception ex){}
			
			try{
				//clear friends db
				FriendsDbHelper friends_database_helper;
				SQLiteDatabase db_friends_helper;
				String account_str="friends"+account_id;
				friends_database_helper=new FriendsDbHelper(Lounge.context,account_str);
				db_friends_helper=friends_database_helper.getWritableDatabase();
				db_friends_helper.delete(account_str, null, null);
				friends_database_helper.close();
			}
			catch(Exception ex){}


			//remove from accounts list
			for (int i=0;i<Lounge.vkUsers.size();i++){
				// Only the first entry with a matching uid is removed, then the loop stops.
				if (account_id==Lounge.vkUsers.get(i).uid){
					helper.WriteDebug("found. removed."+String.valueOf(Lounge.vkUsers.get(i).uid));
					Lounge.vkUsers.remove(Lounge.vkUsers.get(i));
					break;
				}
			}

			// If the removed account was current, the first remaining user becomes current and
			// currentSN is reset to 0; with no users left the id becomes 0. For users [5, 9],
			// removing current 5 makes 9 current.
			if (Lounge.currentVkUserID==account_id){
				//change current user if necessary
				if (Lounge.vkUsers.size()==0) Lounge.currentVkUserID=0l;
				else{
					Lounge.currentVkUserID=Lounge.vkUsers.get(0).uid;
					Lounge.currentSN=0;
				}
			}
			
			new UserNameResolver(Lounge.context, null).deleteAccount(account_id);

			//save meta-info about accounts
			Lounge.save(Lounge.context);
			Lounge.accountChanged=true;
			helper.WriteDebug("CURR"+Lounge.currentVkUserID);
			helper.WriteDebug("Lounge: account removed");
			if (!loginSucceeded){
				Toast.makeText(Lounge.context, Lounge.context.getString(R.string.checkyourconnection), Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception ex){}
	}

}
