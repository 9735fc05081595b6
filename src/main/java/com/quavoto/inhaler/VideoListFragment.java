/*
 * Shows a user's videos in a ListView, as a sectioned page in mode 1 or as one flat list in the
 * other modes. onCreate reads uid, mode, flags and album id from the arguments, then from saved
 * state, which overrides them. onCreateView wires the list, swipe refresh, toolbar, header
 * scrolling and floating button. onViewCreated builds the videos list and wraps it in a
 * VideoListAdapter. The signed-in user's own page takes its groups from Session2, and any other
 * page from the notMy lists held here, while dialogs and activity results handle adding, deleting,
 * sharing and sending a message about a video.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.NoDataView;
import com.perm.kate.api.Video;
import com.perm.utils.Attach;

import java.util.ArrayList;

public class VideoListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Backing list of the adapter. fillVideoList and buildFilteredList clear and refill this same
     * object once it exists, and VideoFilter's publishResults also clears and refills it.
     */
    ArrayList videos;
    ActionBar actionBar;
    Video selectedVideo;
    /**
     * Group lists for another user's page, read by buildFilteredList. Saved state restores all
     * four and turns a missing list into an empty one.
     */
    ArrayList notMyVideos = new ArrayList();
    ArrayList notMyAlbums = new ArrayList();
    ArrayList notMyTags = new ArrayList();
    ArrayList notMyUploaded = new ArrayList();
    VideoListAdapter adapter;
    VideoEditDialog contextMenu;
    VideoUploadDialog uploadTask;
    NoDataView noDataView;
    /**
     * Set only in mode 1, and true when uid equals Account.user_id. It selects Session2 as the
     * data source, shows the floating new button and keeps the add menu item.
     */
    Boolean isOwnPage = false;
    int loadedCount = 0;
    int page = 0, mode = 1;
    boolean isAdmin = false;
    ProgressBar progressBar;
    boolean pickMode;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * A RESULT_OK for this request is passed unchanged to the hosting activity, which is then
     * finished.
     */
    final int REQUEST_PICK_VIDEO=12121;
    Animation fadeInAnimation, fadeOutAnimation;
    com.perm.kate.api.Api apiClient;
    ListView listView;
    /**
     * Assigned in onCreateView. showAddVideoDialog, showVideoMenu and confirmDelete read it, so
     * they need the view to exist first.
     */
    Context context;

    final int REQUEST_NEW_MESSAGE=1000;
    SwipeRefreshLayout swipeRefresh;
    Toolbar toolbar;

    Boolean isLoading = false;
    /**
     * Builds the own-page list from the Session2 lists in the order albums, tagged, uploaded, added, with
     * one divider row before each non-empty group.
     */
    final void fillVideoList(){
        // Clearing the existing list instead of replacing it keeps the adapter, which wraps this
        // object, pointing at the new rows.
        if (videos==null)
            videos=new ArrayList();
        else
            videos.clear();
        if (Session2.albums.size()>0) {
            Video video = new Video();
            video.listItemType="divider";
            // Divider commentsCount differs per group: 2 here, 4 for tagged, 3 for uploaded and 1
            // for added. The adapter's divider binding reads only title and viewsCount.
            video.commentsCount=2;
            video.title=getString(R.string.albums);
            // A viewsCount of 1 makes the adapter show the more button. The added-videos divider
            // sets no viewsCount.
            video.viewsCount=1;
            videos.add(video);
            // Adds at most three albums, because the loop stops after index 2. Five albums give
            // three rows, while the tagged, uploaded and added groups are copied in full.
            for (int i=0;i<Session2.albums.size();i++){
                videos.add(Session2.albums.get(i));
                if (i==2)
                    break;
            }
        }
        if (Session2.tags.size()>0){
            Video video=new Video();
            video.listItemType="divider";
            video.title=getString(R.string.videos_with_user);
            video.viewsCount=1;
            video.commentsCount=4;
            videos.add(video);
            videos.addAll(Session2.tags);
        }
        if (Session2.uploaded.size() > 0) {
            Video video=new Video();
            video.listItemType="divider";
            video.title=getString(R.string.uploaded_videos);
            video.commentsCount=3;
            video.viewsCount=1;
            videos.add(video);
            videos.addAll(Session2.uploaded);
        }
        if (Session2.videos.size() > 0) {
            Video video=new Video();
            video.listItemType="divider";
            video.title=getString(R.string.added_videos);
            video.commentsCount=1;
            videos.add(video);
            videos.addAll(Session2.videos);
        }
    }
    private void awaitLayout(final boolean refresh){
        // The refresh flag goes to LayoutOnceListener unchanged. onViewCreated calls this with
        // false when the page's source list is empty.
        final ViewTreeObserver vto = swipeRefresh.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutOnceListener(this, refresh));
    }

    /**
     * Counterpart of fillVideoList for another user's page, built from the notMy lists. In mode 1
     * it has the same four groups and album cap. In any other mode only notMyVideos is added, with
     * no divider rows.
     */
    final void buildFilteredList(){
        if (videos==null)
            videos=new ArrayList();
        else
            videos.clear();
        if (mode==1) {
            if (notMyAlbums.size() > 0) {
                Video video = new Video();
                video.listItemType="divider";
                video.title=getString(R.string.albums);
                // The album divider carries the full album count in viewsCount, which keeps its more button
                // visible even though only three albums are listed.
                video.viewsCount=notMyAlbums.size();
                video.commentsCount=2;
                videos.add(video);
                for (int i=0;i<notMyAlbums.size();i++){
                    videos.add(notMyAlbums.get(i));
                    if (i==2)
                        break;
                }
            }
            if (notMyTags.size()>0){
                Video video=new Video();
                video.listItemType="divider";
                video.title=getString(R.string.videos_with_user);
                video.viewsCount=1;
                video.commentsCount=4;
                videos.add(video);
                videos.addAll(notMyTags);
            }
            if (notMyUploaded.size()>0) {
                Video video = new Video();
                video.listItemType="divider";
                video.title=getString(R.string.uploaded_videos);
                video.commentsCount=3;
                video.viewsCount=1;
                videos.add(video);
                videos.addAll(notMyUploaded);
            }
        }
        if (notMyVideos.size()>0) {
            if (mode==1) {
                Video video=new Video();
                video.listItemType="divider";
                video.commentsCount=1;
                video.title=getString(R.string.added_videos);
                videos.add(video);
            }
            videos.addAll(notMyVideos);
        }
    }
    // Resolves a content URI to a file path through the _data column
    public String getPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor=null;
        try {
            cursor = getActivity().getContentResolver()
                    .query(contentUri, proj, null, null, null);

            // Null comes back when the resolver gives no cursor, the _data column is absent or
            // there are no rows. The finally block closes the cursor on each of these early
            // returns too.
            if (cursor == null)
                return null;
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst())
                return null;

            res = cursor.getString(column_index);
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }
        return res;
    }
    public void showAddVideoDialog(){
        // The item index, 0 to choose a video and 1 to upload from a URL, goes to
        // AddVideoDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items=new String[]{context.getString(R.string.choose_video), context.getString(R.string.upload_url)};
        builder.setItems(items, new AddVideoDialogClickListener(this));
        builder.show();
    }

    /**
     * Builds the share target from owner_id and vid, e.g. owner_id = 5, vid = 7 gives "video5_7".
     */
    public void shareVideo(Video video){
        Attach a=new Attach();
        a.type=Attach.TYPE_VK_VIDEO;
        a.uri="video"+String.valueOf(video.owner_id)+"_"+String.valueOf(video.vid);
        // The photo_url comes from image. MainFragmentActivity is opened on the messages fragment,
        // with the attachment under share_attach plus the select and pickUser flags.
        a.photo_url=video.image;
        Intent i=new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
        i.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
        i.putExtra("select", true);
        i.putExtra("share_attach", a);
        i.putExtra("pickUser", true);
        startActivity(i);
    }

    public void loadVideos(boolean firstLoad){
        // Nothing starts while loadingBlocked is set. A first load resets page to 0; otherwise a
        // LoadVideosTask starts only while page is 0 or below loadedCount. For example, page 2
        // with loadedCount 2 starts nothing, and page 1 with loadedCount 3 starts a task.
        if (!loadingBlocked) {
            if (firstLoad)
                this.page = 0;
            if (this.page < this.loadedCount || page == 0 || firstLoad)
                new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    public void showVideoMenu(Video video){
        // The dialog is kept in contextMenu so onCreateView can show it again when its editing
        // flag is still set after the view is rebuilt.
        contextMenu=new VideoEditDialog(context, video, isAdmin);
        contextMenu.showEditDialog();
    }

    public void confirmDelete(Video video){
        // A null video shows no dialog. Yes hands the video to DeleteVideoClickListener, and
        // Cancel uses EmptyClickListener.
        if (video!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.video_delete_confirm));
            builder.setPositiveButton(context.getString(R.string.yes), new DeleteVideoClickListener(this, video));
            builder.setNegativeButton(context.getString(R.string.cancel), new EmptyClickListener(this));

            builder.show();
        }
    }

