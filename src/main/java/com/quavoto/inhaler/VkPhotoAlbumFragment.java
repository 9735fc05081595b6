/*
 * Shows the photos of one album, or the photos of a user, in a grid; tapping a photo opens a
 * full-screen viewer, and in pick mode the user selects photos that are handed back to the calling
 * activity as its result. onCreate reads the arguments, and onViewCreated either reattaches a kept
 * adapter or starts GetAlbum, which finds the title and then starts GetPhotos, or starts GetPhotos
 * directly. Scrolling near the end starts GetMorePhotos, which appends a page to
 * mPhotoObject.mPhotos, the list given to the adapter. offset and mGettingPhotos are shared by the
 * loading tasks, and checkResult writes the current selection into the activity result after every
 * change. A floating upload button slides in and out with the scroll direction.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavoto.views.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Album;
import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the scroll callbacks itself, but the grid is handed the PauseOnScrollListener built
 * in onCreateView.
 */
public class VkPhotoAlbumFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Set to the host activity in onCreateView and used for animations and the tablet check.
     */
    Context context;
    GridView mainListV;
    String albumTitle;
    String albumDescription;
    VkPhotoAlbumAdapter adapter;
    MenuItem reverse;
    MenuItem addPhoto;
    ProgressBar progressBar;
    Boolean tabletMode = false;
    Boolean myProfile = false;
    ImageLoader imageLoader = ImageLoader.getInstance();
    int totalPostCount = 0;
    /**
     * needGetAlbum comes from the arguments and decides whether loading starts with GetAlbum.
     * mGettingPhotos is true from a load task's onPreExecute to the end of its onPostExecute, and
     * it stops paging from starting a second request.
     */
    boolean needGetAlbum = false, mGettingPhotos;
    long uid;
    long aid;
    /**
     * Set to this in onCreateView and passed to the adapter.
     */
    public VkPhotoAlbumFragment fragment;
    /**
     * Stays null when Account.access_token is null; the tasks then fail inside their try blocks
     * and report success false.
     */
    Api api;
    /**
     * Both tasks are built up front so getStatus can be checked before the first run. An AsyncTask
     * runs only once, so every new run creates a new instance.
     */
    GetPhotos getPhotos = new GetPhotos();
    GetAlbum getAlbum = new GetAlbum();
    Animation fadein, fadeout;
    /**
     * Flipped by the reverse menu item and applied to every list loaded afterwards, so new data
     * keeps the order on screen.
     */
    boolean reverseOrder = false;
    /**
     * Both counters move by one per select or deselect; in pick mode totalAttCount starts from the
     * total_att_count argument, so it can be larger than selectedPhotosCount.
     */
    int selectedPhotosCount = 0;
    public int totalAttCount = 0;
    int mAttachLimit;
    boolean mCanUpload = false;
    boolean photosWithUser = false;
    boolean myPhotoTags = false;
    boolean pick_photos = false;
    /**
     * Created on first need and then reused, so extras from earlier calls stay in it.
     */
    Intent resultIntent;
    View bottomLayout;
    Button acceptAttaches;
    Button cancelButton;
    /**
     * Number of photos fetched so far and the start index of the next page request.
     */
    int offset = 0;
    boolean mIsGroupAdmin = false;
    /**
     * Parallel lists: index i of each list describes the same photo. They are rebuilt on every
     * tap, and photoTAGs is filled only in myPhotoTags mode.
     */
    ArrayList<String> photoURLs = new ArrayList<String>();
    ArrayList<String> photoUIDs = new ArrayList<String>();
    ArrayList<String> photoPIDs = new ArrayList<String>();
    ArrayList<String> photoTAGs = new ArrayList<String>();
    /**
     * Result of the last full load; mCount is the total the server reports and mPhotos is what has
     * been fetched, and paging compares the two.
     */
    PhotoObject mPhotoObject;
    /**
     * In pick mode this is replaced by the argument list, which can be null, so callers recreate
     * it when it is null.
     */
    ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
    /* Animation */
    Animation mMoveUp;
    Animation mMoveDown;
    /* Listener variables */
    boolean mIDLE = false;
    boolean mWriteButtonAnimating = false;
    boolean mAllowWriteButtonAnimate = false;
    boolean mWriteButtonAllowShow = false;
    /**
     * The current values are taken on each scroll callback, and the last values when scrolling
     * goes idle; comparing them gives the scroll direction for the button.
     */
    int mCurrentTopItem;
    int mLastTopItem;
    int mCurrentTopItemTop;
    int mLastTopItemTop;
    FloatingActionButton mNewFAB;
    /**
     * Any RESULT_OK reloads the album from the start, whatever the request code, for example after
     * uploadPhoto returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK) {
            getPhotos = new GetPhotos();
            getPhotos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /*CLASS CALLS GetPhotos AT ONVIEW CREATED IF NEEDS DATA if album not stored*/

    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.vk_photo_album_fragment, null);
        context = getActivity();
        fragment = this;
        mainListV = (GridView) v.findViewById(R.id.gridView);
        mNewFAB = (FloatingActionButton) v.findViewById(R.id.fab);
        // The listener and color are set only when the layout has the button.
        if (mNewFAB != null) {
            mNewFAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadPhoto();
                }
            });
            // Tints the button with the theme's accent color.
            mNewFAB.setColor(Lounge.mTheme.mAccentColor);
        }
        helper.isTablet(context);
        mAllowWriteButtonAnimate = true;
        // While either slide runs, mWriteButtonAnimating is true and performWriteButtonVisibility
        // ignores new requests. The hide slide sets GONE only when it ends, so the button stays
        // visible while it moves out.
        mMoveDown = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
        mMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWriteButtonAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNewFAB.setVisibility(View.GONE);
                mWriteButtonAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMoveUp = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
        // The show slide sets VISIBLE at its start so the button can be seen while it moves in.
        mMoveUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mNewFAB.setVisibility(View.VISIBLE);
                mWriteButtonAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWriteButtonAnimating = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        bottomLayout = v.findViewById(R.id.bottomBar);
        acceptAttaches = (Button) v.findViewById(R.id.accept);
        // Accept adds "accepted" to the result, rewrites it with the current selection through
        // checkResult, then closes the activity.
        acceptAttaches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra("accepted", true);
                checkResult();
                getActivity().finish();
            }
        });
        cancelButton = (Button) v.findViewById(R.id.cancel);
        // Cancel sets a cancel result code with no data and closes the activity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Const.RESULT_CODE_CANCEL);
                getActivity().finish();
            }
        });

        // pick_photos is read in onCreate, before this runs, so the mode is fixed for the life of
        // the view.
        if (!pick_photos) {
            mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The lists are rebuilt from the whole current mPhotos so that position
                    // matches the grid, including after a reverse or an appended page.
                    photoURLs.clear();
                    photoUIDs.clear();
                    photoPIDs.clear();
                    photoTAGs.clear();
                    for (int i = 0; i < mPhotoObject.mPhotos.size(); i++) {
                        photoURLs.add(Photo.getMaximumPhotoURL(mPhotoObject.mPhotos.get(i)));
                        photoUIDs.add(String.valueOf(mPhotoObject.mPhotos.get(i).oid));
                        photoPIDs.add(String.valueOf(mPhotoObject.mPhotos.get(i).pid));
                        if (myPhotoTags) {
                            photoTAGs.add(String.valueOf(mPhotoObject.mPhotos.get(i).tag_id));
                        }
                    }
                    // The viewer gets the parallel lists and the tapped index; in myPhotoTags mode
                    // it also gets the tag ids and a flag for confirmation controls.
                    Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
                    intent.putExtra("imagesURLs", photoURLs);
                    intent.putExtra("uids", photoUIDs);
                    intent.putExtra("pids", photoPIDs);
                    intent.putExtra("position", position);
                    intent.putExtra("is_admin", mIsGroupAdmin);
                    intent.putExtra("uid", uid);
                    if (myPhotoTags) {
                        intent.putExtra("showConfirmationControls", true);
                        intent.putExtra("tags", photoTAGs);
                    }
                    getActivity().startActivity(intent);
                }
            });
        } else {
            // In pick mode the bottom bar is shown. The 48dp bottom padding, with clipping turned
            // off, lets the last row scroll up above the bar.
            bottomLayout.setVisibility(View.VISIBLE);
            mainListV.setPadding(0,0,0,helper.dipToPixels(getActivity(), 48));
            mainListV.setClipToPadding(false);
            updateCountersUI();
        }
        fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // The two true arguments ask the library to pause loading on touch scroll and on fling.
        // Both callbacks are overridden here, so the pause and resume calls are made by hand in
        // the switch below.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) returns null when the grid has no children; the resulting
                // exception is swallowed and the button is left as it is.
                try {
                    /* getting the current top item per scroll*/
                    mCurrentTopItem = mainListV.getFirstVisiblePosition();
                    mCurrentTopItemTop = mainListV.getChildAt(0).getTop();
                    /* Top row is the same as or above the last idle one */
                    if (firstVisibleItem <= mLastTopItem) {
                        /* Show the button when moving back up or at the very top */
                        if ((!mIDLE && mCurrentTopItemTop > mLastTopItemTop) || firstVisibleItem == 0) {
                            performWriteButtonVisibility(true);
                        } else if (firstVisibleItem == mLastTopItem && mCurrentTopItemTop < mLastTopItemTop) {
                            performWriteButtonVisibility(false);
                        }
                    } else {
                        // A top item past the idle one, for example item 12 after idle at item 10,
                        // hides the button.
                        performWriteButtonVisibility(false);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Cleared on every state change; only the idle case sets it back to true.
                mIDLE = false;
                // Triggers within the last three cells: with 100 cells, idle scrolling fetches
                // more once the last visible position is 97 or higher.
                if (scrollState == SCROLL_STATE_IDLE && mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
                    helper.WriteError(String.valueOf(mPhotoObject.mCount) + "COUNT");
                    helper.WriteError(String.valueOf(mPhotoObject.mPhotos.size()) + "SIZE");
                    // For example, mCount 1500 with 1000 loaded fetches the next page from offset
                    // 1000, unless a load is already running.
                    if (!mGettingPhotos && mPhotoObject.mCount > mPhotoObject.mPhotos.size()) {
                        new GetMorePhotos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        mIDLE = true;
                        // Records the idle position that the next scroll compares against.
                        mLastTopItem = mainListV.getFirstVisiblePosition();
                        try {
                            mLastTopItemTop = mainListV.getChildAt(0).getTop();
                        } catch (Exception e) {

                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        imageLoader.pause();
                        break;
                    case SCROLL_STATE_FLING:
                        imageLoader.pause();
                        break;
                }
            }


        };

        mainListV.setOnScrollListener(listener);


        return v;
    }

    /**
     * Each selection bumps both counters, refreshes the accept button, rewrites the activity
     * result, and then records the photo in selectedPhotos.
     */
    public void increaseSelectedCount(Photo photo) {
        selectedPhotosCount++;
        totalAttCount++;
        updateCountersUI();
        checkResult();
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<Photo>();
        }
        selectedPhotos.add(photo);
    }

    /**
     * Removes only the first entry whose pid matches, since photos are compared by pid rather than
     * by object.
     */
    public void decreaseSelectedCount(Photo photo) {
        selectedPhotosCount--;
        totalAttCount--;
        updateCountersUI();
        checkResult();
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<Photo>();
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).pid == photo.pid) {
                selectedPhotos.remove(i);
                break;
            }
        }
    }

    /**
     * Does nothing while a slide runs or before onCreateOptionsMenu allows the button. Each slide
     * starts only when the visibility differs, so repeated scroll events do not restart it.
     */
    void performWriteButtonVisibility(boolean visible) {
        if (!mWriteButtonAnimating && mWriteButtonAllowShow) {
            if (visible) {
                if (mNewFAB.getVisibility() == View.GONE)
                    mNewFAB.startAnimation(mMoveUp);
            } else {
                if (mNewFAB.getVisibility() == View.VISIBLE)
                    mNewFAB.startAnimation(mMoveDown);
            }
        }
    }

    /**
     * Marks as checked each loaded photo whose pid is in selectedPhotos, comparing every loaded
     * photo with every selected one. It only sets checked to true and never clears it; any
     * exception is logged.
     */
    public void checkForSelectedPhotos() {
        try {
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<Photo>();
            }
            for (int i = 0; i < mPhotoObject.mPhotos.size(); i++) {
                for (int j = 0; j < selectedPhotos.size(); j++) {
                    if (mPhotoObject.mPhotos.get(i).pid == selectedPhotos.get(j).pid) {
                        mPhotoObject.mPhotos.get(i).checked = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            helper.WriteError("Error matching photos");
        }

    }

    /**
     * Called after each change to the selection, so the last call decides the result the caller
     * receives unless cancel replaces it.
     */
    public void checkResult() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("count", selectedPhotosCount);
        resultIntent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
        resultIntent.putExtra("total_att_count", totalAttCount);
        getActivity().setResult(Const.RESULT_CODE_OK, resultIntent);
    }

    /**
     * For example, with 3 selected the button reads the attachments label followed by 3 and is
     * enabled; with 0 it shows the label alone and is disabled.
     */
    public void updateCountersUI() {
        if (selectedPhotosCount > 0) {
            acceptAttaches.setText(getActivity().getString(R.string.attachments) + " " + String.valueOf(selectedPhotosCount));
            acceptAttaches.setEnabled(true);
        } else {
            acceptAttaches.setText(getActivity().getString(R.string.attachments));
            acceptAttaches.setEnabled(false);
        }
    }

    /**
     * ClipboardManager and ClipData in android.content need API 11.
     */
    @TargetApi(11)
    void copyText(String txt)
    {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copyLink:
                // The link text joins the album owner id and the album id with an underscore.
                String txt = "vk.com/album"+String.valueOf(uid)+"_"+String.valueOf(aid);
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", txt);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.addPhoto:
                uploadPhoto();
                break;
            // Reverses the photos and three of the parallel lists in place and redraws. Nothing
            // changes until an adapter exists, but true is returned either way, so the item counts
            // as handled.
            case R.id.reverse:
                if (adapter != null) {
                    Collections.reverse(mPhotoObject.mPhotos);
                    Collections.reverse(photoPIDs);
                    Collections.reverse(photoUIDs);
                    Collections.reverse(photoURLs);
                    adapter.notifyDataSetChanged();
                    item.setChecked(!item.isChecked());
                    reverseOrder = !reverseOrder ? true : false;
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the upload screen for this album. A positive uid is sent as owner_id; any other value
     * is sent unchanged as group_id, for example -42. The refresh request code makes
     * onActivityResult reload the album.
     */
    public void uploadPhoto(){
        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_PHOTO_UPLOAD);
        intent.putExtra("album_id", aid);
        if (uid > 0)
            intent.putExtra("owner_id", uid);
        else
            intent.putExtra("group_id", uid);
        startActivityForResult(intent, Const.REQUEST_CODE_REFRESH);
    }

    /**
     * In myPhotoTags mode there is no menu, and the upload button is never allowed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!myPhotoTags) {
            inflater.inflate(R.menu.vk_photo_album, menu);
            reverse = menu.findItem(R.id.reverse);
            addPhoto = menu.findItem(R.id.addPhoto);
            if (reverseOrder)
                reverse.setChecked(true);
            // The button is allowed only for an album that can take uploads or belongs to the
            // signed-in user, with a positive aid, and outside pick mode.
            if ((mCanUpload || myProfile) && aid > 0 && !pick_photos) {
                mWriteButtonAllowShow = true;
            }
        }
    }

    /**
     * With setRetainInstance, the adapter outlives a configuration change and only has to be
     * reattached. Otherwise a new task starts unless one is RUNNING; a PENDING or FINISHED
     * instance is replaced because an AsyncTask cannot run twice.
     */
    @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (adapter==null){
            if (needGetAlbum){
                if (getAlbum.getStatus() != AsyncTask.Status.RUNNING){
                    getAlbum = new GetAlbum();
                    getAlbum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            } else {
                if (getPhotos.getStatus() != AsyncTask.Status.RUNNING){
                    getPhotos = new GetPhotos();
                    getPhotos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        } else {
            mainListV.setAdapter(adapter);
        }

        if (!myPhotoTags) {
            // When needGetAlbum is set, the title can still be null here; GetAlbum sets it again
            // once the album is found.
            getActivity().getActionBar().setTitle(albumTitle);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE &&
                mainListV.getCount()<totalPostCount &&
                mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
        }
    }

    /**
     * Reads the launch arguments once; myProfile is true when uid equals the signed-in user id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            uid = bundle.getLong("uid");
            aid = bundle.getLong("aid");
            albumTitle = bundle.getString("title");
            albumDescription = bundle.getString("description");
            myPhotoTags = bundle.getBoolean("myPhotoTags", false);
            photosWithUser = bundle.getBoolean("photosWithUser", false);
            needGetAlbum = bundle.getBoolean("needGetAlbum", false);
            mCanUpload = bundle.getBoolean("can_upload", false);
            pick_photos = bundle.getBoolean("pick_photos", false);
            myProfile = (uid == Account.user_id);
            mIsGroupAdmin = bundle.getBoolean("is_admin", false);
            selectedPhotosCount = bundle.getInt("selected_photos_count", 0);
            // Only pick mode takes over the caller's earlier selection and attachment total, so
            // selected photos can be marked again when the grid loads.
            if (pick_photos){
                selectedPhotos = bundle.getParcelableArrayList("selected_photos");
                totalAttCount = bundle.getInt("total_att_count", 0);
            }
            mAttachLimit = bundle.getInt("attach_limit", 1000);
        }
        if (!myPhotoTags) {
            // Kept across configuration changes except in myPhotoTags mode.
            setRetainInstance(true);
        }
        if (Account.access_token!=null) {
            api = new Api(Account.access_token, Const.API_ID);
        }
    }

    //this class gets photos list, when we have stored album and uid
    class GetPhotos extends AsyncTask<Void, Void, Void> {
        /**
         * Set false by an exception in doInBackground and read on the UI thread in onPostExecute.
         */
        boolean success = true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The grid is hidden with a fade while the first page loads, and the progress bar is
            // shown.
            mainListV.setVisibility(View.GONE);
            mainListV.startAnimation(fadeout);
            mGettingPhotos = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (photosWithUser) {
                    // Photos of a user are fetched without the album id; both calls ask for up to
                    // 1000 photos from index 0.
                    mPhotoObject = api.getUserPhotos(uid, 0, 1000);
                } else {
                    mPhotoObject = api.getPhotos(uid, aid, 0, 1000);
                }
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get photos. "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    // offset restarts at the first page size, for example 1000, so the next page
                    // starts at index 1000.
                    offset = mPhotoObject.mPhotos.size();
                    if (reverseOrder) {
                        Collections.reverse(mPhotoObject.mPhotos);
                    }
                    adapter = new VkPhotoAlbumAdapter(getActivity(), mPhotoObject.mPhotos, pick_photos, fragment);
                    // Selected photos are marked before the adapter is attached, so checked cells
                    // show on the first draw.
                    if (pick_photos) {
                        checkForSelectedPhotos();
                    }
                    mainListV.setAdapter(adapter);
                    mainListV.startAnimation(fadein);
                }
                // The grid and progress bar are restored even when loading failed.
                mainListV.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                helper.WriteError("Can't set photos. "+e.getMessage());
            }
            // Cleared outside the try block so a failure here does not block paging later.
            mGettingPhotos = false;
        }
    }

    //this class loads the next page of photos from the current offset and appends it
    class GetMorePhotos extends AsyncTask<Void, Void, Void> {
        /**
         * Same pattern as GetPhotos, but the grid stays visible and the new page is appended
         * instead of replacing the list.
         */
        boolean success = true;
        PhotoObject photoObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mGettingPhotos = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (photosWithUser) {
                    // Requests up to 1000 more photos, starting at the current offset.
                    photoObject = api.getUserPhotos(uid, offset, 1000);
                } else {
                    photoObject = api.getPhotos(uid, aid, offset, 1000);
                }
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get photos. "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    // For example, offset 1000 plus a page of 500 gives 1500.
                    offset += photoObject.mPhotos.size();
                    // The page is added to the same list the adapter was built on, at the front
                    // in reverse when the order is reversed, so notifyDataSetChanged is enough to
                    // show it.
                    if (reverseOrder) {
                        // For example, a reversed list 1000..1 with a page 1001..1500 becomes
                        // 1500..1001 followed by 1000..1, so the whole list stays in reverse
                        // order.
                        Collections.reverse(photoObject.mPhotos);
                        mPhotoObject.mPhotos.addAll(0, photoObject.mPhotos);
                    } else {
                        mPhotoObject.mPhotos.addAll(photoObject.mPhotos);
                    }
                    adapter.notifyDataSetChanged();;
                    // Photos in the new page may already be in selectedPhotos, so matching runs
                    // again.
                    if (pick_photos) {
                        checkForSelectedPhotos();
                    }
                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                helper.WriteError("Can't set photos. "+e.getMessage());
            }
            // Cleared even after a failure, so a later idle scroll can try again.
            mGettingPhotos = false;
        }
    }

    //this class gets the album first, for the actionBar title,
    //then calls GetPhotos
    class GetAlbum extends AsyncTask<Void, Void, Void> {
        /**
         * album holds the list from api.getAlbums for this owner and album id; it is null when the
         * call throws.
         */
        boolean success = true;
        ArrayList<Album> album;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                album = api.getAlbums(uid, aid);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get album. "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Hidden here because GetPhotos shows the progress bar again when it starts.
                progressBar.setVisibility(View.GONE);
                if (success) {
                    // GetPhotos starts only from inside the match, so when no album has this aid,
                    // no photos are loaded.
                    for (int i=0; i < album.size(); i++){
                        if (aid==album.get(i).aid){
                            albumTitle = album.get(i).title;
                            albumDescription = album.get(i).description;
                            if (!myPhotoTags) {
                                getActivity().getActionBar().setTitle(albumTitle);
                            }
                            getPhotos = new GetPhotos();
                            getPhotos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                helper.WriteError("Can't set album. "+e.getMessage());
            }
        }
    }
}
