/*
 * End action for the first slide of a newly shown row. It clears the fragment's isSwiping flag and
 * enables queueListView again.
 */
package com.quavoto.inhaler;

class ListReenableAfterInsertRunnable implements Runnable {
	final ListAnimationPreDrawListener owner;  
	ListReenableAfterInsertRunnable(ListAnimationPreDrawListener owner) { this.owner = owner; }
	 @Override
	 public void run() {
		 owner.fragment.isSwiping = false;
		 owner.fragment.queueListView.setEnabled(true);
	 }
}
