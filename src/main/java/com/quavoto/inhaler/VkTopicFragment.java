/*
 * Shows the comments of one group discussion topic in a list that LoadPage tasks fill 40 at a
 * time, and lets the user write, edit, reply to, delete and attach media to comments. The loaded
 * window of pages is tracked by firstLoadedPage and lastLoadedPage. Next-page loads append from
 * offset lastLoadedPage*40 and previous-page loads prepend from firstLoadedPage*40-40. Jumps to
 * the first, last or a typed page clear the list, cancel running loads and start again. The scroll
 * listener drives these loads and the floating page switcher. Picked media come back through
 * onActivityResult into attachAdapter and its counters, and SendMessage uploads local photos,
 * creates or edits the comment, then reloads the last or current page.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavoto.views.Attach;
import com.quavoto.views.EmojiKeyboard;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.CommentList;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained across activity recreation (see onCreate), so the adapters, selections, counters and
 * page bounds outlive the views, which onCreateView rebuilds each time it runs.
 */
public class VkTopicFragment extends Fragment {

	/**
	 * Built in onCreate from the stored access token and left null when there is none;
	 * DeleteMessage, SendMessage and LoadPage all call it.
	 */
	Api api;
	long topic_id;
	/**
	 * Passed unchanged to the API calls; only the copied link in onOptionsItemSelected negates it.
	 */
	long group_id;

	ListView listView;
	EditText commentEditText;
	ImageButton sendButton;
	Button prevPageButton, nextPageButton, currentPageButton, firstPageButton,
			lastPageButton;
	/**
	 * Null until the first successful load or send creates it, which is how onViewCreated tells a
	 * fresh fragment from a retained one and how the page jump methods know a list exists.
	 */
	VkExtendedPostAdapter adapter;
	/**
	 * The most recent task started in each direction, kept so the page jump methods can cancel it
	 * before restarting the list.
	 */
	LoadPage loadNextPage, loadPrevPage;
	Context context;

	ImageLoader imageLoader = ImageLoader.getInstance();

	View pageSwitcher, loadMoreMain;
	ProgressBar loadPrevPageProgressBar, loadNextPageProgressBar;
	Animation fade_in, fade_out;
	/**
	 * Pending job that hides the page switcher 1.5 s after scrolling stops; removed again when a
	 * new scroll begins, so the switcher stays up while the user keeps scrolling.
	 */
	Runnable runn;
	/**
	 * firstLoadedPage counts the whole pages above the loaded window and lastLoadedPage the pages
	 * up to its end. After loadPage(3) succeeds they are 2 and 3, so the window holds rows 80 to
	 * 119.
	 */
	int firstLoadedPage = 0, lastLoadedPage = 0;
	TwoWayGridView mAttachmentsGridView;
	/**
	 * The 1-based page under the last visible row, set by updatePageSwitcher; SendMessage reloads
	 * this page after an edit.
	 */
	int currentPage = 0;
	final int ITEMS_PER_PAGE = 40;
	/**
	 * Guards against a second load in the same direction. The caller raises it when the task is
	 * queued, and the task or a page jump lowers it.
	 */
	boolean nextPageIsLoading = false;
	boolean prevPageIsLoading = false;
	/**
	 * Replaced by the server's count on every load, and moved by one locally after a send or a
	 * delete so page arithmetic stays close without a reload.
	 */
	int totalCommentsCount = 0;
	Handler handler = new Handler();
	/**
	 * Taken from the load_last_page argument. The first load then only serves to learn the total,
	 * and its completion calls loadLastPage once and clears this flag.
	 */
	boolean loadLastPage = false;
	boolean mAdminMode = false;
	ImageButton attachButton;
	Banner banner;
	/**
	 * The list handed to attachAdapter; SendMessage walks it to decide what to upload and what to
	 * reference.
	 */
	ArrayList<Attach> attaches = new ArrayList<Attach>();
	Uri outputFileUri;

	/**
	 * Per-kind attachment counts. totalAttCount is checked against the limit of 10 in
	 * showAttachMenu, and the attachment strip is hidden when it falls to zero.
	 */
	Integer totalAttCount = 0, imagesAttCount = 0, vkImagesAttCount = 0,
			videosAttCount = 0, docAttCount = 0;
	/**
	 * Number of camera captures returned by the photo selector, passed back to it on the next
	 * pick; clearComment does not reset it.
	 */
	private int tempImagesCount = 0;
	AttachAdapter attachAdapter;
	boolean mEditCommentMode = false;
	long mCurrentEditCommentID;
	/**
	 * Set to the cid of the comment being replied to, and cleared by the TextWatcher when the box
	 * becomes empty.
	 */
	Long replyToUID = null;
	/**
	 * The current picks from the photo selector, handed to it when it opens and replaced by the
	 * lists it returns.
	 */
	ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();
	FrameLayout emo;
	EmojiKeyboard emojiKeyboard;
	ImageButton emoButton;
	/**
	 * Content resolver used to fetch micro thumbnails for picked gallery items.
	 */
	ContentResolver cr;

	public boolean isEditMode() {
		return mEditCommentMode;
	}

	/**
	 * Leaves edit mode and empties the composer. Focus is cleared and the soft keyboard hidden,
	 * and clearComment drops the text and every attachment.
	 */
	public void exitEditMode() {
		commentEditText.clearFocus();
		clearComment();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
		mEditCommentMode = false;
	}

	/**
	 * Resets the draft text, the attachment strip, both selection lists and the five attachment
	 * counters together. They must stay in step because showAttachMenu and deleteAttach read the
	 * counters.
	 */
	void clearComment() {
		commentEditText.setText("");
		attachAdapter.clear();
		selectedPhotos.clear();
		selectedBuckets.clear();
		mAttachmentsGridView.setVisibility(View.GONE);
		totalAttCount = 0;
		imagesAttCount = 0;
		vkImagesAttCount = 0;
		videosAttCount = 0;
		docAttCount = 0;
	}

