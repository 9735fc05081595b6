/*
 * Finishes the hosting activity when clicked, closing the whole search screen rather than stepping
 * back a page.
 */
package com.quavoto.inhaler;

import android.view.View;

class BackClickListener implements View.OnClickListener {
      final SearchFragment2 fragment;

      BackClickListener(SearchFragment2 fragment) {
          this.fragment = fragment;
      }

      public void onClick(View v) {
    	  fragment.getActivity().finish();
      }
  }
