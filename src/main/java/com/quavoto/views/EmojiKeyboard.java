/*
 * Builds an emoji and sticker panel that sits inside a layout below an EditText. It has a
 * ViewPager of EmoPage fragments with an icon tab strip, a backspace key, and a row of
 * sticker-pack switch icons built from Account.products. addRecentEmoji keeps a most-recent-first
 * list that the recent page is refreshed from, and hide writes that list to default
 * SharedPreferences. switchMode either shows a pack's stickers in a grid, decoded from files in
 * the app's external files dir, or shows a download panel that starts UploaderService. Only the
 * four-argument constructor wires the child views and listeners.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.UploaderService;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Product;
import com.perm.kate.api.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EmojiKeyboard extends RelativeLayout {

	Context context;
	public EditText mEditText;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private ImageButton mBackspace;
	private GridView mGistView;
	private ImageView mEmojisToggle;
	private FragmentManager mFragmentManager;
	RoundedButton mDownloadButton;
	private ImageView mDownloadImageView;
	private TextView mDownloadTextView;
	private LinearLayout mDownloadLayout;
	LinearLayout mSwitchers;
	private int mColorAlmostWhite; 
	private int mColorGray;
	private int mColorTransparent;
	
	/**
	 * Cap on mRecentSmileys. When addRecentEmoji pushes a 31st entry, the oldest one at the end is
	 * dropped.
	 */
	private final int MAX_RECENT_EMOJIS_COUNT = 30;
	/**
	 * Mode value for the plain emoji pages. A sticker mode uses the pack's product id instead, and
	 * switchMode compares that value against each switcher's tag.
	 */
	private final int STICKER_SWITCH_EMOJIS = -1;
	private int mStickersMode = STICKER_SWITCH_EMOJIS;
	/**
	 * Index of the selected pager page, persisted under "emoji_keyboard_page" so the keyboard
	 * reopens on the same tab.
	 */
	int mCurrentPage;
	
	private boolean mShowStickers = false;
	
	/**
	 * Most recently used emoji first. It is stored as a single comma-joined preference string.
	 */
	public ArrayList<String> mRecentSmileys;


	/**
	 * Serves a fixed list of fragments that are already built. Position i maps to fragments.get(i)
	 * for the page and to ICONS[i] for the tab strip's icon.
	 */
	public class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

		@Override
		public int getPageIconResId(int position) {
			
			return ICONS[position];
		}

		/**
		 * Indexed by page position, in the same order the constructor adds pages, starting with
		 * the recent page.
		 */
		private final int[] ICONS = new int[] {

		R.drawable.ic_action_clock_icon, R.drawable.ic_action_smile, R.drawable.ic_action_flower, R.drawable.ic_action_bell, R.drawable.ic_action_car, R.drawable.ic_action_sharp};
		
		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}
		
		 /**
		  * Returns a title only for positions 0 and 1; any other position gets null.
		  */
		 public String getPageTitle(int position) {            
	            String title = null;
	            switch(position)
	            {
	                case 0: 
	                {
	                    title = "faces";
	                    break;
	                }

	                case 1: 
	                {
	                    title = "SS";
	                    break;
	                }
	            }
	            return title;
	        }
	}
	
	public GridView getStickersGridView() {
		return mGistView;
	}
	
	public StickersAdapter getStickersAdapter() {
		return stickersAdapter;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Inflates the layout into this view, binds the child views, builds the pages and restores the
	 * last selected page. The sticker switcher row is filled either way, but it is only visible
	 * when showStickers is true.
	 */
	public EmojiKeyboard(Context context, FragmentManager mFragmentManager, EditText messageEditText,boolean showStickers) {
		super(context);
		
		inflate(context, R.layout.emoji_keyboard, this);
		this.context = context;
		this.mEditText = messageEditText;

		pager = (ViewPager) findViewById(R.id.pager);
		this.mFragmentManager = mFragmentManager;
		mBackspace = (ImageButton) findViewById(R.id.backspace);
		mGistView = (GridView) findViewById(R.id.gridView);
		mEmojisToggle = (ImageView) findViewById(R.id.smileToggle);
		// The toggle is tagged with the emoji mode, so switchMode's tag comparison treats it like
		// a pack icon when it sits among the switchers.
		mEmojisToggle.setTag(STICKER_SWITCH_EMOJIS);
		mDownloadButton = (RoundedButton) findViewById(R.id.download_button);
		mDownloadLayout =  (LinearLayout) findViewById(R.id.download_layout);
		mDownloadImageView = (ImageView) findViewById(R.id.download_image);
		mDownloadTextView = (TextView) findViewById(R.id.download_text_view);			
		mSwitchers = (LinearLayout) findViewById(R.id.switchers);		
		HorizontalScrollView switcherLayout = (HorizontalScrollView) findViewById(R.id.switcher_layout);
		
		mShowStickers = showStickers;
		switcherLayout.setVisibility(mShowStickers ? View.VISIBLE :View.GONE);
		mBackspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends only a DEL key-down, which makes the EditText delete one character before
				// the cursor per tap.
				mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
			}
		});
	
		// Loads the saved recent list from preferences, as an empty list when nothing is saved.
		if (mRecentSmileys == null) {
			mRecentSmileys = loadRecentEmojis();
		}

		// first page shows the recently used emojis
		List<Fragment> fragments = new Vector<Fragment>();
		Bundle recentArgs = new Bundle();
		// Each EmoPage reads its category from the "type" argument and reaches back to this
		// keyboard through its emojiKeyboard field.
		recentArgs.putInt("type", EmoPage.TYPE_RECENT);
		// Kept in a field so that addRecentEmoji can refresh this page's adapter after the list
		// changes.
		recentPage = new EmoPage();
		recentPage.emojiKeyboard = EmojiKeyboard.this;
		recentPage.setArguments(recentArgs);
		fragments.add(recentPage);

		Bundle facesArgs = new Bundle();
		facesArgs.putInt("type", EmoPage.TYPE_FACES);
		EmoPage emoPage1 = new EmoPage();
		emoPage1.emojiKeyboard = EmojiKeyboard.this;
		emoPage1.setArguments(facesArgs);
		fragments.add(emoPage1);

		Bundle flowerArgs = new Bundle();
		flowerArgs.putInt("type", EmoPage.TYPE_FLOWER);
		EmoPage emoPage2 = new EmoPage();
		emoPage2.emojiKeyboard = EmojiKeyboard.this;
		emoPage2.setArguments(flowerArgs);
		fragments.add(emoPage2);

		Bundle crownArgs = new Bundle();
		crownArgs.putInt("type", EmoPage.TYPE_CROWN);
		EmoPage emoPage3 = new EmoPage();
		emoPage3.emojiKeyboard = EmojiKeyboard.this;
		emoPage3.setArguments(crownArgs);
		fragments.add(emoPage3);


		Bundle carsArgs = new Bundle();
		carsArgs.putInt("type", EmoPage.TYPE_CARS);
		EmoPage emoPage4 = new EmoPage();
		emoPage4.emojiKeyboard = EmojiKeyboard.this;
		emoPage4.setArguments(carsArgs);
		fragments.add(emoPage4);

		// Five pages are added, in order: recent, faces, flower, crown, cars. getPageIconResId
		// pairs them with ICONS by index.
		pagerAdapter = new PagerAdapter(mFragmentManager, fragments);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
		tabs.setIndicatorColor(Lounge.mTheme.mDarkenColor);
		tabs.setIndicatorHeight(helper.dipToPixels(context, 4));
		tabs.setTabPaddingLeftRight(helper.dipToPixels(context, 9));
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		// With five pages and a limit of 6, every page stays attached, so switching tabs never
		// recreates an EmoPage.
		pager.setOffscreenPageLimit(6);
		
	
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to page 1, the faces page. The page is restored before the change listener is
		// attached, so restoring it does not trigger another write.
		mCurrentPage = prefs.getInt("emoji_keyboard_page", 1);
		final SharedPreferences.Editor editor = prefs.edit(); 
		pager.setCurrentItem(mCurrentPage);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				// Commits synchronously on every page change, so the choice survives even if the
				// panel is never hidden.
				editor.putInt("emoji_keyboard_page", mCurrentPage); 
				editor.commit();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Background colors for switcher icons: the almost-white one for unselected icons and the
		// gray one for the selected icon.
		mColorAlmostWhite = Color.parseColor("#fdfdfd");
		mColorGray = Color.parseColor("#e7e7e7");
		mColorTransparent = Color.parseColor("#00000000");
		
		// Pauses the shared ImageLoader's queued loads while the sticker grid scrolls or flings.
		// The two flags are pauseOnScroll and pauseOnFling.
		mGistView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		mEmojisToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode(STICKER_SWITCH_EMOJIS, null);
			}
		});

		// The switchers must exist before switchMode runs, so that its highlight loop covers them.
		// The panel starts in emoji mode with the grid and download panel hidden.
		checkStickersAvailable();
		switchMode(STICKER_SWITCH_EMOJIS, null);
	}
	
	private SharedPreferences prefs;
	private PagerSlidingTabStrip tabs;
	private StickersAdapter stickersAdapter;
	private EmoPage recentPage;
	
	/**
	 * Only inflates the layout, binds the pager and starts hidden. The other child views and the
	 * pages are not set up here.
	 */
	public EmojiKeyboard(Context context, AttributeSet attrs, FragmentManager mFragmentManager) {
		super(context,attrs);
		inflate(context, R.layout.emoji_keyboard, this);
		
		pager = (ViewPager) findViewById(R.id.pager);
		this.mFragmentManager = mFragmentManager;
		this.context = context;
		
		
		setVisibility(View.GONE);
	}
	

	/**
	 * Does not inflate any layout; it only starts the view hidden.
	 */
	public EmojiKeyboard(Context context, AttributeSet attrs) {
		super(context,attrs);
		setVisibility(View.GONE);
	}
	
	/**
	 * Grid adapter for one sticker pack, where data holds sticker ids and pid is the pack id. Each
	 * cell shows a placeholder first, then a Loader decodes the sticker file on a pool thread.
	 */
	public class StickersAdapter extends BaseAdapter {
		 public DisplayImageOptions opts;
		ImageLoader imageLoader = ImageLoader.getInstance();
		private Context mContext;
		private ArrayList<Integer> data;
		private ArrayList<String> strData;
		int pid;

		public StickersAdapter(Context context, ArrayList<Integer> data, int pid) {

			this.mContext = context;
			this.data = data;
			this.pid = pid;
		}

		public int getCount() {
			
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View v;
			View view = convertView;
			// A new cell is a full-width ImageView, 90dp tall with 6dp padding. Its holder is
			// stored as the view tag so recycled cells can reuse it.
			if (view == null) {
				holder = new ViewHolder();
				v = view = new ImageView(context);
				holder.imageView = (ImageView) v;
				int pad = helper.dipToPixels(context, 6);
				holder.imageView.setPadding(pad, pad, pad, pad);
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, helper.dipToPixels(context, 90)));
				view.setTag(holder);
			} else {
				v = view;
			}
			
			try {
				
				holder = (ViewHolder) view.getTag();
				// Records which sticker this cell now shows. The placeholder is set first so that
				// a reused cell does not keep the previous sticker while the new file decodes.
				holder.position = position;
				holder.imageView.setImageResource(R.drawable.ic_content_picture);
				Loader loader = new Loader();
				// Starts one task per getView call on the shared thread pool. The argument order
				// (ImageView, ViewHolder, Integer position) must match the casts in
				// doInBackground.
				loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,holder.imageView, holder,position);
			
			}
			catch (Exception ex) {
			}
			return v;
		}

	    class Loader extends AsyncTask<Object, Integer, String> {
			ImageView imageView;
			ViewHolder holder;
			int position;
			Bitmap myBitmap;
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }
	 
	        @Override
	        protected String doInBackground(Object... params) {

	            imageView = (ImageView)params[0];
	    		holder = (ViewHolder)params[1];
	    		position = (Integer)params[2];
	    		try {
					// The path is stickers/<pid>/<stickerId> under getExternalFilesDir(null); for
					// pack 5 and sticker 120 it is stickers/5/120. If the file is missing,
					// myBitmap stays null.
					File imgFile = new  File(context.getExternalFilesDir(null), "stickers/"+String.valueOf(pid) +"/"+String.valueOf(data.get(position)));
					if(imgFile.exists()){
					    myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					}
	    		}
	    		catch (Exception ex) {}
	 
	            return null;
	        }
	 
	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            try {
	            	// the view may have been recycled for another position meanwhile
		            if (holder.position == position) {
		            	// If decoding produced no bitmap, setImageBitmap(null) clears the
		            	// placeholder.
		            	holder.imageView.setImageBitmap(myBitmap);
		            }
	            }
	            catch (Exception ex) {
	            }
	        }
	    }

		class ViewHolder {
			protected ImageView imageView;
			protected int position; 
		}
	}
	
	 /**
	  * Rebuilds the grid only when id is the pack currently selected and Account.products is
	  * loaded. It then looks up the Product with that id and passes it to setStickerAdapter, which
	  * also hides the download panel. Any other id is ignored, so a pack that finishes in the
	  * background does not replace what is on screen.
	  */
	 public void checkStickersDownloaded(int id) {
  		if ((id != mStickersMode) || (Account.products == null))
    		return;
    	
    	for (int i = 0; i < Account.products.size(); i++) {
    		Product p = Account.products.get(i);   
    		if (p.getID() == id) {
    			setStickerAdapter(p);
    			return;
    		}
    	}
    		  
	 }	
	 
	/**
	 * Adds one 48dp icon to mSwitchers for each product whose type is 1. Each icon is tagged with
	 * the product id and loads a thumbnail from a URL built from that id. Clicking an icon
	 * switches to that pack. Without products, no icons are added.
	 */
	private void checkStickersAvailable() {
		if (Account.products == null) 
			return;
		
		for (int i = 0; i < Account.products.size(); i++) {
			final Product p = Account.products.get(i);	
			if (p.getType() == 1) {
				final ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(helper.dipToPixels(context, 48), helper.dipToPixels(context, 48));
				imageView.setLayoutParams(lparams);
				int padd = helper.dipToPixels(context, 8);
				imageView.setPadding(padd, padd, padd, padd);
				
				imageView.setTag(p.getID());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
     			mSwitchers.addView(imageView);
     			ImageLoader.getInstance().displayImage("http://vk.com/images/store/stickers/"+String.valueOf(p.getID())+"/thumb_68.png", imageView);
     			imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switchMode((Integer)imageView.getTag(), p);						
					}
				});
			}
		}
	}
	
	/**
	 * Builds a fresh adapter on every call, because each pack has its own id list and folder.
	 */
	private void setStickerAdapter(Product p) {
		mDownloadLayout.setVisibility(View.GONE);
		stickersAdapter = new StickersAdapter(context, p.getIDS(), p.getID());
		mGistView.setAdapter(stickersAdapter);
	}
	
	
	/**
	 * Records the mode, paints the switcher whose tag equals mode gray and the others almost
	 * white, then updates the grid. Emoji mode hides the grid and download panel. A sticker mode
	 * shows the pack if it is downloaded and the download panel otherwise. product may be null
	 * only in emoji mode, because the sticker branch dereferences it.
	 */
	private void switchMode(int mode, final Product product) {		
		mStickersMode = mode;
		for (int i = 0; i < mSwitchers.getChildCount(); i++) {
			ImageView v = ((ImageView)mSwitchers.getChildAt(i));
			// Compares by value through equals, so a switcher with no tag never counts as
			// selected.
			if (!Integer.valueOf(mode).equals(v.getTag())) {
				v.setBackgroundColor(mColorAlmostWhite);
			} else {
				v.setBackgroundColor(mColorGray);
			}    			
		}
		
		if (mode == STICKER_SWITCH_EMOJIS) {
			mGistView.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.GONE);
		} else {
			mGistView.setVisibility(View.VISIBLE);
			mGistView.setBackgroundColor(0xfff5f5f5);
			// Clears the previous pack's adapter so its stickers do not stay visible behind the
			// download panel.
			mGistView.setAdapter(null);
			if (!product.isStickerDownloaded()) {
				
				mDownloadLayout.setVisibility(View.VISIBLE);
				// Shows the title with a smaller count line below it; a 40-sticker pack gets "40"
				// formatted into R.string.stickers_count.
				mDownloadTextView.setText(Html.fromHtml(product.getTitle()+"<br/><small>"+String.format(context.getString(R.string.stickers_count), String.valueOf(product.getIDS().size()))+"</small>"));
				// The preview is the fourth sticker (index 3) at size 128, shown only when the
				// pack has more than three.
				if (product.getIDS() != null && product.getIDS().size() > 3)
					ImageLoader.getInstance().displayImage(Sticker.getStickerImageURL(product.getIDS().get(3), 128), mDownloadImageView);
				boolean isDownloadingNow = false;
				// Checks UploaderService.mDownloadingStickerIDs so that reopening a pack
				// mid-download shows the disabled "downloading" state instead of a fresh download
				// button.
				for (int i = 0; i < UploaderService.mDownloadingStickerIDs.size(); i++) {
					if (UploaderService.mDownloadingStickerIDs.get(i) == product.getID()) {
						isDownloadingNow = true;
						break;
					}
				}
				if (!isDownloadingNow) {
					// Starts the download service with the task, pack id, sticker ids and title,
					// then disables the button.
					mDownloadButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
				    		Intent intent = new Intent(context, UploaderService.class);
				    		intent.putExtra("task", UploaderService.TASK_DOWNLOAD_SMILEYS);
				    	
				    		intent.putExtra("id", product.getID());
				    		intent.putExtra("ids", product.getIDS());
				    		intent.putExtra("title", product.getTitle());					   		
				    		context.startService(intent); 	
				    		mDownloadButton.setText(context.getString(R.string.downloading));
				    		mDownloadButton.setEnabled(false);
						}
					});
					// The same button is reused across packs, so its text and enabled state are
					// reset each time a pack that is not downloading is shown.
					mDownloadButton.setText(context.getString(R.string.download));
					mDownloadButton.setEnabled(true);
				} else {
					mDownloadButton.setEnabled(false);
		    		mDownloadButton.setText(context.getString(R.string.downloading));
				}
				
			} else {
			   setStickerAdapter(product);
			}
		}

	}
	
	/**
	 * Joins the list with commas and commits synchronously; ["a","b"] is stored as "a,b". This
	 * format depends on no entry containing a comma, because loadRecentEmojis splits on commas.
	 */
	public void saveRecentEmojis() {
		if (mRecentSmileys != null) 
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("recent_emojis", TextUtils.join(",", mRecentSmileys)).commit();
	}
	
	private ArrayList<String> loadRecentEmojis() {
		ArrayList<String> emojis = new ArrayList<String>();
		String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("recent_emojis", null);
		if (!TextUtils.isEmpty(saved)) {
			// Each entry is copied into the ArrayList, which keeps the remove/add calls in
			// addRecentEmoji working. Entries saved while some SmileysHelper keys ended in a space
			// are trimmed to the keys used now.
			for (String letter : saved.split(","))
				emojis.add(letter.trim());
		}
		return emojis;
	}
	
	/**
	 * Moves emos to the front of the list, dropping any earlier copy so the list never holds
	 * duplicates, then trims it to 30 entries. For example, [A,B,C] becomes [B,A,C] after adding
	 * B. The update is posted to a Handler on the calling thread's Looper, and the empty message
	 * then refreshes the recent page after the list has changed. The no-argument Handler needs the
	 * caller's thread to have a Looper.
	 */
	public void addRecentEmoji(final CharSequence emos) {
	    final Handler uiHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	if (recentPage != null) {
		        	if (recentPage.adapter != null)
		        		recentPage.adapter.notifyDataSetChanged();
	        	}
	        }
	    };
	   
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				final String emo = emos.toString(); 
		        if (mRecentSmileys != null) {			       			        	
		        	// remove(Object) drops the first equal string, and it is a no-op when the
		        	// emoji is new.
		        	mRecentSmileys.remove(emo);
		        	mRecentSmileys.add(0, emo);
		        	if (mRecentSmileys.size() > MAX_RECENT_EMOJIS_COUNT)
		        		mRecentSmileys.remove(mRecentSmileys.size()-1);
		        }  
		        uiHandler.sendEmptyMessage(0);
			}
		});
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	

	/**
	 * Hides the soft keyboard first so that this panel takes its place.
	 */
	public void popup() {
		if (mEditText != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Persists the recent list every time the panel is hidden.
	 */
	public void hide() {
		setVisibility(View.GONE);
		saveRecentEmojis();
	}

}
