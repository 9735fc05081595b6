/*
 * Shows the signed-in account's feedback notifications (replies, likes, copies, mentions) inside a
 * parent VkFeedbackFragment, keeping the fetched response in Account.replies. onCreateView either
 * builds the adapter from that response or starts GetNews. Pull-to-refresh and a
 * REQUEST_CODE_REFRESH_NEWS result also start GetNews, which replaces Account.replies and refills
 * the adapter. The gettingwall flag, set in GetNews.onPreExecute and cleared at the end of its
 * onPostExecute, keeps a second fetch from starting while one runs. A tap on a row uses the
 * notification's type to open a post, photo, topic or video screen, and ClearNotifications marks
 * notifications viewed and zeroes Account.notificationsCount.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Comment;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.Notification;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFeedbackRepliesFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {

	Api api;
	ListView mainListV;
	String from, message;
	View footer;
	VkFeedbackRepliesAdapter adapter;
	Boolean tabletMode = false;
	Animation top_to_down_anim;
	ProgressBar progressbar, mainProgressBar;
	String[] data = new String[] {};
	ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	private static final ScheduledExecutorService worker = Executors
			.newScheduledThreadPool(5);
	/**
	 * Read and written only on the UI thread: in AsyncTask.onPreExecute and onPostExecute, and in
	 * the callers that check it before starting GetNews.
	 */
	Boolean gettingwall = false;
	Integer totalPostCount = 0;
	int offset = 0;
	PullToRefreshAttacher mPullToRefreshAttacher;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabletMode = Const.isTablet(getActivity());

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Const.REQUEST_CODE_REFRESH_NEWS:
			// The gettingwall check stops a second fetch from starting
			// while one is still running.
			if (resultCode == Activity.RESULT_OK) {
				if (!gettingwall) {
					new GetNews().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				}
			}

			break;
		default:
			break;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_feedback_replies_fragment, null);
		context = getActivity();
		footer = getActivity().getLayoutInflater().inflate(
				R.layout.vkprofilefooter, null);

		mainListV = (ListView) v.findViewById(R.id.vkNewsfeedListView);
		top_to_down_anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.top_to_down);
		mainProgressBar = (ProgressBar) v
				.findViewById(R.id.vkNewsFragmentProgressBar);
		// The footer is added before any setAdapter call below, which older ListView versions
		// require; passing false makes the footer row non-selectable.
		mainListV.addFooterView(footer, null, false);

		progressbar = (ProgressBar) footer
				.findViewById(R.id.vkProfileFooterProgressBar);
		Typeface.createFromAsset(context.getAssets(),
				"fonts/ROBOTO-LIGHT.TTF");

		// Without a token, api stays null, so the api calls in both tasks throw inside their try
		// blocks and the task reports failure instead of crashing.
		if (Account.access_token != null) {
			api = new Api(Account.access_token, Const.API_ID);
		}
		setHasOptionsMenu(true);
		// adapter survives when only the view is recreated, so the existing adapter is reattached
		// instead of fetching again.
		if (adapter == null) {
			// Fetches when the parent asks for a refresh or nothing is cached; otherwise it shows
			// the cached response at once. Account.replies must be non-null here because its
			// notifications list is read.
			if(((VkFeedbackFragment)getParentFragment()).mNeedRefresh||Account.replies.notifications.size()==0)
			{

				if (!gettingwall) {
					new GetNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							(Void) null);
				}
			}
			else
			{
				adapter = new VkFeedbackRepliesAdapter(getActivity(),
						Account.replies.notifications);
				// groups and users point at the same list objects as the cached response, not at
				// copies.
				adapter.groups = Account.replies.groups;
				adapter.users=Account.replies.profiles;
				mainListV.setAdapter(adapter);
				
			}
			// Runs alongside any GetNews started above and only when there is an unread count to
			// clear.
			if(Account.notificationsCount>0)
			{
				new ClearNotifications().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void) null);
			}
			
		} else {
			mainListV.setAdapter(adapter);
		}
		((VkFeedbackFragment) getParentFragment()).mPullToRefreshAttacher
				.addRefreshableView(mainListV, this);

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shared entry point for pull-to-refresh; a call made while a fetch is running is dropped.
	 */
	void refresh() {
		if (!gettingwall) {
			new GetNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void) null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_feedback, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Fetches notifications on a worker thread and, on success, either creates the adapter or
	 * refills the existing one in place on the UI thread.
	 */
	class GetNews extends AsyncTask<Void, Void, Void> {

		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts, so a refresh arriving during
			// the fetch sees the flag and does nothing.
			gettingwall = true;
			((VkFeedbackFragment) getParentFragment()).mPullToRefreshAttacher
					.setRefreshing(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The whole cached response is replaced; on an exception, success turns false and
				// the previous Account.replies stays in place.
				Account.replies = api.getNotifications(null, null, null, 0, 100);

			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get news messages. " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Exceptions here are swallowed, for example if the fragment is no longer attached
			// when the task ends, so the guard below is still reset.
			try {
				((VkFeedbackFragment) getParentFragment()).mPullToRefreshAttacher
						.setRefreshComplete();
				if (success) {
					if (adapter == null) {
						adapter = new VkFeedbackRepliesAdapter(getActivity(),
								Account.replies.notifications);
						adapter.groups = Account.replies.groups;
						adapter.users=Account.replies.profiles;
						mainListV.setAdapter(adapter);
					} else {
						// The existing adapter is refilled rather than replaced, so the ListView
						// keeps the same adapter object; groups are copied into the adapter's
						// list, while users is repointed to the new map or list.
						adapter.groups.clear();
						adapter.groups.addAll(Account.replies.groups);
						adapter.users=Account.replies.profiles;
						adapter.clear();
						adapter.addAll(Account.replies.notifications);
					}
				}
			} catch (Exception es) {

			}
			// Reset after the try block, so a failed fetch or a failed UI update cannot leave
			// refreshing blocked.
			gettingwall = false;
		}
	}
	/**
	 * Asks the server to mark notifications as viewed, then zeroes the local unread counter on the
	 * UI thread.
	 */
	class ClearNotifications extends AsyncTask<Void, Void, Void> {

		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				success = api.markNotificationsAsViewed();

			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get news messages. " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				Account.notificationsCount=0;

			} catch (Exception es) {

			}
		}
	}
	/**
	 * Opens one wall post in a floating window on tablets or a full screen on phones. It passes
	 * the post's ids, names and photo fields, its raw JSON under "unparsed", and get_post set to
	 * true.
	 */
	public void startWallMessage(WallMessage wm) {
		Intent intent;
		if (helper.isTablet(getActivity())) {
			intent = new Intent(getActivity(), FloatingActivity.class);
		} else {
			intent = new Intent(getActivity(), MainFragmentActivity.class);
		}
		intent.putExtra("fragment", 4);
		// owner_id is taken from the post's to_id field.
		intent.putExtra("owner_id", wm.to_id);
		intent.putExtra("post_id", wm.id);
		intent.putExtra("first_name", wm.first_name);
		intent.putExtra("last_name", wm.last_name);
		intent.putExtra("copy_owner_name", wm.copy_owner_name);
		intent.putExtra("group_name", wm.group_name);
		intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
		intent.putExtra("copy_owner_id", wm.copy_owner_id);
		intent.putExtra("unparsed", wm.unparsedJSON);
		intent.putExtra("get_post", true);

		intent.putExtra("copy_photo", wm.copy_photo);

		startActivity(intent);

	}

	/**
	 * The image viewer takes parallel lists, so each of the three lists holds one entry and index
	 * 0 in each describes the same photo.
	 */
	public void startPhoto(Photo p) {
		ArrayList<String> photoURLs = new ArrayList<String>();
		ArrayList<String> photoUIDs = new ArrayList<String>();
		ArrayList<String> photoPIDs = new ArrayList<String>();
		photoURLs.add(Photo.getMaximumPhotoURL(p));
		photoUIDs.add(String.valueOf(p.oid));
		photoPIDs.add(String.valueOf(p.pid));

		Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
		intent.putExtra("imagesURLs", photoURLs);
		intent.putExtra("uids", photoUIDs);
		intent.putExtra("pids", photoPIDs);
		getActivity().startActivity(intent);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// getItemAtPosition goes through the ListView, so the position is mapped
					// correctly even with the footer attached.
					Notification n = (Notification) mainListV
							.getItemAtPosition(position);
					// The type string decides whether the target sits in feedback or parent and
					// which class it has. For example, "wall" carries the post itself in feedback,
					// while "comment_post" carries the commented post in parent. A wrong cast or a
					// null field throws, and the catch at the end logs it.
					if (n.type.equals("wall") || n.type.equals("mention")) {
						WallMessage wm = (WallMessage) n.feedback;
						startWallMessage(wm);
					} else if (n.type.equals("mention_comments")
							|| n.type.equals("comment_post")
							|| n.type.equals("like_post")
							|| n.type.equals("copy_post")) {
						WallMessage wm = (WallMessage) n.parent;
						startWallMessage(wm);
					} else if (n.type.equals("comment_photo")
							|| n.type.equals("like_photo")
							|| n.type.equals("copy_photo")) {
						Photo p = (Photo) n.parent;
						startPhoto(p);
					} else if (n.type.equals("reply_comment")
							|| n.type.equals("like_comment")) {
						Comment c = (Comment) n.parent;
						// For a reply or like on a comment, the app opens the post the comment
						// belongs to. Nothing opens if that post is absent.
						if (c.feedback_post != null) {
							startWallMessage(c.feedback_post);
						}
					} else if (n.type.equals("reply_comment_photo")) {
						Comment c = (Comment) n.parent;
						if (c.feedback_photo != null) {
							startPhoto(c.feedback_photo);
						}
					} else if (n.type.equals("reply_topic")) {
						GroupTopic topic = (GroupTopic) n.parent;
						if (topic != null) {
							startTopic(topic);
						}

					} else if (n.type.equals("like_comment_topic")) {
						// Unlike reply_topic, this branch has no null check. A missing parent or
						// topic ends in the catch below.
						Comment wm = (Comment) n.parent;
						startTopic(wm.feedback_topic);
					} else if (n.type.equals("reply_comment_video")) {
						Comment wm = (Comment) n.parent;
						startVideo(wm.feedback_video);

					} else if (n.type.equals("comment_video")
							|| n.type.equals("like_video")) {
						Video v = (Video) n.parent;
						startVideo(v);

					} else if (n.type.equals("like_comment_video")) {
						Comment wm = (Comment) n.parent;
						startVideo(wm.feedback_video);

					} else if (n.type.equals("copy_video")) {
						Video v = (Video) n.parent;
						startVideo(v);
					}
				} catch (Exception e) {
					helper.WriteError("Can't open notification. " + e.getMessage());
				}
			}
		});
		PauseOnScrollListener listener;
		boolean pauseOnScroll = true;
		boolean pauseOnFling = true;
		listener = new PauseOnScrollListener(imageLoader, pauseOnScroll,
				pauseOnFling) {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Row animations are allowed while the list is moving and switched off once it
				// settles to idle.
				if (adapter != null) {
					adapter.allowAnimate = true;
				}

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading resumes only when the list is idle and is paused during touch
					// scrolling and flinging.
					imageLoader.resume();
					if (adapter != null) {
						adapter.allowAnimate = false;
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;

				default:
					break;
				}
			}
		};

		mainListV.setOnScrollListener(listener);
	}

	/**
	 * Picks the activity the same way as startWallMessage, with the condition inverted: full
	 * screen on phones, floating on tablets.
	 */
	public void startVideo(Video v) {
		Intent intent;
		if (!helper.isTablet(getActivity())) {
			intent = new Intent(getActivity(), MainFragmentActivity.class);

		} else {
			intent = new Intent(getActivity(), FloatingActivity.class);
		}
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
		intent.putExtra("uid", v.owner_id);
		intent.putExtra("is_admin", false);
		intent.putExtra("video", v);
		startActivity(intent);
	}

	/**
	 * Always opens in MainFragmentActivity, with no tablet branch, passing the group id, topic id
	 * and title.
	 */
	public void startTopic(GroupTopic topic) {
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);

		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
		intent.putExtra("group_id", topic.gid);
		intent.putExtra("topic_id", topic.tid);
		intent.putExtra("is_admin", false);
		intent.putExtra("topic_title", topic.title);
		startActivity(intent);
	}

	/**
	 * Called by the parent's pull-to-refresh attacher, where onCreateView registered this list.
	 */
	@Override
	public void onRefreshStarted(View view) {
		refresh();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
