package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists audios from the shared Session2.audios cache in the main tab. In similar-tracks mode it
 * uses its own audios field.
 */
public class AudioListFragment extends Fragment{
    AudioAdapter adapter;
    ArrayList audios;
    com.perm.kate.api.b api;
    ListView listView;
    TextView emptyView;
    ProgressBar progressBar;
    boolean isSimilar = false;
    String targetId = null;
    Long targetUid = null;
    String title;
    SwipeRefreshLayout refreshLayout;

    /**
     * Shows the empty-list text when there is no adapter or it has no rows. Exceptions, such as a
     * null activity after detach, are swallowed.
     */
    public void updateEmptyView() {
        try {
            if (adapter!=null){
                if (adapter.getCount()==0 ) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            else{
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
            }

        } catch (Exception ex) {}
    }

    /**
     * Runs on the thread pool so the load does not queue behind serial AsyncTasks.
     */
    public void loadAudios() {
        new LoadAudiosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras!=null){
            isSimilar = extras.getBoolean("new", false);
            // The "new" flag selects similar-tracks mode. The instance is then retained across
            // configuration changes, so audios and adapter survive rotation.
            if (isSimilar) {
                this.setRetainInstance(true);
                targetId = extras.getString("target");
                // getLong returns 0, not null, when targetUID is absent.
                targetUid = extras.getLong("targetUID");
                title = extras.getString("title");		
            }
        }
        api = new com.perm.kate.api.b(Session2.token, AppConfig.appId, getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView)rootView.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        emptyView = (TextView)rootView.findViewById(R.id.textView);

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh is offered only in the main list.
        refreshLayout.setEnabled(!isSimilar);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);

        if (!isSimilar) {
            // One-shot sync of the spinner with the parent's initialized flag after first layout.
            refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RefreshStateListener(this));

            // padding = multiplier * (actionbar/3) + 8dp. For example, with multiplier 2,
            // actionbar 168px and 8dp = 24px, that is 2*56+24 = 136px. drawerSize with tabstrip
            // 144px is 168+144+24 = 336px.
            int padding = getResources().getInteger(R.integer.side_card_padding_multiplier)
                    * (getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3) + Utils.dpToPx(8.0F);
            int drawerSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
                    + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + Utils.dpToPx(8.0F);
            int indicatorSize = Utils.dpToPx(22.0F);

            if (Utils.isTablet()) {
                // On tablets the spinner starts 40dp above drawerSize and scales in. Phones start
                // it at 0.
                refreshLayout.setProgressViewOffset(true, drawerSize - Utils.dpToPx(40.0F),  drawerSize + indicatorSize);
            } else {
                refreshLayout.setProgressViewOffset(false, 0, drawerSize + indicatorSize);
            }
            // Top padding keeps the first row below the toolbar and tabs. clipToPadding false lets
            // rows scroll under them.
            listView.setPadding(padding, drawerSize, padding, 0);
            listView.setClipToPadding(false);
            listView.setDrawSelectorOnTop(true);

            ViewGroup ptrLayout = (ViewGroup) rootView.findViewById(R.id.ptr_layout);
            // 0 is a fully transparent color.
            ptrLayout.setBackgroundColor(0);

            ((MusicMainFragment) getParentFragment()).toolbarHelper.attachList(listView, refreshLayout, true, drawerSize, 0);

        } else {
            ((AwesomeActivity)getActivity()).setBackButtonVisible(true);
 
            int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            int indicatorSize = Utils.dpToPx(22.0F);
            refreshLayout.setProgressViewOffset(false, 0,  actionBarSize + indicatorSize);

            // Only the action bar height is reserved here, since there is no tab strip.
            listView.setPadding(0, actionBarSize, 0, 0);
            listView.setClipToPadding(false);

            HeaderScrollController headerScroll = new HeaderScrollController(null, actionBarSize);
            headerScroll.addHeader(((AwesomeActivity) getActivity()).getToolbar(), false, null);
            headerScroll.attachList(listView, null, true, actionBarSize, 0);

            refreshLayout.setEnabled(false);
        }

        listView.setOnItemClickListener(new AudioItemClickListener(this));
        listView.setOnItemLongClickListener(new AudioItemLongClickListener(this));

        // Main mode reuses the session cache and loads only when it is empty. adapter is non-null
        // only if this instance built one before.
        if (!isSimilar) {

            if (adapter == null){
                if (Session2.audios.size()>0){
                    adapter = new AudioAdapter(getActivity(), Session2.audios, false);
                    adapter.setShadowed(true);
                    updateEmptyView();
                }
                else
                    loadAudios();
            }
        } else {
            // Similar-tracks mode shows its title in the action bar.
            if (title!=null) {
                String title_text=String.format(getString(R.string.similar_to), title);
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(title_text);
            } else {
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.similar_tracks));
            }
            // A retained instance still has audios, so only the adapter is rebuilt.
            if (audios==null) loadAudios();
            else if (adapter == null)
            {
                adapter=new AudioAdapter(getActivity(), audios, false);
                updateEmptyView();
            }
        }
        if (adapter != null)
            listView.setAdapter(adapter);

        updateEmptyView();
        setHasOptionsMenu(true);

        return rootView;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case R.id.upload: {
                // The gallery picker opens only outside similar mode. The event still goes to
                // super.
                if (!isSimilar) {
                    ((MusicTabsFragment)getParentFragment()).openGalleryPicker();
                }
                break;

            }

        }

        return super.onOptionsItemSelected(item);
    }
    private TextWatcher textWatcher = new AudioFilterWatcher(this);

}
