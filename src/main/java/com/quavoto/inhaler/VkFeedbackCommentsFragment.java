/*
 * Loads feedback comment items through the Api into the shared Account.feedbackComments, fills in
 * author names and photos, and shows them in a ListView through VkNewsfeedAdapter. The fragment
 * sits inside a VkFeedbackFragment: it registers its list with the parent's pull-to-refresh
 * attacher and sends repost and share requests through the parent. Every reload, whether from
 * pull-to-refresh, a first view with no cached items, or a RESULT_OK from the post screen, goes
 * through a GetNews task. The gettingwall flag keeps a second task from starting while one is
 * running.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.perm.kate.api.NewsItem;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFeedbackCommentsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener{

	Context context;
	ListView mainListV;
	View footer;
	ProgressBar progressbar;
	private static final ScheduledExecutorService worker = 
			Executors.newScheduledThreadPool(5);
	Animation top_to_down_anim;
	ProgressBar mainProgressBar;
	Api api;
	Boolean tabletMode = false;
	String[] data = {};
	ImageLoader imageLoader = ImageLoader.getInstance();

	VkNewsfeedAdapter adapter;

	/**
	 * Set true in GetNews.onPreExecute and false in onPostExecute, both on the main thread. Each
	 * load checks it first, so only one GetNews runs at a time per fragment.
	 */
	Boolean gettingwall = false;
	Integer totalPostCount = 0;
	int offset = 0;
	/**
	 * Points to this fragment so the adapter can be given it from inside the task and listeners,
	 * where this would mean another object.
	 */
	VkFeedbackCommentsFragment mFragment;
	PullToRefreshAttacher mPullToRefreshAttacher;

	String from;
	String message;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		
		tabletMode = Const.isTablet(getActivity());
		mFragment = this;

	}
	
	/**
	 * Offers three choices, and the index of the tapped row matches the order of the array. Choice
	 * 0 reposts at once through the parent. Choice 1 stores the post id, owner id and position on
	 * the parent, then opens the group picker through it with request code 2000. Choice 2 builds
	 * an attachment string such as "wall-5_12" for owner -5 and post 12, then opens the message
	 * picker with request code 1000.
	 */
	public void shareItem(final long post_id, final long owner_id, final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.share_post));
		String[] s = new String[]{getString(R.string.on_my_wall),getString(R.string.to_my_community),getString(R.string.send_via_message)};
		dialog.setItems( s, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					((VkFeedbackFragment) getParentFragment()).performRepost(post_id, owner_id, position, false);
					break;
				case 1:
					((VkFeedbackFragment) getParentFragment()).mPostIDShare = post_id;
					((VkFeedbackFragment) getParentFragment()).mOwnerIDShare = owner_id;
					((VkFeedbackFragment) getParentFragment()).mPositionShare = position;
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
					intent.putExtra("pick", true);
					((VkFeedbackFragment) getParentFragment()).startForRes(intent, 2000);
					break;
				case 2:
					Intent sendIntent = new Intent(context, MainFragmentActivity.class);
					sendIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
					sendIntent.putExtra("select", true);
					((VkFeedbackFragment) getParentFragment()).stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
					((VkFeedbackFragment) getParentFragment()).startForRes(sendIntent, 1000);
					break;
				default:
					break;
				}

			}
		});
		dialog.show(); 
	}

	/**
	 * Only the post comments screen started in onItemClick uses REQUEST_CODE_REFRESH_NEWS. An OK
	 * result from it reloads the list unless a load is already running.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case Const.REQUEST_CODE_REFRESH_NEWS:
			if (resultCode == Activity.RESULT_OK) {
				if (!gettingwall) {
					new GetNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} 
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_feedback_comments_fragment, null);

		context = getActivity();

		footer = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);

		mainListV = (ListView) v.findViewById(R.id.vkNewsfeedListView);

		top_to_down_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);

		mainProgressBar = (ProgressBar) v.findViewById(R.id.vkNewsFragmentProgressBar);

		// The footer is added before any setAdapter call, which older ListView versions require.
		// With isSelectable false it does not fire item clicks, and its data is null.
		mainListV.addFooterView(footer, null, false);
		progressbar = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);

		Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

		// Without a token, api stays null. GetNews then fails inside its try block and only logs
		// the error.
		if (Account.access_token != null) {
			api = new Api(Account.access_token, Const.API_ID);
		}
		
		setHasOptionsMenu(true);

		// The adapter field outlives the view, so a recreated view gets the existing adapter back.
		// Otherwise cached items are shown without a network call, and only an empty cache starts
		// a load.
		if (adapter == null) {

			if (Account.feedbackComments.items.size() != 0) {
				adapter = new VkNewsfeedAdapter (getActivity(), Account.feedbackComments.items, true, false, mFragment);
				mainListV.setAdapter(adapter);
			} else {
				//loading data from server. Online mode.
				if (!gettingwall) {
					new GetNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		} else {
			mainListV.setAdapter(adapter);
		}
		
		getActivity();
		// The parent fragment must be a VkFeedbackFragment with its attacher already set, or this
		// cast or call throws. After registration, pulling the list calls onRefreshStarted.
		mPullToRefreshAttacher = ((VkFeedbackFragment) this.getParentFragment()).mPullToRefreshAttacher;
		mPullToRefreshAttacher.addRefreshableView(mainListV, this);
		
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_feedback, menu);
		super.onCreateOptionsMenu(menu, inflater);		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void refresh() {
		if (!gettingwall) {
			new GetNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returns null for the footer row, which the null check skips. The video, photo
				// and note types do nothing when clicked.
				NewsItem wm = (NewsItem) mainListV.getItemAtPosition(position);
				if (wm != null) {
					if (wm.type.equals("topic")) {
						Intent intent = new Intent (getActivity(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
						// Group sources have negative ids (see GetNews), so negating gives the
						// group id, e.g. source_id -42 becomes 42.
						intent.putExtra("group_id", -wm.source_id);
						intent.putExtra("topic_id", wm.post_id);
						intent.putExtra("is_admin", false);
						intent.putExtra("load_last_page", true);
						intent.putExtra("topic_title", wm.text);
						startActivity(intent);
					} else if (wm.type.equals("post")) {
						//open comments on the post
						Intent intent;
						// Tablets open the post in a floating activity, phones in the main one,
						// with the same extras.
						if (helper.isTablet(getActivity())) {
							intent = new Intent (getActivity(), FloatingActivity.class);
						} else {
							intent = new Intent (getActivity(), MainFragmentActivity.class);
						}
						intent.putExtra("fragment", 4);
						intent.putExtra("owner_id", wm.source_id);
						intent.putExtra("post_id", wm.post_id);
						intent.putExtra("first_name", wm.first_name);
						intent.putExtra("last_name",  wm.last_name);
						intent.putExtra("copy_owner_name",  wm.copy_owner_name);
						intent.putExtra("group_name",  wm.group_name);
						intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
						intent.putExtra("copy_owner_id", wm.copy_owner_id);
						intent.putExtra("unparsed", wm.unparsedJSON);
						intent.putExtra("from_news", true);
						intent.putExtra("copy_photo", wm.copy_photo);
						// Started for a result, so an OK result from the post screen reloads this
						// list in onActivityResult.
						startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
					} else if (wm.type.equals("video")) {
					} else if (wm.type.equals("photo")) {
					} else if (wm.type.equals("note")) {
					}
				}
			}
		});

		// Both scroll callbacks are overridden without calling super, so this code alone decides
		// when images load. onScroll does nothing.
		final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			};

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// allowAnimate is set true for every state change and reset to false only on IDLE.
				// It therefore stays true during touch scrolling and flinging.
				if (adapter != null) {
					adapter.allowAnimate = true;
				}

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading resumes once scrolling stops and stays paused during touch
					// scroll and fling.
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
				}
			}
		};
		mainListV.setOnScrollListener(listener);
	}

	class GetNews extends AsyncTask <Void, Void, Void> {

		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gettingwall = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
					// Replaces the shared object on a background thread. The adapter keeps showing
					// its current items until onPostExecute copies the new ones in.
					Account.feedbackComments = api.getNewsComments();

					// Joins each item with the profiles and groups returned in the same response.
					// The cost is items × (profiles × comments + groups).
					for (int i = 0; i < Account.feedbackComments.items.size(); i++) {
						// A negative source_id marks a group post, and the joins below depend on
						// this flag.
						if (Account.feedbackComments.items.get(i).source_id < 0) {
							Account.feedbackComments.items.get(i).isGroup = true;
						}

						int b = 0;
						while (b < Account.feedbackComments.profiles.size()) {
							// A user item takes its author from the profile whose uid equals
							// from_id. If from_id is 0, the profile matching source_id is used
							// instead, and its uid is written into from_id.
							if (Account.feedbackComments.items.get(i).isGroup == false && Account.feedbackComments.items.get(i).from_id == Account.feedbackComments.profiles.get(b).uid) {
								Account.feedbackComments.items.get(i).first_name    = Account.feedbackComments.profiles.get(b).first_name;
								Account.feedbackComments.items.get(i).last_name     = Account.feedbackComments.profiles.get(b).last_name;
								Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.profiles.get(b).photo_100;
								Account.feedbackComments.items.get(i).mainUserOnline    = Account.feedbackComments.profiles.get(b).online;
							} else if (Account.feedbackComments.items.get(i).isGroup == false && Account.feedbackComments.items.get(i).source_id == Account.feedbackComments.profiles.get(b).uid && Account.feedbackComments.items.get(i).from_id == 0) {
								Account.feedbackComments.items.get(i).from_id = Account.feedbackComments.profiles.get(b).uid;
								Account.feedbackComments.items.get(i).first_name    = Account.feedbackComments.profiles.get(b).first_name;
								Account.feedbackComments.items.get(i).last_name     = Account.feedbackComments.profiles.get(b).last_name;
								Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.profiles.get(b).photo_100;
								Account.feedbackComments.items.get(i).mainUserOnline    = Account.feedbackComments.profiles.get(b).online;
							}

							// A positive copy_owner_id means the reposted original belongs to a
							// user, so the full name and photo come from the profiles.
							if (Account.feedbackComments.items.get(i).copy_owner_id > 0 && Account.feedbackComments.items.get(i).copy_owner_id == Account.feedbackComments.profiles.get(b).uid) {
								Account.feedbackComments.items.get(i).copy_owner_name = Account.feedbackComments.profiles.get(b).first_name + " " + Account.feedbackComments.profiles.get(b).last_name;
								Account.feedbackComments.items.get(i).copy_photo = Account.feedbackComments.profiles.get(b).photo_100;
							}

							//get comment names and photo here
							for (int c = 0; c < Account.feedbackComments.items.get(i).comments.size(); c++) {
								if (Account.feedbackComments.items.get(i).comments.get(c).from_id == Account.feedbackComments.profiles.get(b).uid) {
									Account.feedbackComments.items.get(i).comments.get(c).first_name = Account.feedbackComments.profiles.get(b).first_name;
									Account.feedbackComments.items.get(i).comments.get(c).last_name  = Account.feedbackComments.profiles.get(b).last_name;
									Account.feedbackComments.items.get(i).comments.get(c).photo      = Account.feedbackComments.profiles.get(b).photo_100;
								}
							}
							b++;
						}

						int a = 0;

						while (a < Account.feedbackComments.groups.size()) {
							//use the group name and photo
							if (Account.feedbackComments.items.get(i).isGroup && Account.feedbackComments.items.get(i).source_id == Account.feedbackComments.groups.get(a).gid * -1) {
								Account.feedbackComments.items.get(i).first_name = Account.feedbackComments.groups.get(a).name;
								Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.groups.get(a).photo;
							}

							// A negative copy_owner_id names a group as the original owner, so its
							// name goes into group_name rather than copy_owner_name.
							if ((Account.feedbackComments.items.get(i).copy_owner_id) < 0 && Account.feedbackComments.items.get(i).copy_owner_id == Account.feedbackComments.groups.get(a).gid * -1) {
								Account.feedbackComments.items.get(i).group_name = Account.feedbackComments.groups.get(a).name;
								Account.feedbackComments.items.get(i).copy_photo = Account.feedbackComments.groups.get(a).photo;
							}
							a++;
						}
					}
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get news messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// allow new loads even when this one failed
			gettingwall = false;

			try {
				// The refresh indicator is stopped whether or not the load succeeded.
				mPullToRefreshAttacher.setRefreshComplete();
			
			if (success) {					
					// The first successful load creates and attaches the adapter. Later loads
					// replace its contents with clear and addAll, so the list keeps its adapter.
					if (adapter == null) {
						adapter = new VkNewsfeedAdapter(getActivity(), Account.feedbackComments.items, true, false, mFragment);
						mainListV.setAdapter(adapter);
					}
					else {
						adapter.clear();
						adapter.addAll(Account.feedbackComments.items);				
					}
				} 

			} catch (Exception e) {
				helper.WriteError("Can't show news messages. " + e.getMessage());
			}
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Pull-to-refresh reuses refresh, so an active load ignores the gesture. The indicator is
		// then only cleared when that load finishes.
		refresh();
	}
}
