/*
 * Fetches recommendations on a background thread and installs them on the UI thread.
 * doInBackground delegates to fetchAudios and onPostExecute to applyResult. onPreExecute shows the
 * progress bar in similar mode or the refresh spinner on the recommendations tab. The succeeded
 * flag carries a failure from the background step to the UI step, where a failed fetch keeps the
 * old adapter but still hides the indicators.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadAudiosTask extends AsyncTask<Void, Void, Void> {
	final AudioListFragment owner;
	boolean succeeded = true;
	LoadAudiosTask(final AudioListFragment a)
	{
		owner = a;
	}

	protected Void fetchAudios(Void... object) {
		try {
			// Similar mode fills its own list. Otherwise the shared Account.recommendedAudios cache is
			// replaced.
			if (owner.isSimilar) owner.audios = owner.api.getAudioRecommendations(owner.targetId, owner.targetUid);
			else Account.recommendedAudios = owner.api.getAudioRecommendations(owner.targetId, owner.targetUid);
		} catch (Exception ex) {
			// applyResult reads this flag and skips installing an adapter after a failed fetch.
			succeeded = false;
			helper.WriteDebug("Can't get audios. "+ex.getMessage());			
		}
		return null;
	}

	protected void applyResult(Void result) {
		// The base onPostExecute is called from here, because onPostExecute delegates to this
		// method.
		super.onPostExecute(result);
		try {

			if (succeeded) {
				if (owner.isSimilar) owner.adapter = new AudioAdapter(owner.getActivity(), owner.audios, false);
				else
				{
					owner.adapter = new AudioAdapter(owner.getActivity(), Account.recommendedAudios, false);
					owner.adapter.setShadowed(true);;
					owner.refreshLayout.setRefreshing(false);
				}
				owner.listView.setAdapter(owner.adapter);
				owner.updateEmptyView();
			}

			// Runs even after a failure, so the spinner always stops.
			if (!owner.isSimilar) owner.refreshLayout.setRefreshing(false);
			owner.progressBar.setVisibility(View.GONE);
		} 
		catch (Exception ex) {
			helper.WriteDebug("Can't set audios. "+ex.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Void[] params) {			
		return fetchAudios(params);
	}

	@Override
	protected void onPostExecute(Void result) {			
		applyResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The indicator shown here matches the one that applyResult hides.
		if (owner.isSimilar) owner.progressBar.setVisibility(View.VISIBLE);
		else owner.refreshLayout.setRefreshing(true);
	}

}
