/*
 * Pager adapter that builds one page per entry of the fragment's photos list: a RelativeLayout
 * holding a zoomable PhotoView and a centered spinner. instantiateItem starts the full image load
 * through the fragment's imageLoader and starts a PhotoInfoTask once per photo. It also wires the
 * taps to toggleControls and may request the defaultPhoto preview. getCount reads the list
 * directly, so changes to photos are followed by notifyDataSetChanged, as the delete and tag tasks
 * do. No state is kept: saveState returns null and restoreState ignores its input.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.perm.kate.api.Photo;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

	private Activity activity;
	final PhotoViewerFragment fragment;

	public PhotoPagerAdapter(PhotoViewerFragment fragment, Activity activity) {
		super();
		this.fragment = fragment;
		this.activity = activity;
	}

	/**
	 * The object is the page layout returned by instantiateItem. isViewFromObject compares it to
	 * the view by identity, so removing it as a View is enough.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return fragment.photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final RelativeLayout l = new RelativeLayout(activity);
		l.setGravity(Gravity.CENTER);
		final PhotoView photoView = new PhotoView(activity);
		
    final Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(200L);
    final ProgressBar progressBar = new ProgressBar(activity);

    l.addView(photoView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    l.addView(progressBar);
		photoView.setTag(position);
		
    RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    progressBar.setLayoutParams(progressBarLayoutParams);
		// The tint list setters need API 21, so older devices keep the default spinner colors.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Lounge.mTheme.mAccentColor));
      progressBar.setProgressTintList(ColorStateList.valueOf(Lounge.mTheme.mAccentColor));
    }
		
		// The owner and photo ids are read here. PhotoInfoTask receives them with the position and
		// access_key, in that order.
		long ownerId = fragment.photos.get(position).oid;
		long photoId = fragment.photos.get(position).pid;
		// infoIsGetting marks that PhotoInfoTask already started, so it runs once per photo object even when
		// pages are rebuilt.
		if (!fragment.photos.get(position).infoIsGetting) {
            fragment.photos.get(position).infoIsGetting = true;
        (new PhotoInfoTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Object[] {
        		Long.valueOf(ownerId),
        		Long.valueOf(photoId),
            	position, fragment.photos.get(position).access_key});
		}

        photoView.setOnPhotoTapListener(new PhotoTapListener(PhotoPagerAdapter.this));
                
        photoView.setOnViewTapListener(new ViewTapListener(PhotoPagerAdapter.this));
                
        l.setOnClickListener(new ContainerClickListener(PhotoPagerAdapter.this));
		fragment.imageLoader.displayImage(
	    fragment.photos.get(position).src,
  	    photoView,
			new PhotoLoadingListener(PhotoPagerAdapter.this, progressBar, photoView, fadeIn)
		  );
		// The defaultPhoto preview is requested only while no full image has finished (isSharing)
		// and isDownloading is still false. Since isDownloading is set true right after and not
		// cleared here, at most the first page built in this state asks for it.
		if(!fragment.isSharing && !fragment.isDownloading)
            fragment.imageLoader.loadImage(fragment.defaultPhoto,
                new PreviewLoadingListener(PhotoPagerAdapter.this, photoView));
        fragment.isDownloading = true;
    
		// The page joins the pager container before it is returned as its own key.
		container.addView(l, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		return l;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
