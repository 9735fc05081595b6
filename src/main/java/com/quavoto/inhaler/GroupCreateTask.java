/*
 * Creates a community from the values held on GroupCreatorFragment and, on success, opens the
 * editor for it. onPreExecute marks the fragment running, shows a spinner stored on the fragment
 * and disables its button. doInBackground delegates to createGroup, which maps mType to a type
 * string and calls api.createGroup with the optional captcha sid and key. onPostExecute delegates
 * to handleResult, which re-enables the button and then asks the fragment for a captcha, opens the
 * editor, or shows an error toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Group;

import java.io.IOException;

import org.json.JSONException;

class GroupCreateTask extends AsyncTask<Object, Void, Void> {

     final GroupCreatorFragment fragment;
     Group g;
     /**
      * success starts true and each caught failure clears it; captchaRequired is set only for a
      * KException that carries a captcha sid, and in handleResult it takes precedence over
      * success.
      */
     boolean success = true, captchaRequired = false;
     com.perm.kate.api.KException apiException;

    GroupCreateTask(GroupCreatorFragment groupCreatorFragment) {
        this.fragment = groupCreatorFragment;
    }

    protected Void createGroup(Object... args) {
        // args[0] and args[1] are the captcha sid and key, null on a first attempt; each must be a
        // String or null for these casts to pass.
        String captchaSid = (String)args[0];
        String captchaKey = (String)args[1];
        try {
            String type = null;

            // Only 0, 1 and 2 are mapped; any other mType leaves type null, and that null is still
            // passed to createGroup.
            switch (this.fragment.mType) {
                case 0:
                    type = "group";
                    break;
                case 1:
                    type = "event";
                    break;
                case 2:
                    type = "public";
                    break;
            }
            // The subtype is sent one higher than the spinner position, e.g. position 0 is sent as
            // 1.
            g = this.fragment.api.createGroup(this.fragment.mName, this.fragment.mDescription, type,
                    this.fragment.mSubtype + 1, captchaSid, captchaKey);
        } catch (NullPointerException ex) {
            success = false;
            helper.WriteError("Can't send message. " + ex.getMessage());
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        } catch(com.perm.kate.api.KException ex){
            success = false;
            // A KException without a captcha sid counts as a plain failure and ends in the error
            // toast.
            if(ex.captcha_sid != null) {
                captchaRequired = true;
                apiException = ex;
            }
            ex.printStackTrace();
        }
        return null;
    }

    protected void handleResult(Void v) {
        // super.onPostExecute is called here because onPostExecute hands straight over to this
        // method.
        super.onPostExecute(v);
        fragment.running = false;
        try {

            this.fragment.mButton.setEnabled(true);
            if(captchaRequired)
                fragment.showCaptcha(apiException);
            else {
            if (success) {
                Intent communityIntent;
                // helper.isTablet decides the target: MainFragmentActivity when it returns false,
                // FloatingActivity when it returns true.
                if (!helper.isTablet(Lounge.context))
                    communityIntent = new Intent(this.fragment.getActivity(), MainFragmentActivity.class);
                else
                    communityIntent = new Intent(this.fragment.getActivity(), FloatingActivity.class);
                communityIntent.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_EDITOR);
                communityIntent.putExtra("id", this.g.gid);
                communityIntent.putExtra("from_creator", true);
                communityIntent.putExtra("name", this.fragment.mName);
                communityIntent.putExtra("description", this.fragment.mDescription);
                communityIntent.putExtra("is_event", this.g.type.equals("event"));
                communityIntent.putExtra("is_public", this.fragment.mType == 2);
                this.fragment.getActivity().startActivity(communityIntent);
                if (this.fragment.mPhotoURI != null) {
                    Intent i = new Intent(fragment.context, UploaderService.class);
                    i.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                    i.putExtra("path", fragment.mPhotoURI);
                    // The photo owner id is the negated group id, e.g. gid 42 gives -42.
                    i.putExtra("owner_id", -this.g.gid);
                    this.fragment.getActivity().startService(i);
                }
                this.fragment.getActivity().finish();
            } else {
                Toast.makeText(this.fragment.getActivity(),
                        R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }}
            // Reached only when nothing above threw; an exception skips this cancel and lands in
            // the empty catch.
            this.fragment.dialog.cancel();
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Object... args) {
        return this.createGroup(args);
    }

    @Override
    protected void onPostExecute(Void v) {
        this.handleResult(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.running = true;
        // Each run stores a new dialog on the fragment, where handleResult cancels it.
        this.fragment.dialog = new ProgressDialog(this.fragment.getActivity());
        this.fragment.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.fragment.dialog.setMessage(
                this.fragment.getActivity().getResources().getString(R.string.plasewait));
        this.fragment.dialog.setCancelable(true);
        this.fragment.dialog.show();
        this.fragment.mButton.setEnabled(false);
    }


}
