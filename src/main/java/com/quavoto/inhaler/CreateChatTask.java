/*
 * Creates a group chat from the activity's selectedIds, titled with the search box text, and then
 * opens it. doInBackground stores the returned id and sets success only if createChat returns.
 * onPostExecute then starts VkDialogActivity with chat_id and title extras and finishes this
 * activity, or shows an error toast. The spinner from onPreExecute, which can't be cancelled, is
 * closed after either outcome.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class CreateChatTask extends AsyncTask<Void, Void, Void> {
    final VkConversationManagerActivity activity;
    ProgressDialog progressDialog;
    /**
     * Boxed, so it stays null until createChat returns; it is read only when success is true.
     */
    Long chatId;
    Boolean success = false;

    CreateChatTask(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            chatId = activity.vkApi.createChat(activity.selectedIds, activity.searchBox.getText().toString());
            success = true;
        } catch (Exception ex) {
            helper.WriteDebug("cant create chat " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (success) {
            try {
                Intent i = new Intent(activity.activity, VkDialogActivity.class);
                i.putExtra("chat_id", chatId);
                i.putExtra("title", activity.searchBox.getText().toString());
                activity.startActivity(i);
                activity.finish();
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(activity.activity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
        }
        progressDialog.cancel();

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
