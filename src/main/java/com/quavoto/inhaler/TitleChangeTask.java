/*
 * Renames the current group chat to owner.stateKey. onPreExecute shows a spinner that cannot be
 * dismissed by the user, and the background step calls editChat. On the UI thread the spinner is
 * closed and the result code decides whether the title, toast and cached dialog list are updated.
 * An exception from editChat leaves success false, which shows the error toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Message;

class TitleChangeTask extends AsyncTask<Void, Void, Void> {

    final ConversationFragment owner;

    /**
     * Starts false and becomes true only when editChat returns without throwing.
     */
    Boolean success = false;
    /**
     * Result code from editChat; only 1 is treated as a successful rename.
     */
    int result;
    ProgressDialog progressDialog;

    protected Void renameChat(Void... unused) {
        try {

            result = owner.api.editChat(owner.chatId, owner.stateKey);
            success = true;

        } catch (Exception ex) {
        }
        return null;
    }

    protected void showRenameResult(Void v) {
        super.onPostExecute(v);
        // Closed before the success check, so the spinner goes away on every outcome.
        progressDialog.cancel();

        if (success) {
            try {

                // Only code 1 updates the title, shows the toast and patches Account.vkDialogs; any
                // other code shows nothing.
                if (result == 1) {
                    owner.actionBar.setTitle(owner.stateKey);
                    owner.headerTitle.setText(owner.stateKey);
                    Toast.makeText(owner.attachedActivity, R.string.titleChangedSucess, Toast.LENGTH_SHORT).show();

                    // Patches only the first entry with isChat set and chat_id equal to chatId.
                    for (int i = 0; i < Account.vkDialogs.size(); i++) {
                        if (Account.vkDialogs.get(i).isChat) {
                            if (Account.vkDialogs.get(i).chat_id == owner.chatId) {
                                Account.vkDialogs.get(i).title = owner.stateKey;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            // Shown only when editChat threw; a non-1 result code shows nothing.
            Toast.makeText(owner.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
        }
    }

    TitleChangeTask(ConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        return renameChat(unused);
    }

    @Override
    protected void onPostExecute(Void v) {
        showRenameResult(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(owner.attachedActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getResources().getString(R.string.plasewait));
        // The spinner cannot be dismissed by back or outside taps, so it stays until
        // showRenameResult cancels it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
