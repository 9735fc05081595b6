/*
 * Pages a fixed list of fragments for WallMessagesFragment. Pages are created by adding that
 * position's fragment to the pager container through a fragment-manager transaction and destroyed
 * by removing it, so the superclass's own fragment handling is not used. Pages are matched to
 * views by each fragment's root view, and positions 0 to 3 are titled photos, videos, audio and
 * documents.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * pages is the caller's own list, not a copy made here, so clearPages changes it.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List pages;
    final WallMessagesFragment owner;
    /**
     * The manager that every add and remove transaction here is opened on.
     */
    FragmentManager fragmentManager;

    public TabPagerAdapter(WallMessagesFragment owner, FragmentManager m, List pages)
    {
        super(m);

        this.owner = owner;
        this.pages = pages;
        this.fragmentManager = m;
    }

    public Fragment addPageFragment(ViewGroup container, int position) {
        Fragment fragment = getItem(position);

        FragmentTransaction trans = fragmentManager.beginTransaction();
        // The fragment is tagged by position, for example fragment:2. commit only schedules the
        // transaction, so the fragment's view does not exist yet when this returns.
        trans.add(container.getId(), fragment, "fragment:" + position);
        trans.commit();

        return fragment;
    }

    public String titleFor(int position)
    {
        String title;

        // Positions beyond 3 have no title, and null is returned.
        switch (position) {
            case 0:
                // Titles are upper-cased with the default locale.
                title = owner.getActivity().getResources().getString(R.string.photos).toUpperCase();

                break;
            case 1:
                title = owner.getActivity().getResources().getString(R.string.videos).toUpperCase();

                break;
            case 2:
                title = owner.getActivity().getResources().getString(R.string.audio).toUpperCase();

                break;
            case 3:
                title = owner.getActivity().getResources().getString(R.string.documents).toUpperCase();

                break;
            default:
                title = null;

                break;
        }

        return title;
    }

    public void clearPages()
    {
        pages.clear();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The assert is checked only when assertions are enabled; otherwise a bad position makes
        // pages.get throw IndexOutOfBoundsException.
        assert position >= 0 && position < pages.size();

        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove((Fragment)pages.get(position));
        trans.commit();
        // The page stays in the list, so instantiateItem adds the same fragment back at this
        // position and getCount does not change.
    }

    public int getCount()
    {
        return pages.size();
    }

    public Fragment getItem(int position)
    {
        return (Fragment)pages.get(position);
    }

    public CharSequence getPageTitle(int position)
    {
        return titleFor(position);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        return addPageFragment(container, position);
    }

    public boolean isViewFromObject(View view, Object object)
    {
        Fragment fragment = (Fragment)object;
        // Until the add transaction has run and the fragment has created its view, getView returns
        // null, so no view matches yet.
        return fragment.getView() == view;
    }
}
