/*
 * Shows newsfeed videos as a horizontally scrolling row of cards. refresh clears the row and, for
 * each post in Account.newsfeed with at least one video attachment, setVideoView inflates a card,
 * fills its title, owner name and image, attaches a VideoClickListener and appends it. The two
 * scroll-position helpers compute card-aligned targets from the first card's width and the arrow
 * button's width, so they depend on cards having been laid out.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Video;

/**
 * Horizontal strip of video cards built from Account.newsfeed. Each card uses the first video of
 * a post.
 */
public class NewsVideoHeader extends LinearLayout {
	ImageButton arrowButton;
	LinearLayout contentLayout;
	Context context;
	LockableHorizontalScrollView scrollView;
	/**
	 * Set by refresh to the number of newsfeed items, which includes posts that produce no card.
	 */
	int videoCount = 0;
	int itemMargin = helper.dipToPixels(Lounge.context, 40.0f);

	Typeface typeface;

	public NewsVideoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public NewsVideoHeader(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(context, R.layout.news_video_header, NewsVideoHeader.this);
		contentLayout = (LinearLayout) findViewById(R.id.layout);

		TextView textView = ((TextView) findViewById(R.id.title));
		// Loaded once per view and reused for the header title and for both text views of every
		// card.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
		textView.setTypeface(typeface);

		// The strip and its scroll view are made non-focusable while each card is made focusable,
		// so focus moves between cards.
		setFocusable(false);
		scrollView = (LockableHorizontalScrollView) findViewById(R.id.scroll);
		scrollView.setFocusable(false);
		
	}

	private int getScrollPositionNext() {
		if (contentLayout.getChildCount() > 0) {
			View view = contentLayout.getChildAt(0);
			int elementSize = view.getWidth();
			int scrollPosition = scrollView.getScrollX();
			int buttonSize = arrowButton.getWidth();
			if (scrollPosition >= elementSize - buttonSize) {
				// Integer division truncates before 0.6 is added, so rounding yields n + 1, where
				// n is the number of whole cards past the button edge. With card 300, button 50
				// and scroll 400, n is 1 and the result is (2 + 1) * 300 - 50 = 850. The width is
				// an integer divisor, so a zero-width first card throws ArithmeticException.
				return (Math.round((scrollPosition - buttonSize) / elementSize + 0.6f) + 1) * elementSize - buttonSize;
			} else {
				return elementSize - buttonSize;
			}
		} else
			return 0;
	}

	private int getScrollPositionPrev() {
		if (contentLayout.getChildCount() > 0) {
			View view = contentLayout.getChildAt(0);
			int elementSize = view.getWidth();
			int scrollPosition = scrollView.getScrollX();
			int buttonSize = arrowButton.getWidth();

			if (scrollPosition >= elementSize - buttonSize) {
				// Uses the same rounding, one card back: scroll 400 gives (2 - 1) * 300 - 50 =
				// 250. Before the first card edge, both helpers return that same 250.
				return (Math.round((scrollPosition - buttonSize) / elementSize + 0.6f) - 1) * elementSize - buttonSize;
			} else {
				return elementSize - buttonSize;
			}
		} else
			return 0;
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void setVideoView(Video video) {

		LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Inflating with a null root leaves the card's own XML layout parameters unapplied;
		// addView then supplies default LinearLayout parameters.
		View useView = inflater.inflate(R.layout.video_news, null);

		TextView titleView = (TextView)useView.findViewById(R.id.title);
		TextView secondaryTitleView = (TextView)useView.findViewById(R.id.secondary_title);
		ImageView imageView = (ImageView)useView.findViewById(R.id.image);
		titleView.setText(video.title);
		secondaryTitleView.setText(video.ownerName);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(video.image_big, imageView);

		titleView.setTypeface(typeface);
		secondaryTitleView.setTypeface(typeface);
		useView.setClickable(true);
		useView.setOnClickListener(new VideoClickListener(NewsVideoHeader.this, video));

		contentLayout.addView(useView);

		useView.setFocusable(true);

	}

	public void refresh() {
		contentLayout.removeAllViews();

		videoCount = Account.newsfeed.items.size();
		for (int i = 0; i < videoCount; i++) {
			com.perm.kate.api.NewsItem newsPost = Account.newsfeed.items.get(i);

			if (newsPost.mAttachments != null && newsPost.mAttachments.videos != null && newsPost.mAttachments.videos.size() > 0) {
				Video video = newsPost.mAttachments.videos.get(0);
				// The post's first_name is copied onto the video before the card is built, and the card
				// shows it as the secondary title.
				video.ownerName = newsPost.first_name;
				setVideoView(video);
			}

		}
	}

}
