/*
 * Shows a grid of artists from Session2.artists. It reuses that shared list when it already holds
 * artists and otherwise loads it through AudioLoadTask5. A pull-down gesture reruns the load via
 * AudioRefreshListener. A one-time layout listener syncs the spinner with the parent
 * MusicMainFragment's initialized flag, and AudioItemClickListener6 handles taps. The grid is
 * padded below the action bar and tab strip and registered with the parent's toolbar helper, so
 * the fragment must be hosted inside a MusicMainFragment.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

public class AudioGridFragment2 extends Fragment
{
	ArtistListAdapter adapter;
	GridView gridView;
	SwipeRefreshLayout refreshLayout;

	/**
	 * Each call starts a new task on the shared thread pool rather than the serial default
	 * executor; the task swaps in its own adapter when it finishes.
	 */
	public void loadAudios()
	{
		AudioLoadTask5 loadTask = new AudioLoadTask5(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.grid_view_page, null);
		gridView = (GridView) rootView.findViewById(R.id.lvContacts);
		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(new AudioRefreshListener(this));
		refreshLayout.setColorSchemeResources(AppConfig.loadingColors);

		ViewTreeObserver observer = refreshLayout.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new AudioLayoutListener(this));

		if (Lounge.mAllowLStyle)
		{

			gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
		}

		// The adapter is kept across view recreation, so a cached artist list is wrapped only
		// once; an empty list triggers a load that sets the adapter later.
		if (Session2.artists.size() > 0)
		{
			if (adapter == null)
			{
				adapter = new ArtistListAdapter(getActivity(), Session2.artists);
			}
		}
		else
		{
			loadAudios();
		}

		if (adapter != null)
		{
			gridView.setAdapter(adapter);
		}

		int padding = helper.dipToPixels(Lounge.context, 4);
		// Top padding stacks the action bar, tab strip, 4dp and a further 6dp, so the first row
		// starts below both bars; the spinner comes to rest 22dp below that.
		int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + padding + helper.dipToPixels(Lounge.context, 6);
		int offsetTop = helper.dipToPixels(Lounge.context, 22);
		if (!helper.isTablet(Lounge.context))
			refreshLayout.setProgressViewOffset(false, 0, topPadding + offsetTop);
		else
			refreshLayout.setProgressViewOffset(true, topPadding - helper.dipToPixels(Lounge.context, 40), topPadding + offsetTop);

		gridView.setPadding(padding, topPadding, padding, padding);
		// Lets cells scroll up under the padded strip instead of being clipped at its edge.
		gridView.setClipToPadding(false);

		((MusicMainFragment) getParentFragment()).toolbarHelper.attachList(gridView, refreshLayout, true, topPadding, 1);

		gridView.setOnItemClickListener(new AudioItemClickListener6(this));

		return rootView;
	}

}
