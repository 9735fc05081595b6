/*
 * Shows pending group and event invitations, each with accept and dismiss buttons and, for events,
 * a maybe button, and carries out the choice through the Api client in an AsyncTask. The
 * constructor copies the list into original and builds the name section index inline. A click
 * stores its row's group in userToManipulate and then creates a Reject or Accept task, which takes
 * its own copy of that group. The task removes the group from list and original on the UI thread
 * before the network call runs. On success it also updates Account.invitesGroups and
 * Account.groupsCount; on failure it shows a toast, and the row stays removed. The name filter
 * works over original but does not rebuild the section index.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.RoundedButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkGroupsInvitationsAdapter extends ArrayAdapter<Group> implements Filterable, SectionIndexer {
    String[] sections;
    HashMap<String, Integer> alphaIndexer;
    private Activity activity;
    Api api;
    Chat chat;
    /**
     * Hand-off slot from a click listener to the task it creates next.
     */
    Group userToManipulate;
    public List<Group> original;
    FriendsFilter filter;
    private final List<Group> list;
    private long nameFormat = 1;
    MemoryCache memoryCache = new MemoryCache();
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    Typeface tf;

    static class ViewHolder {
        protected TextView name;
        protected TextView message;
        protected ImageView image;
        protected View vkFriendsItemBack;
        protected RoundedButton acceptButton, rejectButton, maybeButton;
    }

    public VkGroupsInvitationsAdapter(Activity context, List<Group> list) {
        super(context, R.layout.vk_friend_req_list_item, list);
        activity = context;
        this.list = list;
        original = new ArrayList<Group>(list);
        if (chat != null)
            this.chat = chat;
        alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();
        // Without an access token api stays null, and the later task calls fail inside their try
        // blocks and count as failures.
        if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);
        // One section per whole uppercased name; names equal after uppercasing keep the last
        // position, because put overwrites.
        for (int x = 0; x < size; x++) {
            Group s = list.get(x);
            String ch = s.name;
            ch = ch.toUpperCase();
            alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ROBOTO-LIGHT.TTF");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.vk_friend_req_list_item, null, false);
            view.setMinimumHeight(55);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.vkFriendsName);
            viewHolder.message = (TextView) view.findViewById(R.id.vkFriendsNote);
            viewHolder.image = (ImageView) view.findViewById(R.id.vkprofileimage);
            viewHolder.acceptButton = (RoundedButton) view.findViewById(R.id.vkFriendsAcceptButton);
            viewHolder.rejectButton = (RoundedButton) view.findViewById(R.id.vkFriendsRejectButton);
            // Dismiss and maybe are drawn transparent, so accept is the only filled button.
            viewHolder.rejectButton.setTransparent(true);
            viewHolder.maybeButton = (RoundedButton) view.findViewById(R.id.maybeButton);
            viewHolder.maybeButton.setTransparent(true);
            // Buttons inside a list row must not be focusable, or the ListView stops delivering
            // clicks and focus to the row itself.
            viewHolder.acceptButton.setFocusable(false);
            viewHolder.rejectButton.setFocusable(false);
            viewHolder.maybeButton.setFocusable(false);
            viewHolder.vkFriendsItemBack = view.findViewById(R.id.vkFriendsItemBack);
            view.setTag(viewHolder);
        } else
            view = convertView;
        ViewHolder holder = (ViewHolder) view.getTag();
        final Group group = list.get(position);
        holder.name.setText(group.name);
        holder.rejectButton.setText(activity.getResources().getString(R.string.dismiss));
        String url = group.photo;
        imageLoader.displayImage(url, holder.image, (Prefs.appearanceRoundAvatars) ? Lounge.roundedOptions : Lounge.fadeOptions);
        // Groups and other types get "join" and no "maybe". Events get "will attend" and "maybe".
        if (group.type.equals("group")) {
            holder.acceptButton.setText(activity.getResources().getString(R.string.join));
            holder.maybeButton.setVisibility(View.GONE);
        }
        else if (group.type.equals("event")) {
            holder.acceptButton.setText(activity.getResources().getString(R.string.willAttend));
            holder.maybeButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.acceptButton.setText(activity.getResources().getString(R.string.join));
            holder.maybeButton.setVisibility(View.GONE);
        }
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each task copies this field when it is created, so a later click does not change
                // the group it handles.
                userToManipulate = group;
                // The thread pool executor lets several tasks run at once instead of queuing them
                // one after another.
                new Reject().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
            }
        });
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userToManipulate = group;
                // false is passed to joinGroup as the maybe flag, a plain accept.
                new Accept().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        });
        holder.maybeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userToManipulate = group;
                // true marks the reply as maybe; only event rows show this button.
                new Accept().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);

            }
        });

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new FriendsFilter();
        return filter;
    }

    /**
     * Declines an invitation by calling leaveGroup with the group's gid.
     */
    class Reject extends AsyncTask<Void, Void, Void> {
        Group userToManipulate = VkGroupsInvitationsAdapter.this.userToManipulate;
        long suc = 0;
        /**
         * Starts true and is cleared only when the Api call throws.
         */
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Removes from the backing list and from original, so the group does not reappear
            // when the filter is cleared.
            list.remove(userToManipulate);
            original.remove(userToManipulate);
            // The row disappears at once, before the server replies.
            notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception, including one from a null api, is logged and turns the outcome
                // into a failure.
                api.leaveGroup(userToManipulate.gid);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("ne mogu poluchit " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure only the toast is shown and the removed row is not put back. Exceptions
            // thrown while updating Account or showing the toast are swallowed by the empty catch.
            try {

                if (success) {
                    Account.invitesGroups.remove(userToManipulate);
                    Account.groupsCount--;
                } else
                    Toast.makeText(activity, R.string.checkyourconnection,
                            Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Accepts an invitation; its single execute argument is a Boolean that becomes the maybe flag
     * for joinGroup.
     */
    class Accept extends AsyncTask<Object, Void, Void> {
        Group userToManipulate = VkGroupsInvitationsAdapter.this.userToManipulate;
        boolean success = true;
        boolean mayAttend = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list.remove(userToManipulate);
            original.remove(userToManipulate);
            notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Read here because AsyncTask passes the execute arguments only to doInBackground.
            mayAttend = (Boolean) params[0];
            try {
                api.joinGroup(userToManipulate.gid,mayAttend, null,null);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("ne mogu poluchit " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Same bookkeeping as Reject: on success the invitation leaves
                // Account.invitesGroups and Account.groupsCount drops by one.
                if (success) {
                    Account.invitesGroups.remove(userToManipulate);
                    Account.groupsCount--;
                } else {
                    Toast.makeText(activity, R.string.checkyourconnection,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    private class FriendsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null)
                constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // The query and every name are lowercased for a case-insensitive substring match; a
            // null or empty query publishes original itself.
            if (constraint != null && constraint.toString().length() > 0) {
                List<Group> founded = new ArrayList<Group>();
                for (Group t : original) {
                    if (t.name.toLowerCase().contains(constraint)) {
                        founded.add(t);
                    }
                }
                result.values = founded;
                result.count = founded.size();
            } else {
                result.values = original;
                result.count = original.size();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // clear and add change list, the same object given to super; sections still describe
            // the contents from construction.
            clear();
            for (Group o : (List<Group>) results.values) {
                add(o);
            }
            notifyDataSetChanged();
        }
    }
}
