/*
 * Binds a list of API message objects to chat rows, placing each message in a left or right
 * bubble, tinting bubbles by read state, and showing avatars, dates and progress bars. The
 * constructor precomputes a section index from sender IDs for fast scrolling. It also loads the
 * font, the bubble drawables and the display density once, and creates an API client only when a
 * token exists. getView inflates a row only for a new view and caches its children in a
 * DialogMessageViewHolder tag. It then rebinds every field on each call, because a recycled row
 * keeps whatever the previous message set.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.views.MessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Backs the dialog message list. A row sits on the right when message.is_out is true and on the left
 * otherwise. Sections are the first characters of sender IDs.
 */
public class DialogMessageAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
    private Activity activity;
    /**
     * The same list handed to ArrayAdapter, so getView's lookups by position see the adapter's own
     * items.
     */
    public List messages;
    /**
     * Shallow snapshot taken in the constructor; later adds or removes on messages do not reach
     * it.
     */
    public List messagesCopy;
    /**
     * When true, getView moves the current user's messages to the right and shows each left row's
     * own user_photo.
     */
    public boolean selectMode = false;
    MemoryCache selection = new MemoryCache();

    private List dialogUsers;
    /**
     * Avatar URL shown on every left row while select mode is off.
     */
    private final String leftAvatarUrl;
    Typeface robotoMedium;

    com.perm.kate.api.Api vkApi;

    /**
     * Built once in the constructor, so sections do not change when messages are added later.
     */
    HashMap sectionIndexMap;
    /**
     * Keys of sectionIndexMap in sorted string order, so index i here is section i; "-" sorts
     * before the digits.
     */
    String[] sectionLetters;

    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * Screen density, passed to every MessageView the adapter creates.
     */
    final float density;

    /**
     * Loaded once as templates; each bubble view gets its own Drawable built from their constant
     * state.
     */
    Drawable bubbleLeft;
    Drawable bubbleRight;

    public DialogMessageAdapter(Activity a, List messages, List dialogUsers, String avatarUrl) {
        // getView is overridden below, so the layout id given here is not what builds the rows.
        super(a, R.layout.vk_dialog_message_item, messages);
        this.activity = a;
        this.messages = messages;
        leftAvatarUrl = avatarUrl;
        this.dialogUsers = dialogUsers;
        messagesCopy = new ArrayList(this.messages);

        sectionIndexMap = new HashMap<>();

        // An empty list leaves both the map and sectionLetters empty.
        int len = this.messages.size();

        // Maps the first character of each uid to a position. A later message with the same
        // character overwrites the earlier one, so each section points to its last message. For
        // example, IDs 123 and 150 at positions 0 and 1 map "1" to 1, and a negative ID gives the
        // section "-".
        for (int i=0; i<len; i++) {
            com.perm.kate.api.Message msg = (com.perm.kate.api.Message) this.messages.get(i);
            // String.valueOf of a number has at least one character, so substring(0,1) never fails
            // here.
            String mltr = String.valueOf(msg.uid).substring(0,1);
            sectionIndexMap.put(mltr, i);
        }

        Set<String> keys = sectionIndexMap.keySet();
        ArrayList<String> listKeyList = new ArrayList<>(keys);
        Collections.sort(listKeyList);
        sectionLetters = new String[listKeyList.size()];
        listKeyList.toArray(sectionLetters);

        // Without a token, vkApi stays null.
        if(Account.access_token != null) vkApi = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        robotoMedium = Typeface.createFromAsset(a.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
        density = activity.getResources().getDisplayMetrics().density;

        bubbleLeft = activity.getResources().getDrawable(R.drawable.dialog_bubble_left);
        bubbleRight = activity.getResources().getDrawable(R.drawable.dialog_bubble_right);
    }

    @Override
    public int getPositionForSection(int i) {
        // Example: IDs 123, 150 and 42 at positions 0 to 2 give the sections "1" and "4", and
        // section 1 maps to position 2. An index outside sectionLetters throws.
        return (int)sectionIndexMap.get(sectionLetters[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @SuppressLint("InlinedApi")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        com.perm.kate.api.Message message = (com.perm.kate.api.Message) messages.get(position);

        if (v == null) {
            // Inflated only when no recycled view is passed; everything from here up to setTag
            // runs only for new rows.
            v = activity.getLayoutInflater().inflate(R.layout.vk_dialog_message_item, null, false);

            DialogMessageViewHolder holder = new DialogMessageViewHolder();
            holder.backgroundLayout = v.findViewById(R.id.vkDialogMessageItemBackgroundLayout);
            holder.leftDate = (TextView) v.findViewById(R.id.vkDialogMessageItemLeftDate);
            holder.rightDate = (TextView) v.findViewById(R.id.vkDialogMessageItemRightDate);
            holder.leftLayout = v.findViewById(R.id.vkDialogMessageItemLeftLayout);
            holder.rightLayout = v.findViewById(R.id.vkDialogMessageItemRightLayout);
            holder.rightBubble = (ViewGroup) v.findViewById(R.id.vkDialogMessageRightBubble);
            holder.leftBubble = (RelativeLayout) v.findViewById(R.id.vkDialogMessageLeftBubble);
            holder.leftAvatar = (ImageView) v.findViewById(R.id.vkDialogMessageLeftAvatar);
            holder.rightAvatar = (ImageView) v.findViewById(R.id.vkDialogMessageRightAvatar);
            holder.itemProgress = (ProgressBar) v.findViewById(R.id.vkDialogMessageItemProgressBar);

            holder.leftAttachProgress = (ProgressBar) v.findViewById(R.id.vkDialogMessageLeftAttachProgressBar);
            holder.rightAttachProgress = (ProgressBar) v.findViewById(R.id.vkDialogMessageRightAttachProgressBar);

            holder.leftMessageLayout = (ViewGroup) v.findViewById(R.id.leftMessageLayout);
            holder.rightMessageLayout = (ViewGroup) v.findViewById(R.id.rightMessageLayout);

            // The MessageViews are built in code and added to the layouts rather than coming from
            // the XML.
            holder.leftMessageView = new MessageView(activity, density);
            holder.leftMessageLayout.addView(holder.leftMessageView);

            holder.rightMessageView = new MessageView(activity, density);
            // Only the right-side view runs in invert mode.
            holder.rightMessageView.setInvertMode(true);
            holder.rightMessageLayout.addView(holder.rightMessageView);

            // setBackground needs API 16; on older versions the bubbles keep the background from
            // the layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.leftBubble.setBackground(bubbleLeft.getConstantState().newDrawable());
                holder.rightBubble.setBackground(bubbleRight.getConstantState().newDrawable());
            }

            // Set once per row because the right date color never depends on the message.
            holder.rightDate.setTextColor(0x95FFFFFF);
            // Set once per row because AvatarClickListener always opens the current user, whatever
            // message the row holds.
            holder.rightAvatar.setOnClickListener(new AvatarClickListener(this));

            v.setTag(holder);
        }

        // Null only when a recycled view arrives without a holder tag; such a row is returned
        // unbound.
        DialogMessageViewHolder holder = (DialogMessageViewHolder) v.getTag();

        // In select mode own messages are shown on the right side
        if(selectMode && message.uid == Account.user_id) message.is_out = true;

        // The message.is_out flag set above stays on the message object, so the row stays right-aligned
        // after select mode ends.
        if (holder != null) {
            if(message.is_out) {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightDate.setText(helper.getDate(Lounge.context, message.date, true));

                // The progress bar is visible when hasAttachments is set, or when both needsRefresh and refreshing are set.
                // Otherwise it is gone.
                if (!message.hasAttachments && (!message.needsRefresh || !message.refreshing))
                    holder.rightAttachProgress.setVisibility(View.GONE);
                else
                    holder.rightAttachProgress.setVisibility(View.VISIBLE);

                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightMessageView.setMessage(message);
                // Right rows always show the signed-in account's photo.
                imageLoader.displayImage(Account.photo, holder.rightAvatar, Lounge.roundedOptions);
            } else {
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftDate.setText(helper.getDate(Lounge.context, message.date, true));
                // Outside select mode, every left row shows the dialog's single avatar. In select
                // mode, each row shows its message's own user_photo URL.
                if(!selectMode) imageLoader.displayImage(leftAvatarUrl, holder.leftAvatar, Lounge.roundedOptions);
                else imageLoader.displayImage(message.user_photo, holder.leftAvatar, Lounge.roundedOptions);
                if (!message.hasAttachments && (!message.needsRefresh || !message.refreshing))
                    holder.leftAttachProgress.setVisibility(View.GONE);
                else
                    holder.leftAttachProgress.setVisibility(View.VISIBLE);
                holder.leftMessageView.setMessage(message);
                holder.leftLayout.setVisibility(View.VISIBLE);
            }

            // Same threshold as at inflation, API 16 and up; older devices get no tint.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (message.is_out) {
                    // A missing background is recreated from the template before the tint is
                    // applied.
                    if (holder.rightBubble.getBackground() == null) {
                        holder.rightBubble.setBackground(bubbleRight.getConstantState().newDrawable());
                    }
                    // The tint is multiplied over the bubble. Messages with read_state false get the unread
                    // color, with read_state true the read color.
                    if (!message.read_state) {
                        // MULTIPLY scales each bubble pixel by the tint color, so a tint can
                        // darken or keep the template color but never brighten it.
                        holder.rightBubble.getBackground().setColorFilter(Lounge.mTheme.mLightenColor, PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.rightBubble.getBackground().setColorFilter(Lounge.mTheme.mDarkenColor, PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (holder.leftBubble.getBackground() == null) {
                        holder.leftBubble.setBackground(bubbleLeft.getConstantState().newDrawable());
                    }
                    // highlighted selects the alternate pair of tints for left bubbles.
                    if (!message.read_state) {
                        holder.leftBubble.getBackground().setColorFilter(message.highlighted ? 0xFFE4DBC6 : 0xFFBBBBBB, PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.leftBubble.getBackground().setColorFilter(message.highlighted ? 0xFFF4EBD6 : 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

            // A new listener is made on each bind, so a recycled row opens the author of the
            // message it now shows.
            holder.leftAvatar.setOnClickListener(new ForwardMessageClickListener(this, message));
            // itemProgress stays visible until sent is set.
            if (message.sent) {
                holder.itemProgress.setVisibility(View.GONE);
            } else {
                holder.itemProgress.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }
}
