/*
 * Lists online users in a ListView with a load-more footer and pull-to-refresh. In onCreateView,
 * the parent VkFriendsMainFragment's myFriends flag picks the source: either the account's own
 * friends, whose online subset is cached in Account.vkOnlineFriends, or the parent's notMyFriends
 * list. updateList builds the ContactsArrayAdapter once and afterwards refills it in place, while
 * addMoreUsers appends only online users. Row clicks, the footer button and pulls are handed to
 * the parent fragment.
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
import android.widget.Button;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFriendsOnlinePageFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
    public ListView contacts_listv;
    public ContactsArrayAdapter vkkadapter;
    private boolean adapterCreated = false;
    View footer;
    int itemsFromAllFriendsPage;
    PullToRefreshAttacher mPullToRefreshAttacher;
    private PagerAdapter pag;

    /**
     * This method is not static, so it needs an existing instance. It returns a separate new
     * fragment and ignores bun.
     */
    public VkFriendsOnlinePageFragment newInstance(Bundle bun) {
        VkFriendsOnlinePageFragment f = new VkFriendsOnlinePageFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b) {

        View v = inf.inflate(R.layout.vk_friends_page, null);

        contacts_listv = (ListView) v.findViewById(R.id.lvContacts);

        footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);

        contacts_listv.addFooterView(footer);
        // The list is filled before the setAdapter call below, so the first updateList creates the
        // adapter that gets attached. If neither source is available, vkkadapter may still be
        // null.
        if (((VkFriendsMainFragment) getParentFragment()).myFriends) {
            Account.vkOnlineFriends = Account.extractOnlineUsers(Account.vkFriends);
            if (Account.vkOnlineFriends != null) updateList(Account.vkOnlineFriends);
        } else if (((VkFriendsMainFragment) getParentFragment()).notMyFriends != null) {
            updateList(Account.extractOnlineUsers(((VkFriendsMainFragment) getParentFragment()).notMyFriends));
        }
        contacts_listv.setAdapter(vkkadapter);
        Button loadMore = (Button) footer.findViewById(R.id.loadMoreViewButton);
        loadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((VkFriendsMainFragment) getParentFragment()).initializeLoadMore(contacts_listv.getCount());
            }
        });

        loadMore.setVisibility(View.VISIBLE);
        // Uses the same host-type lookup as the mutual page, and one of the three activities must
        // match.
        Activity a = getActivity();
        if (a instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        } else if (a instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        } else if (a instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        }
        mPullToRefreshAttacher.addRefreshableView(contacts_listv, this);
        mPullToRefreshAttacher.setEnabled(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contacts_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                User us = (User) contacts_listv.getItemAtPosition(position);
                ((VkFriendsMainFragment) getParentFragment()).changeFragment(us.uid, us.first_name, us.last_name,
                        us.photo_100, us.online);

            }
        });
    }

    public void updateList(ArrayList<User> usrs) {
        try {
            // The first call creates the adapter. Later calls refill the same instance, so a list
            // already bound to it updates without another setAdapter.
            if (vkkadapter == null) {

                vkkadapter = new ContactsArrayAdapter(getActivity(), usrs, false, false, false, null, false, true);
                adapterCreated = true;
            } else {

                // Both the shown items and the public original list are replaced, so afterwards
                // they hold the same users.
                vkkadapter.clear();
                vkkadapter.addAll(usrs);
                vkkadapter.original.clear();
                vkkadapter.original.addAll(usrs);


            }

        } catch (Exception e) {
        }

    }

    public void addMoreUsers(ArrayList<User> usrs) {

        // Does nothing until updateList has created an adapter.
        if (adapterCreated) {
            for (int i = 0; i < usrs.size(); i++) {
                // Offline users are skipped. Example: of three users with only the second online,
                // one row is added.
                if (usrs.get(i).online) {

                    vkkadapter.add(usrs.get(i));

                }
            }
            vkkadapter.notifyDataSetChanged();
            contacts_listv.refreshDrawableState();
        }

    }

    /**
     * A pull hands the reload to the parent fragment.
     */
    @Override
    public void onRefreshStarted(View view) {
        ((VkFriendsMainFragment) getParentFragment()).refresh();
    }

}
