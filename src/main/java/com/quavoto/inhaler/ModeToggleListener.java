/*
 * Click handler that switches the wall filter. From the all or owner modes it selects filter 2,
 * and from any other mode it selects filter 0.
 */
package com.quavoto.inhaler;

import android.view.View;

class ModeToggleListener implements View.OnClickListener {
        final GroupProfileFragment fragment;

        ModeToggleListener(GroupProfileFragment fragment) {
                this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
                  if (fragment.postFilter == Const.FILTER_MODE_ALL || fragment.postFilter == Const.FILTER_MODE_OWNER)
                           fragment.selectFilter(2);
                  else
                          fragment.selectFilter(0);
        }
}
