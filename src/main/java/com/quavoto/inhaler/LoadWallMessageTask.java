package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.perm.kate.api.Group;

/**
 * Loads one wall post with its profiles and groups. It fills the fragment's author, owner and
 * target names and photos, then redraws the fragment. A spinner dialog stays up while it runs.
 */
class LoadWallMessageTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.br response;
    ProgressDialog progressDialog;
    Boolean success = true;
    final VkExtendedPostFragment fragment;

    LoadWallMessageTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void loadWallMessage(Object... v) {
        try {
            response = fragment.vkApi.b(fragment.postId, fragment.ownerId);
        } catch (Exception ex) {
            Utils.log("Can't get wall message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onWallMessageLoaded(Void v) {
        super.onPostExecute(v);
        try {
            if (success) {
                // Only the first post is used. An empty list throws here, and the catch then skips
                // the dialog cancel below.
                fragment.wallPost = response.a.get(0);
                // A negative author id means the post comes from a group
                if (fragment.wallPost.a < 0)
                    fragment.wallPost.F = true;
                // A profile gives the author only for non-group posts. Owner name comes from m,
                // and the target comes from a positive z.
                for (int i = 0; i < response.b.size(); i++) {
                    if (!fragment.wallPost.F && (fragment.wallPost.a == response.b.get(i).a)) {
                        fragment.authorFirstName = response.b.get(i).c;
                        fragment.authorLastName = response.b.get(i).d;
                        fragment.authorPhotoUrl = response.b.get(i).k;
                    }
                    if (fragment.wallPost.m == response.b.get(i).a)
                        fragment.ownerName = response.b.get(i).c + " " + response.b.get(i).d;
                    if ((fragment.wallPost.z > 0) && (fragment.wallPost.z == response.b.get(i).a)) {
                        fragment.targetUserName = response.b.get(i).c + " " + response.b.get(i).d;
                        fragment.targetPhotoUrl = response.b.get(i).k;
                    }

                }
                // Groups match on the negated id; for example, a = -42 matches the group whose a
                // is 42.
                for (int i = 0; i < response.c.size(); i++) {
                    if (fragment.wallPost.F && (fragment.wallPost.a == -response.c.get(i).a)) {
                        Group group = response.c.get(i);
                        fragment.authorFirstName = response.c.get(i).b_3;
                        fragment.authorLastName = "";
                        fragment.authorPhotoUrl = response.c.get(i).c;
                        fragment.authorGroupPhoto = group.f;
                        // repostCount is taken from the group's H.
                        fragment.repostCount = group.H;
                    }
                    if ((fragment.wallPost.z < 0) && (fragment.wallPost.z == -response.c.get(i).a)) {
                        fragment.targetGroupName = response.c.get(i).b_3;
                        fragment.targetPhotoUrl = response.c.get(i).c;
                    }
                }
                // With isRepost false, later like updates act on wallPost rather than repostPost.
                fragment.isRepost = false;
                fragment.updateViews(false);
            }
            // The dialog is also closed on failure, but not when an exception was thrown above.
            progressDialog.cancel();
        } catch (Exception ex) {
            Utils.log("Error: " + ex.getMessage());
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
