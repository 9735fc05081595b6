/*
 * Pager adapter that serves the pages of the account manager activity from a fixed list of
 * fragments. The list order sets each page's position, and its size gives the page count.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class TabPagerAdapter2 extends FragmentPagerAdapter
{
  private List fragments;
  final AccountManagerActivity activity;
  
  public TabPagerAdapter2(AccountManagerActivity activity, FragmentManager fm, List fragments)
  {
    super(fm);
    this.activity = activity;
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    // Items must be support Fragments; any other element fails at this cast.
    return (Fragment)this.fragments.get(position);
  }
}
