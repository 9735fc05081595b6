/*
 * Shows the feedback list inside a parent GroupsFragment. onCreateView builds the list, footer,
 * swipe container and API client, then either shows the cached Account.replies or defers the first
 * refresh() until layout. refresh() starts a FeedLoader thread whose result returns through a
 * Handler to FeedLoadCallback, and the open methods turn a clicked target into an Intent.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shows the feedback feed with pull-to-refresh. The data lives in Account.replies, so it is
 * still there when the view is rebuilt.
 */
public class NewsFragment extends Fragment {
	ListView listView;
	ProgressBar progressBar; 
	View footer;
	com.perm.kate.api.Api api;
	Context context;
    Boolean allowed = false;
	String[] ids = {};
	ActivityFeedAdapter adapter;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	Animation slideAnimation;
	SwipeRefreshLayout swipeRefresh;
	ProgressBar footerProgress;
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowed = AppConfig.isTablet(getActivity());
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_feedback, menu);
		
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs after onCreateView has returned, so listView is already assigned
		// here.
		listView.setOnItemClickListener(new ItemClickListener3(this));
	}
	
	/**
	 * This flag guards against overlapping loads: refresh() sets it on the UI thread, and
	 * FeedLoadCallback clears it there once a load's result is applied.
	 */
	Boolean loading = false;
	Integer offset = 0;
	int count = 0;

	private void addLayoutListener() {
		// LayoutListener removes itself after its first call, so each registration calls refresh()
		// once.
		swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	void refresh() {
		if (!loading) {
			loading = true;
			swipeRefresh.setRefreshing(true);

			// The Handler binds to the calling thread's looper, which is the UI thread here, so
			// FeedLoadCallback runs on the UI thread even though FeedLoader posts from its worker
			// thread.
			Handler h = new Handler(new FeedLoadCallback(this));
			
			Thread t = new Thread(new FeedLoader(this, h));
			t.start();
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_feedback_replies_fragment, null);
		context = getActivity();
		
		footer = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
		
		listView = (ListView) v.findViewById(R.id.vkNewsfeedListView); 
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);
		progressBar = (ProgressBar) v.findViewById(R.id.vkNewsFragmentProgressBar);
		// The footer is added before any setAdapter call below, because older Android versions
		// reject addFooterView once an adapter is set; false makes it unselectable.
		listView.addFooterView(footer, null, false);
		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new RefreshListener5(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

		// Side padding is the multiplier times a third of the action bar height, using integer
		// division; for example, multiplier 2 and a 168 px bar give 2 × 56 = 112 px.
		int padding = ((((getResources().getInteger(R.integer.side_card_padding_multiplier))*(getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3))));
		// The list starts below the action bar and tab strip, for example 168 + 72 = 240 px, and
		// the refresh spinner rests a further 22 dp below that.
		int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size)+getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int swipeRefreshProgressOffset = topPadding+helper.dipToPixels(Lounge.context, 22.0F);

		swipeRefresh.setProgressViewOffset(false, 0, swipeRefreshProgressOffset);

		listView.setPadding(padding, topPadding, padding, 0);
		// With clipping to padding turned off, rows scroll up under the bars while the first row
		// still starts below them.
		listView.setClipToPadding(false);

		((GroupsFragment) getParentFragment()).tabController.attachList(listView, swipeRefresh, true, topPadding, 0);

		footerProgress = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);

		Typeface.createFromAsset(context.getAssets(),"fonts/ROBOTO-LIGHT.TTF");
		if (Account.access_token != null) {
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		}

		setHasOptionsMenu(true);

		// adapter is a field of the fragment instance, so when only the view is rebuilt it is
		// still set and is reattached without a new load.
		if (adapter == null) {
			// Cached notifications are shown directly unless the parent asked for a refresh or the
			// cache is empty; otherwise the first refresh waits for the first global layout.
			if (!((GroupsFragment) getParentFragment()).refreshRequested && Account.replies.notifications.size() != 0) {
				adapter = new ActivityFeedAdapter(getActivity(), Account.replies.notifications);
				adapter.groups = Account.replies.groups;
				adapter.users = Account.replies.profiles;
				listView.setAdapter(adapter);
			} else {
				addLayoutListener();
			}

			// This runs only on the first-view path and only when unseen notifications exist; the
			// thread pool executor lets it run alongside other tasks instead of queueing behind
			// them.
			if (Account.notificationsCount > 0) {
				new ClearCountTask(this).executeOnExecutor(AsyncTask
						.THREAD_POOL_EXECUTOR, null);
			}
		} else {
			listView.setAdapter(adapter);
		}

		return v;
	}
	
	/**
	 * Each list holds one entry, so the viewer receives exactly one photo: its largest URL, with
	 * its owner and photo ids as strings.
	 */
	public void openPhoto(Photo p){
        ArrayList<String> imagesURLs=new ArrayList<String>();
        ArrayList<String> uids=new ArrayList<String>();
        ArrayList<String> pids=new ArrayList<String>();
        imagesURLs.add(Photo.getMaximumPhotoURL(p));
        uids.add(String.valueOf(p.oid));
        pids.add(String.valueOf(p.pid));
        
        Intent intent=new Intent(getActivity(), VkImageViewerActivity.class);
        
        intent.putExtra("imagesURLs", imagesURLs);
        intent.putExtra("uids", uids);
        intent.putExtra("pids", pids);
        getActivity().startActivity(intent); 			
	}

	public void openVideo(Video v) {
		Intent intent;
		// Phones open the video in MainFragmentActivity and tablets in FloatingActivity; openPost
		// applies the same rule with the branches the other way round, while openTopic always uses
		// MainFragmentActivity.
		if (!helper.isTablet(Lounge.context)) {
			intent = new Intent(getActivity(), MainFragmentActivity.class);
		} else {
			intent = new Intent(getActivity(), FloatingActivity.class);
        }
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
        intent.putExtra("uid", v.owner_id);
        intent.putExtra("is_admin", false);
        // The cast requires Video to implement Parcelable, or it throws ClassCastException.
        intent.putExtra("video", (Parcelable) v);
        startActivity(intent);
	}

	public void openTopic(GroupTopic topic) {
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
		intent.putExtra("group_id", topic.gid);
		intent.putExtra("topic_id", topic.tid);
		intent.putExtra("is_admin", false);
		intent.putExtra("topic_title", topic.title);
		startActivity(intent);
	}
	
	public void openPost(WallMessage p){
	    Intent intent;
		if (helper.isTablet(Lounge.context)) {
	    	intent=new Intent(getActivity(), FloatingActivity.class);
	    } else {
	        intent=new Intent(getActivity(), MainFragmentActivity.class);
	    }
	    
	    intent.putExtra("fragment", 4);
        intent.putExtra("owner_id", p.owner_id);
        intent.putExtra("post_id", p.id);
        intent.putExtra("first_name", p.first_name);
        intent.putExtra("last_name", p.last_name);
        intent.putExtra("copy_owner_name", p.copy_owner_name);
        intent.putExtra("group_name", p.group_name);
        intent.putExtra("photo_medium_rec", p.photo_medium_rec);
        intent.putExtra("copy_owner_id", p.copy_owner_id);
        intent.putExtra("unparsed", p.unparsedJSON);
        intent.putExtra("get_post", true);
        intent.putExtra("copy_photo", p.copy_photo);
        
        startActivity(intent);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    case Const.REQUEST_CODE_REFRESH_NEWS:
	        // Only a successful result for the refresh request code reloads the list, and only
	        // when no load is already running.
	        if (resultCode == Activity.RESULT_OK && !loading) {
	            refresh();
	        }
	        break;
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
}
