/*
 * On a button click, stores a true "intro_vk_music_base" preference only when the checkbox is
 * ticked, then finishes the activity whatever the checkbox state.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class IntroOkListener implements DialogInterface.OnClickListener {
    final ServiceDialog dialog;
    final CheckBox checkBox;
    final SharedPreferences.Editor editor;
    final Activity activity;
    IntroOkListener(ServiceDialog dialog,CheckBox checkBox, SharedPreferences.Editor editor, Activity activity){
        this.dialog=dialog;
        this.checkBox=checkBox;
        this.editor=editor;
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box writes nothing, so any earlier stored value is left as it was.
        if(checkBox.isChecked()){
            editor.putBoolean("intro_vk_music_base", true);
            // commit writes synchronously, so the value is saved before finish runs.
            editor.commit();
        }
        activity.finish();
    }
}
