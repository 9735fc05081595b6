/*
 * On every global layout, derives the fragment's content width from the list width.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class ContentLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final VkExtendedPostFragment fragment;

	ContentLayoutListener(VkExtendedPostFragment fragment) {
		this.fragment = fragment;
	}

	public void onGlobalLayout() {
		int newWidth = fragment.listView.getWidth();
		if (newWidth > 0) {
			// Subtracts 10 dp from each side. A 1080 px list at 30 px per 10 dp gives 1080 - 60 =
			// 1020. On tablets the result is capped at maxContentWidth.
			fragment.contentWidth = newWidth - helper.dipToPixels(Lounge.context, 10.0F) * 2;
			if (fragment.contentWidth > fragment.maxContentWidth && helper.isTablet(Lounge.context))
				fragment.contentWidth = (int) fragment.maxContentWidth;
			// contentSet makes updateViews(true) run at most once, and suppressContentSet holds it
			// off.
			if (!fragment.contentSet && !fragment.suppressContentSet)
			{
				fragment.updateViews(true);
				helper.WriteDebug("SET CONTENT");
				fragment.contentSet = true;
			}

		}
	}

}
