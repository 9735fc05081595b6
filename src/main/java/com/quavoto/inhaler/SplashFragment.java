/*
 * Shows the first login page with a fixed background color and a fading image. After 3000 ms it
 * runs SplashRunnable, which advances the login pager. The handler is created on the main thread
 * in onCreateView, so the runnable also runs on that thread.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashFragment extends Fragment {
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_p1, null);
		v.findViewById(R.id.back).setBackgroundColor(-26880);
		Animation splashAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.login_fade);
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		imageView.startAnimation(splashAnim);
		Handler handler = new Handler();
		// The post is never cancelled, so it can fire after the fragment detaches; SplashRunnable
		// checks for a null activity.
		handler.postDelayed(new SplashRunnable(this), 3000);
		return v;
	}
}
