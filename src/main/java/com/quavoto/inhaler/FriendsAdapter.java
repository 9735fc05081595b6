/*
 * Binds a list of User objects to contact rows or grid cells, picking the layout from compactMode,
 * columnCount and Lounge.mAllowLStyle and caching child views in a ViewHolder7 tag. Each bind
 * attaches new listener objects that read the adapter's shared fields, such as context, pickMode,
 * fragment, vkApi, groupDetails and removeUserId. Removal relies on call order:
 * RemoveConfirmListener sets removeUserId before RemoveFriendTask2 reads it. Filtering goes
 * through one lazily created FriendsFilter. Fast-scroll sections come from first-letter positions
 * computed once in the constructor.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.quavoto.views.RoundedButton;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FriendsAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
    /**
     * The list given to ArrayAdapter; getView reads rows from it, and both FriendsFilter (through
     * clear and add) and RemoveFriendTask2 change it in place.
     */
    final List users;
    /**
     * Copy taken at construction that FriendsFilter always searches, so every query starts from
     * the full set rather than from the previous result.
     */
    public List filteredUsers;
    /**
     * These are unboxed in getView, so passing null for any of them throws NullPointerException
     * when a row is bound.
     */
    private Boolean selectionEnabled, hideActions, adminView, compactMode;
    /**
     * Its admin_id drives adminView rows and its chat_id is used by RemoveFriendTask2; it stays
     * null when the constructor gets null.
     */
    com.perm.kate.api.Chat groupDetails;
    Context context;
    /**
     * Written by RemoveConfirmListener just before RemoveFriendTask2 starts; the task reads it for
     * the API call and again to find the row to drop.
     */
    Long removeUserId;
    Fragment fragment;
    /**
     * Created only when Account.access_token is non-null at construction; otherwise it stays null.
     */
    com.perm.kate.api.Api vkApi;
    MemoryCache helper = new MemoryCache();
    /**
     * When true, non-compact rows keep the delete button and check box as inflated, and compact
     * rows leave the chat button as inflated.
     */
    boolean forceVisible = false;
    // if we use it to populate a grid view
    private boolean multiColumn = false;

    /**
     * pickMode makes FriendClickListener2 call the fragment instead of opening a dialog, and makes
     * newly inflated rows show the chat button.
     */
    boolean selectable = false, pickMode;

    FriendsFilter filter;

    int columnCount = 1;

    /**
     * In pick mode, chooses the remove icon instead of the settings icon for the chat button.
     */
    private boolean removeIconMode = false;

    private long sortKey = 1L;

    /**
     * Builds the letter index from users, creates vkApi if a token exists, and loads the Roboto
     * Light font from assets once per adapter.
     */
    public FriendsAdapter(Context context, final List users, final Boolean selectionEnabled,
            Boolean hideActions, Boolean adminView, com.perm.kate.api.Chat groupDetails,
            Boolean compactMode, boolean showButtonEarly) {
        super(context, R.layout.list_item_vk_contacts, users);
        this.context = context;
        this.users = users;
        this.selectionEnabled = selectionEnabled;
        this.filteredUsers = new ArrayList(users);
        this.hideActions = hideActions;
        this.adminView = adminView;
        this.compactMode = compactMode;
        forceVisible = showButtonEarly;
        if (groupDetails != null)
            this.groupDetails = groupDetails;

        letterPositions =  new HashMap<String, Integer>();

        int count = users.size();
        if (Account.access_token != null)
            vkApi = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        // Each user is indexed by the uppercased first character of first_name, and users with an empty first_name
        // get no section. A later user with the same letter keeps the earlier index, so each
        // letter maps to its first position: "Anna", "Alex", "Boris" give A→0, B→2.
        for (int i = 0; i < count; i++) {
            User li = (User) users.get(i);
            // A null first_name throws NullPointerException here.
            if (li.first_name.length() > 0) {
                String userLetter = li.first_name.substring(0, 1).toUpperCase();

                if (!letterPositions.containsKey(userLetter))
                    letterPositions.put(userLetter, i);
            }
        }
        // Sections are the distinct letters in natural String order, so Anna, Alex, Boris give
        // sections {A, B}.
        Set<String> letters = letterPositions.keySet();

        ArrayList<String> letterList = new ArrayList<String>(letters);
        Collections.sort(letterList);
        sectionLetters = new String[letterList.size()];
        letterList.toArray(sectionLetters);

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(this.context
                                                         .getAssets(), "fonts/ROBOTO-LIGHT.TTF");
    }

    /**
     * A count above 1 switches getView to grid cells; the layout is chosen only when a view is
     * inflated, so recycled views keep the layout they already have.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        multiColumn = columnCount > 1;

        notifyDataSetChanged();
    }

    /**
     * Runs the task on the shared thread pool rather than the serial default executor.
     * executeOnExecutor exists only from Honeycomb, which is why RemoveConfirmListener calls this
     * only on those versions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void executeAsync(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Also turns remove-icon mode off.
     */
    public void setPickMode(boolean enabled) {
        setModes(enabled, false);
    }

    /**
     * This does not call notifyDataSetChanged, and getView applies pick mode only when it inflates
     * a view, so set the modes before rows are created.
     */
    public void setModes(boolean pickMode, boolean removeMode) {
        this.pickMode = pickMode;
        removeIconMode = removeMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and returned on every later call.
        if (filter == null) {
            filter = new FriendsFilter(this);
        }

        return filter;
    }

    HashMap letterPositions;
    String[] sectionLetters;
    Typeface typeface;

    @Override
    public int getPositionForSection(int sectionIndex) {
        return (Integer) letterPositions.get(sectionLetters[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        //not implemented
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    private LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Grid-cell avatar options: memory and disk caching, EXIF rotation, the view cleared before
     * each load, a 100-pixel corner radius, and RGB_565 below Jelly Bean MR2, which uses 2 bytes
     * per pixel instead of 4.
     */
    public DisplayImageOptions imageOptions =
            new Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ? Bitmap.Config.RGB_565
                            : Bitmap.Config.ARGB_8888)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100))
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED).build();

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        final ViewHolder7 holder;

        // Layout choice and pick-mode chat-button setup happen only here; a recycled view keeps
        // the state it was inflated with.
        if (view == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater myInflater = ((Activity) context).getLayoutInflater();

            int layout = R.layout.list_item_vk_contacts;

            if (!compactMode) {
                // interpret it as grid
                if (multiColumn) {
                    if (columnCount == 1) {
                        layout = Lounge.mAllowLStyle ?
                                R.layout.list_item_vk_contacts_material
                                : R.layout.list_item_vk_contacts;
                        vi = myInflater.inflate(layout, null, false);
                    }
                    else {
                        layout = R.layout.grid_item_vk_contacts;
                        vi = myInflater.inflate(layout, null, false);
                    }
                }
                else {
                    layout = Lounge.mAllowLStyle ?
                            R.layout.list_item_vk_contacts_material
                            : R.layout.list_item_vk_contacts;
                    vi = myInflater.inflate(layout, null, false);
                }
            }
            else {
                layout = R.layout.vk_friends_listitem_small;
                vi = myInflater.inflate(layout, null, false);
            }

            // The value is in pixels, not dp.
            vi.setMinimumHeight(55);

            holder = new ViewHolder7(this);

            holder.nameView = (TextView) vi
                    .findViewById(R.id.vkFriendsName);

            holder.noteView = (TextView) vi
                    .findViewById(R.id.vkFriendsNote);

            holder.avatar = (ImageView) vi
                    .findViewById(R.id.vkprofileimage);

            holder.chatButton = (ImageButton) vi
                    .findViewById(R.id.vkFriendsChatButton);

            holder.deleteButton = (ImageButton) vi
                    .findViewById(R.id.vkFriendsDeleteButton);
            // A focusable child button would take focus from the list row and block item clicks,
            // so each button that is found is made non-focusable.
            if (holder.deleteButton != null)
                holder.deleteButton.setFocusable(false);

            if (holder.chatButton != null)
                holder.chatButton.setFocusable(false);

            holder.checkBox = (CheckBox) vi
                    .findViewById(R.id.vkFriendsItemCheckbox);

            if (holder.checkBox != null)
                holder.checkBox.setFocusable(false);

            holder.itemBack = vi
                    .findViewById(R.id.vkFriendsItemBack);

            holder.onlineIndicator = (ImageView) vi
                    .findViewById(R.id.online_image);

            // Every layout used here must contain online_image, because it is tinted without a
            // null check.
            holder.onlineIndicator.setColorFilter(Lounge.mTheme.mAccentColor);

            holder.messageButton =
                    (RoundedButton) vi.findViewById(R.id.messageButton);

            if (holder.messageButton != null) {
                holder.messageButton.setTransparent(true);
                holder.messageButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                holder.messageButton.setFocusable(false);
        }

            // In pick mode every inflated layout must contain the chat button, which is used here
            // without a null check.
            if (pickMode) {
                holder.chatButton.setVisibility(View.VISIBLE);

                holder.chatButton.setImageResource(removeIconMode ? R.drawable.ic_action_remove_light : R.drawable.ic_action_settings);
            }

            vi.setTag(holder);
        } else {
            holder = (ViewHolder7) vi.getTag();
        }

        // Rows come from users, the list that ArrayAdapter and FriendsFilter share, not from
        // filteredUsers.
        final User user = (User) users.get(position);

        // sortKey is set to 1 just before it is tested, so names always show first name first.
        sortKey = 1L;
        if (sortKey == 1L) {
            holder.nameView.setText(user.first_name + " " + user.last_name);
        }
        else {
            holder.nameView.setText(user.last_name + " " + user.first_name);
        }

        // Offline hides the indicator. A mobile user gets an icon chosen from online_app, and any
        // other online user gets the orange dot.
        if (user.online) {
            holder.onlineIndicator.setVisibility(View.VISIBLE);
            if (user.online_mobile) {
                holder.onlineIndicator.setImageResource(com.quavoto.inhaler.helper.getOnlineImageResource(user.online_app, false));
            }
            else {
                holder.onlineIndicator.setImageResource(R.drawable.orange_dot);
            }
        }
        else {
            holder.onlineIndicator.setVisibility(View.GONE);
        }

        if (!multiColumn) {
            // The avatar's tag holds the last photo_100 value loaded into it, so a recycled row that
            // already shows this user skips the reload.
            if (holder.avatar.getTag() == null ||
                !holder.avatar.getTag().equals(user.photo_100)) {
                imageLoader.displayImage(user.photo_100, holder.avatar, Lounge.roundedOptions);
                holder.avatar.setTag(user.photo_100);
        }

            // Listeners are recreated on every bind so each one holds this row's current user and
            // position, not those of the row the view last showed.
            if (holder.chatButton != null) {
                holder.chatButton.setOnClickListener(new FriendClickListener2(this,
                        user, position));
            }

            if (holder.checkBox != null) {
                // The new listener is attached before setChecked, so restoring the state notifies
                // this user with the same value; in the reverse order, the previous row's listener
                // would write this user's state into the previous user.
                holder.checkBox
                        .setOnCheckedChangeListener(new FriendCheckListener(this, user));
                holder.checkBox.setChecked(user.checked);
            }

            if (holder.deleteButton != null) {
                holder.deleteButton
                        .setOnClickListener(new RemoveFriendClickListener(this, user));
            }

            // Selection, hideActions and adminView rows use checkBox, chatButton, deleteButton and
            // itemBack without null checks, so their layouts must contain them.
            if (selectionEnabled) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.chatButton.setVisibility(View.GONE);

                // a click on the row toggles the check box
                holder.itemBack.setOnClickListener(new CheckToggleListener(this, holder));
            }
            else if (hideActions) {
                holder.checkBox.setVisibility(View.GONE);
                holder.chatButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            else if (adminView) {
                // Delete is shown only when the session user equals groupDetails.admin_id or the row's
                // invitedBy. Otherwise every action and the note are hidden.
                if (groupDetails.admin_id.longValue() != Account.user_id &&
                    user.invitedBy.longValue() != Account.user_id) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.chatButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);

                    holder.noteView.setVisibility(View.GONE);
                }
                else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.chatButton.setVisibility(View.GONE);

                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.noteView.setVisibility(View.GONE);

                    if (user.invitedBy.longValue() == Account.user_id) {
                        holder.noteView.setVisibility(View.VISIBLE);
                        holder.noteView.setText(
                                context.getResources().getString(R.string.invitedByYou));
                    }
                    // this is the admin
                    if (user.uid == groupDetails.admin_id.longValue()) {
                        holder.noteView.setVisibility(View.VISIBLE);
                        holder.noteView.setText(
                                context.getResources().getString(R.string.admin));
                    }
                }
            }
            else if (!compactMode) {
                if (!forceVisible) {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                }

                holder.chatButton.setVisibility(View.VISIBLE);
            }
            else {
                // Compact rows show the chat button only when forceVisible is false.
                if (!forceVisible)
                    holder.chatButton.setVisibility(View.VISIBLE);
            }

            // This runs after the branches above, so with statuses on it replaces any invitedByYou
            // or admin note. A null or empty status hides the note.
            if (!compactMode && Prefs.appearanceShowStatuses) {
                if (user.status != null) {
                    if (user.status.length() > 0) {
                        holder.noteView.setText(user.status);
                        holder.noteView.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.noteView.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.noteView.setVisibility(View.GONE);
                }
            }
        }
        else {
            // Grid cells load photo_200 with imageOptions and need messageButton in their layout.
            imageLoader.displayImage(user.photo_200, holder.avatar, imageOptions);

            // Grid cells open the dialog directly and ignore pickMode.
            holder.messageButton.setOnClickListener(new OpenDialogClickListener2(this, user));
        }

        return vi;
    }
}
