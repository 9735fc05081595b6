/*
 * Click handler for a page's container layout that toggles the fragment's controls through the
 * adapter's fragment field.
 */
package com.quavoto.inhaler;

import android.view.View;

class ContainerClickListener implements View.OnClickListener {

    final PhotoPagerAdapter pagerAdapter;

    ContainerClickListener(PhotoPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void onClick(View view) {
        pagerAdapter.fragment.toggleControls();
    }
}