	/**
	 * Loads an existing comment into the composer for editing. Each doc, photo, video or audio
	 * attachment becomes an Attach whose uri is the type name followed by owner and id, so photo 7
	 * of owner 5 gives photo5_7; other attachment types are skipped. SendMessage later sends these
	 * uri strings back unchanged.
	 */
	public void editComment(Comment comment) {
		clearComment();
		// Raised only after clearComment. Emptying the text fires the TextWatcher, which would
		// turn edit mode off when no attachments are left.
		mEditCommentMode = true;
		mCurrentEditCommentID = comment.cid;

		if (comment.attachments != null) {
			for (int i = 0; i < comment.attachments.size(); i++) {
				// Set inside the loop, so the strip becomes visible only when the comment has at
				// least one attachment.
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				Attachment at = comment.attachments.get(i);
				if (at.type.equals("doc")) {
					Attach attach = new Attach();
					attach.type = Attach.TYPE_VK_DOCUMENT;
					attach.text = at.document.title;
					attach.uri = "doc" + String.valueOf(at.document.owner_id) + "_" + String.valueOf(at.document.id);

					totalAttCount++;
					docAttCount++;
					attachAdapter.add(attach);
					attachAdapter.notifyDataSetChanged();
				} else if (at.type.equals("photo")) {
					Attach attach = new Attach();
					attach.type = Attach.TYPE_VK_PHOTO;
					attach.id = at.photo.pid;
					attach.photo_url = at.photo.src_small;
					attach.uri = "photo" + String.valueOf(at.photo.oid) + "_"
							+ String.valueOf(at.photo.pid);
					totalAttCount++;
					vkImagesAttCount++;
					attachAdapter.add(attach);
					// Also recorded as a selection so the photo selector receives it among the
					// current picks, and deleteAttach can find it by pid.
					selectedPhotos.add(at.photo);
				} else if (at.type.equals("video")) {
					Attach attach = new Attach();
					attach.photo_url = at.video.image;
					attach.id = at.video.vid + at.video.owner_id;
					attach.type = Attach.TYPE_VK_VIDEO;
					attach.uri = "video" + String.valueOf(at.video.owner_id)
							+ "_" + String.valueOf(at.video.vid);
					totalAttCount++;
					attachAdapter.add(attach);
					attachAdapter.notifyDataSetChanged();
				} else if (at.type.equals("audio")) {
					Attach attach = new Attach();
					attach.id = at.audio.aid + at.audio.owner_id;
					attach.type = Attach.TYPE_VK_AUDIO;
					attach.text = at.audio.artist + " - " + at.audio.title;
					attach.uri = "audio" + String.valueOf(at.audio.owner_id)
							+ "_" + String.valueOf(at.audio.aid);
					totalAttCount++;
					attachAdapter.add(attach);
					attachAdapter.notifyDataSetChanged();
				}
			}
		}
		// The message is set last; a non-empty text leaves edit mode on when the TextWatcher runs.
		commentEditText.setText(comment.message);

		Toast toast = Toast.makeText(getActivity(),
				getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
		// Shown near the top, 55 dp down, with the hint that Back leaves edit mode.
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0,
				helper.dipToPixels(getActivity(), 55));
		toast.show();
	}

	/**
	 * setRetainInstance keeps this instance and all its fields when the activity is recreated, so
	 * the arguments are read only the first time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments fall back to 0 and false.
			group_id = bundle.getLong("group_id", 0);
			topic_id = bundle.getLong("topic_id", 0);
			mAdminMode = bundle.getBoolean("is_admin", false);
			loadLastPage = bundle.getBoolean("load_last_page", false);
			// set action bar title
			getActivity().getActionBar().setTitle(
					bundle.getString("topic_title"));
		}
		// API
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}

	/**
	 * Maps a 0-based row position to a 1-based page of 40. The division is done on ints before the
	 * cast, so no fraction survives: 85 gives 85/40 = 2, page 3; 39 gives page 1 and 40 gives page
	 * 2. Called with totalCommentsCount - 1 it yields the last page, and for an empty topic -1/40
	 * truncates to 0, still page 1.
	 */
	public int getPageNumber(int firstVisibleItemPosition) {
		Double pageFraction = (double) (firstVisibleItemPosition / ITEMS_PER_PAGE);
		int pageIndex = pageFraction.intValue();
		return pageIndex + 1;
	}

