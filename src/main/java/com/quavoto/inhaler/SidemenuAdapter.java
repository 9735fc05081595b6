/*
 * Renders the side menu's rows from a list of SidemenuListItem, picking one of four row layouts
 * from the prefix of each item's type string. Divider and reminder rows show the item's own text
 * and a fixed icon. Normal rows get a label, icon and badge count chosen by their menu key, with
 * counts read from the Account counters. Normal rows also follow the attached ListView's checked
 * position for icon tint, the Prefs icon setting for left padding, and a drag flag that shows a
 * drag handle for the reorder screen. Views are recycled through a ViewHolder stored as each row's
 * tag.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SidemenuAdapter extends ArrayAdapter<SidemenuListItem> {

	/**
	 * View type ids returned by getItemViewType; ListView requires each one to lie between 0 and
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_DIVIDER = 1;
	private static final int TYPE_NOTIFICATION_BIRTHDAY = 2;
	private static final int TYPE_NOTIFICATION_EVENT = 3;
	
	final Activity activity;
	private final List<SidemenuListItem> items;
	private LayoutInflater inflater = null;
	
	Typeface tf;
	ListView mListView;
	/**
	 * When true, normal rows show the drag handle, lose their left padding and hide the badge; it
	 * is changed through setDragEnabled, which redraws every row.
	 */
	private boolean mDragEnabled;  
	public SidemenuAdapter(Activity context, ArrayList<SidemenuListItem> items, ListView listView) { 
		super(context, R.layout.side_menu_item, items);
		activity = context;
		this.items = items;
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}
	
	public void setDragEnabled(boolean enabled) {
	    mDragEnabled = enabled;
	    notifyDataSetChanged();
	}
	
	 @Override
     public int getItemViewType(int position) {
		 SidemenuListItem smli = items.get(position);
		 // Prefixes are tested in this order, so a type such as "divider_x" is a divider; any type
		 // matching none of the three is a normal row.
		 return smli.type.startsWith("divider") ? TYPE_DIVIDER : smli.type.startsWith("birthday") ? TYPE_NOTIFICATION_BIRTHDAY : smli.type.startsWith("upcoming_event") ? TYPE_NOTIFICATION_EVENT : TYPE_NORMAL;
     }

     @Override
     public int getViewTypeCount() {
          // There is one layout per TYPE_ constant, so ListView only hands back a convertView
          // inflated for the same type, and the cached holder fields match that row.
          return 4;
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
          
    	 int type = getItemViewType(position);
  		ViewHolder holder;
  		// Only a freshly inflated row looks up and caches its child views; a recycled row takes
  		// the holder from its tag.
  		if (convertView == null) {
  			holder = new ViewHolder();
  		switch (type) {
		case TYPE_DIVIDER:
			convertView = inflater.inflate(R.layout.side_menu_divider, null, false);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.divider = convertView.findViewById(R.id.view);
			break;
		case TYPE_NOTIFICATION_BIRTHDAY:
			convertView = inflater.inflate(R.layout.side_menu_reminder_item, null, false);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			break;
		case TYPE_NOTIFICATION_EVENT:
			convertView = inflater.inflate(R.layout.side_menu_reminder_item, null, false);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			break;
		case TYPE_NORMAL:
			// The layout is chosen by Lounge.mAllowLStyle at inflate time, and both layouts need
			// every id looked up below.
			convertView = inflater.inflate(Lounge.mAllowLStyle ? R.layout.side_menu_item_material : R.layout.side_menu_item, null, false);
			holder.text = (TextView) convertView.findViewById(R.id.sidemenuText);
			holder.counter = (TextView) convertView.findViewById(R.id.sidemenuCounter);
			holder.indicatorLayout = convertView.findViewById(R.id.sidemenuitemSelectedLayout);
			holder.backgroundLayout = convertView.findViewById(R.id.sidemenuitemBackgroundLayout);
			holder.drag = (ImageView)convertView.findViewById(R.id.drag);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.layout = convertView.findViewById(R.id.layout);
			if (Lounge.mAllowLStyle) {
				// ColorStateList uses the first state set that matches: not pressed and not
				// activated, or pressed and not activated, both give gray, and an activated row
				// takes the theme accent color.
				int[][] sts = new int[][] {
					    new int[] { -android.R.attr.state_pressed, -android.R.attr.state_activated },
					    new int[] { android.R.attr.state_pressed, -android.R.attr.state_activated },
					    new int[] { android.R.attr.state_activated },
					};
				
				int[] colors = new int[] {
					    0xFF565656,
					    0xFF565656,
					    Lounge.mTheme.mAccentColor,
				};
				ColorStateList ooo = new ColorStateList(sts,colors);
				holder.text.setTypeface(tf);
				holder.text.setTextColor(ooo);
				holder.counter.setTypeface(tf);
			}
			// Transparent when neither pressed nor activated; an activated row gets black at alpha
			// 0x15, about 8 percent.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_activated },
			                new ColorDrawable(0x00000000));
			states.addState(new int[] { android.R.attr.state_activated },
			                new ColorDrawable(0x15000000));
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				holder.backgroundLayout.setBackground(states);
			else
				holder.backgroundLayout.setBackgroundDrawable(states); // deprecated since API 16
			break;
		}
  		convertView.setTag(holder);
  		} else {
  			holder = (ViewHolder) convertView.getTag();
  		}
  		
  		// Binding runs for new and recycled rows alike, so each visible field is set here rather
  		// than at inflate time.
  		SidemenuListItem smli = items.get(position);
  		// Stays 0 for items without a badge, such as photos or search, which hides the counter
  		// further down.
  		int counter = 0;
         switch (type) {
         case TYPE_DIVIDER:
        	 holder.text.setText(smli.text);
        	 break;
         case TYPE_NOTIFICATION_BIRTHDAY:
        	 holder.text.setText(smli.text);
        	 holder.image.setImageResource(R.drawable.ic_action_gift_box);
        	 break;
         case TYPE_NOTIFICATION_EVENT:
        	 holder.text.setText(smli.text);
        	 holder.image.setImageResource(R.drawable.ic_action_content_event);
        	 break;
         case TYPE_NORMAL:
        	 StateListDrawable sld = null;
        	 if (Lounge.mAllowLStyle) {
	        		sld = new StateListDrawable();
        	 }
	    		
	    		// Normal rows take their label and icon from the type prefix, not from smli.text;
	    		// only "feedback" must match exactly.
	    		if (smli.type != null) {
	    			if(smli.type.startsWith("friends")) {
	    				counter = Account.friendsCount;
	    				holder.counter.setText(String.valueOf(Account.friendsCount));
	    				holder.text.setText(activity.getString(R.string.friends));
	    				holder.image.setImageResource(R.drawable.ic_action_social_person_side_white);
	    			} else if(smli.type.startsWith("photos")) {
	    				holder.image.setImageResource(R.drawable.ic_action_device_access_camera_side_white);
	    				holder.text.setText(activity.getString(R.string.photos));
	    			}  else if(smli.type.startsWith("messages")) {
	    				counter = Account.messagesCount;
	    				holder.counter.setText(String.valueOf(Account.messagesCount));
	    				holder.image.setImageResource(R.drawable.ic_action_content_email_side_white);
	    				holder.text.setText(activity.getString(R.string.messages));
	    			}  else if(smli.type.equals("feedback")) {
	    				counter = Account.notificationsCount;
	    				holder.image.setImageResource(R.drawable.ic_action_social_chat_side_white);
	    				holder.counter.setText(String.valueOf(Account.notificationsCount));
	    				holder.text.setText(activity.getString(R.string.feedback));
	    			} else if(smli.type.startsWith("groups")) {
	    				counter = Account.groupsCount;
	    				holder.counter.setText(String.valueOf(Account.groupsCount));
	    				holder.image.setImageResource(R.drawable.ic_action_social_group_white);
	    				holder.text.setText(activity.getString(R.string.groups));
	    			} else if(smli.type.startsWith("newsFeed")) {
	    				holder.image.setImageResource(R.drawable.ic_action_news_white);
	    				holder.text.setText(activity.getString(R.string.newsfeed));
	    			} else if(smli.type.startsWith("music")) {
	    				holder.image.setImageResource(R.drawable.ic_action_hardware_headphones_side_white);
	    				holder.text.setText(activity.getString(R.string.music));
	    			} else if(smli.type.startsWith("videos")) {
	    				holder.image.setImageResource(R.drawable.ic_action_device_access_video_side_white);
	    				holder.text.setText(activity.getString(R.string.videos));
	    			} else if(smli.type.startsWith("documents")) {
	    				holder.image.setImageResource(R.drawable.ic_action_collections_cloud_side_white);
	    				holder.text.setText(activity.getString(R.string.documents));
	    			} else if(smli.type.startsWith("bookmarks")) {
	    				holder.text.setText(activity.getString(R.string.bookmarks));
	    				holder.image.setImageResource(R.drawable.ic_action_rating_important_side_white);
	    			} else if(smli.type.startsWith("search")) {
	    				holder.text.setText(activity.getString(R.string.search));
	    				holder.image.setImageResource(R.drawable.ic_action_action_search_side_white);
	    			}  
	    		}
	    		
	    		// Example: an Account.messagesCount of 3 shows "3"; a count of 0 or below hides
	    		// the badge and frees its space with GONE.
	    		if(counter > 0)
	    			holder.counter.setVisibility(View.VISIBLE);
	    		else
	    			holder.counter.setVisibility(View.GONE);
         
        if (mListView != null) {
	        // getCheckedItemPosition matches only while the list is in single-choice mode with a
	        // checked row; that row's icon is multiplied by the accent color, all others by gray.
	        if (mListView.getCheckedItemPosition() == position) {
	        	holder.image.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
	        } else {
	        	holder.image.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
	       }
        }
	        
        // Showing icons gives 6 dp of left padding and hiding them gives 20 dp; both values go
        // through helper.dipToPixels before setPadding.
        if (Prefs.showIconsSideMenu) {
        	int p = helper.dipToPixels(activity, 6);
        	holder.layout.setPadding(p, 0, 0, 0);
        	holder.image.setVisibility(View.VISIBLE);
        } else {
        	int p = helper.dipToPixels(activity, 20);
        	holder.layout.setPadding(p, 0, 0, 0);
        	holder.image.setVisibility(View.GONE);
        }
        
        // Runs after the padding and badge steps, so drag mode overrides them: padding drops to
        // zero and the badge hides even when its count is above 0. Leaving drag mode restores the
        // Roboto face only under L style, as at inflate time.
        if (mDragEnabled) {
            holder.layout.setPadding(0, 0, 0, 0);
            holder.drag.setVisibility(View.VISIBLE);
            holder.text.setTypeface(Typeface.DEFAULT);
            holder.counter.setVisibility(View.GONE);
        } else {
            holder.drag.setVisibility(View.GONE);
            if (Lounge.mAllowLStyle)
                holder.text.setTypeface(tf);
        }
    }
         
     return convertView;
     }
	
	/**
	 * Caches child lookups per row; fields a layout lacks stay null, for example divider rows set
	 * only text and divider.
	 */
	class ViewHolder {
		protected TextView text;
		protected ImageView drag;
		protected TextView counter;
		protected View divider;
		protected View indicatorLayout;
		protected View backgroundLayout;
		protected ImageView image;
		protected View layout;
	}
}
