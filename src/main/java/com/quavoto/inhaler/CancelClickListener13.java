/*
 * Cancel handler for the group editor. If the editor was opened from the creator flow, it first
 * opens the group's screen. It then finishes the hosting activity in every case.
 */
package com.quavoto.inhaler;

import android.view.View;

class CancelClickListener13 implements View.OnClickListener {
    final GroupEditorFragment fragment;
    
    CancelClickListener13(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.fromCreator) {
            helper.launchGroupActivity(Lounge.context, fragment.groupId.longValue());
        }
        fragment.getActivity().finish();
    }
}
