package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.ad;
import com.perm.kate.api.ao;
import com.perm.kate.api.bq;
import com.perm.kate.api.o;

/**
 * Opens whatever a feedback item points to, chosen by the type string in item.a.
 */
class ItemClickListener3 implements AdapterView.OnItemClickListener  {
	final NewsFragment fragment;

	ItemClickListener3(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) { 
		
	    // A failed cast or a null in any branch below is swallowed by the catch, so the click
	    // simply does nothing.
	    try {
	        ao item = (ao)fragment.listView.getItemAtPosition( position);
	        // For wall and mention the post sits in item.d; every other type carries its target in
	        // item.c.
	        if (item.a.equals("wall") || item.a.equals("mention")) {
	            bq p = (bq) item.d;
	            fragment.openPost(p);
	        } else if (item.a.equals("mention_comments") || item.a.equals("comment_post") || 
	                    item.a.equals("like_post") || item.a.equals("copy_post")) {
	            bq p = (bq) item.c;
	            fragment.openPost(p);
	        } else if (item.a.equals("comment_photo") || item.a.equals("like_photo") || item.a.equals("copy_photo") ){
	            Photo p = (Photo)item.c;
	            fragment.openPhoto(p);
	        } else if (item.a.equals("reply_comment") || item.a.equals("like_comment")) {
	            o p = (o)item.c;
	            // A comment reply opens its parent post only when the comment carries one.
	            if (p.t!=null)
	                fragment.openPost(p.t);
	        } else if (item.a.equals("reply_comment_photo")) {
	            o p = (o)item.c;
	            // A reply to a photo comment opens the photo only when it is attached.
	            if (p.q != null)
	                fragment.openPhoto(p.q);
	        } else if (item.a.equals("reply_topic")) {
	            ad topic = (ad)item.c;
	            if (topic != null)
	                fragment.openTopic(topic);
	        } else if (item.a.equals("like_comment_topic")) {
	        	o comment = (o)item.c;
	        	// Here the topic comes from the comment, not from item.c directly.
	        	fragment.openTopic(comment.s);
	        } else if (item.a.equals("reply_comment_video")) {
	            o comment = (o)item.c;
	            // Video replies and video comment likes both open the video held by the comment.
	            fragment.openVideo(comment.r);
	        } else if (item.a.equals("comment_video") || item.a.equals("like_video")) {
	        	Video video = (Video)item.c;
	            fragment.openVideo(video);
	        } else if (item.a.equals("like_comment_video")) {
	            o comment = (o)item.c;
	            fragment.openVideo(comment.r);
	        } else if (item.a.equals("copy_video")) {
	        	Video video = (Video)item.c;
	        	fragment.openVideo(video);
	        }
	    } catch (Exception ex) {}
		
	} 

}
