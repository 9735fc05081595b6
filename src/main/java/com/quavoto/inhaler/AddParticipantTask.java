package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class AddParticipantTask extends AsyncTask<Void, Void, Void> {
    final VkConversationManagerActivity activity;
    ProgressDialog progressDialog;
    /**
     * This becomes true only if the call below returns without throwing. Otherwise onPostExecute
     * shows the error toast.
     */
    Boolean success = false;
    int resultCode;

    AddParticipantTask(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            resultCode = activity.vkApi.h(activity.chatId, activity.currentUser.a);
            success = true;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The dialog is closed before either branch, so it never stays on screen after the request
        // ends.
        progressDialog.cancel();
        if (success) {
            try {
                // Only the first cached entry in Session2.dialogs whose t is set and whose k
                // equals chatId gets the user appended to l and x. The break stops after that
                // entry.
                for (int i = 0; i < Session2.dialogs.size(); i++) {
                    if (((com.perm.kate.api.ai) Session2.dialogs.get(i)).t
                            && ((com.perm.kate.api.ai) Session2.dialogs.get(i)).k == (activity.chatId)) {
                        ((com.perm.kate.api.ai) Session2.dialogs.get(i)).l.add(activity.currentUser.a);
                        ((com.perm.kate.api.ai) Session2.dialogs.get(i)).x.add(activity.currentUser.j);
                        break;
                    }
                }
                Intent data = new Intent();
                data.putExtra("id", activity.currentUser.a);
                data.putExtra("photo",activity.currentUser.j);
                data.putExtra("first_name",activity.currentUser.c);
                data.putExtra("last_name",activity.currentUser.d);
                // The result code is 1000, not RESULT_OK. The caller must check for 1000 to pick
                // up these extras.
                activity.activity.setResult(1000, data);

                Toast.makeText(activity.getApplicationContext(), activity.currentUser.c + " " + activity.activity.getResources().getString(R.string.isNowParticipant), Toast.LENGTH_SHORT).show();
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
        // The dialog cannot be cancelled, so the user waits for the request to finish.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
