/*
 * Maps a clicked feedback row to a post, photo, topic or video and opens it through NewsFragment's
 * open methods. The type decides where the target sits: in item.feedback, in item.parent itself,
 * or in a field of the Comment held in item.parent. The whole lookup runs inside one catch-all, so
 * a failed cast or a null field leaves the click with no effect, and an unrecognised type falls
 * through every branch and does nothing.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.Notification;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.Comment;

/**
 * Opens whatever a feedback item points to, chosen by the type string in item.type.
 */
class ItemClickListener3 implements AdapterView.OnItemClickListener  {
	final NewsFragment fragment;

	ItemClickListener3(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) { 
		
	    try {
	        // getItemAtPosition goes through the ListView, so positions stay aligned with its
	        // header or footer views.
	        Notification item = (Notification)fragment.listView.getItemAtPosition( position);
	        // For wall and mention the post sits in item.feedback; every other type carries its target in
	        // item.parent.
	        if (item.type.equals("wall") || item.type.equals("mention")) {
	            WallMessage p = (WallMessage) item.feedback;
	            fragment.openPost(p);
	        } else if (item.type.equals("mention_comments") || item.type.equals("comment_post") || 
	                    item.type.equals("like_post") || item.type.equals("copy_post")) {
	            WallMessage p = (WallMessage) item.parent;
	            fragment.openPost(p);
	        } else if (item.type.equals("comment_photo") || item.type.equals("like_photo") || item.type.equals("copy_photo") ){
	            Photo p = (Photo)item.parent;
	            fragment.openPhoto(p);
	        } else if (item.type.equals("reply_comment") || item.type.equals("like_comment")) {
	            Comment p = (Comment)item.parent;
	            // Comment-based targets are checked for null here, in the next branch and for
	            // reply_topic; a null target means no screen opens.
	            if (p.feedback_post!=null)
	                fragment.openPost(p.feedback_post);
	        } else if (item.type.equals("reply_comment_photo")) {
	            Comment p = (Comment)item.parent;
	            if (p.feedback_photo != null)
	                fragment.openPhoto(p.feedback_photo);
	        } else if (item.type.equals("reply_topic")) {
	            GroupTopic topic = (GroupTopic)item.parent;
	            if (topic != null)
	                fragment.openTopic(topic);
	        } else if (item.type.equals("like_comment_topic")) {
	        	Comment comment = (Comment)item.parent;
	        	// Here the topic comes from the comment, not from item.parent directly.
	        	fragment.openTopic(comment.feedback_topic);
	        } else if (item.type.equals("reply_comment_video")) {
	            Comment comment = (Comment)item.parent;
	            // This branch and like_comment_video do not check feedback_video for null; a null
	            // reaches openVideo, throws there and is swallowed below.
	            fragment.openVideo(comment.feedback_video);
	        } else if (item.type.equals("comment_video") || item.type.equals("like_video")) {
	        	Video video = (Video)item.parent;
	            fragment.openVideo(video);
	        } else if (item.type.equals("like_comment_video")) {
	            Comment comment = (Comment)item.parent;
	            fragment.openVideo(comment.feedback_video);
	        } else if (item.type.equals("copy_video")) {
	        	Video video = (Video)item.parent;
	        	fragment.openVideo(video);
	        }
	    } catch (Exception ex) {}
		
	} 

}
