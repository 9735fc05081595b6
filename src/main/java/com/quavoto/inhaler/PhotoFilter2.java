/*
 * Filters PhotoGridAdapter's items by a case-insensitive substring match on bucketId, then
 * replaces the adapter's contents with the matches.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class PhotoFilter2 extends Filter
{

	final PhotoGridAdapter adapter;

	PhotoFilter2(PhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected FilterResults performFiltering(CharSequence constraint)
	{
		// Lowercasing both sides makes the match case-insensitive, e.g. "cam" matches a bucketId
		// of "Camera".
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		if (constraint != null && constraint.toString().length() > 0)
		{
			List count = new ArrayList();
			List cont = adapter.items;
			int cnt = cont.size();
			for (int i = 0; i < cnt; i++)
			{
				BucketItem video = (BucketItem)cont.get(i);
				if (video.bucketId.toLowerCase().contains(constraint))
				{
					count.add(video);
				}
			}

			result.values = count;
			result.count = count.size();

		}
		else
		{
			// A null or empty constraint returns every item unchanged.
			result.values = adapter.items;
			result.count = adapter.items.size();

		}
		return result;

	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		// The adapter's contents are rebuilt from the results, then the grid is refreshed.
		adapter.clear();

		List<BucketItem> dailogs = (List<BucketItem>)results.values;

		for (BucketItem el : dailogs)
		{
			adapter.add(el);
		}
		adapter.notifyDataSetChanged();
	}
}
