/*
 * Extends NewsViewHolder with slots for one feed row's views: avatar, title, subtitle, time, text,
 * photo, a horizontal photo scroller, container and attachment groups, and a divider.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

class FeedItemViewHolder extends NewsViewHolder {
	
    protected HorizontalScrollView photosScroll;
	protected ImageView avatar;
	protected ViewGroup container;
	protected TextView title;
	protected TextView subtitle;
	protected ViewGroup attachments;
	protected TextView time;
	protected ImageView photo;
	protected TextView text;
	protected View divider2;
}
