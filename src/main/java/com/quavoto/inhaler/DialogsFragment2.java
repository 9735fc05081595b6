/*
 * Fragment showing a list of conversations, with a footer that loads more. The instance is
 * retained across configuration changes, so when the view is re-created an existing adapter is
 * re-attached instead of loading again. The first load runs LoadDialogsTask2 on the thread pool.
 * The footer button's listener set in onCreateView is replaced in onViewCreated by
 * LoadMoreListener2.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class DialogsFragment2 extends Fragment {
    com.perm.kate.api.Api api;
    ArrayList dialogs;
    public ListView dialogsList;
    View footerView;
    Button loadMoreButton;
    ProgressBar loadMoreProgress;
    ProgressBar progressBar;
    VkDialogsAdapter adapter;
    Long offset;

    int page = 0;
    LoadDialogsTask2 loadTask;
    String query;

    public DialogsFragment2() {
        dialogs = new ArrayList();
        loadTask = new LoadDialogsTask2(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps dialogs and adapter alive across rotation, which lets onViewCreated
        // reuse the adapter.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            // query is optional and stays null when no arguments were given.
            query = args.getString("query");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_dialogs_frag, null);
        // Top padding equal to the action bar height keeps the list below the toolbar.
        v.setPadding(0, getResources().getDimensionPixelSize(R.dimen.actionbar_size), 0, 0);
        ((AwesomeActivity) getActivity()).setToolbarVisible(true);

        dialogsList = (ListView) v.findViewById(R.id.vkDialogsListView);
        progressBar = (ProgressBar) v.findViewById(R.id.vkDialogsFragmentProgressBar);


        footerView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
        loadMoreButton = (Button) footerView.findViewById(R.id.loadMoreViewButton);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener5(this));
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.loadMoreViewProgressBar);

        // api stays null when no access token is present.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        // The footer is added before any adapter is set, which older ListView versions require;
        // false makes it unselectable.
        dialogsList.addFooterView(footerView, null, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        loadMoreButton.setVisibility(View.VISIBLE);
        // Replaces the LoadMoreClickListener5 set in onCreateView, so footer taps go to
        // LoadMoreListener2.
        loadMoreButton.setOnClickListener(new LoadMoreListener2(this));

        if (adapter == null) {
            // adapter is null on first creation; the task receives null as its whole params array.
            new LoadDialogsTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // A retained instance re-attaches its existing adapter without reloading.
            dialogsList.setAdapter(adapter);
        }
        dialogsList.setOnItemClickListener(new DialogClickListener(this));

        dialogsList.setOnItemLongClickListener(new DialogLongClickListener(this));

    }

}
