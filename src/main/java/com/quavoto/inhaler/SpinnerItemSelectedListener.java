/*
 * Switches the photos-with-user screen when the user picks another entry in the navigation
 * spinner, rebuilding the fragment arguments for the current account. The first callback is
 * ignored through the fragment's suppressSpinnerEvent flag, because the initial selection made in
 * onCreateView also fires it.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final PhotoAlbumFragment fragment;

	SpinnerItemSelectedListener(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
	{

		if (fragment.suppressSpinnerEvent)
		{
			fragment.suppressSpinnerEvent = false;
		}
		else
		{
			Bundle bundle = new Bundle();
			
			int fragmentCode = 0;
			// Position 0 maps to the album list and 1 to this photo album view; any other position
			// leaves the code at 0.
			switch (position)
			{
			case 0:
				fragmentCode = Const.FRAGMENT_CODE_ALBUMS_LIST;
				break;
			case 1:
				fragmentCode = Const.FRAGMENT_CODE_PHOTO_ALBUM;
				break;
			}
			
			FragmentActivity activity = fragment.getActivity();
		        
	        // The two host activities expect the code under different keys, fragmentCode and
	        // fragment; any other host gets no change.
	        if (activity instanceof MainActivity)
			{
			    bundle.putInt("fragmentCode", fragmentCode);
	        	bundle.putLong("uid", Account.user_id);
	        	bundle.putString("title", fragment.context.getResources().getString(R.string.photos_with_user));
	        	bundle.putBoolean("photosWithUser", true);
				((MainActivity)fragment.getActivity()).changeMainFragment(bundle, false);  				
			}
	        else if (activity instanceof MainFragmentActivity)
	        {						    	
		        bundle.putInt("fragment", fragmentCode);
		        bundle.putLong("uid", Account.user_id);
		        bundle.putBoolean("photosWithUser", true);
		        bundle.putString("title", fragment.context.getResources().getString(R.string.photos_with_user));
		        ((MainFragmentActivity)fragment.getActivity()).setFragment(bundle);	
	        }
			
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
