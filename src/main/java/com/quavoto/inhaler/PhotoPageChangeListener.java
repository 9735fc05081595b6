package com.quavoto.inhaler;

class PhotoPageChangeListener implements android.support.v4.view.ee {
    final PhotoViewerFragment fragment;

    PhotoPageChangeListener(PhotoViewerFragment photoviewerfragment) {
        fragment = photoviewerfragment;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void a(int i, float f, int j) {
    }

    /**
     * Only this callback acts; it refreshes the viewer for page i. The two a callbacks do nothing.
     */
    @Override
    public void b(int i) {
        fragment.showPhoto(i);
    }
}
