/*
 * Shows a conversation's messages as list rows. Each row is an outgoing bubble on the right or an
 * incoming bubble on the left, with a date, an avatar, attachment and send-progress bars, and a
 * tint that reflects read state. The constructor stores a static snapshot of the list and builds a
 * section index keyed by the first digit of each sender id. It also loads the font, the pixel
 * density and the two bubble drawables that getView reuses. getView recycles rows through
 * ViewHolder, and the SectionIndexer methods read the index built once in the constructor, so
 * later list changes do not update it.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkDialogAdapter extends ArrayAdapter<Message> implements
        Filterable, SectionIndexer {

    private LayoutInflater inflater = null;
    MemoryCache memoryCache = new MemoryCache();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Activity activity;

    public List<Message> list;
    /**
     * Shared by every instance; each new adapter replaces it with a copy of its own starting list.
     */
    public static List<Message> original;
    private final String user_photo;

    public boolean isChat = false;
    Api api;
    HashMap<String, Integer> alphaIndexer;
    String[] sections;
    private List<User> users;
    Drawable mLeftBackground, mRightBackground;
    Typeface tf;

    public VkDialogAdapter(Activity context, List<Message> Messages,
                           List<User> usrs, String usr_photo) {
        super(context, R.layout.vk_dialog_message_item, Messages);
        activity = context;
        list = Messages;
        user_photo = usr_photo;
        users = usrs;
        // A new ArrayList holding the same Message objects, so later adds to list leave it
        // unchanged, but edits to a message show in both.
        original = new ArrayList<Message>(list);

        // section index, built once from the initial list
        alphaIndexer = new HashMap<String, Integer>();
        // Example: senders 17, 42 and 105 at positions 0, 1 and 2 give keys "1"→2 and "4"→1. An
        // empty list gives an empty sections array.
        int size = list.size();
        for (int x = 0; x < size; x++) {

            Message s = list.get(x);
            // first digit of the sender id
            String ch = String.valueOf(s.uid).substring(0, 1);

            // later positions overwrite earlier ones
            alphaIndexer.put(ch, x);
        }

        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        // Keys are single characters, so the string sort puts digits in numeric order.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a token, api stays null.
        if (Account.access_token != null)
            api = new Api(Account.access_token, Const.API_ID);
        tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/ROBOTO-MEDIUM.ttf");

        // Density is read once and handed to every MessageView created in getView.
        scale = activity.getResources().getDisplayMetrics().density;

        mLeftBackground = activity.getResources().getDrawable(
                R.drawable.dialog_bubble_left);
        mRightBackground = activity.getResources().getDrawable(
                R.drawable.dialog_bubble_right);
    }

    /**
     * Assigned in the constructor above, since Java allows a final field to be declared after the
     * constructor that sets it.
     */
    final float scale;
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(
                    R.layout.vk_dialog_message_item, null, false);

            holder = new ViewHolder();
            holder.background = vi
                    .findViewById(R.id.vkDialogMessageItemBackgroundLayout);
            holder.leftDate = (TextView) vi
                    .findViewById(R.id.vkDialogMessageItemLeftDate);
            holder.rightDate = (TextView) vi
                    .findViewById(R.id.vkDialogMessageItemRightDate);
            holder.leftLayout = vi
                    .findViewById(R.id.vkDialogMessageItemLeftLayout);
            holder.rightLayout = vi
                    .findViewById(R.id.vkDialogMessageItemRightLayout);

            holder.rightBubble = (ViewGroup) vi
                    .findViewById(R.id.vkDialogMessageRightBubble);
            holder.leftBubble = (RelativeLayout) vi
                    .findViewById(R.id.vkDialogMessageLeftBubble);
            holder.leftAvatar = (ImageView) vi
                    .findViewById(R.id.vkDialogMessageLeftAvatar);
            holder.rightAvatar = (ImageView) vi
                    .findViewById(R.id.vkDialogMessageRightAvatar);

            holder.progressBar = (ProgressBar) vi
                    .findViewById(R.id.vkDialogMessageItemProgressBar);

            holder.leftAttachProgressBar = (ProgressBar) vi
                    .findViewById(R.id.vkDialogMessageLeftAttachProgressBar);
            holder.rightAttachProgressBar = (ProgressBar) vi
                    .findViewById(R.id.vkDialogMessageRightAttachProgressBar);

            holder.leftMessageLayout = (ViewGroup) vi
                    .findViewById(R.id.leftMessageLayout);
            holder.rightMessageLayout = (ViewGroup) vi
                    .findViewById(R.id.rightMessageLayout);

            vi.setTag(holder);
            // MessageViews are created only on inflation, so a recycled row keeps exactly one per
            // side, and binding just calls setMessage on it.
            holder.leftMessage = new MessageView(activity, scale);
            holder.leftMessageLayout.addView(holder.leftMessage);

            holder.rightMessage = new MessageView(activity, scale);
            holder.rightMessage.setInvertMode(true);
            holder.rightMessageLayout.addView(holder.rightMessage);


            // On API 16 and above, each bubble gets its own Drawable built from the shared one's
            // constant state, and the per-row color filters below are applied to that. Below that
            // level the layout's own background stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.leftBubble
                        .setBackground(mLeftBackground.getConstantState()
                                .newDrawable());
                holder.rightBubble.setBackground(mRightBackground
                        .getConstantState().newDrawable());
            }

           // Semi-transparent white, set once because nothing later changes it.
           holder.rightDate.setTextColor(0x95FFFFFF);
            holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right avatar always opens the signed-in account's profile, so its
                    // listener can be set once per inflated row.
                    helper.launchProfileActivity(activity, Account.user_id);
                }
            });
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final Message msg = list.get(position);

        // In chats, a message from the account's own id is marked outgoing on the Message object
        // itself. The flag is never set back to false here.
        if (isChat && msg.uid == Account.user_id)
            msg.is_out = true;

        // Each branch hides the other side's layout, because a recycled row may still show the
        // opposite side from its last use.
        if (msg.is_out) {// если сообщение исходящее
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightDate.setText(helper.getDate(activity,
                    Long.valueOf(msg.date), true));
            if (msg.hasAttachments)
                holder.rightAttachProgressBar.setVisibility(View.VISIBLE);
            else
                holder.rightAttachProgressBar.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightMessage.setMessage(msg);

            imageLoader.displayImage(Account.photo, holder.rightAvatar,
                    Lounge.roundedOptions);

        } else { // если сообщение входящее
            holder.rightLayout.setVisibility(View.GONE);

            holder.leftDate.setText(helper.getDate(activity,
                    Long.valueOf(msg.date), true));

            // A dialog uses the single photo given to the constructor; a chat uses each message's
            // own sender photo.
            if (!isChat)
                imageLoader
                        .displayImage(user_photo, holder.leftAvatar, Lounge.roundedOptions);
            else
                imageLoader.displayImage(msg.user_photo, holder.leftAvatar, Lounge.roundedOptions);

            if (msg.hasAttachments)
                holder.leftAttachProgressBar.setVisibility(View.VISIBLE);
            else
                holder.leftAttachProgressBar.setVisibility(View.GONE);

            holder.leftMessage.setMessage(msg);
            holder.leftLayout.setVisibility(View.VISIBLE);
        }

        // Exactly one branch runs, and only the visible side's bubble is tinted with MULTIPLY.
        // Unread bubbles use the darker color: the theme's super-dark color versus accent for
        // outgoing, 0xffbbbbbb versus 0xffeaeaea for incoming.
        if (msg.read_state == false && msg.is_out == true) {
            holder.rightBubble
                    .getBackground()
                    .setColorFilter(Lounge.mTheme.mSuperDarkColor,
                            PorterDuff.Mode.MULTIPLY);
        } else if (msg.read_state == false && msg.is_out == false)

            holder.leftBubble.getBackground().setColorFilter(0xffbbbbbb,
                    PorterDuff.Mode.MULTIPLY);
        else if (msg.read_state == true && msg.is_out == true)
            holder.rightBubble.getBackground().setColorFilter(
                    Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
        else if (msg.read_state == true && msg.is_out == false)
            holder.leftBubble.getBackground().setColorFilter(0xffeaeaea,
                    PorterDuff.Mode.MULTIPLY);

        // Replaced on every bind so the listener captures this position's message and opens its
        // sender's profile.
        holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.launchProfileActivity(activity, msg.uid);
            }
        });
        // The spinner shows while the message is not yet marked sent.
        if (!msg.sent)
            holder.progressBar.setVisibility(View.VISIBLE);
        else
            holder.progressBar.setVisibility(View.GONE);

        return vi;
    }

    /**
     * Caches one row's child views. It is stored as the row's tag and read back when the row is
     * recycled.
     */
    static class ViewHolder {
        protected View leftLayout;
        protected View rightLayout;
        protected RelativeLayout leftBubble;
        protected ViewGroup rightBubble;
        protected View background;
        protected TextView leftDate, rightDate;
        protected ImageView leftAvatar, rightAvatar;

        protected ProgressBar progressBar, leftAttachProgressBar,
                rightAttachProgressBar;
        protected MessageView leftMessage;
        protected MessageView rightMessage;
        protected ViewGroup leftMessageLayout;
        protected ViewGroup rightMessageLayout;

    }

    @Override
    public int getPositionForSection(int section) {
        // Maps a section's digit to the last list position whose sender id starts with it, as
        // built in the constructor. An index outside sections throws.
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the array built in the constructor, not a copy.
        return sections;
    }
}
