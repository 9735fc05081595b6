/*
 * Clickable row that shows a wiki page's title; a tap opens MainFragmentActivity on the wiki-page
 * fragment with the page's URL and title. setPage ignores null and leaves the earlier page and
 * title in place. Taps before any page is set do nothing.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.R;
import com.perm.kate.api.Page;

public class WikiPageView extends LinearLayout {
	
	Context context;
	TextView title;
	Page mPage;
	
    public WikiPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        inflate(context, R.layout.wiki_view, this);

        this.context = context;

        // The click field is initialized before this constructor body runs, so the listener is
        // already assigned here.
        setOnClickListener(click);

        title = (TextView) findViewById(R.id.title);
    }
    
    public WikiPageView(Context context)
    {
    	super(context);
    	
    	inflate(context, R.layout.wiki_view, this);

    	this.context = context;
    	
    	// The click listener and title lookup are set in both constructors.
    	setOnClickListener(click);
    	
    	title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();       
    }

    /**
     * Title and stored page change together, so what a tap opens always matches the shown title.
     */
    public void setPage(final Page page)
    {
    	if (page != null)
    	{
    		title.setText(page.title);
    		mPage = page;
    	}
    }
       
    
    View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads mPage at tap time, so a later setPage changes the target without
			// re-registering the listener.
			if (mPage != null)
			{		    	
		    	Intent i;
		    	i = new Intent(context, MainFragmentActivity.class);		
		    	i.putExtra("fragment", Const.FRAGMENT_CODE_WIKI_PAGE);
		    	i.putExtra("url", mPage.url);
		    	i.putExtra("title", mPage.title);
		    	context.startActivity(i);
		    }
		}
	};
}
