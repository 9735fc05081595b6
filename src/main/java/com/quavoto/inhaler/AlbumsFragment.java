/*
 * Shows the photo albums of userId in a grid and lets the own profile or an admin create albums.
 * onCreate merges saved state with the fragment arguments. onCreateView lays out the grid for one
 * of two modes: normal mode has an action-bar header, swipe refresh and, on the own profile, a
 * navigation spinner; pick mode sits inside a PhotoSelectorFragment's tabs. onViewCreated either
 * builds an AlbumsAdapter from albums already at hand or defers loadAlbums until the first layout
 * pass. The menu's add item opens showAddAlbumDialog.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.NoDataView;
import com.perm.kate.api.Album;

import java.util.ArrayList;
import java.util.Random;

/**
 * Album grid for userId. In pick mode it is hosted by a PhotoSelectorFragment and uses that fragment's tab
 * strip.
 */
public class AlbumsFragment extends Fragment implements AbsListView.OnScrollListener
{
    GridView gridView;
    com.perm.kate.api.Api apiClient;

    /**
     * Id whose albums are shown; onCreate compares it with Account.user_id to set myProfile.
     */
    long userId;
    Boolean hasMore = false;
    /**
     * Compared with the grid's item count when scrolling stops.
     */
    int loadedCount = 0;
    /**
     * In pick mode the fragment is hosted inside a PhotoSelectorFragment, has no swipe refresh,
     * long-click handler or add button, and its cells show selection counts.
     */
    boolean pickPhotos = false;
    LoadAlbumsTask loadTask;
    AlbumsAdapter adapter;
    ProgressBar progressBar;
    boolean canAddAlbum = false;
    Context context;
    SwipeRefreshLayout refreshLayout;
    AlbumsFragment self;
    Animation slideUpAnim;
    Animation slideDownAnim;
    Animation fadeInAnim;
    Animation fadeOutAnim;
    NoDataView noDataView;
    boolean autoLoad = true;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    Toolbar toolbar;
    /**
     * Albums restored from saved state; when present, onViewCreated builds the adapter from them
     * instead of loading.
     */
    ArrayList savedAlbums;
    boolean isAdmin = false;
    boolean uploadPhotos = false;
    CreateAlbumTask createAlbumTask;
    /**
     * Boxed Boolean; onCreate sets it from the uid argument, and onViewCreated uses it to pick the
     * Session2.albums cache.
     */
    Boolean myProfile = false;
    boolean pendingRefresh = false;
    boolean loaded = false;
    FloatingActionButton addButton;
    MenuItem addAlbumItem;
    /**
     * Set to true in onCreateView once the slide animations are loaded.
     */
    boolean animationsReady = false;
    boolean isAnimating = false;
    ActionBar actionBar;
    boolean shared = false;
    Uri uri = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getActivity().invalidateOptionsMenu();
        // Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected are not
        // called for this fragment.
        setHasOptionsMenu(true);


        // Восстановление состояния
        if (savedInstanceState != null)
        {
            // Restored values are read first. When arguments exist they overwrite userId,
            // pickPhotos, myProfile and isAdmin below, so saved state matters only for savedAlbums
            // or when there are no arguments.
            savedAlbums  = savedInstanceState.getParcelableArrayList("albums");
            pickPhotos = savedInstanceState.getBoolean("pick_photos");
            myProfile  = savedInstanceState.getBoolean("my_profile");
            userId  = savedInstanceState.getLong("uid");
            isAdmin = savedInstanceState.getBoolean("is_admin");
        }

        Bundle args = getArguments();

