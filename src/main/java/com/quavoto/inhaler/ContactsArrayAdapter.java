/*
 * Shows a list of users as list, grid or compact rows, and gives them a case-insensitive name
 * filter and an alphabetical section index. The constructor copies the incoming users into
 * original, which the filter searches, and maps each first letter to the first row starting with
 * it. getView picks a layout only when it gets no recycled view and keeps that view's children in
 * a ViewHolder tag. It then rebinds the content and listeners for the current user, and the
 * checkItems, onlyNames and deleteB flags decide which controls show. The delete button asks for
 * confirmation, then a RemoveUser task calls the API and, on success, drops the user from both
 * lists.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ContactsArrayAdapter extends ArrayAdapter<User> implements Filterable, SectionIndexer {

    MemoryCache memoryCache = new MemoryCache();
    Typeface tf;
    Api api;
    /**
     * Must be set before a RemoveUser is constructed, because the task reads it in a field
     * initializer and never looks at it again.
     */
    Long userToDelete;
    /**
     * Created on the first getFilter call and reused after that.
     */
    FriendsFilter filter;
    /**
     * When true, the default modes leave the visibility of the delete button and checkbox as the
     * layout or an earlier bind left them.
     */
    boolean allowMultiColumns = false;

    /**
     * The rows getView reads by position; RemoveUser removes entries from it directly.
     */
    private final List<User> list;

    private Context activity = null;

    private boolean grid = false;

    /**
     * These three Boolean flags are unboxed in getView, so none may be null; they are tested in
     * the order checkItems, onlyNames, deleteB.
     */
    private Boolean checkItems;
    private Boolean onlyNames;
    private Boolean deleteB;
    /**
     * Delete mode and RemoveUser read chat.admin_id and chat.chat_id, so those modes need a
     * non-null chat.
     */
    Chat chat;
    private Boolean smallItems;
    private long nameFormat = 1L;

    private LayoutInflater inflater=null;
    public ImageLoader imageLoader=ImageLoader.getInstance();
    /**
     * Built once in the constructor; neither the filter nor RemoveUser updates it.
     */
    HashMap<String, Integer> alphaIndexer;
    /**
     * The keys of alphaIndexer in sorted order; a section index selects one of these letters.
     */
    String[] sections;
    /**
     * A separate ArrayList, so clearing the adapter in publishResults leaves the filter's source
     * intact.
     */
    public List<User> original;
    boolean show_mutual = false;

    public ContactsArrayAdapter(Context context, List<User> list, Boolean checkItems, Boolean onlyNames, Boolean delete, Chat chat, Boolean smallItems, boolean allowMultiColumns) {
        super(context, R.layout.list_item_vk_contacts, list);

        this.activity = context;
        this.list = list;
        this.checkItems = checkItems;
        this.original = new ArrayList<User>(list);
        this.onlyNames = onlyNames;
        this.deleteB = delete;
        this.smallItems = smallItems;
        this.allowMultiColumns = allowMultiColumns;

        if (chat != null)
            this.chat = chat;

        alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();

        // Without a token, api stays null, and RemoveUser's call then throws; the task catches
        // this and shows the error toast.
        if (Account.access_token != null)
            api = new Api(Account.access_token, Const.API_ID);

        // Every first_name must be non-null and non-empty, since substring(0, 1) throws otherwise.
        for (int x = 0; x < size; x++) {
            User contact = list.get(x);
            /* getting first letter of Name, by which we
             * will create Hash Map
             */
            String ch = contact.first_name.substring(0, 1);
            // here I am using UpperCase
            ch = ch.toUpperCase();
            // Only the first position starting with each letter is kept, e.g.
            // Anna, Alex, Boris gives A to 0 and B to 2.
            if (!alphaIndexer.containsKey(ch))
                alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(
                sectionLetters);
        // Uses String natural order, so the sections read A, B, Z no matter the order in which the
        // letters were first seen.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];
        sectionList.toArray(sections);


        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** Custom Font */
        tf =Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

    }

    public void setShowMutual(boolean a){
        show_mutual = a;

        notifyDataSetChanged();
    }

    /**
     * Rows that are already inflated keep their layout, since getView inflates only when
     * convertView is null.
     */
    public void setIsGrid(boolean a){
        grid = a;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if(view==null)
        {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflator = ((Activity)activity).getLayoutInflater();
            if (!smallItems) {
                if (grid)
                    view = inflator.inflate(R.layout.grid_item_vk_contacts, null, false);
                else
                    view = inflator.inflate(Lounge.mAllowLStyle ? R.layout.list_item_vk_contacts_material : R.layout.list_item_vk_contacts, null, false);
            } else
                view = inflator.inflate(R.layout.vk_friends_listitem_small, null, false);

            // The value is in pixels, not density-independent units.
            view.setMinimumHeight(55);

            final ViewHolder viewHolder=new ViewHolder();
            viewHolder.name=(TextView) view.findViewById(R.id.vkFriendsName);
            viewHolder.vkFriendsNote = (TextView)view.findViewById(R.id.vkFriendsNote);
            viewHolder.image=(ImageView) view.findViewById(R.id.vkprofileimage);
            viewHolder.chat = (ImageButton)view.findViewById(R.id.vkFriendsChatButton);
            viewHolder.delete = (ImageButton)view.findViewById(R.id.vkFriendsDeleteButton);
            // A focusable child would take clicks from the ListView row, so the buttons and the
            // checkbox are made non-focusable.
            if (viewHolder.chat != null)
                viewHolder.chat.setFocusable(false);
            viewHolder.checkBox = (CheckBox)view.findViewById(R.id.vkFriendsItemCheckbox);
            if (viewHolder.checkBox != null)
                viewHolder.checkBox.setFocusable(false);
            viewHolder.vkFriendsItemBack = view.findViewById(R.id.vkFriendsItemBack);
            viewHolder.online_image = (ImageView)view.findViewById(R.id.online_image);
            // Unlike the other views, online_image is used without a null check, so every inflated
            // layout must contain it.
            viewHolder.online_image.setColorFilter(Lounge.mTheme.mLightenColor);
            viewHolder.onlineTextView = (TextView)view.findViewById(R.id.onlineTextView);
            view.setTag(viewHolder);
        }

        ViewHolder holder=(ViewHolder) view.getTag();
        final User usr = list.get(position);
        // Because it is reset here, names always show first name then last name.
        nameFormat = 1L;
        if (nameFormat == 1L)
            holder.name.setText(usr.first_name+" "+usr.last_name);
        else
            holder.name.setText(usr.last_name+" "+usr.first_name);

        if (usr.online) {
            holder.online_image.setVisibility(View.VISIBLE);
            if (grid)
                holder.onlineTextView.setVisibility(View.VISIBLE);
            // Mobile presence uses an icon chosen by helper from the user's app. Desktop presence
            // uses the orange dot.
            if (usr.online_mobile)
                holder.online_image.setImageResource(helper.getOnlineImageResource(usr.online_app, false));
            else
                holder.online_image .setImageResource(R.drawable.orange_dot);
        } else {
            if (grid)
                holder.onlineTextView.setVisibility(View.GONE);
            holder.online_image.setVisibility(View.GONE);
        }

        // Grid cells show only the large photo. Every button, mode and status setup below applies
        // to list and small rows only.
        if (!grid) {
            imageLoader.displayImage(usr.photo_100, holder.image,
                    Prefs.appearanceRoundAvatars ? Lounge.roundedOptions : Lounge.fadeOptions);

            if (holder.chat != null) {
                // Listeners are replaced on every bind because the holder is recycled across
                // users, and each closure captures the user for this position.
                holder.chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, VkDialogActivity.class);
                        intent.putExtra("user_id", usr.uid);
                        intent.putExtra("first_name", usr.first_name);
                        intent.putExtra("last_name", usr.last_name);
                        intent.putExtra("user_photo", usr.photo_100);
                        activity.startActivity(intent);
                    }
                });
            }
            if (holder.checkBox != null) {
                // The new listener must be attached before setChecked. Otherwise setChecked would
                // fire the previous user's listener and copy this user's state onto them.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(buttonView.isChecked()){
                            usr.checked = true;
                        }else{
                            usr.checked = false;
                        }
                    }
                });

                holder.checkBox.setChecked(usr.checked);
            }
            if (holder.delete != null)
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builderD = new AlertDialog.Builder(activity);
                        builderD.setTitle(activity.getString(R.string.removeUser));
                        builderD.setMessage(activity.getString(R.string.areYouSure));
                        builderD.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // There is a single shared field; each RemoveUser copies it
                                // when it is created.
                                userToDelete = usr.uid;
                                // Before Honeycomb, execute() already ran tasks in parallel. Later
                                // releases run execute() serially, so the thread pool executor is
                                // requested explicitly.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                    new RemoveUser().execute();
                                else
                                    startMyTask(new RemoveUser());
                                dialog.cancel();
                            }
                        });
                        builderD.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builderD.show();
                    }
                });
            // In checkItems mode, a tap anywhere on the row toggles the checkbox, and its listener
            // then writes usr.checked.
            if (checkItems) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.chat.setVisibility(View.GONE);
                holder.vkFriendsItemBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                });
            } else if (onlyNames) {
                holder.checkBox.setVisibility(View.GONE);
                holder.chat.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
            } else if (deleteB){
                // Only the chat admin, or the member who invited this user, gets a delete button.
                // If both note conditions hold, the admin label is set last and is the one shown.
                if (chat.admin_id != Account.user_id && usr.invitedBy != Account.user_id){
                    holder.checkBox.setVisibility(View.GONE);
                    holder.chat.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.GONE);
                    holder.vkFriendsNote.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.chat.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.vkFriendsNote.setVisibility(View.GONE);
                    if (usr.invitedBy == Account.user_id) {
                        holder.vkFriendsNote.setVisibility(View.VISIBLE);
                        holder.vkFriendsNote.setText(activity.getResources().getString(R.string.invitedByYou));
                    }
                    if (usr.uid == chat.admin_id) {
                        holder.vkFriendsNote.setVisibility(View.VISIBLE);
                        holder.vkFriendsNote.setText(activity.getResources().getString(R.string.admin));
                    }
                }
            } else if (!smallItems) {
                if (!allowMultiColumns) {
                    holder.delete.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                }
                holder.chat.setVisibility(View.VISIBLE);
            } else {
                if (!allowMultiColumns)
                    holder.chat.setVisibility(View.VISIBLE);
            }
            // This runs after the mode chain, so when statuses are enabled it replaces any note
            // set in delete mode.
            if ((!smallItems) && (Prefs.appearanceShowStatuses)) {
                if (usr.status != null) {
                    if (usr.status.length() > 0) {
                        holder.vkFriendsNote.setText(usr.status);
                        holder.vkFriendsNote.setVisibility(View.VISIBLE);
                    } else
                        holder.vkFriendsNote.setVisibility(View.GONE);
                } else
                    holder.vkFriendsNote.setVisibility(View.GONE);
            }
        } else
            imageLoader.displayImage(usr.photo_max, holder.image, Lounge.fadeOptions);
        return view;
    }

    @Override
    public int getPositionForSection(int index) {
        // This returns the first row for the letter, as recorded at construction. An index outside
        // sections throws.
        return alphaIndexer.get(sections[index]);
    }

    /**
     * Every position maps to section 1, whatever its first letter.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new FriendsFilter();
        }
        return filter;
    }

    class ViewHolder{
        protected TextView name;
        protected TextView vkFriendsNote;
        protected ImageView image;
        protected ImageButton chat;
        protected ImageButton delete;
        protected CheckBox checkBox;
        protected View vkFriendsItemBack;
        protected ImageView online_image;
        protected TextView onlineTextView;
    }

    /**
     * Matching runs on the Filter's worker thread, and the results are applied on the UI thread.
     */
    private class FriendsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased with the default locale, so "an" matches "Anna" and
            // "Ivan".
            final CharSequence c = constraint == null ? null : constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // A null or empty constraint returns the full original list.
            if (c != null && c.toString().length() > 0) {
                List<User> founded = new ArrayList<User>();
                for (User t :
                        original) {
                    if (t.first_name.toLowerCase().contains(c) || t.last_name.toLowerCase().contains(c))
                        founded.add(t);
                }
                results.values = founded;
                results.count = founded.size();
            } else {
                results.values = original;
                results.count = original.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The adapter's contents are replaced wholesale: clear() first, then one add per
            // match.
            clear();
            for (User o : (List<User>)filterResults.values) {
                add(o);
            }
            notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
        // The null becomes the params array; doInBackground never reads it.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    class RemoveUser extends AsyncTask<Void, Void, Void> {

        int count;
        Boolean success = false;
        /**
         * Taken when the task is constructed, so a later delete confirmation cannot change this
         * task's target.
         */
        Long target = userToDelete;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... p) {
            try {
                // Any exception leaves success false, and onPostExecute then shows the error toast
                // instead of changing the lists.
                api.removeUserFromChat(chat.chat_id, target);
                success = true;
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);
            if (!success) {
                Toast.makeText(activity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            } else {
                // Only the first entry with the matching uid is removed, from both list and
                // original.
                try {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).uid == target) {
                            // original must be updated first: once list.remove runs, list.get(i)
                            // would return the next user.
                            original.remove(list.get(i));
                            list.remove(list.get(i));
                            notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

}
