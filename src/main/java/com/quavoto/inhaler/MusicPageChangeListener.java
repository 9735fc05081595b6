package com.quavoto.inhaler;

class MusicPageChangeListener implements android.support.v4.view.ee
{
    final MusicMainFragment owner;

    MusicPageChangeListener(MusicMainFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(int state)
    {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void b(int position)
    {
        // Stored globally so a recreated MusicMainFragment reopens on the same tab.
        AppState.musicTabIndex = position;
        owner.toolbarHelper.selectIndex(position);
    }
}
