package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.views.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the dialog list, one row per conversation. The row layout is chosen at inflation
 * time.
 */
public class VkDialogsAdapter extends ArrayAdapter<Message> implements
		Filterable, SectionIndexer {

	MemoryCache memoryCache = new MemoryCache();
	boolean isInDialogActivity = false;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;

	private final List<Message> list;
	/**
	 * This field is static, so every instance shares it. Each constructor overwrites it with a
	 * shallow copy of the list.
	 */
	public static List<Message> original;
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	Typeface tf;

	public VkDialogsAdapter(Activity context, List<Message> Messages,
			Boolean isInDialogActivity) {
		super(context, R.layout.vk_dialog_listitem, Messages);
		activity = context;
		list = Messages;
		this.isInDialogActivity = isInDialogActivity;
		tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/ROBOTO-MEDIUM.ttf");
		original = new ArrayList<Message>(list);

		// section index, built once from the initial list
		alphaIndexer = new HashMap<String, Integer>();
		// The index maps the first character of each sender id to its last position. For example,
		// uids 51 and 57 at positions 0 and 1 give {"5"→1}.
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

		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		read = activity.getResources().getColor(R.color.read);
		unread = activity.getResources().getColor(R.color.unread);
		textColorNormal = activity.getResources().getColor(
				R.color.text_primary_light);
		textColorNormalBold = activity.getResources().getColor(
				R.color.text_primary);
		textColorSelected = activity.getResources().getColor(
				R.color.text_secondary);
		// The theme accent is read once here. Rows built later keep using it even if the theme
		// changes.
		textColorOrange = Lounge.mTheme.mAccentColor;
		roundBack = new ShapeDrawable(new OvalShape());
		roundBack.getPaint().setColor(Lounge.mTheme.mAccentColor);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			// A recycled row keeps the layout it was first inflated with. Changing
			// isInDialogActivity or mAllowLStyle therefore only affects newly inflated rows.
			if (!isInDialogActivity)
				vi = inflater
						.inflate(
								Lounge.mAllowLStyle ? R.layout.vk_dialog_listitem_material
										: R.layout.vk_dialog_listitem, null,
								false);
			else
				vi = inflater.inflate(R.layout.vk_dialog_listitem_sidemenu,
						null, false);

			holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(R.id.vkDialogItemName);
			holder.date = (TextView) vi.findViewById(R.id.vkDialogItemDate);
			holder.text = (MyTextView) vi.findViewById(R.id.vkDialogItemMessage);
			holder.mainAvatar = (ImageView) vi
					.findViewById(R.id.vkDialogItemMainAvatar);
			holder.secondaryAvatar = (ImageView) vi
					.findViewById(R.id.vkDialogItemSecondAvatar);
			holder.vkDialogItemMainLayout = vi
					.findViewById(R.id.vkDialogItemMainLayout);
			holder.vkDialogItemMessageLayout = vi
					.findViewById(R.id.vkDialogItemMessageLayout);

			holder.vkDialogItemMainAvatarLayout = (ViewGroup) vi
					.findViewById(R.id.vkDialogItemMainAvatarLayout);
			holder.vkDialogItemMainAvatarLayoutRowOne = (ViewGroup) vi
					.findViewById(R.id.vkDialogItemMainAvatarLayoutRowOne);
			holder.vkDialogItemMainAvatarLayoutRowTwo = (ViewGroup) vi
					.findViewById(R.id.vkDialogItemMainAvatarLayoutRowTwo);

			holder.onlineImage = (ImageView) vi
					.findViewById(R.id.online_image);
			// These tints are applied only when a row is inflated, not on each bind.
			holder.onlineImage.setColorFilter(Lounge.mTheme.mLightenColor);
			holder.unreadCounter = (TextView) vi
					.findViewById(R.id.unreadCounter);
			holder.unreadCounter.setTextColor(Lounge.mTheme.mAccentColor);
			holder.messageIcon = (ImageView) vi.findViewById(R.id.message_icon);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		final Message msg = list.get(position);
		// Any exception while binding is swallowed. The row then keeps whatever it already showed,
		// and the partly bound view is still returned.
		try {
			// There are three states: unread incoming, unread outgoing, and read. The first two
			// branches leave the message text colour unset; the attachment step at the end sets it
			// in every case.
			if ((msg.read_state == false && msg.is_out == false)) {

				holder.name.setTypeface(Typeface.DEFAULT_BOLD);

				holder.name.setTextColor(textColorNormalBold);
				holder.text.setTypeface(Typeface.DEFAULT);
				holder.text.setMaxLines(3);
				holder.date.setTypeface(Typeface.DEFAULT_BOLD);
				holder.date.setTextColor(0xff039be5);
				holder.messageIcon.setVisibility(View.VISIBLE);
				holder.messageIcon.setColorFilter(Lounge.mTheme.mAccentColor,
						PorterDuff.Mode.MULTIPLY);
				if (msg.unread_count > 0) {
					holder.unreadCounter.setVisibility(View.VISIBLE);
					holder.unreadCounter.setText(String.valueOf(msg.unread_count));
				}

			} else if (msg.read_state == false && msg.is_out == true) {

				holder.name.setTypeface(Typeface.DEFAULT);
				holder.text.setTypeface(Typeface.DEFAULT);
				holder.name.setTextColor(textColorSelected);
				holder.text.setMaxLines(1);
				holder.date.setTypeface(Typeface.DEFAULT);
				holder.messageIcon.setVisibility(View.VISIBLE);
				holder.messageIcon.setColorFilter(0xffd4d4d4,
						PorterDuff.Mode.MULTIPLY);
				holder.unreadCounter.setVisibility(View.GONE);
				holder.date.setTextColor(textColorSelected);
			} else {
				holder.name.setTypeface(Typeface.DEFAULT);
				holder.name.setTextColor(textColorSelected);
				holder.text.setTextColor(textColorSelected);
				holder.text.setTypeface(Typeface.DEFAULT);
				holder.text.setMaxLines(1);
				holder.date.setTypeface(Typeface.DEFAULT);
				holder.date.setTextColor(textColorSelected);
				holder.messageIcon.setVisibility(View.GONE);
				holder.unreadCounter.setVisibility(View.GONE);

			}

		
			// Avatar grid rows are emptied because a recycled row may still hold another chat's
			// member ImageViews.
			if (holder.vkDialogItemMainAvatarLayoutRowOne.getChildCount() > 0)
				holder.vkDialogItemMainAvatarLayoutRowOne.removeAllViews();

			if (holder.vkDialogItemMainAvatarLayoutRowTwo.getChildCount() > 0)
				holder.vkDialogItemMainAvatarLayoutRowTwo.removeAllViews();

			// The online indicator appears only in one-to-one dialogs, where chat_id is 0.
			if (msg.online && msg.chat_id == 0) {
				holder.onlineImage.setVisibility(ImageView.VISIBLE);
				if (msg.online_mobile)
					holder.onlineImage.setImageResource(helper
							.getOnlineImageResource(msg.online_app, false));
				else
					holder.onlineImage
							.setImageResource(R.drawable.orange_dot);
			} else
				holder.onlineImage.setVisibility(ImageView.GONE);

			// For outgoing messages the small avatar shows the account owner.
			if (msg.is_out) {
				holder.secondaryAvatar.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						Account.photo,
						holder.secondaryAvatar,
						Prefs.appearanceRoundAvatars ? Lounge.roundedOptions
								: Lounge.fadeOptions);
			} else
				holder.secondaryAvatar.setVisibility(View.GONE);

			if (msg.chat_id > 0) {
				holder.name.setText(msg.title);
				holder.secondaryAvatar.setVisibility(View.VISIBLE);
				// For incoming chat messages the small avatar is the sender's photo. chat_members
				// and chat_members_photos are read as parallel lists sharing one index. A failed
				// lookup is ignored.
				if (!msg.is_out)
					for (int a = 0; a < msg.chat_members.size(); a++)
						if (msg.uid == msg.chat_members.get(a))
							try {
								imageLoader.displayImage(
										msg.chat_members_photos.get(a),
										holder.secondaryAvatar,
										Lounge.roundedOptions);

							} catch (Exception e) {
							}

				holder.mainAvatar.setVisibility(View.GONE);
				holder.vkDialogItemMainAvatarLayout.setVisibility(View.VISIBLE);
				if (msg.chat_members != null) {

					final float scale = activity.getResources()
							.getDisplayMetrics().density;
					// This converts 20 dp (material layout) or 27 dp to pixels, rounded. At
					// density 2.0 that is 40 px, or 27*2+0.5=54.5, which truncates to 54 px.
					int sizedp = (int) ((Lounge.mAllowLStyle ? 20 : 27) * scale + 0.5f);

					// at most four member avatars, two per row
					for (int i = 0; i < msg.chat_members.size(); i++) {
						if (i == 4)
							break;
						ImageView iv = new ImageView(activity);
						iv.setLayoutParams(new ViewGroup.LayoutParams(sizedp, sizedp));
						iv.setPadding(1, 1, 1, 1);

						try {
							imageLoader.displayImage(
									msg.chat_members_photos.get(i), iv);
							if (i <= 1)
								holder.vkDialogItemMainAvatarLayoutRowOne
										.addView(iv);
							if (i > 1)
								holder.vkDialogItemMainAvatarLayoutRowTwo
										.addView(iv);
						} catch (Exception e) {
						}
					}
				}
			} else {
				holder.name.setText(msg.first_name + " " + msg.last_name);
				holder.vkDialogItemMainAvatarLayout.setVisibility(View.GONE);
				// The main avatar is restored here because a chat row bound earlier may have
				// hidden it.
				if (holder.mainAvatar.getVisibility() == View.GONE)
					holder.mainAvatar.setVisibility(View.VISIBLE);
				if (msg.user_photo != null)
					imageLoader.displayImage(msg.user_photo,
							holder.mainAvatar, Lounge.roundedOptions);
				else
					holder.mainAvatar
							.setImageResource(R.drawable.user_thumb);
			}

			holder.text.setText(msg.body);
			holder.date.setText(helper.getDate(activity,
					Long.valueOf(msg.date), false));
			// An empty body with attachments or forwarded messages is replaced by a label for the
			// first attachment's type. Forwarded messages get a label only when there are no
			// attachments. An unlisted attachment type leaves the empty body in place.
			if ((msg.attachments.size() > 0 || msg.fwd_messages != null)
					&& msg.body.length() == 0) {

				if (msg.attachments.size() > 0) {
					Attachment at = msg.attachments.get(0);
					if (at != null) {
						if (at.type.equals("sticker"))
							holder.text.setText(activity
									.getString(R.string.sticker));
						else if (at.type.equals("photo"))
							holder.text.setText(activity
									.getString(R.string.photo));
						else if (at.type.equals("video"))
							holder.text.setText(activity
									.getString(R.string.video));
						else if (at.type.equals("audio"))
							holder.text.setText(activity
									.getString(R.string.audio));
						else if (at.type.equals("doc"))
							holder.text.setText(activity
									.getString(R.string.document));
						else if (at.type.equals("wall"))
							holder.text.setText(activity
									.getString(R.string.wallpost));
					}
				} else if (msg.fwd_messages != null)
					holder.text.setText(activity
							.getString(R.string.forwarded_message));

				// This overrides the typeface set in the read-state branches above.
				holder.text.setTypeface(Typeface.DEFAULT_BOLD);
				holder.text.setTextColor(textColorOrange);

			} else
				holder.text.setTextColor(textColorSelected);
		} catch (Exception e) {
		}
		return vi;
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	java.util.Map dayCounts;
	List dayItems;

	/** Keeps the day sections DialogsFragment built for the list and redraws it. */
	public void setData(java.util.Map dayCounts, List dayItems) {
		this.dayCounts = dayCounts;
		this.dayItems = dayItems;
		notifyDataSetChanged();
	}

	int read;
	int unread;
	int textColorNormal;
	int textColorNormalBold;
	int textColorSelected;
	int textColorOrange;
	ShapeDrawable roundBack;

	static class ViewHolder {
		protected View vkDialogItemMainLayout;
		protected View vkDialogItemMessageLayout;
		protected TextView name;
		protected TextView date;
		protected MyTextView text;
		protected ImageView mainAvatar;
		protected ImageView secondaryAvatar;
		protected ImageView onlineImage;
		protected ImageView messageIcon;
		protected TextView unreadCounter;
		protected ViewGroup vkDialogItemMainAvatarLayout;
		protected ViewGroup vkDialogItemMainAvatarLayoutRowOne;
		protected ViewGroup vkDialogItemMainAvatarLayoutRowTwo;

	}
}
