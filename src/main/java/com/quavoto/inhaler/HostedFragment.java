/*
 * Fragment base that keeps an AwesomeActivity reference; it stays null until setActivity is
 * called.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;

public class HostedFragment extends Fragment {
    protected AwesomeActivity activity;

    public void setActivity(AwesomeActivity activity) {
        this.activity = activity;
    }
}
