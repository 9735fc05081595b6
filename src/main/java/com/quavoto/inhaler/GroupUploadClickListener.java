/*
 * On click, opens the documents fragment in MainFragmentActivity for this owner and passes whether
 * uploading documents is allowed.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupUploadClickListener implements View.OnClickListener {
	   final GroupActivity activity;
	   
	   GroupUploadClickListener(GroupActivity activity) {
	        this.activity = activity;
	    }

	@Override
	public void onClick(View v) {
													Intent int_upload=new Intent(activity.context,MainFragmentActivity.class);  
													int_upload.putExtra("fragment",Const.FRAGMENT_CODE_DOCUMENTS);
													// Needs activity.group loaded first; group.can_upload_doc is sent
													// as "can_upload".
													int_upload.putExtra("can_upload",activity.group.can_upload_doc);
													// Unlike the topics listener, uid is sent as it is,
													// without negation.
													int_upload.putExtra("uid",activity.uid);
													activity.startActivity(int_upload);
	}

}
