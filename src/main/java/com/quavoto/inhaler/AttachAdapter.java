/*
 * Shows message attachments as rows that display an image, a line of text or both, depending on
 * `attach.type`. The constructor builds a fast-scroll section index from the upper-cased first
 * character of each attachment's uri. getView recycles rows through a ViewHolder tag. It hands the
 * URLs of remote photos and video thumbnails to the shared ImageLoader, and sets a bitmap already
 * in memory directly after cancelling any pending load on that view.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.views.Attach;
import com.quavoto.views.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AttachAdapter extends ArrayAdapter<Attach> implements Filterable, SectionIndexer {
    MemoryCache memoryCache = new MemoryCache();
	String [] sections;
	private LayoutInflater inflater=null;
	private Activity activity;
	private final List<Attach> list;
	Chat chat;
	public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Maps the first letter of a uri to the position of the last attachment with that letter;
     * `sections` holds the letters, sorted.
     */
    HashMap<String, Integer> alphaIndexer;
	
	public AttachAdapter(Activity context, List<Attach> list) {
        super(context, R.layout.vk_photo_upload_view, list);
        this.activity = context;
        this.list = list;
		
		alphaIndexer = new HashMap<String, Integer>();
        final int size = list.size();
        
	    for (int x = 0; x < size; x++) {
	      Attach s = list.get(x);
	      // Takes the first character of the uri, so an empty uri throws here; uris "a.jpg" at 0
	      // and "Abc" at 2 both give key "A", which maps to 2.
	      String ch = s.uri.substring(0, 1);
	        ch = ch.toUpperCase();
	         
	      alphaIndexer.put(ch, x);
	    }

	    Set<String> sectionLetters = alphaIndexer.keySet();

	    ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

	    Collections.sort(sectionList);
	    
	    sections = new String[sectionList.size()];

	    sectionList.toArray(sections);
	    
	    inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
          LayoutInflater vi = activity.getLayoutInflater();
          view = vi.inflate(R.layout.attach_view, null, false);
          // The minimum height is given in pixels.
          view.setMinimumHeight(55);
          holder = new ViewHolder();
          holder.text = (TextView) view.findViewById(R.id.text);
          holder.image = (SquareImageView) view.findViewById(R.id.image);
          view.setTag(holder);
        }
        else holder = (ViewHolder) view.getTag();

        Attach attach = list.get(position);

        switch (attach.type)
        {
        // Type 0 shows a bitmap already held in memory.
        case 0:
        {
        	holder.image.setVisibility(View.VISIBLE);
        	holder.text.setVisibility(View.GONE);
        	// A null bitmap clears whatever image the view already holds.
        	imageLoader.cancelDisplayTask(holder.image);
        	holder.image.setImageBitmap(attach.bitmap);
        	break;
        }
        // Types 2, 7 and 8 show only the attachment's text.
        case 2:
        {
        	holder.image.setVisibility(View.GONE);
        	holder.text.setVisibility(View.VISIBLE);
        	holder.text.setText(attach.text);
        	break;
        }
        	
        case 7:
        {
        	holder.image.setVisibility(View.GONE);
        	holder.text.setVisibility(View.VISIBLE);
        	holder.text.setText(attach.text);
        	break;
        }
        case 5:
        {
        	holder.image.setVisibility(View.GONE);
        	holder.text.setVisibility(View.VISIBLE);
        	// `attach.text` is shown as plain text, with the poll label in small type on a line below
        	// it.
        	holder.text.setText(Html.fromHtml(TextUtils.htmlEncode(attach.text)+"<br/><small>"+activity.getResources().getString(R.string.poll)+"</small>"));
        	break;
        }
        // Type 3 shows both a video label and a thumbnail loaded from photo_url.
        case 3:
        {
        	holder.image.setVisibility(View.VISIBLE);
        	holder.text.setVisibility(View.VISIBLE);
        	holder.text.setText(activity.getResources().getString(R.string.video));
        	imageLoader.displayImage(attach.photo_url, holder.image);
        	break;
        }
        // Type 1 loads a remote photo into the image view.
        case 1:
        {
        	holder.image.setVisibility(View.VISIBLE);
        	holder.text.setVisibility(View.GONE);
        	imageLoader.displayImage(attach.photo_url, holder.image);
        	break;
        }
        case 8:
        {
        	holder.image.setVisibility(View.GONE);
        	holder.text.setVisibility(View.VISIBLE);
        	holder.text.setText(attach.text);
        	break;
        }
        	
        }
        
        // A type not listed leaves the recycled row's visibility and content as they were.
        return view;
    }

	@Override
	public int getPositionForSection(int section) {
		// Returns the stored position for the sorted letter at `section`; an index outside the
		// array's bounds throws.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	
	static class ViewHolder {
	    protected SquareImageView image;
	    protected TextView text;
	}

	
}