        if (args != null)
        {
            // getLong returns 0 when "uid" is missing.
            userId = args.getLong("uid");
            pickPhotos = args.getBoolean("pick_photos", false);
            // myProfile is true only when uid equals Account.user_id.
            myProfile = userId == Account.user_id;
            isAdmin = args.getBoolean("is_admin", false);
            uploadPhotos = args.getBoolean("upload_photos", false);
            shared = args.getBoolean("shared", false);
            uri = args.getParcelable("uri");
        }
        // Without a token, apiClient stays null.
        if (Account.access_token != null)
            apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.vk_albumslist, menu);
        super.onCreateOptionsMenu(menu, inflater);
        addAlbumItem = menu.findItem(R.id.addAlbum);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(Lounge.mAllowLStyle ? R.layout.photo_albums_fragment_material : R.layout.vk_albumlist_fragment,null);
        context = getActivity();
        // self holds this fragment for the adapter built in onViewCreated.
        self = this;

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        noDataView.setOnActionClickListener(new ReloadListener(this));

        // The host activity must be an AwesomeActivity, because its toolbar, action bar, header
        // and navigation spinner are used below.
        AwesomeActivity parent = (AwesomeActivity)getActivity();
        toolbar = parent.getToolbar();
        actionBar = parent.getSupportActionBar();

        // SwipeLayout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener2(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);

        gridView = (GridView)view.findViewById(R.id.gridView);
        addButton = (FloatingActionButton) view.findViewById(R.id.fab);
        // Swipe refresh stays off in pick mode, where the grid sits inside the parent's tabs.
        refreshLayout.setEnabled(!pickPhotos);
        // 4 dp of spacing in pixels, used as padding around the grid.
        int padding = helper.dipToPixels(Lounge.context, 4.0f);

        if (!pickPhotos)
        {
            autoLoad = true;
            parent.setNavigationEnabled(true);

            // On the own profile the action-bar title is replaced by a navigation spinner with its
            // first entry preselected.
            if (myProfile)
            {
                Spinner spinner = parent.getNavigationSpinner();
                spinner.setVisibility(View.VISIBLE);
                actionBar.setDisplayShowTitleEnabled(false);

                String[] navigationItems = getActivity().getResources().getStringArray(R.array.photos_navigation);
                NavigationSpinnerAdapter navigationSpinnerAdapter = new NavigationSpinnerAdapter(getActivity(), navigationItems, getActivity().getResources().getString(R.string.messages));
                spinner.setAdapter(navigationSpinnerAdapter);
                spinner.setSelection(0);
                spinner.setOnItemSelectedListener(new PhotosWithUserSpinnerListener(this));
            }
            else
            {
                actionBar.setTitle(context.getResources().getString(R.string.photo_albums));
            }
            int actionBarSize =  getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            // Moves the refresh spinner below the action bar; for example, a 56 px bar gives an
            // end offset of 84 px.
            refreshLayout.setProgressViewOffset(false, 0, (int)(actionBarSize * 1.5));
            // A top padding of bar height plus 4 dp keeps the first row below the action bar, and
            // clipToPadding false lets items scroll under it.
            gridView.setPadding(padding, actionBarSize + padding, padding, padding);
            gridView.setClipToPadding(false);

            HeaderScrollController headerController = new HeaderScrollController(null, actionBarSize);
            // Registers the grid, refresh layout and add button with the controller, using the
            // grid's top padding as the offset.
            headerController.attachList(gridView, refreshLayout, true, (actionBarSize + padding), 0, null, addButton);
            headerController.addHeader(parent.getHeaderView(), false, null);
        }
        else
        {
            int actionBarSize =  getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            int tabStripSize =  getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
            int offset =  helper.dipToPixels(Lounge.context, 22);
            // In pick mode the tab strip also sits above the grid, so the bar height, strip
            // height, padding and 22 dp are added to push the refresh spinner down.
            refreshLayout.setProgressViewOffset(false, 0, (actionBarSize + tabStripSize + padding + offset));
            gridView.setPadding(padding, actionBarSize + tabStripSize + padding, padding, padding);
            gridView.setClipToPadding(false);
            // In pick mode the parent fragment must be a PhotoSelectorFragment.
            PhotoSelectorFragment tabsFragment = (PhotoSelectorFragment) getParentFragment();
            // The last argument is 2 for a negative userId and 1 otherwise; the tab helper follows
            // the grid with the same combined top offset.
            tabsFragment.tabHelper.attachList(gridView, null, true,(actionBarSize + tabStripSize + padding), (userId < 0 ? 2 : 1));
        }
        // In upload or share mode the title set above is replaced with the choose-album text.
        if (uploadPhotos || shared)
                actionBar.setTitle(getString(R.string.choose_album));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        if (Lounge.mAllowLStyle)
        {
            // Only the material layout takes its column count from resources.
            gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.albums_col_num));
        }

        if (addButton != null)
        {
            // Only the own profile or an admin outside pick mode gets the add button, and
            // canAddAlbum records that.
            if ((myProfile || isAdmin) && !pickPhotos)
            {
                // Показ кнопки создания альбомов
                canAddAlbum = true;
                addButton.setVisibility(View.VISIBLE);
            }

            // The click listener and accent color are set even when the button stays hidden.
            addButton.setOnClickListener(new AddAlbumClickListener(this));
            addButton.setColor(Lounge.mTheme.mAccentColor);
        }

        helper.isTablet(context);
        animationsReady = true;
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
        slideDownAnim.setAnimationListener(new HideAnimationListener(this));
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
        slideUpAnim.setAnimationListener(new ShowAnimationListener(this));
        // Item clicks go to AlbumClickListener in both modes.
        gridView.setOnItemClickListener(new AlbumClickListener(this));

        if (pickPhotos)
        {
            int itemPadding = helper.dipToPixels(Lounge.context, 6);
            // In pick mode this runs after the earlier padding, keeps its top value and uses 6 dp
            // on the sides and 52 dp at the bottom.
            gridView.setPadding(itemPadding, gridView.getPaddingTop(), itemPadding, helper.dipToPixels(Lounge.context, 52));
            gridView.setClipToPadding(false);
        }

        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOutAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only addAlbum is handled here; other items go to the default handling, whose result is
        // returned.
        switch (item.getItemId())
        {
            case R.id.addAlbum:
                showAddAlbumDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Сохранение состояния
        outState.putParcelableArrayList("albums", savedAlbums);
        // uploadPhotos, shared and uri are not saved; they come back from the fragment arguments
        // in onCreate.
        outState.putBoolean("pick_photos", pickPhotos);
        outState.putBoolean("my_profile", myProfile);
        outState.putLong("uid", userId);
        outState.putBoolean("is_admin", isAdmin);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                gridView.getCount() < loadedCount &&
                gridView.getLastVisiblePosition() >= gridView.getCount() - 3)
        {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The own profile reads the shared Session2.albums cache, and other owners use the albums
        // restored from saved state. An empty cache or a missing saved list defers loadAlbums
        // until the first layout and leaves adapter null for now.
        if (myProfile)
        {
            if (Session2.albums.size() == 0)
                observeLayout();
            else
                adapter = new AlbumsAdapter(getActivity(), Session2.albums, self);
        }
        else
        {
            if (savedAlbums == null)
            {
                observeLayout();
                // Автозагрузка
            }
            else
                adapter = new AlbumsAdapter(getActivity(), savedAlbums, self);
        }

        if (pickPhotos)
        {
            PhotoSelectorFragment tabsFragment = (PhotoSelectorFragment) getParentFragment();
            tabsFragment.updateSelectionCounts(adapter, null);
        }

        // A null adapter leaves the grid empty here.
        gridView.setAdapter(adapter);

        if (adapter != null)
        {

            // A restored saved list that is empty shows the no-data view without loading again.
            if (adapter.getCount() == 0)
            {
                noDataView.showEmpty();
            }
        }

        if (!pickPhotos)
            gridView.setOnItemLongClickListener(new AlbumLongClickListener(this));
    }
    /**
     * Returns album.cover of a random element. For example, a list of 5 gives an index from 0 to 4.
     */
    public String pickRandomCover(ArrayList arrayList)
    {
        // A null list returns "". An empty list makes nextInt(0) throw IllegalArgumentException,
        // which the catch also turns into "".
        try
        {
        if (arrayList == null) return "";
        int lowest = 0;
        int highest = arrayList.size()-1;
        Random random = new Random();
        int randomInteger = random.nextInt(highest - lowest + 1) + lowest;

        return ((Album)arrayList.get(randomInteger)).cover;
        }
        catch (Exception e){}
        return "";
    }

    private void observeLayout()
    {
        // Loading waits for the first global layout of refreshLayout; LayoutReadyListener3 then
        // calls loadAlbums and removes itself.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener3(this));
    }

    public void loadAlbums()
    {

        loadTask = new LoadAlbumsTask(this);

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial default, and loadTask always holds the latest task.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    public void showAddAlbumDialog()
    {
        // Builds the dialog in code: a title field, a four-line description field, then a privacy
        // spinner and a comment-privacy spinner, all inside a ScrollView so the form can scroll.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getActivity().getResources().getString(R.string.add_album));

        // Добавление поля для заголовка альбома
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout alertLayout = new LinearLayout(getActivity());
        int padding = helper.dipToPixels(Lounge.context, 10);
        alertLayout.setPadding(padding, padding, padding, padding);
        alertLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText titleField = new EditText(getActivity());
        titleField.setHint(getActivity().getResources().getString(R.string.title));

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleField.setLayoutParams(titleParams);
        alertLayout.addView(titleField);

        // Описание
        final EditText descriptionField = new EditText(getActivity());
        descriptionField.setHint(getActivity().getResources().getString(R.string.description));
        titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionField.setMinLines(4);
        descriptionField.setLayoutParams(titleParams);
        descriptionField.setGravity(Gravity.TOP);
        alertLayout.addView(descriptionField);

        // Настройки приватности
        LinearLayout privacyLayout = new LinearLayout(getActivity());
        privacyLayout.setOrientation(LinearLayout.VERTICAL);

        TextView privacyTabName = new TextView(getActivity());
        privacyTabName.setTextSize(14);
        privacyTabName.setText(getActivity().getResources().getString(R.string.privacy) + ":");

        LinearLayout.LayoutParams privacyLayoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

        privacyTabName.setLayoutParams(privacyLayoutParams);
        // Each label gets 10 dp of top padding to separate it from the field above.
        privacyTabName.setPadding(0, helper.dipToPixels(Lounge.context, 10), 0, 0);
        String[] privacySettings;

        // Regular users get the privacy string array; admins get just two options, all users and
        // group members only.
        if (!isAdmin)
        {
            privacySettings = getActivity().getResources().getStringArray(R.array.privacy); // Получить настройки приватности
        }
        else
        {
            privacySettings = new String[2];
            privacySettings[0]  = context.getString(R.string.all_users);
            privacySettings[1]  = context.getString(R.string.only_group_members);
        }

        final Spinner privacySpinner = new Spinner(getActivity());
        privacyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        privacySpinner.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

        privacySpinner.setPrompt(getActivity().getResources().getString(R.string.privacy));
        // The platform's simple_spinner_item lays out the closed spinner, and
        // simple_spinner_dropdown_item lays out the open list.
        ArrayAdapter privacyArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, privacySettings);
        privacyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        privacySpinner.setAdapter(privacyArrayAdapter);
        privacySpinner.setSelection(0);
        int sp4 = helper.dipToPixels(Lounge.context, 4);
        privacySpinner.setPadding(sp4, 0, sp4, 0);

        privacyLayout.addView(privacyTabName);
        privacyLayout.addView(privacySpinner);

        alertLayout.addView(privacyLayout);

        // Настройки приватности для комментариев
        LinearLayout commentPrivacyLayout = new LinearLayout(getActivity());
        commentPrivacyLayout.setOrientation(LinearLayout.VERTICAL);

        TextView commentPrivacyTabName = new TextView(getActivity());
        commentPrivacyTabName.setTextSize(14);
        commentPrivacyTabName.setText(getActivity().getResources().getString(R.string.comment_privacy)+":");

        LinearLayout.LayoutParams commentPrivacyLayoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

        commentPrivacyTabName.setLayoutParams(commentPrivacyLayoutParams);
        commentPrivacyTabName.setPadding(0, helper.dipToPixels(Lounge.context, 10), 0, 0);

        final Spinner commentPrivacySpinner = new Spinner(getActivity());
        commentPrivacyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

        commentPrivacySpinner.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

        commentPrivacySpinner.setPrompt(getActivity().getResources().getString(R.string.comment_privacy));
        // The comment spinner reuses privacySettings, so both spinners offer the same options in
        // the same order.
        ArrayAdapter commentPrivacyArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, privacySettings);
        commentPrivacyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        commentPrivacySpinner.setAdapter(commentPrivacyArrayAdapter);
        commentPrivacySpinner.setSelection(0);
        commentPrivacySpinner.setPadding(sp4, 0, sp4, 0);

        commentPrivacyLayout.addView(commentPrivacyTabName);
        commentPrivacyLayout.addView(commentPrivacySpinner);

        alertLayout.addView(commentPrivacyLayout);

        // Добавление последних данных в диалог
        scrollView.addView(alertLayout);
        alert.setView(scrollView);
        // The confirm listener receives the four input views themselves, not their values at this
        // moment.
        alert.setPositiveButton(getActivity().getResources().getString(R.string.create), new CreateAlbumConfirmListener(this, titleField, descriptionField, privacySpinner, commentPrivacySpinner));
        alert.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new CancelClickListener7(this));
        // The dialog is not cancelable, so the back key and taps outside do not close it; only the
        // two buttons do.
        alert.setCancelable(false);
        alert.show();
    }

}
