/*
 * Holds direct references to the child views of one news row: its containers, text fields,
 * buttons, images and layout groups. With them in one object, a row's views are found once and
 * then read and set through these fields. The fields are protected, so code in this package and
 * subclasses use them directly.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.views.ImageTextButton;

public class NewsViewHolder {
	protected View headerContainer;
	protected View footerContainer;
	protected View avatarContainer;
	protected View separatorView;
	protected View progressContainer;
	protected TextView nameText;
	protected TextView signerText;
	protected TextView copyDateText;
	protected View copyPhotoView;
	protected TextView groupText;
	protected TextView ownerText;
	protected TextView emptyText;
	protected Button retryButton;
	protected ProgressBar loadingBar;
	protected ViewGroup metaContainer;
	protected TextView firstNameText;
	protected TextView lastNameText;
	protected TextView countText;
	protected TextView likeText;
	protected TextView titleText;
	protected TextView dateText;
	protected TextView photoText;
	protected View divider;
	protected View bottomView;
	protected ImageTextButton likeButton;
	protected ImageTextButton commentButton;
	protected ImageTextButton shareButton;
	protected ImageView fixedImage;
	protected ImageView avatarImage;
	protected ImageView signerImage;
	protected ViewGroup textContainer;
	protected ViewGroup loadMoreContainer;
	protected ViewGroup emptyContainer;
	protected ViewGroup likeContainer;
	protected ViewGroup commentContainer;
	protected ViewGroup actionContainer;
	protected ViewGroup photoContainer;
	protected ViewGroup actionBar;
	/**
	 * lastPosition starts at -1, below any adapter position, so it matches no real row until a
	 * position is stored. lastId also starts at -1.
	 */
	protected int lastPosition = -1;
	protected long lastId = -1L;
}