@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only modes 2 to 5 set a toolbar title here. Mode 5 takes album_title from the arguments
        // and sets nothing when there are no arguments.
        switch (mode) {
            case 2:
                ((AwesomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.albums));
                break;
            case 3:
                ((AwesomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.uploaded_videos));
                break;
            case 4:
                ((AwesomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.videos_with_user));
                break;
            case 5:
                Bundle args = getArguments();
                if (args != null)
                    ((AwesomeActivity) getActivity()).getToolbar().setTitle(args.getString("album_title"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // On OK the picked URI is resolved with getPathFromUri, and the upload dialog opens
            // only when a path came back. Keeping the dialog in uploadTask lets onCreateView show
            // it again.
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = getPathFromUri(data.getData());
                    if (filePath != null) {
                        uploadTask = new VideoUploadDialog(getActivity(), userId, false, filePath);
                        uploadTask.showDialog();
                    }
                }
                break;
            case REQUEST_NEW_MESSAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A missing uid extra reads as 0 and is ignored. Any other uid opens a
                        // compose dialog whose send button passes the typed text, selectedVideo
                        // and that uid to NewMessageClickListener.
                        long u = data.getLongExtra("uid", 0);
                        if (u != 0) {
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                            b.setTitle(R.string.newmessage);
                            LinearLayout l = new LinearLayout(getActivity());
                            l.setOrientation(LinearLayout.VERTICAL);
                            l.setGravity(Gravity.CENTER_HORIZONTAL);
                            EditText t = new EditText(getActivity());
                            l.setPadding(20, 20, 20, 5);
                            t.setHint(R.string.composemessage);
                            l.addView(t);
                            b.setView(l);
                            b.setPositiveButton(R.string.send, new NewMessageClickListener(this, t, u));
                            b.setNegativeButton(R.string.cancel, new CancelClickListener10(this));
                            b.show();
                        }
                    }
                }
                break;
            case REQUEST_PICK_VIDEO:
                if (resultCode==Activity.RESULT_OK){
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        // Arguments are read first and saved state second, so after recreation the saved values
        // win. The restored videos list is cleared and rebuilt in onViewCreated anyway.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("uid");
            isAdmin = args.getBoolean("is_admin");
            mode = args.getInt("mode", 1);
            if (mode==1)
                isOwnPage = userId == Account.user_id;
            pickMode = args.getBoolean("pick");
            // -2 is the default album id when none is given, the same as the field's initial
            // value.
            albumId = args.getLong("album_id", -2);
            if (mode==2)
                notMyVideos = args.getParcelableArrayList("albums");
        }
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("uid");
            isAdmin = savedInstanceState.getBoolean("is_admin");
            mode = savedInstanceState.getInt("mode", 1);
            if (mode==1)
                isOwnPage = userId == Account.user_id;
            pickMode = savedInstanceState.getBoolean("pick");
            videos = savedInstanceState.getParcelableArrayList("videos");
            notMyVideos = savedInstanceState.getParcelableArrayList("not_my_videos");
            if (notMyVideos==null)
                notMyVideos=new ArrayList();
            notMyAlbums = savedInstanceState.getParcelableArrayList("not_my_albums");
            if (notMyAlbums == null)
                notMyAlbums = new ArrayList();
            notMyTags = savedInstanceState.getParcelableArrayList("not_my_tags");
            if (notMyTags==null)
                notMyTags= new ArrayList();
            notMyUploaded = savedInstanceState.getParcelableArrayList("not_my_uploaded");
            if (notMyUploaded==null)
                notMyUploaded = new ArrayList();
            albumId = savedInstanceState.getLong("album_id", -2);
        }
        // The API client is created only when an access token is present; otherwise apiClient
        // stays null.
        if (Account.access_token!=null) {
            apiClient=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vk_videos, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((AwesomeActivity) getActivity()).getComponentName()));
        searchView.setOnQueryTextListener(new SearchQueryListener7(this));
        MenuItem m = menu.findItem(R.id.vkVideosAddMenu);
        // The add item hides only on another user's page with a positive uid. The own page, or a
        // uid of 0 or less, keeps it.
        if (!isOwnPage && userId > 0)
            m.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lounge.mAllowLStyle selects the material layout or the other one, and both must contain
        // every view id looked up below.
        View root = inflater.inflate(Lounge.mAllowLStyle ? R.layout.videos_fragment_material : R.layout.vk_videos_fragment, null);
        context = getActivity();
        listView = (ListView) root.findViewById(R.id.videosListView);
        progressBar = (ProgressBar) root.findViewById(R.id.videosProgressBar);
        AwesomeActivity a= ((AwesomeActivity) getActivity());
        noDataView=(NoDataView)root.findViewById(R.id.no_data_view);
        noDataView.setOnActionClickListener(new RefreshCallback(this));
        setHasOptionsMenu(true);
        listView.setOnItemClickListener(new VideoItemClickListener2(this));
        listView.setOnItemLongClickListener(new VideoItemLongClickListener(this));
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        ImageScrollPauseListener listener = new ImageScrollPauseListener(this, imageLoader, true, true);
        listView.setOnScrollListener(listener);
        swipeRefresh=(SwipeRefreshLayout)root.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
        // Mode 2 disables pull-to-refresh here, and it also passes no swipe container to the
        // header controller below.
        if (mode==2)
            swipeRefresh.setEnabled(false);
        // Dialogs kept from before a view rebuild are shown again if they were still open, as read
        // from their editing and dialogShowing flags.
        if (contextMenu!=null && contextMenu.editing)
            contextMenu.showEditDialog();
        if (uploadTask!=null && uploadTask.dialogShowing)
            uploadTask.showDialog();
        toolbar = a.getToolbar();
        a.showToolbar(true);
        actionBar=a.getSupportActionBar();
        actionBar.setTitle(getString(R.string.videos));
        View topBar = root.findViewById(R.id.top_bar);
        topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
        // Spacing derives from the action bar height in pixels. With 168, step_size is 56 by
        // integer division and the top padding is 168. The side padding is 56 times
        // side_card_padding_multiplier, for example 112 for 2, and the refresh spinner ends at
        // 252.
        int modifier=getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        swipeRefresh.setProgressViewOffset(true, 0, (int) (modifier * 1.5));
        int step_size=modifier/3;
        int padding= getResources().getInteger(R.integer.side_card_padding_multiplier)*step_size;
        // The bottom padding is 56 dp converted to pixels, and clipToPadding false lets rows draw
        // into the padding while scrolling.
        listView.setPadding(padding, modifier, padding, helper.dipToPixels(Lounge.context, 56));
        listView.setClipToPadding(false);
        FloatingActionButton newButton = (FloatingActionButton) root.findViewById(R.id.newButton);
        newButton.setColor(Lounge.mTheme.mAccentColor);
        // Shown only on the own page; on other pages the button keeps the visibility its layout
        // gives it.
        if (isOwnPage)
            newButton.setVisibility(View.VISIBLE);
        newButton.setOnClickListener(new ReloadClickListener6(this));
        HeaderScrollController topScrollHelper=new HeaderScrollController(topBar, modifier);
        topScrollHelper.attachList(listView, mode==2?null:swipeRefresh, true, modifier, 0, new LoadMoreScrollListener(this), newButton);
        topScrollHelper.addHeader(((AwesomeActivity) getActivity()).getHeaderView(), false, null);
        return root;
    }

    @Override
