/*
 * Placeholder that shows an error, empty or loading state as a centered icon, message and optional
 * button over a layer of drifting cloud images. Each show method goes through fadeIn, which sets
 * the shared visible flag, registers a NoDataLayoutListener and fades alpha in. hide clears the
 * flag, cancels cloud motion and fades out. Clouds are created once by createClouds, placed off
 * the left edge by positionCloud and sent across by animateCloud, which does nothing while visible
 * is false. startAnimations and restartClouds need createClouds to have run first.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;

import java.util.ArrayList;

public class NoDataView extends RelativeLayout {

	public NoDataView(Context context) {
		super(context);
		buildLayout();
	}

	public NoDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildLayout();
	}

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	ImageView icon;
	private Button actionButton;
	private ArrayList clouds;
	private TextView messageView;
	private RelativeLayout cloudContainer;
	Callback actionListener;
	/**
	 * Shared by the show methods, hide, animateCloud and the fade-out end callback; it decides
	 * whether clouds move and whether the view ends up GONE.
	 */
	boolean visible = false; 
	int counter = 0;

	/**
	 * Size is getRandomInt(40, 180) in dp. Before layout, getHeight() is 0, so 300 dp stands in for
	 * the height. The top margin falls in the upper half of that height, below the action bar. The
	 * negative translation starts the cloud fully off the left edge.
	 */
	final void positionCloud(final ImageView cloud) {
		int size = helper.dipToPixels(Lounge.context, (float) helper.getRandomInt(40, 180));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);

		int contentHeight;

		int actualHeight = getHeight();
		if (actualHeight == 0) {
			contentHeight = helper.dipToPixels(Lounge.context, 300f);
		} else {
			contentHeight = actualHeight;
		}

		// With a laid-out height of 1000 px and a 56 px action bar, the top margin is 56 plus
		// getRandomInt(0, 500).
		int positionRandom = helper.getRandomInt(0, contentHeight / 2) + getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_size);

		layoutParams.setMargins(0, positionRandom, 0, 0);

		cloud.setLayoutParams(layoutParams);
		// Image alpha is on the 0 to 255 scale, so clouds are drawn partly transparent.
		cloud.setImageAlpha(helper.getRandomInt(80, 170));
		cloud.setTranslationX(-size);

	}

	final void animateCloud(final ImageView cloud) {


		if (visible) {
			int contentWidth;

			int actualWidth = getWidth();
			contentWidth = actualWidth;

			// Translation runs from the starting -size to the view width plus the cloud width,
			// carrying the cloud past the right edge: width 1080 and cloud 300 end at translationX
			// 1380. Before layout getWidth() is 0, so the target is only the cloud's own width.
			int distance = contentWidth + cloud.getWidth();

			int duration = helper.getRandomInt(5000, 12000);

			cloud.animate().translationX(distance).setDuration(duration).setListener(new NoDataAnimatorListener(NoDataView.this, cloud)).setInterpolator(new LinearInterpolator()).start();
		}
	}

	final void startAnimations() {

		icon.setImageResource(R.drawable.cloud_main_smoke);

		int cloudsSize = clouds.size();
		for (int i = 0; i < cloudsSize; i++) {

			ImageView cloud = (ImageView) clouds.get(i);

			cloud.setImageResource(R.drawable.cloud_main_smoke);

			float rotation;

			// Picks the spin direction: a 0 from getRandomInt(0, 1) gives the counter-clockwise
			// turn.
			if (helper.getRandomInt(0, 1) == 0)
				rotation = -360f;
			else
				rotation = 360f;

			RotateAnimation rotateAnimation = new RotateAnimation(0f, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			int duration = helper.getRandomInt(2000, 5000);

			rotateAnimation.setDuration(duration);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(Animation.INFINITE);

			// A RotateAnimation is a view Animation, separate from the property animator used for
			// drifting, so a cloud can spin and drift at once.
			cloud.startAnimation(rotateAnimation);

		}

		// Pulses the icon between full and 80% size around its center, reversing every 200 ms
		// without end.
		ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		icon.startAnimation(animation);

		messageView.setText("Проверьте Ваше... нет, не проверяйте");
	}

	private void buildLayout() {
		icon = new ImageView(getContext());
		LayoutParams iconLayoutParams = new LayoutParams(helper.dipToPixels(Lounge.context, 200f), helper.dipToPixels(Lounge.context, 143f));
		icon.setLayoutParams(iconLayoutParams);
		icon.setOnClickListener(new ButtonAnimationClickListener(NoDataView.this));

		cloudContainer = new RelativeLayout(getContext());
		cloudContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Added before the centered column, so RelativeLayout draws the clouds behind the icon,
		// message and button.
		this.addView(cloudContainer);

		LinearLayout verticalLayout = new LinearLayout(getContext());
		verticalLayout.setGravity(Gravity.CENTER);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);

		verticalLayout.addView(icon);
		verticalLayout.setLayoutParams(layoutParams);
		this.addView(verticalLayout);

		messageView = new TextView(getContext());
		messageView.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTypeface(null, Typeface.ITALIC);

		int textPadding = helper.dipToPixels(Lounge.context, 24f);

		messageView.setPadding(textPadding, helper.dipToPixels(Lounge.context, 8f), textPadding, 0);

		verticalLayout.addView(messageView);

		actionButton = new Button(getContext());

		actionButton.setBackgroundResource(R.drawable.imagebutton_selector);
		actionButton.setTextColor(Lounge.mTheme.mAccentColor);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		actionButton.setTypeface(null, Typeface.BOLD_ITALIC);

		LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, helper.dipToPixels(Lounge.context, 40f));

		actionButton.setLayoutParams(buttonLayout);

		verticalLayout.addView(actionButton);

		// The button stays hidden until showError finds an action listener.
		actionButton.setVisibility(GONE);

	}

	final void createClouds() {
		// The null check makes this run once per view; later calls keep the clouds and positions
		// made on the first call.
		if (clouds == null) {
			clouds = new ArrayList<ImageView>();

			int cloudsSize = helper.getRandomInt(6, 10);

			for (int i = 0; i < cloudsSize; i++) {
				ImageView cloud = new ImageView(getContext());

				cloud.setScaleType(ImageView.ScaleType.FIT_XY);

				cloud.setImageResource(R.drawable.cloud);

				positionCloud(cloud);

				clouds.add(cloud);

				cloudContainer.addView(cloud);
			}
		}

	}

	final void restartClouds() {
		for (int i = 0; i < clouds.size(); i++) {
			ImageView cloud = (ImageView) clouds.get(i);
			// Cancelling stops the current drift but does not reset translation, so the new
			// animation starts from where the cloud stopped.
			cloud.animate().cancel();
			animateCloud(cloud);
		}
	}

	private void fadeIn() {
		// Only the first call after construction or hide fades in and adds a layout listener;
		// repeated show calls just update the content.
		if (!visible) {
			visible = true;
			setVisibility(View.VISIBLE);
			getViewTreeObserver().addOnGlobalLayoutListener(new NoDataLayoutListener(NoDataView.this));
			
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(NoDataView.this, View.ALPHA, 0f, 1f);
			alphaAnimator.setDuration(350);		
			alphaAnimator.start();
		}
	}

	public void hide() {
		// Cleared before the fade so that animateCloud starts no new drifts and the end callback
		// can tell whether a show call came during the 350 ms fade.
		visible = false;

		if (clouds != null) {
			for (int i = 0; i < clouds.size(); i++) {
				ImageView cloud = (ImageView) clouds.get(i);
				cloud.animate().cancel();
			}
		}
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(NoDataView.this, View.ALPHA, 1f, 0f);
		alphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A fadeIn during the fade-out sets visible again, and the view is then left
				// visible instead of GONE.
				if (!visible) {
					setVisibility(View.GONE);
				}
			}
		});
		alphaAnimator.setDuration(350);		
		alphaAnimator.start();
	}

	public void showError() {
		fadeIn();

		messageView.setText(getContext().getString(R.string.checkyourconnection));
		icon.setImageResource(R.drawable.cloud_main);

		actionButton.setText(getContext().getString(R.string.try_again));

		// actionListener is read at this moment, so setOnActionClickListener must be called first
		// for the retry button to appear.
		if (actionListener != null) {
			actionButton.setVisibility(VISIBLE);
		} else {
			actionButton.setVisibility(GONE);
		}
		
	}
	
	public void showEmpty() {
		fadeIn();

		messageView.setText(getContext().getString(R.string.empty_here));
		icon.setImageResource(R.drawable.cloud_main_happy);

		actionButton.setText(getContext().getString(R.string.try_again));

		actionButton.setVisibility(GONE);
	}

	/** Shown while a request runs: the clouds drift, with no message and no button. */
	public void showLoading() {
		fadeIn();

		messageView.setText("");
		icon.setImageResource(R.drawable.cloud_main);

		actionButton.setVisibility(GONE);
	}

	public void setOnActionClickListener(Callback callback) {
		actionListener = callback;
		actionButton.setOnClickListener(new NoDataActionClickListener(NoDataView.this));
	}

}
