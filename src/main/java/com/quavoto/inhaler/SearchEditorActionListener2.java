/*
 * Any editor action on the field calls the owning VkLoginFragment's login(); returning false
 * leaves the event to default handling.
 */
package com.quavoto.inhaler;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

    final VkLoginFragment owner;

    SearchEditorActionListener2(VkLoginFragment owner) {
        this.owner = owner;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        owner.login();

        return false;
    }
}