	/**
	 * Appends the page after the loaded window. With lastLoadedPage 2 the offset is 80. Nothing
	 * starts while a next-page load is running, and lastLoadedPage is advanced only by the task
	 * when it succeeds.
	 */
	public void loadNextPage() {
		if (!nextPageIsLoading) {
			int offset = lastLoadedPage * ITEMS_PER_PAGE;
			nextPageIsLoading = true;
			loadNextPage = new LoadPage();
			loadNextPage.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, offset,
					false);
			// Footer spinner; LoadPage hides it only on success.
			loadNextPageProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the page just above the window. With firstLoadedPage 3 the offset is 80. With 0 it is
	 * -40, so nothing starts once page 1 is loaded.
	 */
	public void loadPrevPage() {
		int offset = firstLoadedPage * ITEMS_PER_PAGE - ITEMS_PER_PAGE;
		if (offset >= 0 && !prevPageIsLoading) {
			prevPageIsLoading = true;
			loadPrevPage = new LoadPage();
			loadPrevPage.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, offset,
					true);
			loadPrevPageProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restarts the list at page 1. It needs an adapter, so it does nothing before the first load
	 * has succeeded.
	 */
	public void loadFirstPage() {
		if (adapter != null) {
			// stop tasks
			adapter.list.clear();
			adapter.notifyDataSetChanged();
			// A cancelled AsyncTask skips onPostExecute, so a page still in flight cannot be
			// merged into the list being rebuilt.
			if (loadNextPage != null)
				loadNextPage.cancel(true);
			if (loadPrevPage != null)
				loadPrevPage.cancel(true);
			nextPageIsLoading = false;
			prevPageIsLoading = false;
			// The header's load area is hidden because there is nothing above page 1.
			loadMoreMain.setVisibility(View.GONE);
			lastLoadedPage = 0;
			firstLoadedPage = 0;
			int offset = 0;
			nextPageIsLoading = true;
			loadNextPage = new LoadPage();
			loadNextPage.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, offset,
					false);
			// Top spinner hidden in case a cancelled previous-page load had shown it.
			loadPrevPageProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts the list at the last page, computed from totalCommentsCount. With 100 comments,
	 * 99/40 = 2 gives page 3, so firstLoadedPage becomes 2 and the offset 80, returning rows 80 to
	 * 99.
	 */
	public void loadLastPage() {
		if (adapter != null) {
			// stop tasks
			adapter.list.clear();
			adapter.notifyDataSetChanged();
			if (loadNextPage != null)
				loadNextPage.cancel(true);
			if (loadPrevPage != null)
				loadPrevPage.cancel(true);
			nextPageIsLoading = false;
			prevPageIsLoading = false;
			// Uses the last count the server reported, adjusted by local sends and deletes.
			int lastPage = getPageNumber(totalCommentsCount - 1);
			lastLoadedPage = lastPage;
			firstLoadedPage = lastPage - 1;
			int offset = lastPage * ITEMS_PER_PAGE - ITEMS_PER_PAGE;
			nextPageIsLoading = true;
			loadNextPage = new LoadPage();
			loadNextPage.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, offset,
					false);
			loadPrevPageProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Jumps to a 1-based page. The list is cleared and rows from (toPage-1)*40 are loaded; page 3
	 * loads offset 80. Both bounds are set to toPage-1, and the task raises lastLoadedPage to
	 * toPage when it succeeds.
	 */
	public void loadPage(int toPage) {
		if (adapter != null) {
			int lastPage = getPageNumber(totalCommentsCount - 1);
			// Pages below 1 and pages past the last one are ignored. The value can come straight from the
			// go-to-page dialog.
			if (toPage <= lastPage && toPage > 0) {
				// stop tasks
				adapter.list.clear();
				adapter.notifyDataSetChanged();
				if (loadNextPage != null)
					loadNextPage.cancel(true);
				if (loadPrevPage != null)
					loadPrevPage.cancel(true);
				nextPageIsLoading = false;
				prevPageIsLoading = false;
				// Both bounds start just before the target page, so the window is empty until the
				// task fills one page.
				lastLoadedPage = toPage - 1;
				firstLoadedPage = toPage - 1;
				int offset = toPage * ITEMS_PER_PAGE - ITEMS_PER_PAGE;
				nextPageIsLoading = true;
				loadNextPage = new LoadPage();
				loadNextPage.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, offset,
						false);
				loadPrevPageProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Recomputes currentPage from the last visible row and refreshes the switcher buttons.
	 * Positions count from the top of what is loaded, so the pages above are added: with
	 * firstLoadedPage 2 and row 45 visible, 45/40 gives page 2, plus 2 is page 4.
	 */
	public void updatePageSwitcher() {
		// current item in list
		int currPosition = listView.getLastVisiblePosition();
		// set current page number
		if (firstLoadedPage > 0) {
			currentPage = getPageNumber(currPosition) + firstLoadedPage;
		} else {
			currentPage = getPageNumber(currPosition);
		}
		currentPageButton.setText(String.valueOf(currentPage));
		prevPageButton.setText(String.valueOf(currentPage - 1));
		nextPageButton.setText(String.valueOf(currentPage + 1));

		// On page 1 the previous and first buttons are hidden, along with the header's load area.
		if (currentPage == 1) {
			prevPageButton.setVisibility(View.GONE);
			firstPageButton.setVisibility(View.GONE);
			loadMoreMain.setVisibility(View.GONE);
		} else {
			prevPageButton.setVisibility(View.VISIBLE);
			firstPageButton.setVisibility(View.VISIBLE);
			loadMoreMain.setVisibility(View.VISIBLE);
		}

		// Next and last are hidden only when the computed page equals the last page.
		int lastPage = getPageNumber(totalCommentsCount - 1);
		if (currentPage == lastPage) {
			nextPageButton.setVisibility(View.GONE);
			lastPageButton.setVisibility(View.GONE);
		} else {
			nextPageButton.setVisibility(View.VISIBLE);
			lastPageButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the attachment at a strip position after the user confirms. Kind codes are compared
	 * as raw numbers here: types 0 and 6 lower imagesAttCount and type 2 lowers docAttCount. Type
	 * 1 entries are also dropped from selectedPhotos by pid, and type 0 entries from
	 * selectedBuckets by _ID, so the photo selector does not receive them again as picks.
	 */
	void deleteAttach(final int position) {
		AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(
				getActivity());
		deleteBuilder.setMessage(R.string.delete_selected_item);
		deleteBuilder.setPositiveButton(R.string.remove,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Attach attach = attachAdapter
								.getItem(position);

						switch (attach.type) {
						case 0:
							imagesAttCount--;
							break;
						case 2:
							docAttCount--;
							break;
						case 6:
							imagesAttCount--;
							break;
						}

						// Lowered for every confirmed removal, whatever the kind; reaching zero
						// hides the strip.
						totalAttCount--;
						if (totalAttCount == 0)
							mAttachmentsGridView.setVisibility(View.GONE);

						// The selection clean-up reads the item by position, so it has to run
						// before the adapter item is removed.
						if (selectedPhotos != null) {
							if ((attachAdapter
									.getItem(position)).type == 1) {
								for (int i = 0; i < selectedPhotos.size(); i++) {
									if (selectedPhotos.get(i).pid == (attachAdapter
											.getItem(position)).id)
										selectedPhotos.remove(selectedPhotos
												.get(i));
								}
							}
						}
						if (selectedBuckets != null) {
							if ((attachAdapter
									.getItem(position)).type == 0) {
								for (int i = 0; i < selectedBuckets.size(); i++) {
									if (selectedBuckets.get(i)._ID == (int) (attachAdapter
											.getItem(position)).id)
										selectedBuckets
												.remove(selectedBuckets
														.get(i));
								}
							}
						}
						// Removed last, after everything that reads getItem(position).
						attachAdapter.remove(attachAdapter.getItem(position));
						attachAdapter.notifyDataSetChanged();
					}
				});
		deleteBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		deleteBuilder.show();
	}

	/**
	 * Turns what each picker returns into an Attach in attachAdapter and raises the matching
	 * counters. Audio, document and video results need RESULT_OK and data; the photo selector case
	 * switches on its own result codes. A cancelled pick adds nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case Const.REQUEST_CODE_PICK_AUDIO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				// The audio reference is audio<owner>_<aid>, built the same way as in editComment.
				Audio audio = data.getParcelableExtra("audio");
				Attach attach = new Attach();
				attach.id = audio.aid + audio.owner_id;
				attach.type = Attach.TYPE_VK_AUDIO;
				attach.text = audio.artist + " - " + audio.title;
				attach.uri = "audio" + String.valueOf(audio.owner_id) + "_"
						+ String.valueOf(audio.aid);
				// Logs the built reference.
				helper.WriteError(attach.uri);
				totalAttCount++;
				attachAdapter.add(attach);
				attachAdapter.notifyDataSetChanged();
			}
			break;
		case Const.RESULT_DOCUMENT_PICK:
			if (data != null && resultCode == Activity.RESULT_OK) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				// The document picker supplies the whole reference string, which is kept as the
				// uri unchanged.
				String documentLink = data.getStringExtra("document");
				String documentTitle = data.getStringExtra("document_title");
				Attach attach = new Attach();
				attach.type = Attach.TYPE_VK_DOCUMENT;
				attach.text = documentTitle;
				attach.uri = documentLink;
				totalAttCount++;
				docAttCount++;
				attachAdapter.add(attach);
				attachAdapter.notifyDataSetChanged();
			}
			break;
		case Const.REQUEST_CODE_PICK_VIDEO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				Video video = data.getParcelableExtra("video");
				Attach attach = new Attach();
				attach.photo_url = video.image;
				attach.id = video.vid + video.owner_id;
				attach.type = Attach.TYPE_VK_VIDEO;
				attach.uri = "video" + String.valueOf(video.owner_id)
						+ "_" + String.valueOf(video.vid);
				totalAttCount++;
				attachAdapter.add(attach);
				attachAdapter.notifyDataSetChanged();
			}
			break;
		case Const.REQUEST_CODE_PHOTO_SELECTOR:
			if (data != null) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				switch (resultCode) {
				// The selector returns the full new selection, so every existing VK and local
				// photo item is removed first and then rebuilt from the returned lists.
				case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
					if (attachAdapter != null) {
						// Index-based loop so items can be removed during the scan.
						for (int cnt = 0; cnt < attachAdapter.getCount(); cnt++) {
							if (attachAdapter.getItem(cnt).type == Attach.TYPE_VK_PHOTO
									|| attachAdapter.getItem(cnt).type == Attach.TYPE_LOCAL_PHOTO) {
								attachAdapter
										.remove(attachAdapter.getItem(cnt));
								// Steps back after a removal because the next item has shifted
								// into this index.
								cnt--;
							}
						}
						// Only non-photo items remain here, so the total restarts from their count
						// before the returned photos are added back.
						totalAttCount = attachAdapter.getCount();
					}

					// May be null when the extra is absent; the loop below is skipped in that
					// case.
					selectedPhotos = data
							.getParcelableArrayListExtra("selected_photos");
					if (selectedPhotos != null) {

						for (int i = 0; i < selectedPhotos.size(); i++) {
							Attach attach = new Attach();
							attach.type = Attach.TYPE_VK_PHOTO;
							attach.id = selectedPhotos.get(i).pid;
							attach.photo_url = selectedPhotos.get(i).src;
							attach.uri = "photo"
									+ String.valueOf(selectedPhotos.get(i).oid)
									+ "_"
									+ String.valueOf(selectedPhotos.get(i).pid);
							totalAttCount++;
							vkImagesAttCount++;
							attachAdapter.add(attach);
						}
					}
					selectedBuckets = data
							.getParcelableArrayListExtra("selected_bucket_items");
					if (selectedBuckets != null) {
						for (int i = 0; i < selectedBuckets.size(); i++) {
							BucketItem bucket = selectedBuckets.get(i);
							Attach attach = new Attach();
							// A micro thumbnail from the media store serves as the preview; the
							// full file path in bucket.data is what SendMessage uploads.
							attach.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, bucket._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
							attach.type = Attach.TYPE_LOCAL_PHOTO;
							attach.uri = bucket.data;
							helper.WriteError("URI " + attach.uri);
							attach.id = bucket._ID;
							totalAttCount++;
							imagesAttCount++;
							attachAdapter.add(attach);
						}
					}
					attachAdapter.notifyDataSetChanged();
					break;
				// A photo taken with the camera. The full bitmap is read through the content
				// resolver only to make a 100x100 preview, and the file path becomes the uri that
				// SendMessage uploads. Any exception while reading it shows a toast and adds
				// nothing.
				case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
					// Counted before the try, so the count also rises when loading the image
					// fails.
					tempImagesCount++;
					try {
						Uri selectedImage = Uri.parse(data
								.getStringExtra("image_path"));

						getActivity().getContentResolver().notifyChange(
								selectedImage, null);
						ContentResolver cr = getActivity()
								.getContentResolver();
						Bitmap bitmap;
						bitmap = android.provider.MediaStore.Images.Media
								.getBitmap(cr, selectedImage);

						Attach attach = new Attach();
						attach.type = Attach.LOCAL_CAPTURE;
						attach.bitmap = helper.getResizedBitmap(bitmap, 100,
								100);
						attach.uri = selectedImage.getPath();
						totalAttCount++;
						imagesAttCount++;

						attachAdapter.add(attach);
						attachAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						Toast.makeText(getActivity(), R.string.cantloadimage,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Pops up the attach menu. Each choice opens MainFragmentActivity with a fragment code and
	 * waits for the result in onActivityResult; every choice is refused with a toast once
	 * totalAttCount reaches 10.
	 */
	private void showAttachMenu() {
		// Anchored to the attach button so the menu opens next to it.
		PopupMenu popupMenu = new PopupMenu(getActivity(), attachButton);
		popupMenu.getMenuInflater().inflate(R.menu.attach_menu,
				popupMenu.getMenu());

		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.choosePic:
							if (totalAttCount < 10) {
								Intent intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								// The photo picker gets the current count, the limit and the
								// current picks, so it can account for what is already attached.
								intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
								intent.putExtra("total_att_count",
										totalAttCount);
								intent.putExtra("attach_limit", 10);
								intent.putExtra("temp_images_count",
										tempImagesCount);
								intent.putParcelableArrayListExtra(
										"selected_photos", selectedPhotos);
								intent.putParcelableArrayListExtra(
										"selected_bucket_items",
										selectedBuckets);
								startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
							} else
								Toast.makeText(getActivity(),
										R.string.maxattach,
										Toast.LENGTH_SHORT).show();
							break;
						case R.id.audio:
							if (totalAttCount < 10) {
								Intent audio_intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								audio_intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
								audio_intent.putExtra("new", true);
								audio_intent.putExtra(MusicFragment.PICK_MODE,
										true);
								startActivityForResult(audio_intent, Const.REQUEST_CODE_PICK_AUDIO);
							} else
								Toast.makeText(getActivity(),
										R.string.maxattach,
										Toast.LENGTH_SHORT).show();
							break;
						case R.id.video:
							if (totalAttCount < 10) {
								Intent intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
								intent.putExtra("pick", true);
								startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
							} else
								Toast.makeText(getActivity(),
										R.string.maxattach,
										Toast.LENGTH_SHORT).show();
							break;
						case R.id.document:
							if (totalAttCount < 10) {
								Intent intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
								intent.putExtra("allowDownload", false);
								intent.putExtra("can_upload", true);
								startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
							} else
								Toast.makeText(getActivity(),
										R.string.maxattach,
										Toast.LENGTH_SHORT).show();
							break;
						}
						return true;
					}
				});
		popupMenu.show();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilds the view tree on every call. Because the instance is retained, existing
		// adapters are bound again rather than recreated.
		View v = inflater.inflate(R.layout.vk_extended_post_frag, null);
		context = getActivity();
		listView = (ListView) v.findViewById(R.id.vkExtendedPostListView);
		commentEditText = (EditText) v
				.findViewById(R.id.vkExtendedPostCommentEditText);
		sendButton = (ImageButton) v
				.findViewById(R.id.vkExtendedPostSendCommentButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Admins sending a new comment choose to post as themselves or as the group; item
				// 1 means the group. Edits, and every send by a non-admin, pass from_group false.
				if (mAdminMode && !mEditCommentMode) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					String[] items = { getString(R.string.from_me),
							getString(R.string.from_group), };
					builder.setTitle(getString(R.string.send));
					builder.setItems(items,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									Boolean from_group = false;
									// create a comment
									switch (i) {
									case 1:
										from_group = true;
										break;
									}
									// Arguments are from_group, captcha sid and captcha key; the
									// last two are null on a first attempt and filled in by
									// showCaptcha on a retry.
									new SendMessage()
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													from_group, null, null);
								}
							});

					builder.show();
				} else {
					new SendMessage().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, false, null, null);
				}
			}
		});

		cr = getActivity()
				.getContentResolver();
		
		mAttachmentsGridView = (TwoWayGridView) v
				.findViewById(R.id.attachScroll);
		// Tapping an attachment in the strip asks whether to remove it.
		mAttachmentsGridView
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							TwoWayAdapterView<?> twoWayAdapterView, View view,
							int i, long l) {
						deleteAttach(i);
					}
				});

		// Kept across view recreation, so attachments picked before a rotation are still shown.
		if (attachAdapter == null) {
			attachAdapter = new AttachAdapter(getActivity(), attaches);
		}
		if (attachAdapter.getCount() > 0)
			mAttachmentsGridView.setVisibility(View.VISIBLE);
		mAttachmentsGridView.setAdapter(attachAdapter);

		attachButton = (ImageButton) v.findViewById(R.id.attachButton);
		attachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAttachMenu();
			}
		});

		firstPageButton = (Button) v.findViewById(R.id.firstPageButton);
		firstPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFirstPage();
			}
		});

		lastPageButton = (Button) v.findViewById(R.id.lastPageButton);
		lastPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadLastPage();
			}
		});

		prevPageButton = (Button) v.findViewById(R.id.prevPageButton);

		nextPageButton = (Button) v.findViewById(R.id.nextPageButton);

		currentPageButton = (Button) v.findViewById(R.id.currPageButton);

		currentPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				final EditText et = new EditText(getActivity());
				// Phone input gives a numeric keypad. A non-numeric entry makes Integer.valueOf
				// throw, which is caught and logged below, and loadPage ignores out-of-range
				// pages.
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				et.setHint(getActivity().getResources().getString(
						R.string.page_number)
						+ " 1 - "
						+ String.valueOf(getPageNumber(totalCommentsCount - 1)));
				builder.setView(et);

				builder.setTitle(getActivity().getResources().getString(
						R.string.go_to_page));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int id) {
								try {
									Editable text = et.getText();
									if (text != null) {
										Integer page = Integer.valueOf(text
												.toString());
										if (page != null)
											loadPage(page);
									}
								} catch (Exception e) {
									helper.WriteError("Error: "
											+ e.getMessage());
								}
							}
						});

				builder.setNegativeButton(
						getActivity().getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int id) {
								dialogInterface.cancel();
							}
						});
				builder.show();
			}
		});

		pageSwitcher = v.findViewById(R.id.pageSwitcher);

		// bottom progress bar
		View loadNextPageFooter = inflater.inflate(R.layout.loadmore_view,
				null);
		// Footer spinner for next-page loads; the header built below holds the previous-page
		// spinner and loadMoreMain.
		loadNextPageProgressBar = (ProgressBar) loadNextPageFooter
				.findViewById(R.id.loadMoreViewProgressBar);
		// animation for page switcher
		fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

		// top progress bar
		View loadPrevPageFooter = inflater.inflate(R.layout.loadmore_view, null);
		loadPrevPageProgressBar = (ProgressBar) loadPrevPageFooter
				.findViewById(R.id.loadMoreViewProgressBar);
		// The header and footer are added as non-selectable rows before any adapter is set in
		// onViewCreated or by a task; older ListView versions need that order.
		loadMoreMain = loadPrevPageFooter.findViewById(R.id.loadMoreMain);

		// to top
		listView.addHeaderView(loadPrevPageFooter, null, false);
		// to bottom
		listView.addFooterView(loadNextPageFooter, null, false);

		// Builds the comment's action menu. The comment is read at the mirrored position
		// getCount() - position - 1, not at position itself.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, final long id) {
				final Comment comment = (Comment) listView
						.getItemAtPosition(listView.getCount() - position - 1);
				String[] items;
				int itemEdit = -1;
				// Menu layout: admins viewing someone else's comment get reply, delete, ban, edit
				// with edit at 3. The author, admin or not, gets reply, delete, edit with edit at
				// 2. Anyone else gets reply only.
				if (mAdminMode) {
					if (comment.from_id != Account.user_id) {
						items = new String[4];
						items[1] = context.getResources().getString(
								R.string.delete);
						items[2] = context.getResources().getString(
								R.string.ban_user);
						items[3] = context.getResources()
								.getString(R.string.edit);
						itemEdit = 3;
					} else {
						items = new String[3];
						items[1] = context.getResources().getString(
								R.string.delete);
						items[2] = context.getResources().getString(
								R.string.edit);
						itemEdit = 2;
					}
				} else {
					if (comment.from_id == Account.user_id) {
						items = new String[3];
						items[1] = context.getResources().getString(
								R.string.delete);
						items[2] = context.getResources()
								.getString(R.string.edit);
						itemEdit = 2;
					} else
						items = new String[1];
				}
				items[0] = context.getString(R.string.reply);

				ArrayList<String> links = new ArrayList<String>();

				// Each whitespace-separated token that java.net.URL accepts is offered as an extra
				// item. Tokens without a known scheme throw MalformedURLException and are skipped,
				// so bare domains are not listed.
				if (comment.message != null && comment.message.length() > 0) {
					String shortUrlRegex = "\\s+";
					String[] parts = comment.message.toString().split(
							shortUrlRegex);
					for (String item : parts) {
						try {
							URL url = new URL(item);
							links.add(url.toString());
						} catch (MalformedURLException e) {
							// Not an url, ignore
						}
					}
				}

				final int u = items.length;
				final int l = links.size();
				// if there are links in comment add them
				if (l > 0) {
					// Links go after the fixed actions: three actions and two links give five
					// items, with the links at 3 and 4.
					String[] newItems = new String[u + l];
					for (int i = 0; i < u; i++) {
						newItems[i] = items[i];
					}
					int j = 0;
					for (int i = u; i < u + l; i++) {
						newItems[i] = links.get(j);
						j++;
					}
					items = newItems;
				}

				final String[] finalItems = items;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				final int finalItemEdit = itemEdit;
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The edit index is tested first, so in the three-item layouts
								// index 2 edits and never reaches the ban case.
								if (finalItemEdit == item) {
									editComment(comment);
								} else {
									// Items starting with http or ftp are the appended links and
									// open in an outside viewer; the fixed actions are matched by
									// index below.
									if (finalItems[item].startsWith("http")
											|| finalItems[item]
													.startsWith("ftp")) {
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri.parse(finalItems[item]));
										startActivity(i);
									} else {
										switch (item) {
										// REPLY
										case 0: {
											// Puts a mention of the comment before the current
											// draft, giving "[post12|<first name>], " plus the
											// draft for cid 12. The administrator label is used
											// when the comment has no user.
											String draft = commentEditText
													.getText().toString();
											final String text = "[post"
													+ String.valueOf(comment.cid)
													+ "|" + 
													(comment.user != null ? comment.user.first_name :
													getString(R.string.administrator)) + "]";
											commentEditText.setText(text + ", "
													+ draft);
											replyToUID = comment.cid;
											break;
										}
										// DELETE
										case 1: {
											AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(
													getActivity());
											deleteBuilder
													.setMessage(R.string.delete_this_comment);
											deleteBuilder.setPositiveButton(
													R.string.yes,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Passes the comment id and the adapter index
															// getCount() - position, which the task removes on
															// success; with 40 comments and a tap at position 5
															// the index is 35.
															new DeleteMessage()
																	.executeOnExecutor(
																			AsyncTask.THREAD_POOL_EXECUTOR,
																			comment.cid,
																			adapter.getCount()
																					- position);
														}
													});
											deleteBuilder.setNegativeButton(
													R.string.cancel,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
											deleteBuilder.show();
											break;
										}
										// BAN
										case 2:
											showBan(comment.from_id);
											break;
										}
									}
								}
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// Emptying the box drops the reply target. When no attachments remain it also leaves edit
		// mode, so the next send creates a new comment instead of editing.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						replyToUID = null;

						// Edit mode survives an empty text while attachments are still attached.
						if (mEditCommentMode
								&& attachAdapter.getCount() == 0)
							mEditCommentMode = false;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		commentEditText.addTextChangedListener(tw);

		// Both scroll callbacks are overridden without calling super, so the image loader is
		// paused and resumed only by the explicit calls below.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true) {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				updatePageSwitcher();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops: set transcript mode, load more pages at either end if
				// needed, and schedule the switcher to hide.
				if (scrollState == SCROLL_STATE_IDLE) {

					if (listView.getAdapter() != null) {
						// The list follows new rows only while its last row is in view; otherwise
						// the user's position is kept when data changes.
						if (listView.getLastVisiblePosition() == listView
								.getAdapter().getCount() - 1)
							listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						else
							listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					}

					// load the next page when the end of the list is reached
					if (listView.getLastVisiblePosition() >= listView.getCount() - 1
							&& adapter != null) {
						// More pages exist while the last page exceeds lastLoadedPage: with 100
						// comments the last page is 3, so a window ending at page 2 loads one
						// more.
						if (getPageNumber(totalCommentsCount - 1) > lastLoadedPage) {
							loadNextPage();
						}
					}

					// At the very top, with pages above the window, the previous page is loaded;
					// loadPrevPage itself also refuses a negative offset.
					if (listView.getFirstVisiblePosition() == 0
							&& currentPage > 0) {
						if (firstLoadedPage != 0)
							loadPrevPage();
					}
					// Shown while idle and hidden 1500 ms later with a fade-out.
					pageSwitcher.setVisibility(View.VISIBLE);
					runn = new Runnable() {
						public void run() {
							pageSwitcher.setVisibility(View.GONE);
							pageSwitcher.startAnimation(fade_out);
						}
					};
					handler.postDelayed(runn, 1500);
					imageLoader.resume();
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == SCROLL_STATE_FLING) {
					// The switcher fades in only if it was hidden, and any pending hide is
					// cancelled so it stays up for the whole scroll.
					if (pageSwitcher.getVisibility() == View.GONE) {
						pageSwitcher.setVisibility(View.VISIBLE);
						pageSwitcher.startAnimation(fade_in);
					}
					handler.removeCallbacks(runn);
					imageLoader.pause();
				}
			}
		};

		listView.setOnScrollListener(listener);
		setHasOptionsMenu(true);

		// After the views are rebuilt, the retained Banner's dialog is shown again when its
		// indicator flag is set.
		if (banner != null && banner.indicator)
			banner.showDialog();

		emo = (FrameLayout) v.findViewById(R.id.emo);
		emoButton = (ImageButton) v.findViewById(R.id.emoButton);

		// The emoji keyboard writes into the comment box; it stays hidden until the emoji button
		// opens it.
		emojiKeyboard = new EmojiKeyboard(getActivity(),
				getChildFragmentManager(), commentEditText, false);

		emo.addView(emojiKeyboard);

		emojiKeyboard.setVisibility(View.GONE);

		commentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (emojiKeyboard.isShowing())
					hideEmoji();
			}
		});

		emoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the keyboard and swaps the button icon to match its new state.
				if (emojiKeyboard.getVisibility() == View.GONE) {
					emojiKeyboard.popup();
					emoButton.setImageResource(R.drawable.ic_action_expand);
				} else {
					emojiKeyboard.hide();
					emoButton.setImageResource(R.drawable.ic_action_smile);
				}
			}
		});

		return v;
	}

	/**
	 * Returns false before onCreateView has built the keyboard.
	 */
	public boolean isEmojiShowing() {
		if (emojiKeyboard != null) {
			return emojiKeyboard.isShowing();
		}
		return false;
	}

	/**
	 * Also resets the button icon so it matches the hidden state; does nothing before the keyboard
	 * exists.
	 */
	public void hideEmoji() {
		if (emojiKeyboard != null) {
			emojiKeyboard.hide();
			emoButton.setImageResource(R.drawable.ic_action_smile);
		}
	}

	public void refresh() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.topic, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Copies a link built by negating the group id: group 123 and topic 45 give
	 * vk.com/topic-123_45.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.copy_link: {
			String text = "vk.com/topic" + String.valueOf(-group_id) + "_"
					+ String.valueOf(topic_id);
			// Below API 11 only the older text clipboard exists, so copyText, marked for API 11,
			// runs only on newer systems.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				copyText(text);
				helper.WriteError(text);
			}
			Toast.makeText(getActivity(), R.string.linkCopied,
					Toast.LENGTH_SHORT).show();
			return true;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The Banner is kept in a field so onCreateView can show its dialog again after the views are
	 * rebuilt.
	 */
	public void showBan(long uid) {
		banner = new Banner(getActivity(), uid, group_id);
		banner.showDialog();
	}

	@TargetApi(11)
	void copyText(final String txt) {
		// Puts the text on the clipboard as plain text under the label Copied Text.
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Starts the first page load for a new fragment, or reattaches the retained adapter after the
	 * views were rebuilt. When load_last_page was set, that first load is followed by a jump to
	 * the last page.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (adapter == null)
			loadNextPage();
		else
			listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the captcha image from the error. On OK the comment is sent again with the captcha sid
	 * and the typed answer, keeping the same from_group choice; Cancel only closes the dialog, and
	 * a null exception shows nothing.
	 */
	public void showCaptcha(final KException e, final Boolean from_group) {
		if (e != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			View view = View.inflate(getActivity(), R.layout.captcha, null);
			final EditText text = (EditText) view.findViewById(R.id.textView);
			final ImageView image = (ImageView) view
					.findViewById(R.id.imageView);
			imageLoader.displayImage(e.captcha_img, image);

			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new SendMessage().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							from_group, e.captcha_sid, text.getText()
									.toString());
				}
			});

			dialog.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
						}
					});
			dialog.setView(view);
			dialog.show();
		}
	}

	/**
	 * Deletes one comment on the server. Parameters are the comment's cid and the adapter index;
	 * on success the row is removed locally and totalCommentsCount lowered, so the page counts
	 * follow without a reload.
	 */
	class DeleteMessage extends
			AsyncTask<Object, Void, Void> {

		boolean success = true;
		long cid;
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// The casts expect a boxed Long and Integer, matching what the delete dialog passes.
			cid = (Long) params[0];
			position = (Integer) params[1];
			try {
				success = api.deleteGroupTopicComment(group_id, topic_id, cid);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't delete topic comment. "
						+ e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any exception while removing the row is swallowed and the list is left as it is; a
			// failed server call only logs.
			try {
				if (success) {
					totalCommentsCount--;
					adapter.remove(adapter
							.getItem(position));
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts the draft as a new comment or, in edit mode, replaces the comment being edited.
	 * Parameters are from_group, captcha sid and captcha key. Local photos are uploaded one at a
	 * time before the comment call; VK items are referenced by their uri strings.
	 */
	class SendMessage extends
			AsyncTask<Object, Integer, Void> {

		/**
		 * exc keeps the API error for onPostExecute; captcha is true when that error carried a
		 * captcha sid.
		 */
		KException exc;
		ProgressDialog dialog;
		boolean success = true, from_group, justText = true, allImagesLoaded = true;
		String text, server;
		boolean captcha = false;
		Long response;
		ArrayList<String> attach = new ArrayList<String>();
		/**
		 * The 1-based number of the upload in progress, shown in the progress message.
		 */
		int currItemC = 1;
		/**
		 * Length of the multipart body, used as the 100% mark by the progress listener.
		 */
		long totalSize;
		long message_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			// The horizontal bar is used only when gallery items are picked; captured photos alone
			// get the spinner and no progress updates.
			if (selectedBuckets != null && selectedBuckets.size() > 0) {
				justText = false;
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/"
						+ String.valueOf(selectedBuckets.size()));
			} else {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Please wait...");
			}
			// Cancelling only closes the dialog; the task keeps running and still posts the
			// comment.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
				
				}
			});
			
			dialog.setCancelable(true);
			dialog.show();
			hideEmoji();
		}

		@Override
		protected Void doInBackground(Object... params) {
			text = commentEditText.getText().toString();
			from_group = (Boolean) params[0];
			String c_sid = (String) params[1];
			String c_key = (String) params[2];
			try {

				// Each attachment is handled in its own try. A failed upload sets allImagesLoaded
				// to false, the rest are still processed, and the comment is posted with whatever
				// succeeded.
				for (int i = 0; i < attaches.size(); i++) {
					try {
						if (attaches.get(i).type == Attach.TYPE_LOCAL_PHOTO
								|| attaches.get(i).type == Attach.LOCAL_CAPTURE) {
							// The photo upload has three steps: ask for the wall upload server,
							// POST the file as the multipart field photo, then pass the returned
							// server, photo and hash to saveWallPhoto and reference the saved
							// photo.
							server = api.photosGetWallUploadServer(group_id);
							HttpClient client = new DefaultHttpClient();
							try {
							// prepare
							HttpPost post = new HttpPost(server);
							
							// add data to send
							CustomMultipartEntity mpEntity = new CustomMultipartEntity(
									new CustomMultipartEntity.ProgressListener() {
										@Override
										public void transferred(
												long num) {
											// Percentage of bytes sent: 50,000 of 200,000 gives
											// 25.
											publishProgress((int) ((num / (float) totalSize) * 100));
										}
									});
							File file = new File(attaches.get(i).uri);
							ContentBody cbFile = new FileBody(file, "image/jpeg");
							mpEntity.addPart("photo", cbFile);
							// Read before the request runs, because the listener divides by it
							// during the transfer.
							totalSize = mpEntity.getContentLength();
							post.setEntity(mpEntity);

							// execute
							HttpResponse resp = client.execute(post);
							String serverResponse = EntityUtils.toString(resp
									.getEntity());
							helper.WriteError("Response:" + serverResponse);
							// parse response
							JSONArray responseArray = new JSONArray("["
									+ serverResponse + "]");
							// The body is wrapped in brackets so it parses as a one-element array;
							// its first object holds the server, hash and photo fields.
							JSONObject uploadResult = responseArray.getJSONObject(0);
							String serv = uploadResult.getString("server");
							String hash = uploadResult.getString("hash");
							String photo = uploadResult.getString("photo");
							helper.WriteWarn(serv);
							helper.WriteWarn(photo);
							helper.WriteWarn(hash);
							ArrayList<Photo> savedPhotos = api.saveWallPhoto(
									serv, photo, hash, group_id);
							// The saved photo is referenced as photo<oid>_<pid> followed by a
							// comma.
							attach.add("photo"
									+ String.valueOf(savedPhotos.get(0).oid)
									+ "_" + String.valueOf(savedPhotos.get(0).pid)
									+ ",");
							
							} finally {
							// The connection manager is shut down in finally, whether or not the
							// upload succeeded.
							client.getConnectionManager().shutdown();
							}
							// Advances only when the upload ran without an exception.
							currItemC++;
						} else if (attaches.get(i).type == Attach.TYPE_VK_DOCUMENT
								|| attaches.get(i).type == Attach.TYPE_VK_VIDEO
								|| attaches.get(i).type == Attach.TYPE_VK_PHOTO
								|| attaches.get(i).type == Attach.TYPE_VK_AUDIO) {
							attach.add(attaches.get(i).uri);
						}
					} catch (Exception e) {
						allImagesLoaded = false;
					}
				}
				// Edit mode decides between editing mCurrentEditCommentID and creating a new
				// comment; both send the same text, references and captcha values.
				if (!mEditCommentMode) {
					message_id = api.createGroupTopicComment(group_id, topic_id,
							text, attach, from_group, c_key, c_sid);
				} else {
					success = api.editGroupTopicComment(group_id, topic_id,
							mCurrentEditCommentID, text, attach, from_group,
							c_key, c_sid);
				}
			} catch (NullPointerException e) {
				success = false;
				helper.WriteError("Can't create topic. " + e.getMessage());
			} catch (KException e) {
				success = false;
				// A captcha is needed when the error carries a sid; onPostExecute then opens the
				// captcha dialog instead of a plain error toast.
				captcha = e.captcha_sid != null;
				exc = e;
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				success = false;
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Reopens a horizontal dialog if the first one was dismissed, then shows the
			// percentage and which upload is running.
			if (!justText) {
				if (!dialog.isShowing()) {
					dialog = new ProgressDialog(
							getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.show();
				}

				dialog.setProgress(progress[0]);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/"
						+ String.valueOf(selectedBuckets.size()));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// On success the count rises by one and the last page (new comment) or currentPage
				// (edit) is reloaded before the composer is reset. With 80 comments the count
				// becomes 81, and loadLastPage opens page 3, offset 80, where the new comment
				// sits.
				if (success) {
					if (adapter == null) {
						adapter = new VkExtendedPostAdapter(
								getActivity(),
								new ArrayList<Comment>());
						listView.setAdapter(adapter);
					}
					// Raised before the reload so loadLastPage counts the new comment when it
					// picks the last page.
					totalCommentsCount++;
					if (!mEditCommentMode) {
						loadLastPage();
					} else {
						loadPage(currentPage);
					}
					exitEditMode();
				}

				// A captcha error reopens the send through showCaptcha; any other API error shows
				// its message.
				if (captcha)
					showCaptcha(exc, from_group);
				else if (exc != null)
					Toast.makeText(getActivity(), exc.getMessage(),
							Toast.LENGTH_LONG).show();
				if (!allImagesLoaded)
					Toast.makeText(getActivity(), R.string.cantloadimage,
							Toast.LENGTH_SHORT).show();

				// Closes the dialog in every outcome, unless an earlier line in this block threw.
				dialog.cancel();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches one page of 40 comments from a given offset. Parameters are the offset and whether
	 * this is a previous-page load; the result is merged above the window for previous pages and
	 * below it for next pages.
	 */
	class LoadPage extends
			AsyncTask<Object, Void, Void> {

		/**
		 * loadPrevPage here is the task's own flag; it decides where the page is merged and which
		 * loading flag to lower.
		 */
		boolean success = true, loadPrevPage = true;
		CommentList commentList;
		int offset = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// The casts expect a boxed Integer and Boolean, matching every caller in this class.
			offset = (Integer) params[0];
			loadPrevPage = (Boolean) params[1];

			// The loading flags are raised by the caller when the task is queued, and lowered in
			// onPostExecute.
			try {
				commentList = api.getGroupTopicComments(group_id, topic_id,
						1, 1, ITEMS_PER_PAGE, offset);

				for (int i = 0; i < commentList.comments.size(); i++) {
					Comment comment = commentList.comments.get(i);
					// Smiley conversion runs here, off the main thread, before the list sees the
					// comments.
					comment.message = SmileysHelper.getSmiledText(context,
							comment.message);
				}

				// The total is replaced on every load; the page arithmetic in the jump methods and
				// the scroll listener depends on it.
				totalCommentsCount = commentList.count;
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get comments. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On failure the flag is lowered so a later scroll can retry; the page bounds are left
			// unchanged.
			if (!success) {
				if (loadPrevPage)
					prevPageIsLoading = false;
				else
					nextPageIsLoading = false;
			}
			try {
				if (success) {
					// The adapter is created and attached on the first successful load.
					if (adapter == null) {
						adapter = new VkExtendedPostAdapter(
								getActivity(),
								new ArrayList<Comment>());
						listView.setAdapter(adapter);
					}
					// This is the fragment's loadLastPage field, not a task field.
					if (!loadLastPage) {

						if (loadPrevPage) {
							// For a previous page the comments are reversed before UpdateAdapter.
							// The selection is then moved down by n, the number of rows just
							// loaded, with the same pixel offset: first visible 5 and n 40 give
							// row 45.
							Collections.reverse(commentList.comments);
							adapter.UpdateAdapter(commentList.comments);
							int n = commentList.comments.size();
							int index = listView.getFirstVisiblePosition() + n;

							View v;
							// When the header is the first visible row, row 1 is the reference and
							// the index moves one more to step past the header.
							if (listView.getFirstVisiblePosition() == 0) {
								v = listView.getChildAt(1);
								index++;
							} else {
								v = listView.getChildAt(0);
							}
							int top = (v == null) ? 0 : v.getTop();
							adapter.notifyDataSetChanged();
							listView.setSelectionFromTop(index, top);
							firstLoadedPage = firstLoadedPage - 1;
							loadPrevPageProgressBar.setVisibility(View.GONE);
							prevPageIsLoading = false;
						} else {
							// Each comment is inserted at index 0 in turn, so the page ends up in
							// front of the existing rows in reverse response order: a, b, c
							// becomes c, b, a.
							for (int i = 0; i < commentList.comments.size(); i++)
								adapter.list.add(0, commentList.comments.get(i));
							adapter.notifyDataSetChanged();
							// The bound is advanced only here, after a successful merge.
							lastLoadedPage = lastLoadedPage + 1;
							loadNextPageProgressBar.setVisibility(View.GONE);
							nextPageIsLoading = false;
						}
					} else {
						// First load with load_last_page: this page only served to learn the
						// total. loadLastPage clears the list and fetches the real last page, and
						// the flag is cleared before that task's onPostExecute runs on the main
						// thread, so its page is merged normally.
						loadLastPage();
						loadLastPage = false;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
