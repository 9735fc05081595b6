package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;
import com.perm.kate.api.ai;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of 20 dialogs from fragment.offset. It fills in fields from the returned users,
 * saves each dialog with DialogStore, appends it to the adapter and adds the users to
 * AppState.users.
 */
class LoadDialogsTask extends AsyncTask<Void, Void, Void> {
    final DialogsFragment fragment;
    boolean succeeded;

    LoadDialogsTask(DialogsFragment parent) {
        fragment = parent;
        succeeded = true;
    }

    protected Void loadDialogs(Void... params) {
        try {
            // Pages hold 20 dialogs. The offset advances by the number actually received.
            JSONObject resp = fragment.apiClient.a(20, fragment.offset,
                    null, null);
            if (resp != null) {
                JSONObject jsonDialogs = resp.optJSONObject("dialogs");
                if (jsonDialogs != null) {
                    JSONArray jsonArray = jsonDialogs.optJSONArray("items");
                    // Results go into shared AppState lists instead of task fields, and
                    // showDialogs reads them from there.
                    AppState.loadedDialogs = fragment.apiClient.a(jsonArray, false, 0L, false, 0L);
                }
                JSONArray jsonUsers = resp.optJSONArray("users");
                if (jsonUsers != null) {
                    AppState.loadedUsers = User.a(jsonUsers);
                }
            }

            // Example: offset 20 with 20 received gives 40 for the next page. If loadedDialogs is
            // null, the exception is caught and the load counts as failed.
            fragment.offset += AppState.loadedDialogs.size();
        } catch (Exception ex) {
            succeeded = false;
            Utils.log("can't get dialogs. " + ex.getMessage());
        }

        return null;
    }

    protected void showDialogs(Void result) {
        super.onPostExecute(result);
        //this code is executed on UI thread

        try {
            if (succeeded) {
                // Each dialog is matched to users by b_3 against a, and the first match wins. The
                // cost is dialogs times users.
                for (int i = 0; i < AppState.loadedDialogs.size(); i++)
                    for (int j = 0; j < AppState.loadedUsers.size(); j++)
                        if (((ai) AppState.loadedDialogs.get(i)).b_3 == ((User) AppState.loadedUsers.get(j)).a) {
                            ((ai) AppState.loadedDialogs.get(i)).o = ((User) AppState.loadedUsers.get(j)).c;
                            ((ai) AppState.loadedDialogs.get(i)).p = ((User) AppState.loadedUsers.get(j)).d;
                            // The user's j overwrites m only when l is null or empty. Otherwise m
                            // keeps its own value.
                            if (((ai) AppState.loadedDialogs.get(i)).l == null
                                    || ((ai) AppState.loadedDialogs.get(i)).l.size() == 0) //if it's not a chat
                                ((ai) AppState.loadedDialogs.get(i)).m = ((User) AppState.loadedUsers.get(j)).j;
                            ((ai) AppState.loadedDialogs.get(i)).i = ((User) AppState.loadedUsers.get(j)).g;
                            ((ai) AppState.loadedDialogs.get(i)).v = ((User) AppState.loadedUsers.get(j)).an;
                            ((ai) AppState.loadedDialogs.get(i)).w = ((User) AppState.loadedUsers.get(j)).ao;
                            break;
                        }

                // The j != 4 test stops after four entries of l. Ids without a matching user add
                // nothing, so x may get fewer than four, and x is appended to, never cleared.
                for (int i = 0; i < AppState.loadedDialogs.size(); i++) {
                    if (((ai) AppState.loadedDialogs.get(i)).l != null) {
                        //we show only 4 users
                        for (int j = 0; j < ((ai) AppState.loadedDialogs.get(i)).l.size() && j != 4; j++) {
                            for (int k = 0; k < AppState.loadedUsers.size(); k++) {
                                if (((Long) ((ai) AppState.loadedDialogs.get(i)).l.get(j)).longValue()
                                        == ((User) AppState.loadedUsers.get(k)).a) {
                                    ((ai) AppState.loadedDialogs.get(i)).x.add(((User) AppState.loadedUsers.get(k)).j);
                                }
                            }
                        }
                    }
                }

                // Saving runs after the fields are filled in, so the stored dialogs include the
                // names and photos.
                for (int i = 0; i < AppState.loadedDialogs.size(); i++) {
                    ai tmp = (ai) AppState.loadedDialogs.get(i);
                    DialogStore.save(fragment.getActivity(), tmp);
                }

                for (int i = 0; i < AppState.loadedDialogs.size(); i++)
                    fragment.adapter.add((ai) AppState.loadedDialogs.get(i));

                // Every page's users are appended with no check for ones already present.
                for (int i = 0; i < AppState.loadedUsers.size(); i++)
                    AppState.users.add((User) AppState.loadedUsers.get(i));

                fragment.updateList();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(),
                        fragment.getActivity().getApplicationContext().getResources().getString(
                                R.string.checkyourconnection), Toast.LENGTH_SHORT).show();
            }

            // The button and progress are restored after success and failure alike.
            fragment.loadMoreButton.setVisibility(View.VISIBLE);
            fragment.loadMoreProgress.setVisibility(View.GONE);

        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadDialogs(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showDialogs(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The button and progress are swapped for the whole load; showDialogs swaps them back.
        fragment.loadMoreButton.setVisibility(View.GONE);
        fragment.loadMoreProgress.setVisibility(View.VISIBLE);
    }
}
