/*
 * Runs one sync request and spreads its result over the app's shared state. It builds an Api
 * client and sends device, push and notification settings through executeSync. If the account did
 * not change meanwhile, it parses sections of the returned JSON into static fields of Account,
 * AppState and Lounge and into MainActivity fields. Most sections sit in their own try block, so a
 * failing one is logged and the rest still run. activity.syncing is true while it runs, and the
 * handler then gets 0 for success or 1 for failure.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.Message;
import com.perm.kate.api.NewsListItem;
import com.perm.kate.api.Product;
import com.perm.kate.api.Api;
import com.perm.kate.api.ServiceMessage;
import com.perm.kate.api.Counters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DataSyncTask implements Runnable {
	final MainActivity activity;
	final Handler handler;
	final boolean forceUpdate;

	DataSyncTask(MainActivity activity, boolean force_update, Handler handler) {
		this.activity = activity;
		this.forceUpdate = force_update;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A fresh client is built from the current token on every run and stored on the activity,
		// replacing any earlier one.
		activity.apiClient = new Api(Account.access_token, Const.API_ID);

		// Stays empty unless a dialogs object arrives; if only users arrive, this empty list still
		// replaces Account.vkDialogs below.
		ArrayList<Message> newDialogs = new ArrayList<Message>();
		activity.syncing = true;
		boolean success=true;
		// Captured before the network call; results are applied only if Account.user_id still
		// equals it afterwards, so a sync for one account cannot overwrite another's state.
		long userId=Account.user_id;
		try {
			PreferenceManager.getDefaultSharedPreferences(activity.context);
			// Reset before the call; only a response with gcm equal to 1 sets it back to true.
			Lounge.imageLoaderReady=false;
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

			// Hand-built JSON of push types: msg and chat always on, like, repost and group_invite
			// always off, the rest from Prefs and AppPrefs flags; only fixed literals are joined,
			// so nothing needs escaping.
			String sett ="{";
			sett+="\"msg\":\"on\",";
			sett+="\"chat\":\"on\",";
			sett+="\"friend\":\""+(Prefs.vkNotifyFriendReq?"on":"off")+"\",";
			sett+="\"friend_accepted\":\""+(AppPrefs.friendAcceptedNotif?"on":"off")+"\",";
			sett+="\"reply\":\""+(Prefs.vkNotifyReplies?"on":"off")+"\",";
			sett+="\"comment\":\""+(AppPrefs.commentsNotif?"on":"off")+"\",";
			sett+="\"mention\":\""+(Prefs.vkNotifyMentions?"on":"off")+"\",";
			sett+="\"like\":\"off\",";
			sett+="\"repost\":\"off\",";
			sett+="\"wall_post\":\""+(AppPrefs.wallPostPublished?"on":"off")+"\",";
			sett+="\"wall_publish\":\""+(AppPrefs.suggestedPostPublished?"on":"off")+"\",";
			sett+="\"group_invite\":\"off\",";
			sett+="\"group_accepted\":\""+(AppPrefs.groupAcceptedNotif?"on":"off")+"\"";
			sett+="}";

			String android_id = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			helper.WriteInfo("GCM: "+sett+" ANDROID_ID: "+android_id);
			// The reminder time is sent only when remindEvents is set, else null; on first launch
			// 0 replaces the group count, so Account.groups must be non-null otherwise.
			JSONObject sync= activity.apiClient.executeSync(Prefs.autoOnline, true, GCMRegistrar.getRegistrationId(activity.context), android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, 0,
					"msg,friend,call,reply,mention,group,like",
					Prefs.remindEvents?Prefs.reminderTime:null, forceUpdate, AppState.firstLaunch?0:Account.groups.size(), versionCode, sett, android_id, null, null);


			// A null response or an account change during the call skips every section below.
			if (sync!=null && userId==Account.user_id) {
				// Only error_code 10 marks the run failed, and even then parsing continues through
				// the sections below.
				if (sync.has("error")) {
					JSONObject errorObject= sync.optJSONObject("error");
					if (errorObject!=null) {
						if (errorObject.optInt("error_code")==10) {
							success=false;
						}
					}
				}
				// Outside any inner try: an exception here reaches the outer catch, marks failure
				// and skips every later section.
				Counters counters=Counters.parse(sync.optJSONObject("counters"));
				AppState.friendRequestsCount= counters.friends;
				Account.notificationsCount= counters.notifications;
				Account.messagesCount= counters.messages;
				Account.groupsCount= counters.groups;
				Account.messagesCount= counters.messages;
				Account.photosCount= counters.photos;
				Account.videosCount= counters.videos;
				AppState.audiosCount= counters.audios;
				Account.notesCount= counters.notes;
				Account.giftsCount= counters.gifts;

				try {
					JSONObject products_obj = sync.optJSONObject("products");
					if (products_obj != null) {
						JSONArray jproducts = products_obj.optJSONArray("items");
						// Replaced as soon as a products object exists; without an items array the
						// length call throws and the list stays empty.
						Account.products = new ArrayList<Product>();
						int size = jproducts.length();
						for (int i = 0; i < size; i++) {
							JSONObject item = (JSONObject) jproducts.get(i);
							Product prod = Product.parse(item);
							Account.products.add(prod);
							Account.checkStickersDownloaded(activity.context);
						}
					}
				}
				catch (Exception e)
				{
					helper.WriteDebug("ER" + e.getMessage());
				}

				try {
					// On gcm equal to 1 the captured userId, not a re-read Account.user_id, is
					// recorded and persisted as the push-registered account.
					boolean gcm_set = sync.optInt("gcm", 0) == 1;
					if (gcm_set) {
						helper.WriteDebug("GCM registered for " + String.valueOf(userId));
						Lounge.pushRegisteredFor = userId;
						Lounge.savePushSettings();
						Lounge.imageLoaderReady=true;
					}
				}
				catch (Exception e)
				{
					helper.WriteDebug("ER" + e.getMessage());
				}


				//I am
				try {
					JSONArray jme = sync.optJSONArray("me");
					// Only the first entry of me is read; an empty or missing array leaves the
					// stored name and photo untouched.
					if (jme!=null && jme.length()>0) {
						User me = User.parse((JSONObject) jme.get(0));
						helper.WriteInfo("I am "+me.first_name);
						Account.first_name=me.first_name;
						Account.last_name=me.last_name;
						Account.photo=me.photo_100;
					}
				}
				catch (Exception e)
				{
					helper.WriteDebug("ER"+e.getMessage());
				}

				//service message
				try {
					if (sync.has("service_message")) {
						activity.serviceMessage = ServiceMessage.parse(sync.getJSONObject("service_message"));
					}
				}
				catch (Exception e) {
					helper.WriteDebug("ER"+e.getMessage());
				}

				AppState.bindActivity(activity);

				//update friends
				try {
					JSONObject allfriends = sync.optJSONObject("friends");
					if (allfriends != null) {
						// The key carries the user id, so each account keeps its own timestamp; it
						// is written whenever a friends object arrives, even one without items.
						SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(activity.context).edit();
						pref.putLong("online_friends_timestamp"+String.valueOf(Account.user_id), System.currentTimeMillis());
						pref.commit();

						JSONArray jfriends = allfriends.optJSONArray("items");
						if (jfriends!=null) {
							// Items are parsed into a local list first, so a parse failure leaves
							// Account.vkFriends as it was instead of half-filled.
							ArrayList<User> users = new ArrayList<User>();
							int size = jfriends.length();
							for (int i = 0; i < size; i++) {
								JSONObject item = (JSONObject) jfriends.get(i);
								User user = User.parse(item);
								users.add(user);
							}
							Account.vkFriends.clear();
							Account.vkFriends.addAll(users);
							AppState.sortedFriends=AppState.sortFriends(Account.vkFriends);
							Account.friendsRefreshed = true;

							//update friends db
							if (AppState.firstLaunch) {
								ContentValues dbfriends = new ContentValues();
								String tablename = "friends" + String.valueOf(Account.user_id);
								// One table per account, named friends plus the user id, for
								// example friends12345; it is rebuilt only on first launch.
								FriendsDbHelper dbHelper = new FriendsDbHelper(activity.context, tablename);
								try {
								SQLiteDatabase db = dbHelper.getWritableDatabase();
								dbHelper.createTables(db);

								if (Account.vkFriends != null) {
									// The table is emptied first, so it mirrors the current list
									// instead of accumulating rows.
									db.delete(tablename, null, null);
									// At most 600 rows: with 750 friends the loop stops after
									// index 599, with 40 it stops at the list end.
									for (int i = 0; i < Account.vkFriends.size() && i!=600; i++) {
										User user = Account.vkFriends.get(i);
										dbfriends.put("uid", user.uid);
										dbfriends.put("first_name", user.first_name);
										dbfriends.put("last_name", user.last_name);
										dbfriends.put("online", user.online.booleanValue() ? 1 : 0);
										dbfriends.put("photo_medium", user.photo_100);
										dbfriends.put("photo_big", user.photo_200);
										dbfriends.put("online_mobile", user.online_mobile?1:0);
										dbfriends.put("online_app", user.online_app);
										dbfriends.put("birthdate", user.birthdate);
										dbfriends.put("photo_small", user.photo_50);
										dbfriends.put("status", user.status);
										db.insert(tablename, null, dbfriends);
									}
								}
								} finally {
								dbHelper.close();
								}
							}

						}
					}
				} catch (Exception e) {
					helper.WriteDebug("ER"+e.getMessage());
				}

				//online friends
				try {
					JSONArray jfriends_online = sync.optJSONArray("online_friends");
					if (jfriends_online != null) {
						// Each friend's flag becomes membership in this list, so friends absent
						// from it turn offline; contains scans the whole list once per friend.
						ArrayList<Long> active_friend_ids = new ArrayList<Long>();

						int size = jfriends_online.length();
						for (int i = 0; i < size; i++) {
							long uid = jfriends_online.optLong(i);
							active_friend_ids.add(uid);
						}
						for (int i = 0; i < Account.vkFriends.size(); i++) {
							User user = Account.vkFriends.get(i);
							user.online = active_friend_ids.contains(user.uid);
						}
						AppState.sortedFriends=AppState.sortFriends(Account.vkFriends);
						Account.friendsRefreshed = true;
					}
				} catch (Exception e) {
					helper.WriteDebug("Error parsing online friends: " + e.getMessage());
				}

				//dialogs
				try {
					boolean success_dialogs_parse = false;

					JSONObject dialogs_obj = sync.optJSONObject("dialogs");
					if (dialogs_obj != null) {
						JSONArray jdialogs = dialogs_obj.optJSONArray("items");
						newDialogs = activity.apiClient.parseMessages(jdialogs, false, 0, false, 0);
						success_dialogs_parse = true;
					}


					JSONArray users_obj = sync.optJSONArray("users");
					if (users_obj != null) {
						Account.vkDialogsUsers = User.parseUsers(users_obj);
						success_dialogs_parse = true;
					}

					if (success_dialogs_parse) {
						Account.dialogsRefreshed = true;
						Account.vkDialogs.clear();
						Account.vkDialogs.addAll(newDialogs);

						// For each dialog the first user with the same uid supplies name and
						// online fields, plus the photo unless the dialog has chat members; with
						// users 3 and 5, a dialog for uid 5 copies from the second.
						for (int i = 0; i < Account.vkDialogs.size(); i++) {
							for (int j = 0; j < Account.vkDialogsUsers.size(); j++) {
								if (Account.vkDialogs.get(i).uid == Account.vkDialogsUsers.get(j).uid) {
									Account.vkDialogs.get(i).first_name = Account.vkDialogsUsers.get(j).first_name;
									Account.vkDialogs.get(i).last_name = Account.vkDialogsUsers.get(j).last_name;
									if(Account.vkDialogs.get(i).chat_members==null || Account.vkDialogs.get(i).chat_members.size()==0) {
										Account.vkDialogs.get(i).user_photo = Account.vkDialogsUsers.get(j).photo_100;
									}
									Account.vkDialogs.get(i).online = Account.vkDialogsUsers.get(j).online;
									Account.vkDialogs.get(i).online_mobile = Account.vkDialogsUsers.get(j).online_mobile;
									Account.vkDialogs.get(i).online_app = Account.vkDialogsUsers.get(j).online_app;
									break;
								}
							}
							// Any dialog with chat members is marked a chat, and the photo of each
							// member found among the users is appended in member order; members
							// without a matching user add nothing.
							if (Account.vkDialogs.get(i).chat_members != null && Account.vkDialogs.get(i).chat_members.size() > 0) {
                                Account.vkDialogs.get(i).isChat=true;
								for (int j = 0; j < Account.vkDialogs.get(i).chat_members.size(); j++) {
									for (int k = 0; k < Account.vkDialogsUsers.size(); k++) {
										if (Account.vkDialogs.get(i).chat_members.get(j)==Account.vkDialogsUsers.get(k).uid) {
											Account.vkDialogs.get(i).chat_members_photos.add(Account.vkDialogsUsers.get(k).photo_100);
										}
									}
								}
							}
						}
						for (int i = 0; i < Account.vkDialogs.size(); i++) {
							Message dialog = Account.vkDialogs.get(i);
							SmileysHelper.checkMessageForSmileys(activity.context, dialog);
						}
						AppState.dialogsReady=true;
					}
				} catch (Exception e) {
					helper.WriteDebug("Error parsing dialogs: " + e.getMessage());
				}

				//upcoming events
				try {
					// This value is itself a JSON string that is parsed again and must hold its
					// own upcoming_events array.
					String response = sync.optString("upcoming_events");
					if (response != null) {
						JSONObject jdata = new JSONObject(response);
						if (jdata != null) {
							JSONArray jgroups = jdata.optJSONArray("upcoming_events");
							if (jgroups != null) {
								Account.upcomingEvents.clear();
								int size = jgroups.length();
								if (size >= 0) {
									for (int i = 0; i < size; i++) {
										JSONObject group_obj = (JSONObject) jgroups.get(i);
										Group group = Group.parse(group_obj);
										Account.upcomingEvents.add(group);
									}
								}
							}
						}
					}
					helper.WriteDebug("SIZE " + String.valueOf(Account.upcomingEvents.size()));
				} catch (Exception e) {
					helper.WriteDebug("ER"+e.getMessage());
				}

				//news lists
				try {
					JSONObject lists_obj = sync.optJSONObject("news_lists");
					if (lists_obj != null) {
						// Cleared as soon as the object exists, before the items check, so an
						// object without items leaves the list empty.
						Account.newsLists.clear();
						JSONArray jlists = lists_obj.optJSONArray("items");
						if (jlists != null) {
							int size = jlists.length();
							for (int i = 0; i < size; i++) {
								JSONObject item = (JSONObject) jlists.get(i);
								NewsListItem list = NewsListItem.parse(item);
								Account.newsLists.add(list);
							}
						}
						AppState.updateNewsLists(activity.context);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//update groups
				try {
					JSONObject groups_obj = sync.optJSONObject("groups");
					if (groups_obj != null) {
						JSONArray jgroups = groups_obj.optJSONArray("items");
						if (jgroups!=null) {
							ArrayList<Group> groups = new ArrayList<Group>();
							int size = jgroups.length();
							for (int i = 0; i < size; i++) {
								JSONObject item = (JSONObject) jgroups.get(i);
								Group group = Group.parse(item);
								groups.add(group);
							}
							Account.groups=groups;
						}
						// Unlike friends, the groups table is rewritten on every sync returning a
						// groups object, with no row limit; without items the previous
						// Account.groups is written back.
						ContentValues dbgroups = new ContentValues();
						String tablename = "groups" + String.valueOf(Account.user_id);
						GroupsDbHelper dbHelper = new GroupsDbHelper(activity.context, tablename);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						dbHelper.createTable(db);
						if (Account.groups != null) {
							db.delete(tablename,null,null);
							for (int i = 0; i < Account.groups.size(); i++) {
								Group group = Account.groups.get(i);
								dbgroups.put("gid", group.gid);
								dbgroups.put("name", group.name);
								dbgroups.put("type", group.type);
								dbgroups.put("is_admin", group.is_admin?1:0);
								dbgroups.put("photo", group.photo_big);
								dbgroups.put("members_count", group.members_count);
								dbgroups.put("start_date", group.start_date);
								db.insert(tablename, null, dbgroups);
							}
						}
						dbHelper.close();
						// First-launch state ends only when a groups object arrives, in memory and
						// under a per-user key such as firstlaunch_12345, so the next executeSync
						// sends the real group count.
						AppState.firstLaunch=false;
						String prefstring = "firstlaunch_" + String.valueOf(Account.user_id);
						PreferenceManager.getDefaultSharedPreferences(activity.context.getApplicationContext()).edit().putBoolean(prefstring, false).commit();
					}
				} catch (Exception e) {
					helper.WriteDebug("Error parsing groups: " + e.getMessage());
				}

				//is lynt member
				try {
					if (sync.has("lynt_member")) {
						// When lynt_member is 0, info_counter counts such syncs: 0 to 4 are
						// incremented and stored, from 5 on showInfoDialog is set, so from 0 the
						// sixth sync sets it; a stored -1 turns this off.
						if (sync.optInt("lynt_member") == 0) {
							SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity.context);
							SharedPreferences.Editor prefsEditor = defaultPref.edit();
							int count = defaultPref.getInt("info_counter", 0);
							if (count != -1) {
								if (count >= 5) {
									activity.showInfoDialog = true;
								} else {
									count++;
									prefsEditor.putInt("info_counter", count).commit();
								}
							}
						}
					}
				} catch (Exception e) {
					helper.WriteDebug("Error: " + e.getMessage());
				}

				//update  check params
				try {
					// Each update field changes only when its key is present; absent keys keep
					// earlier values.
					if(sync.has("site")) activity.site=sync.optString("site",null);
					if(sync.has("av")) activity.avVersion=sync.optInt("av", 0);
					if(sync.has("av_id")) activity.avId=sync.optString("av_id");
					if(sync.has("av_force")) activity.avForce=sync.optInt("av_force")==1;

					// If a package list is present but lacks this app's package name, avVersion
					// drops to 0, overriding any av value read above.
					if(sync.has("package")) {
						JSONArray packages=sync.optJSONArray("package");
						boolean found=false;
						String self_p=activity.getApplicationContext().getPackageName();
						for(int i=0;i<packages.length();i++)
						{
							if(self_p.equals(packages.optString(i))) found=true;
						}
						if(!found) activity.avVersion=0;
						helper.WriteDebug("FOUND: "+(found?"YES!!!":"NOOOOOOO!!"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			success=false;
			helper.WriteDebug("ER"+e.getMessage());
		}

		// Cleared before the handler is notified, so a receiver of either message sees syncing
		// false.
		activity.syncing = false;
		// Message 0 covers success, including a null or stale-account response; 1 means error code
		// 10 or an exception outside the section blocks.
		if (success) {
			helper.WriteDebug("SUCCESS");
			handler.sendEmptyMessage(0);
		}
		else {
			handler.sendEmptyMessage(1);
		}
	}
}
