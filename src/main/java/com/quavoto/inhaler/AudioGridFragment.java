/*
 * Shows the artist grid page inside the genre pager. On the first view creation it starts
 * LoadAudiosTask2, which fills the adapter field in the background; later view creations reuse
 * that adapter instead of loading again. The grid is padded below the action bar and tab strip and
 * attached to the parent's HeaderScrollController, so the parent fragment must be a
 * GenrePagerFragment. Taps go to AudioItemClickListener2, which reads the same adapter field.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

public class AudioGridFragment extends Fragment {
    GridView gridView;
    ProgressBar progressBar;
    ArtistListAdapter adapter;

    public void loadAudios() {
        // Uses the thread pool executor so this load does not wait in line behind other AsyncTasks
        // on the default serial executor.
        new LoadAudiosTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_view_page, null);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setEnabled(false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        gridView = (GridView) view.findViewById(R.id.lvContacts);

        if (Lounge.mAllowLStyle) {
            gridView.setBackgroundColor(Color.WHITE);
            gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
        }

        int margin = helper.dipToPixels(Lounge.context, 4.0F);
        // Top padding leaves room for the action bar and the tab strip
        int offset = getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + getResources().getDimensionPixelSize(R.dimen.actionbar_size) + margin;
        gridView.setPadding(margin, offset, margin, margin);
        // With clipping off, rows scroll up into the padded area under the headers instead of
        // being cut at the padding edge.
        gridView.setClipToPadding(false);
        ((GenrePagerFragment) getParentFragment()).toolbarHelper.attachList(gridView, null, true, offset, 1);

        // adapter is set only after a successful load, so a recreated view rebinds it, while a
        // failed load leaves it null and the next view creation tries again.
        if (adapter == null)
            loadAudios();
        else gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AudioItemClickListener2(this));
        return view;
    }
}
