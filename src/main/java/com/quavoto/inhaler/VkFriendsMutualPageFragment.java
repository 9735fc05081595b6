/*
 * Shows the users common to two lists handed in by the parent VkFriendsMainFragment, in a ListView
 * with a load-more footer and pull-to-refresh. updateList builds a fresh ContactsArrayAdapter from
 * the overlap, and addMoreUsers appends further matches to that adapter, so updateList must run
 * first. The adapter outlives the view and is reattached in onCreateView when the view is rebuilt.
 * Row clicks, the footer button and pulls all hand control back to the parent fragment, which must
 * be a VkFriendsMainFragment for the casts to succeed.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFriendsMutualPageFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
    public ListView contacts_listv;
    public ArrayAdapter<User> vkkadapter;
    private boolean adapterCreated = false;
    View footer;
    int itemsFromAllFriendsPage;
    PullToRefreshAttacher mPullToRefreshAttacher;
    private PagerAdapter pag;

    /**
     * The bundle is not stored, so the fragment gets no arguments.
     */
    public static VkFriendsMutualPageFragment newInstance(Bundle bun) {
        VkFriendsMutualPageFragment f = new VkFriendsMutualPageFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b) {

        View v = inf.inflate(R.layout.vk_friends_page, null);

        contacts_listv = (ListView) v.findViewById(R.id.lvContacts);

        // The footer is added before any setAdapter call, which ListView on older Android versions
        // requires.
        footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);

        contacts_listv.addFooterView(footer);

        Button loadMore = (Button) footer.findViewById(R.id.loadMoreViewButton);
        // getCount includes the footer row, so with 20 users loaded the parent receives 21.
        loadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((VkFriendsMainFragment) getParentFragment()).initializeLoadMore(contacts_listv.getCount());
            }
        });

        loadMore.setVisibility(View.VISIBLE);
        // The attacher comes from whichever of the three host activity types is running, and the
        // calls below need one of them to match.
        Activity a = getActivity();
        if (a instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        } else if (a instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        } else if (a instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        }
        // Registering the list makes a pull on it call onRefreshStarted.
        mPullToRefreshAttacher.addRefreshableView(contacts_listv, this);
        mPullToRefreshAttacher.setEnabled(true);

        // Reuses an adapter built by an earlier updateList when the view is recreated.
        if (vkkadapter != null) contacts_listv.setAdapter(vkkadapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contacts_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows hold User objects, and the chosen user's id, names, photo and online flag
                // go to the parent.
                User us = (User) contacts_listv.getItemAtPosition(position);
                ((VkFriendsMainFragment) getParentFragment()).changeFragment(us.uid, us.first_name, us.last_name,
                        us.photo_100, us.online);

            }
        });
    }

    // Shows the users that appear in both lists
    public void updateList(ArrayList<User> myFriends, ArrayList<User> notM) {
        try {
            // Works on a copy of notM so the caller's list is not shortened by the removals below.
            ArrayList<User> notMyFriends = new ArrayList<User>();
            notMyFriends.addAll(notM);
            ArrayList<User> usrss = new ArrayList<User>();
            // The larger list drives the outer loop. Example: myFriends ids [1,2,3] and notM [2,3]
            // give sizes 3 >= 2, so i=1 matches z=0, adding 2 and leaving the copy [3]; i=2 then
            // matches z=0, giving [2,3].
            if (myFriends.size() >= notMyFriends.size()) {
                for (int i = 0; i < myFriends.size(); i++) {

                    for (int z = 0; z < notMyFriends.size(); z++) {
                        if (myFriends.get(i).uid == notMyFriends.get(z).uid) {
                            usrss.add(myFriends.get(i));
                            // Dropping the matched entry keeps it from matching a later outer
                            // item.
                            notMyFriends.remove(z);

                        } ;
                    }

                }
            } else {
                for (int i = 0; i < notMyFriends.size(); i++) {

                    for (int z = 0; z < myFriends.size(); z++) {
                        if (notMyFriends.get(i).uid == myFriends.get(z).uid) {
                            usrss.add(notMyFriends.get(i));

                        } ;
                    }

                }

            }

            // A new adapter replaces any earlier one. Any exception in this method is swallowed,
            // which leaves the list as it was.
            vkkadapter = new ContactsArrayAdapter(getActivity(), usrss, false, false, false, null, false, true);

            contacts_listv.setAdapter(vkkadapter);
            adapterCreated = true;

        } catch (Exception e) {
        }

    }

    /**
     * Appends the overlap to the existing adapter, so vkkadapter must already exist. Unlike
     * updateList, the first branch removes matches from the caller's notMyFriends list itself.
     */
    public void addMoreUsers(ArrayList<User> myFriends, ArrayList<User> notMyFriends) {

        if (myFriends.size() >= notMyFriends.size()) {
            for (int i = 0; i < myFriends.size(); i++) {

                for (int z = 0; z < notMyFriends.size(); z++) {
                    if (myFriends.get(i).uid == notMyFriends.get(z).uid) {
                        vkkadapter.add(myFriends.get(i));
                        notMyFriends.remove(z);

                    } ;
                }

            }
        } else {
            for (int i = 0; i < notMyFriends.size(); i++) {

                for (int z = 0; z < myFriends.size(); z++) {
                    if (notMyFriends.get(i).uid == myFriends.get(z).uid) {
                        vkkadapter.add(notMyFriends.get(i));
                    } ;
                }

            }

        }

        contacts_listv.refreshDrawableState();
    }

    /**
     * A pull hands the reload to the parent fragment.
     */
    @Override
    public void onRefreshStarted(View view) {
        ((VkFriendsMainFragment) getParentFragment()).refresh();
    }

}
