package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.Group;

class UnbanConfirmListener implements DialogInterface.OnClickListener {
    final UnbanGroupItemListener parent;
    final Group group;
    final int position;

    UnbanConfirmListener(UnbanGroupItemListener parent, Group group, int position) {
        this.parent = parent;
        this.group = group;
        this.position = position;
    }

    /**
     * Negates group.gid before passing it as group_id, with the tapped position and refresh false;
     * the grandparent must be a SearchFragment.
     */
    @Override
    public void onClick(DialogInterface dialog, int arg) {
        ((SearchFragment)parent.fragment.getParentFragment()).search(-group.gid, position, false);
    }
}
