/*
 * Drives the sliding panel's vertical drag through ViewDragHelper, reading and updating fields on
 * the owning layout. A child is refused capture while dragging is locked or when its layout params
 * are not draggable. Each movement updates the panel's offset, a release settles the panel fully
 * up or down, and once the helper is idle the panel dispatches a collapsed or expanded event.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class PanelDragCallback extends ViewDragHelper.Callback {

	final SlidingUpPanelLayout panel;
	
	PanelDragCallback(SlidingUpPanelLayout panel){
		this.panel = panel;
	}
	
	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return !panel.dragLocked &&
				((SlidingUpPanelLayout.LayoutParams) child.getLayoutParams()).draggable;
	}

	@Override
	public int getViewVerticalDragRange(View child) {
		return panel.panelHeight;
	}

	@Override
	public void onViewCaptured(View capturedChild, int activePointerId) {
		panel.prepareForDrag();
	}

	@Override
	public void onViewDragStateChanged(int state) {
		if (panel.dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			if (panel.slideOffset == 0) {
				panel.setCollapsedState();
				panel.dispatchPanelCollapsed(panel.panelView);
				panel.expandedFlag = true;
			} else {			
				panel.dispatchPanelExpanded(panel.panelView);
				panel.expandedFlag = false;
			}
		}
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		panel.setDragOffset(top);
		
		panel.invalidate();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		int top = panel.getPaddingTop();
		// A downward fling, or a stop past halfway, settles the view at paddingTop plus
		// panelHeight; otherwise it returns to paddingTop.
		if (yvel > 0 || (yvel == 0 && panel.slideOffset > 0.5f)) {
			top += panel.panelHeight;
		}
		panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
		panel.invalidate();
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {
		int topPadding = panel.getPaddingTop();
		int bottomPadding = topPadding + panel.panelHeight;
		
		// For example, with padding 10 and height 200, top stays within 10 to 210, so a drag to -5
		// yields 10.
		return Math.min(Math.max(top, topPadding), bottomPadding);
	}
}
