package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.perm.kate.api.Group;

/**
 * Loads one wall post with its profiles and groups. It fills the fragment's author, owner and
 * target names and photos, then redraws the fragment. A spinner dialog stays up while it runs.
 */
class LoadWallMessageTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.WallMessageObject response;
    ProgressDialog progressDialog;
    Boolean success = true;
    final VkExtendedPostFragment fragment;

    LoadWallMessageTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void loadWallMessage(Object... v) {
        try {
            response = fragment.vkApi.getWallById(fragment.postId, fragment.ownerId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get wall message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onWallMessageLoaded(Void v) {
        super.onPostExecute(v);
        try {
            if (success) {
                // Only the first post is used. An empty list throws here, and the catch then
                // cancels the dialog.
                fragment.wallPost = response.wallMessages.get(0);
                // A negative author id means the post comes from a group
                if (fragment.wallPost.from_id < 0)
                    fragment.wallPost.isGroup = true;
                // A profile gives the author only for non-group posts. Owner name comes from signer_id,
                // and the target comes from a positive copy_owner_id.
                for (int i = 0; i < response.users.size(); i++) {
                    if (!fragment.wallPost.isGroup && (fragment.wallPost.from_id == response.users.get(i).uid)) {
                        fragment.authorFirstName = response.users.get(i).first_name;
                        fragment.authorLastName = response.users.get(i).last_name;
                        fragment.authorPhotoUrl = response.users.get(i).photo_200;
                    }
                    if (fragment.wallPost.signer_id == response.users.get(i).uid)
                        fragment.ownerName = response.users.get(i).first_name + " " + response.users.get(i).last_name;
                    if ((fragment.wallPost.copy_owner_id > 0) && (fragment.wallPost.copy_owner_id == response.users.get(i).uid)) {
                        fragment.targetUserName = response.users.get(i).first_name + " " + response.users.get(i).last_name;
                        fragment.targetPhotoUrl = response.users.get(i).photo_200;
                    }

                }
                // Groups match on the negated id; for example, from_id = -42 matches the group whose gid
                // is 42.
                for (int i = 0; i < response.groups.size(); i++) {
                    if (fragment.wallPost.isGroup && (fragment.wallPost.from_id == -response.groups.get(i).gid)) {
                        Group group = response.groups.get(i);
                        fragment.authorFirstName = response.groups.get(i).name;
                        fragment.authorLastName = "";
                        fragment.authorPhotoUrl = response.groups.get(i).photo;
                        fragment.authorGroupPhoto = group.is_admin;
                        // repostCount is taken from the group's adminLevel.
                        fragment.repostCount = group.adminLevel;
                    }
                    if ((fragment.wallPost.copy_owner_id < 0) && (fragment.wallPost.copy_owner_id == -response.groups.get(i).gid)) {
                        fragment.targetGroupName = response.groups.get(i).name;
                        fragment.targetPhotoUrl = response.groups.get(i).photo;
                    }
                }
                // With isRepost false, later like updates act on wallPost rather than repostPost.
                fragment.isRepost = false;
                fragment.updateViews(false);
            }
            // The dialog is also closed on failure, and by the catch when an exception was thrown above.
            progressDialog.cancel();
        } catch (Exception ex) {
            helper.WriteDebug("Error: " + ex.getMessage());
            progressDialog.cancel();
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadWallMessage(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onWallMessageLoaded(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread from the fragment's activity, so the fragment must be attached
        // when the task starts.
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.show();
    }
}
