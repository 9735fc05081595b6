/*
 * Shows a community's profile: a header with name, status, cover, an info card, side buttons and
 * photo thumbnails, over a wall list that loads in pages. onCreate reads the arguments and builds
 * the API client, onCreateView inflates and wires the views and hooks into the host activity's
 * pull-to-refresh, and onViewCreated either starts a wall load or rebinds data kept from before.
 * Because the instance is retained, fields such as group, adapter, photos and postFilter outlive
 * the view and let bindGroup and loadPhotos rebuild the header. The isLoading flag keeps reload,
 * result handling and scroll paging from starting a second load while one runs.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.DescriptionView;
import com.perm.kate.api.Group;
import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GroupProfileFragment extends Fragment implements AbsListView.OnScrollListener,
        uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
    /**
     * Request code for the chat picker result; onActivityResult reads chat_id and user_id from it
     * and offers a compose dialog.
     */
    final int chatRequestCode = 1000;
    /**
     * Request code for the group picker result; onActivityResult reads group_id from it and offers
     * a repost dialog.
     */
    final int repostRequestCode = 2000;
    /**
     * Static, so one pool of five threads is created when the class loads and is shared by every
     * instance of the fragment.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(5);
    /**
     * Process-wide image loader; it fetches link icons, photo thumbnails and the cover image
     * asynchronously.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    MenuItem addPostMenu, suggestPostMenu;
    MenuItem leaveMenu;
    View headerView, footerView;
    ArrayList loadedItems, pendingItems;
    int offset = 0;
    String title;
    /**
     * The community shown here; null until set, which is why showFilterDialog and
     * onCreateOptionsMenu check it before use.
     */
    Group group;
    /**
     * Taken from the "uid" argument and used as the wall owner; the copy-link menu negates it, so
     * ownerId -42 yields "vk.com/club42".
     */
    public long ownerId;
    /**
     * Set to this in onCreate.
     */
    GroupProfileFragment self;
    Context context;
    View moreLayout;
    ViewGroup photoLayout, infoCard, expandableLayout, descriptionLayout, infoLayout;
    ProgressBar footerProgressBar, progressBar;
    View stubLeftView;
    Animation slideInAnimation;
    TextView nameView, statusView;
    ImageView avatarView;
    Button joinButton, attendButton, mayAttendButton, expandCollapseButton, moreButton;
    Banner loader;
    ListView listView;
    WallPostAdapter2 adapter;
    ViewGroup sideBar, buttonsLayout;
    Boolean isWide = false;
    /**
     * Set in onCreateView from whether the inflated layout has a side bar.
     */
    Boolean isTablet = false;
    /**
     * From the "myProfile" argument; when true, onCreateView hides the more and buttons layouts.
     */
    Boolean isMyProfile = false;
    com.perm.kate.api.WallMessageObject apiClient = new com.perm.kate.api.WallMessageObject();
    FriendRequestTask requestHelper;
    WallMessagesLoader loadMoreTask;
    /**
     * While true, reload, onActivityResult and onScrollStateChanged start no new wall load.
     */
    Boolean isLoading = false;
    /**
     * Compared with listView.getCount() to decide whether more wall items remain to be paged in.
     */
    Integer totalCount = 0;
    String firstName = null;
    String lastName = null;
    String photoUrl = null;
    Boolean isOnline = false;
    // дополнительные блоки
    ViewGroup sideButtonsLayout;
    Button postponedButton;
    Button suggestedButton;
    /**
     * Holds one of the Const.FILTER_MODE_* values; selectFilter writes it, showFilterDialog and
     * bindGroup read it.
     */
    int postFilter;
    /**
     * Elements are cast to Photo in loadPhotos; a null list makes that method log and stop.
     */
    ArrayList photos;
    View photosLayout;
    ImageView secondaryPhoto;
    boolean dataLoaded=false;
    /**
     * Set to true whenever the filter dialog is opened.
     */
    boolean filterDialogShown=false;
    /**
     * Read in onCreateView to restore whether the expandable part of the header is open, with the
     * matching arrow icon.
     */
    boolean expanded;
    int pageOffset;
    /**
     * Built in onCreate only when Account.access_token is non-null; otherwise it stays null.
     */
    com.perm.kate.api.Api api;
    /**
     * Taken from the host activity in onCreateView and given the list view as a refreshable view.
     */
    uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher pullToRefresh;
    long timeMin, timeMax;
    int index;
    /**
     * Drawn once per instance in onCreate and sent to the post editor as the "random_key" extra.
     */
    int randomKey;
    /**
     * Reset to false each time the view is created, before a LayoutReadyListener is attached to
     * the list's view tree.
     */
    boolean layoutReady;
    /**
     * A new receiver is registered in every onCreateView and unregistered in onDestroyView, so the
     * two calls must stay paired.
     */
    BroadcastReceiver uploadReceiver;
    /**
     * Restored as the list selection when onViewCreated rebinds a retained adapter.
     */
    int selectedPosition=0;

    /**
     * A public no-argument constructor is required so the framework can instantiate the fragment
     * itself.
     */
    public GroupProfileFragment() {
        super();
    }

    /**
     * The rows and postFilter values are not in the same order: row 2 stands for postFilter 3 and
     * row 3 for postFilter 2, here and in selectFilter. Which rows exist depends on group.is_admin and
     * group.type. Without a group nothing is shown.
     */
    public void showFilterDialog() {
        if (group!=null) {
            filterDialogShown=true;
            // Starts at row 0, so FILTER_MODE_ALL, and any filter that has no row in the chosen
            // branch, highlights "all posts".
            int selectedItem=0;
            Resources res=getActivity().getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Admins of a "page" get all four rows; the next branch gives other admins three rows
            // and everyone else two.
            if (group.is_admin&&group.type.equals("page")) {
                String[] values = {res.getString(R.string.allposts), res.getString(R.string.postsOfGroup), res.getString(R.string.postponed_posts), res.getString(R.string.suggested_posts)};

                switch(postFilter) {
                    case Const.FILTER_MODE_OWNER:
                        selectedItem=1; break;
                    case Const.FILTER_MODE_SUGGESTED:
                        selectedItem=3; break;
                    case Const.FILTER_MODE_POSTPONED:
                        selectedItem=2; break;
                }
                // A tap calls selectFilter at once; single-choice rows do not close the dialog, so
                // each further tap starts another load.
                builder.setSingleChoiceItems(values, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectFilter(which);
                    }
                });
            } else if (group.is_admin) {
                String[] values = {res.getString(R.string.allposts), res.getString(R.string.postsOfGroup), res.getString(R.string.postponed_posts)};

                switch(postFilter) {
                    case Const.FILTER_MODE_OWNER:
                        selectedItem=1; break;
                    case Const.FILTER_MODE_POSTPONED:
                        selectedItem=2; break;
                }
                builder.setSingleChoiceItems(values, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectFilter(which);
                    }
                });
            } else {
                String[] values = {res.getString(R.string.allposts), res.getString(R.string.postsOfGroup)};

                switch(postFilter) {
                    case Const.FILTER_MODE_OWNER:
                        selectedItem=1; break;
                }
                builder.setSingleChoiceItems(values, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectFilter(which);
                    }
                });
            }

            // The builder has no buttons, so the dialog closes only through dismissal by the user.
            builder.show();
        }
    }

    /**
     * Maps a dialog row to postFilter, e.g. row 2 becomes FILTER_MODE_POSTPONED, then starts a
     * wall load without checking isLoading, unlike reload. An index outside 0 to 3 leaves
     * postFilter as it was but still reloads.
     */
    public void selectFilter(int i) {
        switch(i) {
            case 0:
                postFilter=Const.FILTER_MODE_ALL;
                break;
            case 1:
                postFilter=Const.FILTER_MODE_OWNER;
                break;
            case 2:
                postFilter=Const.FILTER_MODE_POSTPONED;
                break;
            case 3:
                postFilter=Const.FILTER_MODE_SUGGESTED;
                break;
        }
        new LoadWallTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * executeOnExecutor exists from API 11, hence the annotation; onScrollStateChanged calls this
     * only on Honeycomb and later.
     */
    @TargetApi(11)
    void executeAsync(AsyncTask task) {
        // The null argument is passed as the task's parameter array, so the task receives no
        // parameters.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * reload() does nothing while isLoading is set, but pullToRefresh.setRefreshComplete() runs either way.
     */
    @Override
    public void onRefreshStarted(View v) {
        reload();
        pullToRefresh.setRefreshComplete();
    }

    /**
     * Builds one link row from the link_view_small layout and appends it to linkLayout; the icon
     * arrives later through the image loader.
     */
    public void addLinkView(com.perm.kate.api.Link link, ViewGroup linkLayout) {
        // Inflated with no parent, so the layout params of the layout's root are not applied; the
        // parent's defaults hold.
        View inflalteableView= getActivity().getLayoutInflater().inflate(R.layout.link_view_small, null);
        ImageView iconView=(ImageView)inflalteableView.findViewById(R.id.imageView);
        TextView descriptionView=(TextView)inflalteableView.findViewById(R.id.textView);
        TextView titleView=(TextView)inflalteableView.findViewById(R.id.linkTextView);


        // The title falls back to link.url when link.title is null.
        if (link.title!=null) {
            titleView.setText(link.title);
        } else {
            titleView.setText(link.url);
        }

        descriptionView.setText(link.description);

        imageLoader.displayImage(link.image_src, iconView);

        // Each row gets its own listener carrying its link.
        inflalteableView.setOnClickListener(new LinkItemClickListener(this, link));
        linkLayout.addView(inflalteableView);

    }

    /**
     * Uses the API 11 clipboard with the label "Copied Text"; the menu handler calls it only after
     * its SDK check.
     */
    @TargetApi(11)
    void copyToClipboard(String text) {
        android.content.ClipboardManager cm=(android.content.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        cm.setPrimaryClip(clip);
    }

    /**
     * Opens the post editor in FloatingActivity on tablets and in MainFragmentActivity otherwise,
     * passing owner, admin flag and random key. The reply arrives as REQUEST_CODE_NEW_WALL_POST
     * and triggers a wall reload on RESULT_OK.
     */
    void openPostEditor(boolean suggest) {
        Intent intent;
        if (helper.isTablet(Lounge.context)) {
            intent= new Intent(getActivity(), FloatingActivity.class);
        } else {
            intent= new Intent(getActivity(), MainFragmentActivity.class);
        }

        intent.putExtra("fragment", 3);
        intent.putExtra("owner_id", ownerId);

        if (group!=null) {
            // The admin flag is only sent once the group is known; before that the extra is
            // absent.
            intent.putExtra("user_is_admin", group.is_admin);
        }

        intent.putExtra("random_key",randomKey);

        if (suggest) {
            // The "suggest" extra is only added when true, so the editor sees no key at all for a
            // normal post.
            intent.putExtra("suggest", true);
        }
        startActivityForResult(intent, Const.REQUEST_CODE_NEW_WALL_POST);
    }

    /**
     * The single entry point for a wall reload that respects isLoading; onRefreshStarted and
     * onViewCreated use it.
     */
    void reload() {

        if (!isLoading)
            new LoadWallTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fills the header from group, so it needs the views from onCreateView and the menu items from
     * onCreateOptionsMenu. Rows and buttons are appended without clearing, so it suits one call
     * per created view. Any exception, such as a null menu item or a null group field, ends
     * binding at that point and is dropped silently, leaving later parts unbound.
     */
    public void bindGroup() {

        try {
            avatarView.setOnClickListener(new AvatarClickListener2(this));

            // Members only get the leave menu; non-members get join buttons for groups and pages,
            // attend buttons for events, and the buttons layout.
            if (group.is_member) {
                leaveMenu.setVisible(true);
            } else {
                if (group.type.contains("group")||group.type.contains("page"))
                    joinButton.setVisibility(View.VISIBLE);

                if (group.type.contains("event")) {

                    attendButton.setVisibility(View.VISIBLE);
                    mayAttendButton.setVisibility(View.VISIBLE);
                }
                buttonsLayout.setVisibility(View.VISIBLE);
            }

            if (group.can_post) {
                addPostMenu.setVisible(true);
            }

            // For closed groups the join button asks for membership instead; non-members also lose
            // posting and the photos block.
            if (group.is_closed) {
                joinButton.setText(getActivity().getResources().getString(R.string.sendrequest));

                if (!group.is_member) {
                    addPostMenu.setVisible(false);
                    photosLayout.setVisibility(View.GONE);
                }
            }

            // Text of a single character is treated like empty, so only longer description and site get a row.
            if (group.description.length()>1||group.site.length()>1) {
                DescriptionView view=new DescriptionView(getActivity(), getString(R.string.description));

                if (group.description.length()>1)
                    view.addItem(null, group.description);

                if (group.site.length()>1)
                    view.addItem(getString(R.string.site), group.site);

                descriptionLayout.addView(view);
                infoCard.setVisibility(View.VISIBLE);
            }

            // A place block appears when any one of city, address or country is set.
            if (group.city>0||group.address.length()>0||group.country>0) {
                DescriptionView view=new DescriptionView(getActivity(), getString(R.string.place));

                // Pieces are joined with ", " only between non-empty parts. address "A", cityName "B" and countryName "C"
                // give "A, B, C". With address empty and country zero, the result is just "B".
                String place="";

                if (group.address.length()>0)
                    place=group.address;

                if (group.city>0) {
                    if (place.length()>0)
                    place+=", ";

                    place+=group.cityName;
                }

                if (group.country>0) {
                    if (place.length()>0)
                        place+=", ";

                    place+=group.countryName;
                }

                view.addItem(null, place);
                descriptionLayout.addView(view);
                infoCard.setVisibility(View.VISIBLE);
            }

            // Start and end times are formatted by helper.getDate; either one alone is enough to
            // show the block.
            if (group.start_date>0||group.end_date>0) {
                DescriptionView view=new DescriptionView(getActivity(), getString(R.string.time));

                if (group.start_date>0) {
                    view.addItem(getString(R.string.startsAt), helper.getDate(Lounge.context, group.start_date, true).toString());
                }

                if (group.end_date>0) {
                    view.addItem(getString(R.string.endsAt), helper.getDate(Lounge.context, Long.valueOf(group.end_date), true).toString());
                }

                descriptionLayout.addView(view);
                infoCard.setVisibility(View.VISIBLE);
            }

            // A non-empty wiki page title becomes a 48 dp button under a dotted separator, in
            // Roboto Light italic loaded from assets.
            if (group.wiki_page.length()>0) {
                ImageView line=new ImageView(getActivity());
                line.setBackgroundResource(R.drawable.dotted);
                LinearLayout.LayoutParams lineParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineParam.setMargins(0, 0, 0, 0);
                line.setLayoutParams(lineParam);
                infoLayout.addView(line);

                Button button=new Button(context);
                button.setText(group.wiki_page);
                button.setBackgroundResource(R.drawable.imagebutton_selector);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
                button.setTextColor(context.getResources().getColor(R.color.text_primary));
                Typeface typeface=Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
                button.setTypeface(typeface, Typeface.ITALIC);
                button.setOnClickListener(new GroupOpenListener(this));
                button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(Lounge.context, 48.0F)));

                infoLayout.addView(button);
                infoCard.setVisibility(View.VISIBLE);

            }

            // Shows at most three links: at index 3 a "more" button is added instead and the loop
            // stops. Five links give links 0 to 2 plus the button; exactly three give no button.
            if (group.links!=null) {
                ImageView line=new ImageView(getActivity());
                line.setBackgroundResource(R.drawable.dotted);
                LinearLayout.LayoutParams lineParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineParam.setMargins(0, 0, 0, helper.dipToPixels(Lounge.context, 8.0F));
                line.setLayoutParams(lineParam);
                infoLayout.addView(line);

                for (int i=0;i<group.links.size();i++) {

                    if (i!=3) {
                        com.perm.kate.api.Link link=group.links.get(i);
                        addLinkView(link, infoLayout);
                    } else {
                        Button button=new Button(context);
                        button.setText(getString(R.string.more));
                        button.setBackgroundResource(R.drawable.imagebutton_selector);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
                        button.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        button.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(Lounge.context, 40.0F)));
                        infoLayout.addView(button);
                        button.setOnClickListener(new AddAllListener(this, button));
                        break;
                    }

                }

                infoCard.setVisibility(View.VISIBLE);
            }

            // The cover image is loaded asynchronously and handed to CoverImageListener.
            imageLoader.loadImage(group.photo_big, new CoverImageListener(this));

            nameView.setText(group.name);
            statusView.setText(group.status);

            // The members button is added only for a positive count, unlike the albums, music and
            // videos buttons that follow.
            if (group.members_count>0) {
                View usersView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView usersTitle=(TextView)usersView.findViewById(R.id.title);
                TextView usersCounter=(TextView)usersView.findViewById(R.id.counter);
                usersTitle.setText(getActivity().getResources().getString(R.string.members));
                usersCounter.setText(String.valueOf(group.members_count));
                usersView.setOnClickListener(new GroupUsersClickListener(this));
                sideButtonsLayout.addView(usersView);
            }

            // Albums, music and videos buttons are always added; a zero count shows "-" instead of
            // "0".
            View photosView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
            TextView photosTitle=(TextView)photosView.findViewById(R.id.title);
            TextView photosCounter=(TextView)photosView.findViewById(R.id.counter);
            photosTitle.setText(getActivity().getResources().getString(R.string.albums));
            photosCounter.setText(group.albums_count!=0?String.valueOf(group.albums_count):"-");
            photosView.setOnClickListener(new OwnerProfileClickListener(this));
            sideButtonsLayout.addView(photosView);

            View audioView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
            TextView audioTitle=(TextView)audioView.findViewById(R.id.title);
            TextView audioCounter=(TextView)audioView.findViewById(R.id.counter);
            audioTitle.setText(getActivity().getResources().getString(R.string.music));
            audioCounter.setText(group.audios_count!=0?String.valueOf(group.audios_count):"-");
            audioView.setOnClickListener(new UserOpenClickListener(this));
            sideButtonsLayout.addView(audioView);

            View videosView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
            TextView videosTitle=(TextView)videosView.findViewById(R.id.title);
            TextView videosCounter=(TextView)videosView.findViewById(R.id.counter);
            videosTitle.setText(getActivity().getResources().getString(R.string.videos));
            videosCounter.setText(group.videos_count!=0?String.valueOf(group.videos_count):"-");
            videosView.setOnClickListener(new MembersClickListener(this));
            sideButtonsLayout.addView(videosView);

            // Topics appear when there are any, or when the user may create one.
            if (group.topics_count>0||group.can_create_topic) {
                View discussionsView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView discussionsTitle=(TextView)discussionsView.findViewById(R.id.title);
                TextView discussionsCounter=(TextView)discussionsView.findViewById(R.id.counter);
                discussionsTitle.setText(getActivity().getResources().getString(R.string.topics));
                // This counter prints 0 as "0", since the view can appear through group.can_create_topic while A
                // is 0.
                discussionsCounter.setText(String.valueOf(group.topics_count));
                discussionsView.setOnClickListener(new CreateTopicClickListener(this));
                sideButtonsLayout.addView(discussionsView);
            }

            // Documents appear when there are any, or when the user may upload one; zero shows
            // "-".
            if (group.docs_count>0||group.can_upload_doc) {
                View docsView=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView docsTitle=(TextView)docsView.findViewById(R.id.title);
                TextView docsCounter=(TextView)docsView.findViewById(R.id.counter);
                docsTitle.setText(getActivity().getResources().getString(R.string.documents));
                docsCounter.setText(group.docs_count!=0?String.valueOf(group.docs_count):"-");
                docsView.setOnClickListener(new UploadClickListener2(this));
                sideButtonsLayout.addView(docsView);
            }

            if (group.is_member&&group.type.equals("page")&&!group.can_post) { // доступно, только если ты подписан, группа - публичная страница, и тебе не разрешили постить записи
                suggestPostMenu.setVisible(true);
            }

            // For postFilter 0 and 1, the two buttons show the counts suggestsCount and postponedCount and hide when the
            // count is zero. For any other value, postponedButton switches to the "show all posts"
            // text and suggestedButton hides.
            if (postFilter==Const.FILTER_MODE_ALL||postFilter==Const.FILTER_MODE_OWNER) {
                if (group.suggestsCount>0) {
                    suggestedButton.setVisibility(View.VISIBLE);
                    suggestedButton.setText(String.format(group.is_admin?getString(R.string.show_suggestions):getString(R.string.you_suggested_posts), group.suggestsCount));
                } else {
                    suggestedButton.setVisibility(View.GONE);
                }

                if (group.postponedCount>0) {
                    postponedButton.setVisibility(View.VISIBLE);
                    postponedButton.setText(String.format(getString(R.string.show_postponed), group.postponedCount));
                } else {
                    postponedButton.setVisibility(View.GONE);
                }
            } else {
                suggestedButton.setVisibility(View.GONE);
                postponedButton.setVisibility(View.VISIBLE);
                postponedButton.setText(getString(R.string.show_all_posts));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * This appends one thumbnail per photo to photoLayout without clearing it, sized through
     * helper.getResizedDimensions with 80 dp. photosLayout becomes visible only when there is at least one
     * photo. Any exception, including one from a null photos list, is logged and ends the loop.
     */
    public void loadPhotos() {
        try {
            // The same three list objects go to every thumbnail's click listener, so anything
            // later added to them is seen by all thumbnails.
            ArrayList<String> urls=new ArrayList<>();
            ArrayList<String> ids=new ArrayList<>();
            ArrayList<Long> ownerIds=new ArrayList<>();

            if (photos.size()>0) {
                photosLayout.setVisibility(View.VISIBLE);
            }

            for (int i=0;i<photos.size();i++) {
                ImageView imageView=new ImageView(getActivity());
                Photo photo=(Photo)photos.get(i);
                Pair<Integer, Integer> params= helper.getResizedDimensions(photo.width, photo.height, 0, helper.dipToPixels(Lounge.context, 80.0F), false);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(params.first, params.second));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The padding is 3 raw pixels, not dp, so it looks smaller on denser screens.
                imageView.setPadding(3, 3, 3, 3);
                imageView.setAdjustViewBounds(true);
                // The loop index tells the listener which thumbnail was tapped.
                imageView.setOnClickListener(new PhotoViewClickListener(this, urls, ids, ownerIds, i));
                imageLoader.displayImage(photo.src_small, imageView);
                photoLayout.addView(imageView);
            }

        } catch (Exception ex) {
            helper.WriteDebug("group: "+ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each case matches one request started from this fragment or its listeners; unknown codes
        // fall through with nothing done.
        switch (requestCode) {
            case chatRequestCode: {
                // Needs both RESULT_OK and a non-null intent; missing ids default to 0.
                if (resultCode == getActivity().RESULT_OK&&intent!=null) {

                    long chatId=intent.getLongExtra("chat_id", 0);
                    long userId=intent.getLongExtra("user_id", 0);

                    // The dialog opens when at least one of the two ids is non-zero; both zero
                    // means nothing was picked.
                    if (!(chatId==0&&userId==0))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.newmessage);

                        LinearLayout layout=new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        EditText messageEditText=new EditText(getActivity());
                        // Padding is in raw pixels: 20 on the sides and top, 5 at the bottom.
                        layout.setPadding(20, 20, 20, 5);
                        messageEditText.setHint(R.string.composemessage);
                        layout.addView(messageEditText);
                        builder.setView(layout);

                        DialogInterface.OnClickListener topicPosterDialogListener = new TopicPostDialogListener(this, messageEditText, userId, chatId);
                        builder.setPositiveButton(R.string.send, topicPosterDialogListener);
                        builder.setNegativeButton(R.string.cancel, new CancelDialogListener8(this));
                        builder.show();
                    }

                }
                break;
            }

            case repostRequestCode: {
                if (resultCode == getActivity().RESULT_OK&&intent!=null) {

                    // The id is logged, and 0, the default when the extra is missing, shows no
                    // dialog.
                    long groupId=intent.getLongExtra("group_id", 0);
                    helper.WriteDebug(String.valueOf(groupId));

                    if (groupId!=0)
                    {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.reposttitle);

                        LinearLayout layout=new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        EditText messageEditText=new EditText(getActivity());
                        layout.setPadding(20, 20, 20, 5);
                        messageEditText.setHint(R.string.composemessage);
                        layout.addView(messageEditText);
                        builder.setView(layout);

                        DialogInterface.OnClickListener postingDialogListener = new GroupPostDialogListener(this, messageEditText, groupId);
                        builder.setPositiveButton(R.string.send, postingDialogListener);
                        builder.setNegativeButton(R.string.cancel, new CloseDialogListener(this));
                        builder.show();
                    }

                }
                break;
            }

            // Result from openPostEditor; a successful post reloads the wall unless a load is
            // already running.
            case Const.REQUEST_CODE_NEW_WALL_POST: {
                if (resultCode==getActivity().RESULT_OK) {
                    if (!isLoading) {
                        new LoadWallTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
                break;
            }

            case Const.REQUEST_CODE_PHOTO_SELECTOR: {

                // Without an intent nothing happens for the photo selector, including no adapter
                // refresh.
                if (intent != null) {
                    switch (resultCode) {

                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED :  {
                            try {
                                Photo uploadPhoto = new Photo();
                                // A missing "image_path" makes Uri.parse throw, which the catch
                                // turns into the "can't load image" toast.
                                Uri myUri = Uri.parse(intent.getStringExtra("image_path"));

                                getActivity().getContentResolver().notifyChange(myUri, null);

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getString(R.string.confirm_start_uploading));
                                builder.setPositiveButton("OK", new PhotoUploadClickListener(this, myUri));
                                builder.setNegativeButton(getString(R.string.cancel), new NoOpDialogListener2(this));
                                builder.show();
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }

                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED :
                        {
                            ArrayList<BucketItem> uploadFiles = intent.getParcelableArrayListExtra("selected_bucket_items");
                            if (uploadFiles !=null) {
                                Photo uploadPhoto = new Photo();
                                // Only the first selected item is offered for upload, so the list
                                // must hold at least one element.
                                BucketItem uploadFile=uploadFiles.get(0);

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getString(R.string.confirm_start_uploading));
                                builder.setPositiveButton("OK", new UploadBucketItemListener(this, uploadFile));
                                builder.setNegativeButton(getString(R.string.cancel), new NoOpDialogListener3(this));
                                builder.show();
                            }
                            break;
                        }
                    }

                    // Runs for any result code once the intent is non-null, so adapter must
                    // already exist here.
                    adapter.notifyDataSetChanged();
                }

                break;
            }

            // Same rule as a new wall post: reload on RESULT_OK unless a load is running.
            case Const.REQUEST_CODE_REFRESH_NEWS: {
                if (resultCode==Activity.RESULT_OK) {
                    if (!isLoading) {
                        new LoadWallTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps group, adapter, photos and filters through activity
        // recreation, which onViewCreated relies on to rebind instead of reloading.
        setRetainInstance(true);
        // Drawn once per instance, so the key stays the same through recreations of a retained
        // fragment.
        randomKey=helper.getRandomInt(0, 999999);
        self=this;

        Bundle args = getArguments();
        // Without arguments, ownerId stays 0 and the name, photo and flags keep their defaults.
        if (args!=null) {
            ownerId=args.getLong("uid");
            firstName=args.getString("first_name");
            lastName=args.getString("last_name");
            isOnline=args.getBoolean("online");
            photoUrl=args.getString("photo_medium");
            isMyProfile=args.getBoolean("myProfile");
        }

        if (Account.access_token!=null) {
            api=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items are looked up after inflating so bindGroup and the checks below can toggle
        // their visibility.
        inflater.inflate(R.menu.vk_group, menu);
        super.onCreateOptionsMenu(menu, inflater);

        leaveMenu=menu.findItem(R.id.vkGroupLeaveCommunityMenu);
        addPostMenu=menu.findItem(R.id.vkGroupAddPostMenu);
        suggestPostMenu=menu.findItem(R.id.suggest_post);

        // The group can already be loaded when the menu is created, so bindGroup's menu rules are
        // repeated here. Group.can_post also hides the suggest item.
        if (group!=null) {
            if (group.is_member) {
                leaveMenu.setVisible(true);
                if (group.type.equals("page")&&!group.can_post) {
                    suggestPostMenu.setVisible(true);
                }
            }

            if (group.can_post) {
                addPostMenu.setVisible(true);
                suggestPostMenu.setVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the list, header and footer built below all hang off this
        // view.
        View v=inflater.inflate(R.layout.vkprofilefrag, null);

        LayoutInflater inflaterLayout=getActivity().getLayoutInflater();
        context=getActivity();
        sideBar=((ViewGroup)v.findViewById(R.id.vkProfileSideBar));

        // The layout's side bar decides the mode: tablets put the header in the side bar, phones
        // add it as a list header.
        if (sideBar!=null) {
            isTablet=true;
        } else { // телефон
            isTablet=false;
        }

        footerView=getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
        headerView=getActivity().getLayoutInflater().inflate(R.layout.vk_group_header, null);
        listView=(ListView)v.findViewById(R.id.vkProfileListView);
        slideInAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);

        // телефон
        if (!isTablet) {
            // Added as not selectable, so taps on the header do not reach the item click listener
            // as a list row.
            listView.addHeaderView(headerView, null, false);
        }

        postponedButton=(Button)headerView.findViewById(R.id.postponed_button);
        postponedButton.setOnClickListener(new ModeToggleListener(this));

        suggestedButton=(Button)headerView.findViewById(R.id.suggested_button);
        suggestedButton.setOnClickListener(new ThirdModeClickListener(this));

        // Header and footer are added before any adapter is set, which older ListView versions
        // require.
        listView.addFooterView(footerView, null, false);

        // An empty placeholder adapter lets the header and footer show before wall data exists;
        // onViewCreated swaps in the real adapter when one is kept.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[] {}));
        footerProgressBar=(ProgressBar)footerView.findViewById(R.id.vkProfileFooterProgressBar);


        moreLayout=headerView.findViewById(R.id.vkGroupHeaderMoreLayout);
        photoLayout=(ViewGroup)headerView.findViewById(R.id.vkGroupHeaderPhotoLayout);
        nameView=(TextView)headerView.findViewById(R.id.vkGroupHeaderName);
        statusView=(TextView)headerView.findViewById(R.id.vkGroupHeaderStatus);
        progressBar=(ProgressBar) v.findViewById(R.id.progressBar);

        infoCard=(ViewGroup)headerView.findViewById(R.id.vkGroupHeaderInfoCard);
        descriptionLayout=(ViewGroup)headerView.findViewById(R.id.descLayout);
        expandableLayout=(ViewGroup)headerView.findViewById(R.id.de);
        infoLayout=(ViewGroup)headerView.findViewById(R.id.des);
        statusView=(TextView)headerView.findViewById(R.id.vkGroupHeaderStatus);
        sideButtonsLayout=(ViewGroup)headerView.findViewById(R.id.profileSideButtonsLayout);

        photosLayout=headerView.findViewById(R.id.vkGroupHeaderPhotosLayout);
        secondaryPhoto=(ImageView)headerView.findViewById(R.id.secondaryProfilePhoto);
        // Multiplying by dark grey dims the secondary photo.
        secondaryPhoto.setColorFilter(Color.rgb(60, 60, 60), PorterDuff.Mode.MULTIPLY);
        avatarView=(ImageView)headerView.findViewById(R.id.vkGroupHeaderAvatar);

        moreButton=(Button)headerView.findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new ExpandToggleListener(this));

        // Restores the expanded state kept in the retained instance, with the matching arrow icon.
        if (expanded) {
            expandableLayout.setVisibility(View.VISIBLE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        } else {
            expandableLayout.setVisibility(View.GONE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        }

        buttonsLayout=(ViewGroup)headerView.findViewById(R.id.vkGroupHeaderButtonsLayout);
        joinButton=(Button)headerView.findViewById(R.id.vkGroupHeaderJoinButton);
        attendButton=(Button)headerView.findViewById(R.id.vkGroupHeaderAttendButton);
        mayAttendButton=(Button)headerView.findViewById(R.id.vkGroupHeaderMayAttendButton);

        stubLeftView=v.findViewById(R.id.vkProfileStubLeft);

        joinButton.setOnClickListener(new StartTaskClickListener(this));
        attendButton.setOnClickListener(new ClearFlagAndStartListener(this));
        mayAttendButton.setOnClickListener(new SetFlagAndStartListener(this));

        expandCollapseButton=(Button)headerView.findViewById(R.id.vkGroupHeaderExpandCollapseButton);
        Drawable expandDrawable=getActivity().getResources().getDrawable(R.drawable.ic_action_expand);
        Drawable collapseDrawable=getActivity().getResources().getDrawable(R.drawable.ic_action_collapse);

        final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        expandCollapseButton.setOnClickListener(new SlideToggleListener(this, fadeOut, fadeIn));

        // On tablets the header lives in the side bar with its more layout always open, so the
        // expand button is hidden.
        if (isTablet) {
            sideBar.addView(headerView);
            moreLayout.setVisibility(View.VISIBLE);
            expandCollapseButton.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);

        listView.setOnItemClickListener(new PostClickListener(this));
        listView.setOnItemLongClickListener(new PostLongClickListener(this));

        // The list's scroll listener is this EndlessScrollListener, not the fragment's own
        // onScroll callbacks.
        EndlessScrollListener scrollListener=new EndlessScrollListener(this, imageLoader, true, true);
        listView.setOnScrollListener(scrollListener);

        if (isMyProfile) {
            moreLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            if (stubLeftView!=null) {
                // On the own profile the left stub shrinks to its content with weight 0.
                stubLeftView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
            }
        }
        // loader is shown again when its indicator flag is still set, so it reappears on the recreated
        // view.
        if (loader !=null&& loader.indicator)
            loader.showDialog();

        uploadReceiver=new RefreshReceiver(this);
        IntentFilter filter=new IntentFilter("com.quavoto.inhaler.uploadservice.updateui");
        getActivity().registerReceiver(uploadReceiver, filter);

        layoutReady=false;
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        // The attacher is read from the host, so the host must be one of these three activity
        // types; the lines after it use pullToRefresh without a null check.
        FragmentActivity activity=getActivity();

        if (activity instanceof  MainActivity) {
            pullToRefresh=((MainActivity)getActivity()).getPullToRefreshAttacher();
        } else if (activity instanceof  MainFragmentActivity) {
            pullToRefresh=((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
        } else if (activity instanceof FloatingActivity) {
            pullToRefresh =((FloatingActivity)getActivity()).getPullToRefreshAttacher();
        }

        pullToRefresh.addRefreshableView(listView, this);
        pullToRefresh.setEnabled(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; skipping it would leave a receiver
        // registered for a destroyed view.
        getActivity().unregisterReceiver(uploadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Returns at once; the other handled items break out and reach the shared return true.
            case R.id.filterMenu: {
                showFilterDialog();
                return true;
            }

            case R.id.vkGroupAddPostMenu: {
                openPostEditor(false);
                break;
            }

            case R.id.suggest_post: {
                openPostEditor(true);
                break;
            }

            case R.id.vkGroupCopyLinkMenu: {

                // Negating ownerId gives the community number, e.g. -42 becomes "vk.com/club42".
                String url="vk.com/club"+String.valueOf(-ownerId);

                // Before Honeycomb only the older text clipboard exists; later versions go through
                // copyToClipboard.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager cm=(android.text.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(url);
                } else {
                    copyToClipboard(url);
                    helper.WriteDebug(url);
                }

                Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
                break;
            }

            case R.id.vkGroupLeaveCommunityMenu: {

                // Leaving asks for confirmation first; the positive button runs
                // RetryDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.areYouSureLeaveGroup);
                DialogInterface.OnClickListener deleteListener = new RetryDialogListener(this);
                builder.setPositiveButton(R.string.yes, deleteListener);
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
                builder.show();
                break;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        } // end of switch

        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages in more posts when scrolling stops, fewer rows than totalCount are shown, and the
        // last visible row is within three of the end. getCount includes header and footer, so
        // with 23 rows and the last visible at 20, 20+3>=23 triggers a load.
        if ((scrollState==SCROLL_STATE_IDLE)&&(listView.getCount()<totalCount)&&
                ((listView.getLastVisiblePosition()+3)>=(listView.getCount()))) {
                // A new task object is made even while loading, but it is only started when
                // isLoading is false.
                loadMoreTask=new WallMessagesLoader(this);

                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
                    if (!isLoading)
                        loadMoreTask.execute();
                } else {
                    if (!isLoading)
                        executeAsync(loadMoreTask);
                }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null adapter means this instance has no wall yet, so a load starts; otherwise the
        // retained data is bound to the new views.
        if (adapter==null) {
            reload();
        } else {
            listView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            bindGroup();
            loadPhotos();
            listView.setAdapter(adapter);
            // Puts back the list position saved in selectedPosition after the adapter is set.
            listView.setSelection(selectedPosition);
        }
    }

}
