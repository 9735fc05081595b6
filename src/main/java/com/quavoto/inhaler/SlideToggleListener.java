/*
 * Click handler that toggles the isWide flag and slides the fragment's moreLayout in or out, using
 * the two animations given at construction.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class SlideToggleListener implements View.OnClickListener {
        final GroupProfileFragment fragment;
        final Animation hideAnimation;
        final Animation showAnimation;
       
        SlideToggleListener(GroupProfileFragment fragment, Animation hideAnimation, Animation showAnimation) {
                this.fragment = fragment;
                this.hideAnimation = hideAnimation;
				this.showAnimation = showAnimation;
        }

        @Override
        public void onClick(View v) {
			if (fragment.isWide) { 
				fragment.moreLayout.setVisibility(View.GONE);
				fragment.moreLayout.startAnimation(hideAnimation);
                fragment.isWide = false;
            } else {
				// On the user's own profile the layout stays hidden, yet isWide still becomes
				// true. The next click therefore runs the hide branch.
				if (!fragment.isMyProfile) {
					fragment.moreLayout.setVisibility(View.VISIBLE);
					fragment.moreLayout.startAnimation(showAnimation);					
                }
                fragment.isWide = true;
            }
        }
}
