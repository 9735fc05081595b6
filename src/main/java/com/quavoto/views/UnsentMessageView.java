/*
 * A row for a message that has not been sent. The activity constructor inflates
 * unsent_message_layout, fills the body text and the attachment grid only when they have content,
 * and formats the date. The delete and retry buttons are exposed for the caller to wire.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.AttachAdapter;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;
import com.jess.ui.TwoWayGridView;

public class UnsentMessageView extends LinearLayout 
{
	private ImageButton deleteButton;
	private ImageButton sendButton;
	private TextView text;
	private TextView date;
	private TwoWayGridView attachments;
	public AttachAdapter adapter;
	private Context context;

	private com.perm.kate.api.Message message;
	
	public UnsentMessageView(Activity activity, com.perm.kate.api.Message message)
	{
		super(activity);
		inflate(activity, R.layout.unsent_message_layout, this);
		this.context = activity;
		this.message = message;
		
		deleteButton = (ImageButton) findViewById(R.id.remove);
		sendButton = (ImageButton) findViewById(R.id.retry);
		text = (TextView)findViewById(R.id.text);
		date = (TextView)findViewById(R.id.date);
		attachments = (TwoWayGridView) findViewById(R.id.scroll);
		
		// Visibility is switched on only for content that exists, so an empty body or a message
		// without attachments keeps the layout's default visibility.
		if (message.body != null && message.body.length() > 0) {
			text.setText(message.body);
			text.setVisibility(View.VISIBLE);
		}
		if (message.pendingAttachments != null && message.pendingAttachments.size() > 0) {
			// The raw List cast lets the pending attachments be handed to AttachAdapter whatever
			// their element type.
			adapter = new AttachAdapter(activity, (java.util.List) message.pendingAttachments);
			attachments.setAdapter(adapter);
			attachments.setVisibility(View.VISIBLE);
		}
		date.setText(helper.getDate(Lounge.context, message.date, true));
	}
	
	/**
	 * This XML constructor only inflates and looks up no views, so getDeleteButton and
	 * getSendButton return null on views made this way.
	 */
	public UnsentMessageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.unsent_message_layout, this);
		this.context = context;
    }

	public ImageButton getDeleteButton() {
		return deleteButton;
	}

	public ImageButton getSendButton() {
		return sendButton;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
