/*
 * Acts on the target chosen for shared text. Entry 0 opens fragment code 3 for the current account
 * with the text and finishes the share activity. Entry 1 wraps the text in an Attach of type 9,
 * opens fragment code 6 as a user picker, and leaves the share activity open.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.utils.Attach;

class ShareTextChoiceListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;
    final String text;
    ShareTextChoiceListener(ShareActivity activity, String text){
        this.activity=activity;
        this.text=text;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // Any index other than 0 or 1 does nothing.
        switch(i){
            case 0:

                // Same tablet split as NewPostClickListener.
                if(helper.isTablet(Lounge.context)){
                    intent = new Intent(activity.getApplicationContext(), FloatingActivity.class);
                }else{
                    intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                }

                intent.putExtra("fragment", 3);
                intent.putExtra("owner_id", Account.user_id);
                intent.putExtra("text", text);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                Attach attach=new Attach();
                // Type 9 carries the text in attach.text, whereas ShareChoiceListener's type 0
                // carries a file path in attach.uri.
                attach.type=9;
                attach.text=text;
                intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", 6);
                intent.putExtra("select",true);
                intent.putExtra("share_attach",attach);
                intent.putExtra("pickUser", true);
                activity.startActivity(intent);
                // There is no finish here, so the share activity stays beneath the picker.
                break;


        }
    }
}
