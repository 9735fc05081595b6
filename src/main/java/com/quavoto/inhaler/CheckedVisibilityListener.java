/*
 * Keeps fragment.pubDelay in step with a checkbox and switches two buttons together. Checking
 * makes both visible; unchecking sets both to GONE, so they take no layout space.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final AddWallPostFragment fragment;
    final Button checkedView;
    final Button uncheckedView;

    CheckedVisibilityListener(AddWallPostFragment fragment, Button checkedView, Button uncheckedView) {
        this.fragment = fragment;
        this.checkedView = checkedView;
        this.uncheckedView = uncheckedView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.pubDelay = isChecked;
        checkedView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        uncheckedView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
