package com.quavoto.inhaler;

import android.view.View;

/**
 * Callbacks for panel slide, collapse and expand events.
 */
public interface PanelListener {
	/**
	 * Called when a sliding panel is being dragged.
	 */
	public void onPanelSlide(View panel, float slideOffset);

	/**
	 * Called when a sliding panel has collapsed.
	 */
	public void onPanelCollapsed(View panel);

	/**
	 * Called when a sliding panel has expanded.
	 */
	public void onPanelExpanded(View panel);
	
}
