/*
 * Plays staggered entry animations on the rows currently shown in a list or grid. The public calls
 * pick the slide-and-fade type and a per-item delay; startAnimation either posts the work to the
 * list or runs it at once, and runAnimations builds a fresh animation from createAnimation for
 * each visible child, raising the start offset item by item. In grid-slide mode, items of one grid
 * row share an offset.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;

public class ListAnimator{
	private final int typeRotateSlide=1,typeScale=2, typeFade=3,typeScaleFade=4, typeGridSlide=5,typeSlideFade=6;
	private AbsListView listView;
	/**
	 * Always true in the shown code, so each start posts a RowUpdateTask instead of animating
	 * during the caller's own work.
	 */
	private boolean postAnimations=true;
	private Context context;
	public ListAnimator(Context cntx, AbsListView lv){
		this.context=cntx;
		listView=lv;
	}
	/**
	 * Does nothing when no list was given, so runAnimations can read listView without a null
	 * check.
	 */
	private void startAnimation(int type,int del){
		if(listView==null)
			return;
		if(postAnimations)
			listView.post(new RowUpdateTask(this, type,del));
		else
			runAnimations(type, del);
	}
	/**
	 * Returns a new object on every call because each view needs its own start offset; a type
	 * outside 1 to 6 gives null.
	 */
	private Animation createAnimation(int type){
		Animation animation = null;
		switch (type) {
		case typeRotateSlide:
			// Rotates from 15.5 degrees to 0 around the item's centre while rising from one full
			// parent height below; the false argument lets each part keep its own interpolator.
			Animation rotate=new RotateAnimation(15.5f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    rotate.setDuration(300);
		    rotate.setFillBefore(true);
		    
		    Animation translate=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
		    translate.setDuration(300);

		    AnimationSet animset = new AnimationSet(false);
		    animset.addAnimation(rotate);
		    animset.addAnimation(translate);
			animset.setFillBefore(true);
			animation=animset;
			break;
		case typeScale:
			// Grows from zero size at the item's centre to full size over 250 ms.
			animation = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setFillBefore(true);
			animation.setDuration(250);
			break;
		case typeFade:
			animation = new AlphaAnimation(0.0f,1.0f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(250);
			break;
		case typeScaleFade:
			Animation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
			alphaAnimation.setInterpolator(new DecelerateInterpolator());
			alphaAnimation.setDuration(200);
			
			// Starts at 80% size and fades in over the same 200 ms, both slowing toward the end.
			Animation scaleAnimation = new ScaleAnimation(0.8f, 1,0.8f, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setInterpolator(new DecelerateInterpolator());
			scaleAnimation.setFillBefore(true);
		    scaleAnimation.setDuration(200);
			
		    AnimationSet tmpAnimation = new AnimationSet(false);
		    tmpAnimation.addAnimation(alphaAnimation);
		    tmpAnimation.addAnimation(scaleAnimation);
			
			
			animation = tmpAnimation;
			break;
		case typeGridSlide: case typeSlideFade:
			// Shared by grid-slide and slide-fade: the item rises from 10% of its own height below
			// over 300 ms while alpha reaches full within the first 100 ms.
			Animation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideAnimation.setInterpolator(new DecelerateInterpolator());
			slideAnimation.setDuration(300);

			Animation animationalpha = new AlphaAnimation(0.0f,1.0f);
			animationalpha.setDuration(100);

		    AnimationSet slideFadeSet = new AnimationSet(false);
		    slideFadeSet.addAnimation(animationalpha);
		    slideFadeSet.addAnimation(slideAnimation);
			animation = slideFadeSet;
			break;
		}
		return animation;
	}
	
	/**
	 * Makes the list visible, then walks child indices 0 to count-1; child 0 is the first visible
	 * row, so indices match the rows on screen.
	 */
	final void runAnimations(int type,int del){
		listView.setVisibility(View.VISIBLE);
		// For example, first visible 4 and last visible 9 give 6 items; a count of zero or less
		// skips the loop.
		int count=listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()+1;
		helper.WriteDebug("Starting animations");
		// rc is the column count, 1 for a plain list; col tracks the column within the current
		// grid row.
		int rc=1, col=0;
		if(listView instanceof GridView)
			rc=((GridView)listView).getNumColumns();
		if(count>0){
			int delay=0;
			for(int i=0; i<count;i++){
						View v=listView.getChildAt(i);
						if(v!=null){
							helper.WriteDebug("Animating item: "+String.valueOf(i));
							Animation animation = createAnimation(type);
							animation.setStartOffset(delay);
							v.startAnimation(animation);
							// With del 25 and 3 columns, a list gets offsets 0, 25, 50, 75;
							// grid-slide gets 0, 0, 0, 25, 25, 25, 50. A null child moves neither
							// delay nor col.
							if(type!=typeGridSlide){
								delay += del;
							}
							else{
								// items of one grid row share the same delay
								if(col==(rc-1)){
									delay+=del;
									col=0;
								}else{
									col++;
								}
							}
						}
			}
		}
	}
	/**
	 * Slide-and-fade with 25 ms between consecutive items.
	 */
	public void animateItems(){
		startAnimation(typeSlideFade, 25);
	}
	public void animateItemsWithDelay(int del){
		startAnimation(typeSlideFade, del);
	}
}
