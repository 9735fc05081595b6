/*
 * Click handler that toggles the fragment's expandableLayout between gone and visible. It keeps
 * the expanded flag in step and swaps the more button's right-hand icon between expand and
 * collapse.
 */
package com.quavoto.inhaler;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
        final GroupProfileFragment fragment;

        ExpandToggleListener(GroupProfileFragment fragment) {
                this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
        	// The branch is chosen from the expanded flag alone, so the flag must match the
        	// layout's visibility.
        	if (fragment.expanded) {
				fragment.expandableLayout.setVisibility(View.GONE);
				fragment.expanded = false;
				fragment.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
			} else {
				fragment.expandableLayout.setVisibility(View.VISIBLE);
				fragment.expanded = true;
				fragment.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
			}
        }
}
