/*
 * Displays a poll question and, when bound, starts a PollLoadTask for the poll's owner_id and id.
 */
package com.quavoto.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.perm.kate.api.VkPoll;

public class PollView extends LinearLayout {
	Context context;
	ProgressBar progressBar;
	TextView questionView;
	TextView noteView;
	ViewGroup itemsLayout;
	Button changeButton;
	Long pollId;
	com.perm.kate.api.Api adapter;
	
	VkPoll poll;

	/**
	 * This constructor inflates the layout but looks up no child views and creates no Api client.
	 * Those are set only in the one-argument constructor, which bind relies on.
	 */
	public PollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
       	inflate(context, R.layout.poll_view, this);
       	this.context=context;
	}
	
	public PollView(Context context) {
		super(context);
       	inflate(context, R.layout.poll_view, this);
       	this.context=context;
		
		questionView = (TextView)findViewById(R.id.vkExtendedPostPollQuestion);
		noteView = (TextView)findViewById(R.id.vkExtendedPostPollNote);
		itemsLayout = (ViewGroup)findViewById(R.id.vkExtendedPostPollItemsLayout);
		changeButton = (Button)findViewById(R.id.changeDecisionButton);
		progressBar = (ProgressBar)findViewById(R.id.pollProgressBar);
		adapter = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);

	}
	
	public void bind(VkPoll poll, Long pollId){
		// The poll and its id are stored before the task starts, since the task is handed this
		// view.
		this.poll = poll;
		this.pollId = pollId;
		
		questionView.setText(poll.question);

		PollLoadTask pollLoader = new PollLoadTask(this);

		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting on
		// the default serial executor.
		pollLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poll.owner_id, poll.id);
		
	}
	
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
	}

	
}
