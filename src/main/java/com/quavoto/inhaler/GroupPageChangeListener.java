package com.quavoto.inhaler;

class GroupPageChangeListener implements android.support.v4.view.ee {
    final GroupsFragment2 fragment;

    GroupPageChangeListener(GroupsFragment2 theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void a(int arg0) {

    }

    @Override
    public void a(int arg0, float arg1, int arg2) {

    }

    @Override
    public void b(int index) {
        fragment.headerHelper.selectIndex(index);
    }
}
