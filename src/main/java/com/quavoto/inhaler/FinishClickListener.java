/*
 * Click listener that finishes the AudioWarningActivity it was created with.
 */
package com.quavoto.inhaler;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AudioWarningActivity activity;

    FinishClickListener(AudioWarningActivity parent) {
        activity = parent;
    }

    public void onClick(View view) { activity.finish(); }
}
