/*
 * Acts on the target chosen for a shared file URI in ShareActivity. Entries 0, 1 and 4 start a
 * screen with the URI and finish the share activity. Entry 2 asks for confirmation through
 * ShareUploadConfirmListener or ShareUploadCancelListener, which finish the activity themselves.
 * Entry 3 opens a user picker with the file as an attachment and leaves the share activity open.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.perm.utils.Attach;

class ShareChoiceListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;
    final Uri uri;
    ShareChoiceListener(ShareActivity activity,Uri uri){
        this.activity=activity;
        this.uri=uri;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The intent declared under case 0 is in scope for the whole switch, and each later case
        // assigns it before use; an index outside 0 to 4 does nothing.
        switch(i){
            case 0:
                Intent intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", 18);
                intent.putExtra("uid", Account.user_id);
                intent.putExtra("shared", true);
                intent.putExtra("uri", uri);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                // Same tablet split as NewPostClickListener: FloatingActivity on tablets,
                // MainFragmentActivity otherwise.
                if(helper.isTablet(Lounge.context)){
                    intent = new Intent(activity.getApplicationContext(), FloatingActivity.class);
                }else{
                    intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 3);
                intent.putExtra("owner_id", Account.user_id);
                intent.putExtra("shared", true);
                intent.putExtra("uri", uri);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 2:
                // The share activity is not finished here; the confirm and cancel listeners reach
                // back through this listener to finish it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
                builder.setMessage(activity.getString(R.string.confirm_start_uploading));
                builder.setPositiveButton("OK", new ShareUploadConfirmListener(this));
                builder.setNegativeButton(activity.getString(R.string.cancel),new ShareUploadCancelListener(this));
                builder.show();
                break;
            case 3:
                Attach attach=new Attach();
                // Attach type 0 carries a file path resolved from the URI, not the URI itself.
                attach.type=0;
                attach.uri =DocumentsFragment.getPathFromUri(activity.getApplicationContext(),uri);
                intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", 6);
                intent.putExtra("select",true);
                intent.putExtra("share_attach",attach);
                intent.putExtra("pickUser", true);
                // Unlike the other branches that start a screen, this one does not finish the
                // activity.
                activity.startActivity(intent);
                break;

            case 4:
                intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", 8);
                intent.putExtra("uri", uri);
                activity.startActivity(intent);
                activity.finish();
                break;

        }
    }
}
