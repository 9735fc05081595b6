/*
 * Click handler that always selects filter 3 through selectFilter, whatever the current filter is.
 */
package com.quavoto.inhaler;

import android.view.View;

class ThirdModeClickListener implements View.OnClickListener {
        final GroupProfileFragment fragment;

        ThirdModeClickListener(GroupProfileFragment fragment) {
                this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
        	fragment.selectFilter(3);
        }
}