public void onDestroy() {
        super.onDestroy();
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
        case R.id.vkVideosAddMenu:
            showAddVideoDialog();
            break;
    }
    return super.onOptionsItemSelected(item);
}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("videos", videos);
        outState.putLong("uid", userId);
        outState.putBoolean("pick", pickMode);
        outState.putBoolean("is_admin", isAdmin);
        outState.putParcelableArrayList("not_my_videos", notMyVideos);
        outState.putParcelableArrayList("not_my_albums", notMyAlbums);
        outState.putParcelableArrayList("not_my_tags", notMyTags);
        outState.putParcelableArrayList("not_my_uploaded", notMyUploaded);
        outState.putInt("mode", mode);
        outState.putLong("album_id", albumId);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (listView.getCount() < loadedCount) {
                if (listView.getLastVisiblePosition()>=listView.getCount()-3) {
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Own pages show the Session2 lists, others the fragment's lists. Either way the
        // adapter wraps videos, so later rebuilds of videos change the rows in place.
        if (isOwnPage) {
            fillVideoList();
            adapter=new VideoListAdapter(getActivity(), videos);
            listView.setAdapter(adapter);
            // On the own page, only an empty Session2.videos calls awaitLayout, even when albums,
            // tags or uploaded have rows.
            if (Session2.videos.size()==0)
                awaitLayout(false);
        }
        else {
            buildFilteredList();
            adapter = new VideoListAdapter(getActivity(), videos);
            listView.setAdapter(adapter);
            // Other pages call awaitLayout when notMyVideos is null or empty, regardless of the
            // other notMy lists.
            if (notMyVideos==null || notMyVideos.size()==0)
                awaitLayout(false);
        }
        // An adapter with no rows shows the empty state of noDataView.
        if (adapter!=null && adapter.getCount()==0)
            noDataView.showEmpty();
    }

    Long albumId=-2L;
    Long userId=0L;
    /**
     * While true, loadVideos starts nothing, first loads included.
     */
    boolean loadingBlocked=false;
}
