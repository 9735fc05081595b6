/*
 * A click opens FloatingActivity with fragment extra 1000 for a result under request code 1000, so
 * the reply comes back to the activity's onActivityResult with that code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class FloatingButtonListener implements View.OnClickListener {
    final VkDialogActivity activity;

    FloatingButtonListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, FloatingActivity.class);
        intent.putExtra("fragment", 1000);
        activity.startActivityForResult(intent, 1000);
    }
}
