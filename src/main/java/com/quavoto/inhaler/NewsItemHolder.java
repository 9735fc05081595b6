/*
 * Plain holder that groups a NewsItem with its NewsViewHolder and list position. It has no
 * behavior.
 */
package com.quavoto.inhaler;

public class NewsItemHolder {
	com.perm.kate.api.NewsItem item;
	NewsViewHolder viewHolder;
	int position;
}
