/*
 * Adds the activity's currentUser to the chat chatId on the server, then updates the local copy
 * and closes the activity. onPreExecute shows a spinner that can't be cancelled, and
 * doInBackground calls addUserToChat. onPostExecute appends the user to the cached chat dialog on
 * success, returns the user's details as the activity result, toasts and finishes. If the call
 * fails, a generic error toast is shown and the activity stays open.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class AddParticipantTask extends AsyncTask<Void, Void, Void> {
    final VkConversationManagerActivity activity;
    ProgressDialog progressDialog;
    /**
     * Starts false; only an addUserToChat call that returns normally sets it true, because any
     * exception skips the assignment.
     */
    Boolean success = false;
    int resultCode;

    AddParticipantTask(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            activity.vkApi.addUserToChat(activity.chatId, activity.currentUser.uid);
            success = true;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The spinner is closed first, so it goes away on both outcomes.
        progressDialog.cancel();
        if (success) {
            try {
                // Only the first cached entry in Account.vkDialogs that is this chat gets the user
                // appended to chat_members and chat_members_photos. The break stops after that
                // entry.
                for (int i = 0; i < Account.vkDialogs.size(); i++) {
                    if (Account.vkDialogs.get(i).isChat
                            && Account.vkDialogs.get(i).chat_id == (activity.chatId)) {
                        Account.vkDialogs.get(i).chat_members.add(activity.currentUser.uid);
                        Account.vkDialogs.get(i).chat_members_photos.add(activity.currentUser.photo_100);
                        break;
                    }
                }
                // The result carries the keys id, photo, first_name and last_name, and a caller
                // reading it must use these names.
                Intent data = new Intent();
                data.putExtra("id", activity.currentUser.uid);
                data.putExtra("photo",activity.currentUser.photo_100);
                data.putExtra("first_name",activity.currentUser.first_name);
                data.putExtra("last_name",activity.currentUser.last_name);
                // The result is set before finish below, so it is delivered when the activity
                // closes.
                activity.activity.setResult(Const.RESULT_CODE_OK, data);

                Toast.makeText(activity.getApplicationContext(), activity.currentUser.first_name + " " + activity.activity.getResources().getString(R.string.isNowParticipant), Toast.LENGTH_SHORT).show();
                activity.finish();
            } catch (Exception ex) {
            }
        }
        else { Toast.makeText(activity.getApplicationContext(),R.string.smthgoeswrong,Toast.LENGTH_SHORT).show(); }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity.activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(R.string.plasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
