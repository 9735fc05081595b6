/*
 * Shows one user's profile: a header with avatar, status, info cards, a photo strip and counter
 * buttons, above a paged list of that user's wall posts. It also handles the actions offered
 * there: friend requests, status change, post deletion, reposts, sharing and avatar upload.
 * getData starts GetInfo, which fetches the user, first wall page, photos and friendship state,
 * fills the header through setUser, setPhotos and setAreFriends, and installs a new adapter.
 * Scrolling near the end runs GetMoreWall, sharing wallOffset and totalPostCount with GetInfo.
 * Callers check gettingwall to avoid overlapping loads, and results of launched screens return
 * through onActivityResult by request code.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.AreFriendsObject;
import com.perm.kate.api.Group;
import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The instance is retained across configuration changes (see onCreate), so these fields keep
 * loaded data between view recreations while view references are reassigned in each onCreateView.
 * Nested AsyncTask classes write into these fields from background threads and read them back in
 * onPostExecute on the main thread.
 */
public class VkProfileFragment extends Fragment implements
        AbsListView.OnScrollListener, PullToRefreshAttacher.OnRefreshListener {

  /**
   * Whether the collapsible header section is open on phones; toggled by the expand/collapse
   * button. Tablet layouts keep that section visible and hide the button, so this flag then stays
   * false.
   */
  Boolean headerMoreExpanded = false;
  /**
   * True when the inflated layout contains vkProfileSideBar; the header then sits in the side bar
   * instead of being the list's first row, which changes the header count used in position
   * arithmetic.
   */
  Boolean tabletMode = false;
  /**
   * True when the shown uid equals Account.user_id; it picks the tablet lock layout, hides friend
   * buttons, shows the status menu item and changes what tapping the avatar does.
   */
  Boolean myProfile = false;

  ImageLoader imageLoader = ImageLoader.getInstance();

  /**
   * Set in onPreExecute of GetInfo and GetMoreWall and cleared in their onPostExecute; refresh,
   * paging, broadcast and result handlers check it before starting another load.
   */
  Boolean gettingwall = false;

  /**
   * Total post count reported by the server for the current filter; paging requests stop once the
   * list holds this many post rows.
   */
  Integer totalPostCount = 0;
  /**
   * Posts fetched so far, used as the offset of the next page. GetInfo resets it to the first
   * page's size and GetMoreWall adds each page's size.
   */
  int wallOffset = 0;

  SendRequest sr;

  /**
   * Text typed in the friend-request dialog. SendRequest reads this field rather than task
   * parameters, so the accept button sends whatever it holds at that moment.
   */
  String message;

  Context context;

  ViewGroup vkProfileSideBar;
  ViewGroup vkProfileHeaderPhotosLayout, vkProfileHeaderPhotoLayout;

  TextView vkProfileFirstName;
  Button vkProfileHeaderExpandCollapseButton, vkProfileAcceptButton,
          vkProfileAddButton, VkProfileAddPostButton, vkProfileChatButton;
  Button moreButton;
  View vkProfileStubLeft;
  View vkProfileHeaderMoreLayout;

  ImageView vkProfileAvatar;
  ListView mainListV;


  /**
   * Copied from the arguments bundle in onCreate.
   */
  String fn = null, ln = null, ur = null;
  Boolean online = false;

  boolean onlyUsersPost = false;

  /**
   * Created anew by each GetInfo; GetMoreWall appends to it, and RemovePost and RepostMessage
   * change its items by adapter index. A non-null adapter in onViewCreated means data is already
   * loaded and only needs rebinding.
   */
  VkProfileMessagesAdapter adapter;
  User u; // profile's user!

  PullToRefreshAttacher mPullToRefreshAttacher;

  /**
   * Most recent wall response: the first page after GetInfo, or the latest page after GetMoreWall,
   * whose users and groups cover only that page.
   */
  WallMessageObject wmo;

  ProgressBar progressbar, mainProgressBar;

  User user;

  View footer, header;
  View vkProfileHeaderInfoCard;
  ViewGroup vkProfileHeaderButtonsLayout;
  ViewGroup de;
  /**
   * Read from the "uid" argument; it is the owner for wall requests, new posts and deletions, and
   * the target of friend actions.
   */
  public Long uid; // user id, the page

  /**
   * Post, owner and adapter position of a post being shared to a community, kept here because the
   * chosen group arrives later in onActivityResult.
   */
  long mPostIDShare;
  long mOwnerIDShare;
  int mPositionShare;

  /**
   * One pool shared by every instance of this fragment, created when the class is loaded.
   */
  private static final ScheduledExecutorService worker =
          Executors.newScheduledThreadPool(5);

  /**
   * Registered in onCreateView and unregistered in onDestroyView; it reloads the profile when an
   * update broadcast carries this instance's random_key.
   */
  BroadcastReceiver br;

  TextView vkProfileStatus;
  ViewGroup sideLayout;
  MenuItem changeStatusMenu, removeFromFriendsMenu;

  /**
   * Result of the last addFriend call; SendRequest reacts to the values 1 and 2.
   */
  Long requestresult;
  Animation top_to_down_anim;

  ViewGroup descLayout;

  ArrayList<Photo> phs; // photos shown in the profile header

  ImageView online_image;
  TextView lastSeenTextView;

  /**
   * Random number from 0 to 999999 picked in onCreate; sent to the post composer and compared with
   * update broadcasts so only this instance reloads.
   */
  int random_key;

  Api api; // created in onCreate

  AreFriendsObject areFriendsObject; // friendship status with this user

  ImageView secondaryProfilePhoto;

  /**
   * Authors referenced by the first wall page, copied from wmo by GetInfo.
   */
  ArrayList<User> users;
  ArrayList<Group> groups;

  /**
   * Set to this in onCreate so nested tasks can hand the fragment to the adapter, since inside
   * them this refers to the task.
   */
  VkProfileFragment mFragment;

  GetMoreWall gmw;

  /**
   * Whether the "de" section is open; onCreateView reapplies it, so the state survives view
   * recreation of the retained instance.
   */
  boolean moreVisible;

  /**
   * Public no-argument constructor, needed so the system can recreate the fragment; its input
   * comes through getArguments in onCreate.
   */
  public VkProfileFragment() {

  }

  /**
   * Puts the text on the clipboard through the API 11 ClipboardManager; onOptionsItemSelected
   * calls it only on Honeycomb or later.
   */
  @TargetApi(11)
  void copyText(String txt) {
    ClipboardManager clipboard = (ClipboardManager) getActivity()
            .getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("Copied Text", txt);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Opens the post composer for this wall: a floating window on tablets, a full-screen activity
   * otherwise. The random_key extra lets the later update broadcast be matched to this instance,
   * and a RESULT_OK return under REQUEST_CODE_NEW_WALL_POST reloads the wall if nothing is
   * loading.
   */
  void newPost() {
    Intent intent;
    if (helper.isTablet(getActivity())) {
      intent = new Intent(getActivity(), FloatingActivity.class);
    } else {
      intent = new Intent(getActivity(), MainFragmentActivity.class);
    }
    intent.putExtra("fragment", 3);
    intent.putExtra("owner_id", this.uid);
    intent.putExtra("random_key", random_key);
    startActivityForResult(intent, Const.REQUEST_CODE_NEW_WALL_POST);
  }

  /**
   * Dispatches the profile menu. Handled items return true; the status item returns whatever the
   * superclass reports after showing its dialog, and unknown items go to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.vkProfileAddPostMenu:
        newPost();
        break;

      case R.id.filterMenu:
        showFilterSelector();
        break;

      case R.id.vkProfileSetStatusMenu:
        // The status dialog only collects text; OK starts ChangeStatus on the pool executor, which
        // shows its own progress dialog and updates the header on success.
        AlertDialog.Builder changeStatusDialog = new AlertDialog.Builder(getActivity());
        changeStatusDialog.setTitle(R.string.change_status);

        final EditText et = new EditText(getActivity());
        et.setGravity(Gravity.TOP);
        et.setMinLines(3);

        changeStatusDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            new ChangeStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et.getText().toString());
          }
        });

        changeStatusDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });

        changeStatusDialog.setView(et);
        changeStatusDialog.show();

        handled = super.onOptionsItemSelected(item);
        break;

      case R.id.vkProfileCopyLinkMenu:
        // Link built from the numeric id, e.g. uid 123 gives "vk.com/id123".
        String text = "vk.com/id" + uid;
        // The android.text clipboard is used below API 11 because the ClipData variant in copyText
        // needs API 11.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) { // if less than
          // Honeycomb
          android.text.ClipboardManager clipboard =
                  (android.text.ClipboardManager) getActivity()
                          .getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setText(text);
        } else {
          copyText(text);
          helper.WriteError(text);
        }
        Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT)
                .show();
        break;

      case R.id.vkProfileRemoveFromFriendsMenu:

        // Removal only runs after confirmation; Yes starts RemoveFromFriends with serial execute()
        // below Honeycomb and the pool executor otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.removethisuserfromfriends);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
              new RemoveFromFriends().execute();
            } else {
              startMyTask(new RemoveFromFriends());
            }
          }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });

        builder.show();

        break;
      default:
        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        handled = super.onOptionsItemSelected(item);
        break;

    }
    return handled;
  }

  /**
   * Wall filter read by GetInfo (as a filter string) and by GetMoreWall (passed as is); starts at
   * all posts.
   */
  int mCurrentFilterMode = Const.FILTER_MODE_ALL;

  /**
   * Offers two choices, all posts or the owner's posts, preselecting the current one; any other
   * mode preselects index 0. A choice goes through setFilterMode, which reloads the wall, and the
   * dialog closes itself.
   */
  public void showFilterSelector() {
    mFilterSelectorIsShowing = true;
    Resources res = getActivity().getResources();
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
    String[] items = new String[]{
            res.getString(R.string.allposts),
            res.getString(R.string.postsOfUser),
    };

    int sel = 0;
    switch (mCurrentFilterMode) {
      case Const.FILTER_MODE_ALL:
        sel = 0;
        break;
      case Const.FILTER_MODE_OWNER:
        sel = 1;
        break;
    }

    dialog.setSingleChoiceItems(items, sel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        setFilterMode(i);
        dialogInterface.cancel();
        mFilterSelectorIsShowing = false;
      }
    });

    dialog.show();
  }

  /**
   * Index 0 selects all posts and 1 the owner's posts; other indices leave the mode unchanged.
   * Either way getData reloads from the first page, which resets wallOffset and replaces the
   * adapter.
   */
  public void setFilterMode(int position) {
    switch (position) {
      case 0:
        mCurrentFilterMode = Const.FILTER_MODE_ALL;
        break;
      case 1:
        mCurrentFilterMode = Const.FILTER_MODE_OWNER;
        break;
    }
    getData();
  }

  /**
   * Keeps references to the remove-friend and status items so setAreFriends and SendRequest can
   * toggle them later. For the own profile the status item is shown and remove-friend hidden;
   * other profiles keep the menu resource's defaults until the friendship state arrives.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.vkprofile, menu);
    super.onCreateOptionsMenu(menu, inflater);

    removeFromFriendsMenu = menu.findItem(R.id.vkProfileRemoveFromFriendsMenu);
    changeStatusMenu = menu.findItem(R.id.vkProfileSetStatusMenu);

    if (myProfile) {
      changeStatusMenu.setVisible(true);
      removeFromFriendsMenu.setVisible(false);
    }

  }


  /**
   * True while the filter dialog is open; cleared when a choice is made.
   */
  boolean mFilterSelectorIsShowing = false;
  /**
   * Request codes of the share flow; onActivityResult matches them against picker results.
   */
  final int REQUEST_CODE_PICK_USER = 1000;
  final int REQUEST_CODE_PICK_GROUP = 2000;

  /**
   * Builds the view hierarchy: the own profile on a tablet inside MainActivity gets a separate
   * layout. It looks up every header view, wires header buttons, list click handlers, the paging
   * scroll listener, the update receiver and pull-to-refresh. No data is requested here;
   * onViewCreated either calls getData or rebinds retained data.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View v;
    if (myProfile && helper.isTablet(getActivity())
            && getActivity() instanceof MainActivity) {
      v = inflater.inflate(R.layout.vkprofilefrag_lock, null);
    } else {
      v = inflater.inflate(R.layout.vkprofilefrag, null);
    }

    context = getActivity();

    vkProfileSideBar = (ViewGroup) v.findViewById(R.id.vkProfileSideBar);

    // Only tablet layouts contain the side bar, so its presence alone decides tabletMode.
    tabletMode = vkProfileSideBar != null;

    footer = getActivity().getLayoutInflater().inflate(
            R.layout.vkprofilefooter, null);
    header = getActivity().getLayoutInflater().inflate(
            R.layout.vkprofileheader, null);
    mainListV = (ListView) v.findViewById(R.id.vkProfileListView);
    top_to_down_anim = AnimationUtils.loadAnimation(getActivity(),
            R.anim.top_to_down);

    // On phones the header scrolls as the list's first row; on tablets it is added to the side bar
    // further down, so getHeaderViewsCount is 1 or 0 depending on layout.
    if (!tabletMode)
      mainListV.addHeaderView(header, null, false);

    mainProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

    mainListV.addFooterView(footer, null, false);

    // Header and footer are added before any adapter is set, as older ListView versions require;
    // this empty adapter shows them until GetInfo installs the real one.
    String[] list_arr = {};
    mainListV.setAdapter(new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_list_item_1, list_arr));

    progressbar = (ProgressBar) footer
            .findViewById(R.id.vkProfileFooterProgressBar);

    vkProfileHeaderMoreLayout = header
            .findViewById(R.id.vkProfileHeaderMoreLayout);

    vkProfileHeaderPhotoLayout = (ViewGroup) header
            .findViewById(R.id.vkProfileHeaderPhotoLayout);
    vkProfileHeaderPhotosLayout = (ViewGroup) header
            .findViewById(R.id.vkProfileHeaderPhotosLayout);

    vkProfileFirstName = (TextView) header
            .findViewById(R.id.vkProfileFirstName);
    vkProfileHeaderInfoCard = header
            .findViewById(R.id.vkProfileHeaderInfoCard);
    vkProfileStatus = (TextView) header.findViewById(R.id.vkProfileStatus);

    vkProfileAvatar = (ImageView) header
            .findViewById(R.id.vkProfileHeaderAvatar);
    vkProfileChatButton = (Button) header
            .findViewById(R.id.vkProfileChatButton);
    vkProfileAddButton = (Button) header.findViewById(R.id.vkProfileAddButton);
    vkProfileHeaderButtonsLayout = (ViewGroup) header
            .findViewById(R.id.vkProfileHeaderButtonsLayout);

    sideLayout = (ViewGroup) header.findViewById(R.id.profileSideButtonsLayout);
    lastSeenTextView = (TextView) header.findViewById(R.id.lastSeenTextView);

    vkProfileStubLeft = v.findViewById(R.id.vkProfileStubLeft);

    online_image = (ImageView) header.findViewById(R.id.online_image);

    descLayout = (ViewGroup) header.findViewById(R.id.descLayout);

    secondaryProfilePhoto = (ImageView) header.findViewById(R.id.secondaryProfilePhoto);
    // Multiplying with dark grey darkens the background photo so header text stays readable over
    // it.
    secondaryProfilePhoto.setColorFilter(Color.rgb(60, 60, 60), PorterDuff.Mode.MULTIPLY);

    de = (ViewGroup) header.findViewById(R.id.de);
    moreButton = (Button) header.findViewById(R.id.moreButton);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (moreVisible) {
          de.setVisibility(View.GONE);
          moreVisible = false;
          moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        } else {
          de.setVisibility(View.VISIBLE);
          moreVisible = true;
          moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        }
      }
    });

    // Applies the retained moreVisible state and matching icon to the freshly inflated views.
    if (moreVisible) {
      de.setVisibility(View.VISIBLE);
      moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
    } else {
      de.setVisibility(View.GONE);
      moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
    }

    // Friend-request dialog with a message field. OK stores the text in the message field before
    // SendRequest runs, because the task reads the field, and picks serial or pool execution by
    // platform version.
    vkProfileAddButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(getActivity());

        final TextView txtvw = new TextView(getActivity());
        txtvw.setText(R.string.sendrequesttxtvw);
        txtvw.setTextSize(18);
        txtvw.setPadding(10, 15, 10, 15);
        txtvw.setGravity(Gravity.CENTER_HORIZONTAL);

        layout.setPadding(20, 10, 20, 5);

        input.setHint(R.string.magicwords);

        layout.addView(txtvw);
        layout.addView(input);

        builder.setView(layout);

        builder.setPositiveButton(R.string.sendrequest,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    message = input.getText().toString();
                    sr = new SendRequest();
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                      sr.execute();
                    } else {
                      startMyTask(sr);
                    }
                  }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                  }
                });

        builder.show();
      }
    });

    vkProfileHeaderExpandCollapseButton = (Button) header
            .findViewById(R.id.vkProfileHeaderExpandCollapseButton);

    final Drawable expand = getActivity().getResources().getDrawable(
            R.drawable.ic_action_expand);
    final Drawable collapse = getActivity().getResources().getDrawable(
            R.drawable.ic_action_collapse);

    final Animation fade_in = AnimationUtils.loadAnimation(getActivity(),
            R.anim.fade_in);
    final Animation fade_out = AnimationUtils.loadAnimation(getActivity(),
            R.anim.fade_out);

    // Shows or hides the extra header section with a fade and swaps the left icon. Both drawables
    // and animations are loaded once per view creation and shared by both branches.
    vkProfileHeaderExpandCollapseButton
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (headerMoreExpanded) {
                  vkProfileHeaderMoreLayout.setVisibility(View.GONE);
                  vkProfileHeaderMoreLayout.startAnimation(fade_out);
                  headerMoreExpanded = false;

                  vkProfileHeaderExpandCollapseButton
                          .setCompoundDrawablesWithIntrinsicBounds(expand,
                                  null, null, null);
                } else {
                  vkProfileHeaderMoreLayout.setVisibility(View.VISIBLE);
                  vkProfileHeaderMoreLayout.startAnimation(fade_in);

                  headerMoreExpanded = true;

                  vkProfileHeaderExpandCollapseButton
                          .setCompoundDrawablesWithIntrinsicBounds(collapse,
                                  null, null, null);

                }
              }
            });

    // Chat opens only once the profile has loaded, because name and photo come from u.
    vkProfileChatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (u != null) {
          Intent intent = new Intent(getActivity(), VkDialogActivity.class);
          intent.putExtra("user_id", uid);
          intent.putExtra("first_name", u.first_name);
          intent.putExtra("last_name", u.last_name);
          intent.putExtra("user_photo", u.photo_200);
          context.startActivity(intent);
        }
      }
    });

    vkProfileAcceptButton = (Button) header
            .findViewById(R.id.vkProfileAcceptButton);
    // Accepting an incoming request also goes through SendRequest, i.e. addFriend, with the
    // current message field as its text.
    vkProfileAcceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
          new SendRequest().execute();
        } else {
          startMyTask(new SendRequest());
        }
      }
    });

    Typeface.createFromAsset(context.getAssets(),
            "fonts/ROBOTO-LIGHT.TTF");

    // On tablets the header lives in the side bar, with its extra section shown and the toggle
    // hidden.
    if (tabletMode) {
      vkProfileSideBar.addView(header);
      vkProfileHeaderMoreLayout.setVisibility(View.VISIBLE);
      vkProfileHeaderExpandCollapseButton.setVisibility(View.GONE);
    }

    setHasOptionsMenu(true);

    // getItemAtPosition already accounts for the header row, so the post is the one tapped. Its
    // names, photos and raw JSON, filled by GetInfo or GetMoreWall, go to the single-post screen;
    // a RESULT_OK return under REQUEST_CODE_REFRESH_NEWS reloads the wall.
    mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        WallMessage wm = (WallMessage) mainListV.getItemAtPosition(position);
        Intent intent;
        if (helper.isTablet(getActivity())) {
          intent = new Intent(getActivity(), FloatingActivity.class);
        } else {
          intent = new Intent(getActivity(), MainFragmentActivity.class);
        }
        intent.putExtra("fragment", 4);
        intent.putExtra("owner_id", uid);
        intent.putExtra("post_id", wm.id);
        intent.putExtra("first_name", wm.first_name);
        intent.putExtra("last_name", wm.last_name);
        intent.putExtra("copy_owner_name", wm.copy_owner_name);
        intent.putExtra("group_name", wm.group_name);
        intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
        intent.putExtra("copy_owner_id", wm.copy_owner_id);
        intent.putExtra("unparsed", wm.unparsedJSON);
        intent.putExtra("mypage", myProfile);
        intent.putExtra("copy_photo", wm.copy_photo);
        startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
      }

    });

    // Deletion is offered only for posts written by the logged-in user or for any post on the own
    // wall. Returning true consumes the long press even when no menu appears, so no click follows
    // it.
    mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

        final WallMessage mess = (WallMessage) mainListV.getItemAtPosition(position);

        if (mess != null && (mess.from_id == Account.user_id || myProfile)) {

          final String[] items = {
                  getActivity().getResources().getString(R.string.delete)
          };
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              // Converts the list position to an adapter index for RemovePost: list position 3 on
              // a phone, with one header row, is adapter item 2; on a tablet it stays 3.
              final int newI = position - mainListV.getHeaderViewsCount();
              switch (item) {
                case 0:
                  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                  builder.setMessage(getActivity().getString(R.string.areYouSureRemovePost));
                  builder.setPositiveButton(
                          getActivity().getResources().getString(R.string.delete),
                          new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                              new RemovePost()
                                      .executeOnExecutor(
                                              AsyncTask.THREAD_POOL_EXECUTOR,
                                              mess.id, uid, newI);
                            }
                          });
                  builder.setNegativeButton(
                          getActivity().getResources().getString(
                                  R.string.cancel),
                          new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                              dialogInterface.cancel();
                            }
                          });
                  builder.show();
                  break;
              }
            }
          });
          AlertDialog alert = builder.create();
          alert.show();
        }
        return true;
      }
    });

    boolean pauseOnScroll = true;
    boolean pauseOnFling = true;

    // Starts from the image loader's scroll-pausing listener but overrides both callbacks, so
    // pausing, resuming and paging are all done by hand below.
    PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
            pauseOnScroll, pauseOnFling) {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {

      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          // Counts only post rows against the server total, e.g. 15 loaded of 40 means more pages
          // exist.
          if (mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount) {
            // Loads the next page once the list is idle and the last visible row is within 3 rows
            // of the end. getCount() includes the header and footer rows, which the comparison
            // above leaves out: with 15 posts on a phone it is 17, so loading starts when the last
            // visible position reaches 14.
            if (mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
              gmw = new GetMoreWall();
              // A new GetMoreWall is created each time because an AsyncTask can run only once; the
              // gettingwall check keeps a second page request from starting while one is in
              // flight.
              if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                if (!gettingwall)
                  gmw.execute();
              } else {
                if (!gettingwall)
                  startMyTask(gmw);
              }
            }
          }
        }

        // allowAnimate stays on while the list scrolls or flings and is switched off when it
        // settles.
        if (adapter != null) adapter.allowAnimate = true;

        // Image downloads pause while the finger drags or the list flings and resume once it is
        // idle, keeping scrolling smooth.
        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            imageLoader.resume();
            if (adapter != null) adapter.allowAnimate = false;
            break;
          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            imageLoader.pause();

            break;
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            imageLoader.pause();

            break;
          default:
            break;
        }
      }
    };

    mainListV.setOnScrollListener(listener);

    if (myProfile) {
      vkProfileHeaderButtonsLayout.setVisibility(View.GONE);
    }

    // Reloads only when the broadcast's random_key equals this instance's key and no load is
    // running.
    br = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        if (b.getInt("random_key") == random_key) {
          if (!gettingwall) {
            getData();
          }
        }
      }
    };

    IntentFilter intFilt = new IntentFilter(
            "com.quavoto.inhaler.uploadservice.updateui");
    getActivity().registerReceiver(br, intFilt);

    // The pull-to-refresh attacher belongs to the host activity; each of these three activity
    // types provides one.
    Activity parentActivity = getActivity();
    if (parentActivity instanceof MainActivity) {
      mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
    } else if (parentActivity instanceof MainFragmentActivity) {
      mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
    } else if (parentActivity instanceof FloatingActivity) {
      mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
    }
    mPullToRefreshAttacher.addRefreshableView(mainListV, this);
    mPullToRefreshAttacher.setEnabled(true);

    return v;
  }


  /**
   * Starts a reload unless one is running and ends the pull gesture at once; GetInfo's own
   * progress bars then show the loading.
   */
  @Override
  public void onRefreshStarted(View view) {
    if (!gettingwall) {
      getData();
    }
    mPullToRefreshAttacher.setRefreshComplete();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

  }

  /**
   * Retains the instance so loaded data survives configuration changes. Reads uid and display
   * fields from the arguments, leaving uid null when there are none. The API client is built only
   * when an access token exists, and every task below depends on it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    getActivity().invalidateOptionsMenu();

    // The key identifies this instance in update broadcasts; see newPost and the receiver in
    // onCreateView.
    random_key = helper.getRandomInt(0, 999999);

    mFragment = this;

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      uid = bundle.getLong("uid");
      fn = bundle.getString("first_name");
      ln = bundle.getString("last_name");
      online = bundle.getBoolean("online");
      ur = bundle.getString("photo_medium");

      myProfile = uid == Account.user_id;
    }

    if (Account.access_token != null) {
      api = new Api(Account.access_token, Const.API_ID);
    }

  }


  /**
   * On first creation (no adapter) the data is fetched. When the retained instance gets a new
   * view, the stored u, phs, areFriendsObject and adapter are bound again without a network call.
   * The layout listener reads the list's measured size after each layout pass.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (adapter == null) {
      getData();
    } else {
      mainListV.setVisibility(View.VISIBLE);
      progressbar.setVisibility(View.GONE);
      setUser(); // set the data for this user
      setPhotos(); // set photos
      setAreFriends(areFriendsObject); // set the friend status

      mainListV.setAdapter(adapter);
    }

    ViewTreeObserver vto = mainListV.getViewTreeObserver();

    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int width = mainListV.getMeasuredWidth();
        int height = mainListV.getMeasuredHeight();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Fills the header from u. Each non-empty group of fields becomes a DescriptionView appended to
   * descLayout; GetInfo removes older sections, all children after the first, before calling this,
   * otherwise cards would pile up on reload. Any exception ends the method quietly, leaving later
   * parts of the header unfilled.
   */
  public void setUser() {
    try {
      vkProfileStatus.setText(Api.unescape(u.status));

      // The contacts card appears when either phone is non-empty or the city or country id is
      // positive; each present item adds one row.
      if (u.mobile_phone.length() > 0 || u.home_phone.length() > 0
              || u.city > 0 || u.country > 0) {
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.contacts));

        if (u.city > 0)
          descriptionView.addItem(getString(R.string.hometown), u.cityName);

        if (u.country > 0)
          descriptionView.addItem(getString(R.string.country), u.countryName);

        if (u.mobile_phone.length() > 0)
          descriptionView.addItem(getString(R.string.mobile), u.mobile_phone);

        if (u.home_phone.length() > 0)
          descriptionView.addItem(getString(R.string.homenumber), u.home_phone);

        descLayout.addView(descriptionView);

        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
      }

      if (u.birthdate != null || u.relation > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.personal));

        if (u.birthdate != null)
          descriptionView.addItem(getString(R.string.birthdate), u.birthdate);

        // With a partner name the row reads the relation text, then the partner's first and last
        // name, and tapping the card opens fragment code 2 with the partner's id; without one only
        // the relation text is shown.
        if (u.relation > 0) {
          if (u.relation_partner_first_name != null) {
            descriptionView.addItem(getString(R.string.relation), ParseRelationship(u.relation, u.sex) + " " + u.relation_partner_first_name + " " + u.relation_partner_last_name);
            descriptionView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", 2);
                intent.putExtra("uid", u.relation_partner_id);
                getActivity().startActivity(intent);
              }
            });
          } else
            descriptionView.addItem(getString(R.string.relation), ParseRelationship(u.relation, u.sex));
        }

        descLayout.addView(descriptionView);
      }

      // Each free-text field below gets its own card with a single untitled row when non-empty,
      // and makes the info card visible.
      if (u.activities.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.activities));
        descriptionView.addItem(null, u.activities);
        descLayout.addView(descriptionView);
      }

      if (u.interests.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.interests));
        descriptionView.addItem(null, u.interests);
        descLayout.addView(descriptionView);
      }

      if (u.music.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_music));
        descriptionView.addItem(null, u.music);
        descLayout.addView(descriptionView);
      }

      if (u.movies.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_movies));
        descriptionView.addItem(null, u.movies);
        descLayout.addView(descriptionView);
      }

      if (u.tv.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_tv));
        descriptionView.addItem(null, u.tv);
        descLayout.addView(descriptionView);
      }

      if (u.books.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_books));
        descriptionView.addItem(null, u.books);
        descLayout.addView(descriptionView);
      }

      if (u.games.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_games));
        descriptionView.addItem(null, u.games);
        descLayout.addView(descriptionView);
      }

      if (u.quotes.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.fav_quotes));
        descriptionView.addItem(null, u.quotes);
        descLayout.addView(descriptionView);
      }

      if (u.about.length() > 0) {
        vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
        DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.about_user));
        descriptionView.addItem(null, u.about);
        descLayout.addView(descriptionView);
      }

      // One download of the largest photo feeds both views: a monochrome copy behind the header
      // and a rounded copy as the avatar. Failure or cancellation leaves the previous images.
      imageLoader.loadImage(u.photo_max, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
          secondaryProfilePhoto.setImageBitmap(helper.getMonochromeBitmap(bitmap));
          vkProfileAvatar.setImageBitmap(helper.getRoundedBitmap(bitmap));
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
      });

      // Online users show "online", with an app icon only for mobile sessions; others show "last
      // seen" plus last_seen formatted by helper.getDate.
      if (u.online) {

        if (u.online_mobile) {
          online_image.setImageResource(helper.getOnlineImageResource (u.online_app, true));
          online_image.setVisibility(View.VISIBLE);
        } else {
          online_image.setVisibility(View.GONE);
        }

        lastSeenTextView.setText(context.getString(R.string.online)
                .toLowerCase());
      } else {
        // get user last seen
        lastSeenTextView
                .setText(getActivity().getResources().getString(
                        R.string.last_seen) + " "
                        + helper.getDate(getActivity(), Long.valueOf(u.last_seen), true));
      }

      // Other people's avatars open their avatar album directly; on the own profile a choice
      // offers changing the photo or opening the album.
      vkProfileAvatar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          if (!myProfile) {
            new GetAvatarsAndOpen().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, null);
          } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            final String[] items = {
                    getString(R.string.change_photo),
                    getString(R.string.open)
            };
            builder.setItems(items, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int ci) {
                switch (ci) {

                  case 0:
                    // The picker is limited to one gallery image; its result returns under
                    // REQUEST_CODE_PHOTO_SELECTOR, where an upload is confirmed and started.
                    Intent i = new Intent(getActivity(),
                            MainFragmentActivity.class);
                    i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                    i.putExtra("temp_images_count", 0);
                    i.putExtra("only_gallery", true);
                    i.putExtra("attach_limit", 1);
                    startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
                    break;

                  case 1:
                    new GetAvatarsAndOpen().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
              }
            });
            builder.show();
          }
        }
      });

      vkProfileFirstName.setText(u.first_name + " " + u.last_name);

      // Side buttons share one layout with a title and counter and are appended in this order:
      // photos with the user, then for other people's profiles friends, mutual friends, albums,
      // music, videos and groups, then followers. GetInfo clears sideLayout before each call.
      if (u.user_photos_count > 0) {
        View friendsV = getActivity().getLayoutInflater().inflate(
                R.layout.profile_sidebutton_view, null);
        TextView title = (TextView) friendsV.findViewById(R.id.title);
        TextView counter = (TextView) friendsV.findViewById(R.id.counter);

        title.setText(getActivity().getResources().getString(R.string.photos_with_user));
        counter.setText(String.valueOf(u.user_photos_count));

        friendsV.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
            i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
            i.putExtra("uid", u.uid);
            i.putExtra("title", getActivity().getResources().getString(R.string.photos_with_user));
            i.putExtra("photosWithUser", true);
            startActivity(i);

          }
        });
        sideLayout.addView(friendsV);
      }

      if (!myProfile) {

        if (u.friends_count > 0) {
          View friendsV = getActivity().getLayoutInflater().inflate(
                  R.layout.profile_sidebutton_view, null);
          TextView title = (TextView) friendsV.findViewById(R.id.title);
          TextView counter = (TextView) friendsV.findViewById(R.id.counter);

          title.setText(getActivity().getResources().getString(R.string.friends));
          counter.setText(String.valueOf(u.friends_count));

          friendsV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
              Intent intent;
              if (helper.isTablet(getActivity())) {
                intent = new Intent(getActivity(), FloatingActivity.class);
              } else {
                intent = new Intent(getActivity(), MainFragmentActivity.class);
              }
              intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
              intent.putExtra("uid", uid);
              startActivity(intent);

            }
          });
          sideLayout.addView(friendsV);
        }

        if (u.mutual_count > 0) {
          View friendsV = getActivity().getLayoutInflater().inflate(
                  R.layout.profile_sidebutton_view, null);
          TextView title = (TextView) friendsV.findViewById(R.id.title);
          TextView counter = (TextView) friendsV.findViewById(R.id.counter);

          title.setText(getActivity().getResources().getString(R.string.mutual));
          counter.setText(String.valueOf(u.mutual_count));

          friendsV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
              Intent intent;
              if (helper.isTablet(getActivity())) {
                intent = new Intent(getActivity(), FloatingActivity.class);
              } else {
                intent = new Intent(getActivity(), MainFragmentActivity.class);
              }
              intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
              intent.putExtra("uid", uid);
              intent.putExtra("mutual", true);
              startActivity(intent);

            }
          });
          sideLayout.addView(friendsV);
        }

        View albumsV = getActivity().getLayoutInflater().inflate(
                R.layout.profile_sidebutton_view, null);
        TextView albumsTitle = (TextView) albumsV.findViewById(R.id.title);
        TextView albumsCounter = (TextView) albumsV.findViewById(R.id.counter);

        albumsTitle.setText(getActivity().getResources().getString(R.string.albums));
        // The albums button is added even with a count of 0, showing "-" instead of the number.
        albumsCounter.setText(u.albums_count != 0 ? String.valueOf(u.albums_count) : "-");

        albumsV.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
            i.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
            i.putExtra("uid", uid);
            startActivity(i);

          }
        });
        sideLayout.addView(albumsV);

        if (u.audios_count > 0) {
          View audiosV = getActivity().getLayoutInflater().inflate(
                  R.layout.profile_sidebutton_view, null);
          TextView musicTitle = (TextView) audiosV.findViewById(R.id.title);
          TextView musicCounter = (TextView) audiosV.findViewById(R.id.counter);

          musicTitle.setText(getActivity().getResources().getString(R.string.music));
          musicCounter.setText(String.valueOf(u.audios_count));

          audiosV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(context, MainFragmentActivity.class);
              intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
              intent.putExtra("user_id", u.uid);
              startActivity(intent);
            }
          });
          sideLayout.addView(audiosV);
        }

        if (u.videos_count > 0) {
          View friendsV = getActivity().getLayoutInflater().inflate(
                  R.layout.profile_sidebutton_view, null);
          TextView title = (TextView) friendsV.findViewById(R.id.title);
          TextView counter = (TextView) friendsV.findViewById(R.id.counter);

          title.setText(getActivity().getResources().getString(R.string.videos));
          counter.setText(String.valueOf(u.videos_count));

          friendsV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
              Intent i = new Intent(getActivity(), MainFragmentActivity.class);
              i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
              i.putExtra("uid", uid);
              startActivity(i);

            }
          });
          sideLayout.addView(friendsV);
        }

        if (u.groups_count > 0) {
          View friendsV = getActivity().getLayoutInflater().inflate(
                  R.layout.profile_sidebutton_view, null);
          TextView title = (TextView) friendsV.findViewById(R.id.title);
          TextView counter = (TextView) friendsV.findViewById(R.id.counter);

          title.setText(getActivity().getResources().getString(R.string.groups));
          counter.setText(String.valueOf(u.groups_count));

          friendsV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
              Intent i;
              if (helper.isTablet(getActivity())) {
                i = new Intent(getActivity(), FloatingActivity.class);
              } else {
                i = new Intent(getActivity(), MainFragmentActivity.class);
              }
              i.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
              i.putExtra("uid", uid);
              startActivity(i);

            }
          });
          sideLayout.addView(friendsV);
        }

      }

      if (u.followers_count > 0) {
        View friendsV = getActivity().getLayoutInflater().inflate(
                R.layout.profile_sidebutton_view, null);
        TextView title = (TextView) friendsV.findViewById(R.id.title);
        TextView counter = (TextView) friendsV.findViewById(R.id.counter);

        title.setText(getActivity().getResources().getString(R.string.followers));
        counter.setText(String.valueOf(u.followers_count));

        friendsV.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            Intent i;
            if (helper.isTablet(getActivity())) {
              i = new Intent(getActivity(), FloatingActivity.class);
            } else {
              i = new Intent(getActivity(), MainFragmentActivity.class);
            }
            i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
            i.putExtra("LOAD_FOLLOWERS", true);
            i.putExtra("uid", uid);
            startActivity(i);

          }
        });
        sideLayout.addView(friendsV);
      }

    } catch (Exception e) {
    }

  }

  /**
   * Maps relation codes 1 to 7 to the matching string resource, choosing the F-suffixed form when
   * sex is 1 and the M form otherwise; code 6 has a single form, and any other code returns an
   * empty string.
   */
  public String ParseRelationship(Integer i, Integer sex) {
    String relation = "";
    switch (i) {
      case 1:
        if (sex == 1)
          relation = getActivity().getResources().getString(R.string.singleF);
        else
          relation = getActivity().getResources().getString(R.string.singleM);
        break;
      case 2:
        if (sex == 1)
          relation = getActivity().getResources().getString(
                  R.string.inRelationshipF);
        else
          relation = getActivity().getResources().getString(
                  R.string.inRelationshipM);
        break;
      case 3:
        if (sex == 1)
          relation = getActivity().getResources()
                  .getString(R.string.engagedF);
        else
          relation = getActivity().getResources()
                  .getString(R.string.engagedM);
        break;
      case 4:
        if (sex == 1)
          relation = getActivity().getResources()
                  .getString(R.string.marriedF);
        else
          relation = getActivity().getResources()
                  .getString(R.string.marriedM);
        break;
      case 5:
        if (sex == 1)
          relation = getActivity().getResources().getString(
                  R.string.complicatedF);
        else
          relation = getActivity().getResources().getString(
                  R.string.complicatedM);
        break;
      case 6:
        relation = getActivity().getResources().getString(
                R.string.inActiveSearch);
        break;
      case 7:
        if (sex == 1)
          relation = getActivity().getResources().getString(R.string.inLoveF);
        else
          relation = getActivity().getResources().getString(R.string.inLoveM);
        break;
      default:
        break;
    }
    return relation;
  }

  /**
   * Appends one thumbnail per entry of phs to the header strip and shows the strip when phs is not
   * empty. The strip is not cleared here; GetInfo clears it first. An exception, e.g. when phs is
   * null, is logged and stops the remaining thumbnails.
   */
  public void setPhotos() {
    try {
      int photoAttNum = 0;
      final ArrayList<String> photoURLs = new ArrayList<String>();
      final ArrayList<String> photoUIDs = new ArrayList<String>();
      final ArrayList<String> photoPIDs = new ArrayList<String>();
      if (phs.size() > 0)
        vkProfileHeaderPhotosLayout.setVisibility(View.VISIBLE);
      for (int a = 0; a < phs.size(); a++) {
        ImageView iv = new ImageView(getActivity());
        Photo photo = phs.get(a);
        // Each thumbnail's size comes from helper.getResizedDimensions with the photo's width and
        // height and an 80dp bound, and the image is stretched to it with FIT_XY.
        Pair<Integer, Integer> dims = helper.getResizedDimensions(photo.width,
                photo.height, 0, helper.dipToPixels(context, 80), false);
        iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first,
                dims.second));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        iv.setPadding(3, 3, 3, 3);

        // p freezes the running index for the click handler; it equals a here, so tapping the
        // third thumbnail opens the viewer at position 2.
        final int p = photoAttNum;
        iv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The URL, photo id and owner id lists are rebuilt from phs on every tap, so they
            // match phs as it is at that moment.
            photoURLs.clear();
            photoPIDs.clear();
            photoUIDs.clear();
            for (int a = 0; a < phs.size(); a++) {
              photoURLs.add(Photo.getMaximumPhotoURL(phs.get(a)));
              photoPIDs.add(String.valueOf(phs.get(a).pid));
              photoUIDs.add(String.valueOf(phs.get(a).oid));
            }
            Intent intent = new Intent(getActivity(),
                    VkImageViewerActivity.class);
            intent.putExtra("uids", photoUIDs);
            intent.putExtra("pids", photoPIDs);
            intent.putExtra("imagesURLs", photoURLs);

            intent.putExtra("position", p);

            getActivity().startActivity(intent);
          }
        });
        photoAttNum++;

        imageLoader.displayImage(photo.src, iv);

        vkProfileHeaderPhotoLayout.addView(iv);
      }
    } catch (Exception e) {
      helper.WriteError("profile: " + e.getMessage());
    }
  }

  /**
   * Applies the friendship state: status 0 shows the add button and hides the remove item on other
   * profiles, 2 shows the accept button and hides the remove item, 3 shows the remove item on
   * other profiles. Other values change nothing. Needs the menu items found in
   * onCreateOptionsMenu.
   */
  public void setAreFriends(AreFriendsObject areFriends) {
    if (areFriends.friend_status == 0) {
      vkProfileAddButton.setVisibility(View.VISIBLE);
      if (!myProfile)
        removeFromFriendsMenu.setVisible(false);
    } else if (areFriends.friend_status == 2) {
      vkProfileAcceptButton.setVisibility(View.VISIBLE);
      removeFromFriendsMenu.setVisible(false);
    } else if (areFriends.friend_status == 3) {
      if (!myProfile)
        removeFromFriendsMenu.setVisible(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  /**
   * Pairs with the registration in onCreateView; each view creation registers a new receiver, so
   * each must be removed here.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    getActivity().unregisterReceiver(br);
  }


  /**
   * Full reload. One call returns the user, first wall page, photos and friendship state; the
   * background step only parses them into fields, and onPostExecute rebuilds the header and
   * replaces the adapter. Any exception while parsing sets success to false, and then only the
   * flag and progress bars are reset.
   */
  class GetInfo extends AsyncTask<Void, Void, Void> {
    boolean success = true;
    ArrayList<Long> usersUIDs = new ArrayList<Long>();

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Set before the background step starts so other callers already see a load in progress.
      gettingwall = true;
      mainListV.setVisibility(View.GONE);
      Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
      mainListV.startAnimation(fadeout);

      progressbar.setVisibility(View.VISIBLE);
      mainProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // Turns the filter mode into the API filter string; unknown modes keep "all".
        String filter = "all";
        switch (mCurrentFilterMode) {
          case Const.FILTER_MODE_ALL:
            filter = "all";
            break;
          case Const.FILTER_MODE_OWNER:
            filter = "owner";
            break;
          case Const.FILTER_MODE_SUGGESTED:
            filter = "suggests";
            break;
          case Const.FILTER_MODE_POSTPONED:
            filter = "postponed";
            break;
        }
        JSONObject userData = api.executeGetUser(uid, filter);
        // Each section is optional; an absent one leaves its field with the previous value.
        if (userData != null) {
          JSONArray gr = userData.optJSONArray("user");
          if (gr != null) {
            if (gr.length() > 0) {
              JSONObject o = (JSONObject) gr.get(0);
              u = User.parse(o);
            }
          }

          JSONObject wal = userData.optJSONObject("wall");
          if (wal != null) {
            JSONArray array = wal.getJSONArray("items");
            ArrayList<WallMessage> wmessages = new ArrayList<>();

            final int category_count = array.length();
            for (int i = 0; i < category_count; i++) {
              JSONObject o = (JSONObject) array.get(i);
              WallMessage wm = WallMessage.parse(o);
              // The raw JSON of each post is kept so the single-post screen can parse it again.
              wm.unparsedJSON = o.toString();

              wmessages.add(wm);
            }


            JSONArray userarray = wal.getJSONArray("profiles");
            ArrayList<User> usrs = new ArrayList<>();

            final int cc = userarray.length();
            for (int i = 0; i < cc; i++) {
              JSONObject os = (JSONObject) userarray.get(i);
              User u = User.parse(os);
              usrs.add(u);
            }

            // Total number of posts for this filter, later stored in totalPostCount to bound
            // paging.
            int g = wal.optInt("count");

            JSONArray groupsarray = wal.getJSONArray("groups");
            ArrayList<Group> grps = new ArrayList<>();

            final int saf = groupsarray.length();
            for (int ads = 0; ads < saf; ads++) {
              JSONObject oss = (JSONObject) groupsarray.get(ads);
              Group ggg = Group.parse(oss);
              grps.add(ggg);
            }

            wmo = WallMessageObject.set(wmessages, usrs, grps, g);

          }

          JSONObject ph = userData.optJSONObject("photos");
          if (ph != null) {
            JSONArray array = ph.getJSONArray("items");
            phs = api.parsePhotos(array);
          }

          JSONArray arr = userData.optJSONArray("are_friends");
          if (arr != null) {
            // Only the first entry of are_friends is read.
            JSONObject go = arr.getJSONObject(0);
            areFriendsObject = AreFriendsObject.parse(go);

          }

        }

      } catch (Exception e) {
        success = false;

        helper.WriteError("Can't get wall messages. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (success) {

          vkProfileHeaderPhotoLayout.removeAllViews();
          sideLayout.removeAllViews();

          try {
            // Removes every child after the first: removeViewAt(i--) moves i back, so the loop
            // keeps deleting index 1, e.g. four children lose index 1 three times, leaving one.
            if (descLayout.getChildCount() >= 2) {
              for (int i = 1; i < descLayout.getChildCount(); i++)
                descLayout.removeViewAt(i--);
            }
          } catch (NullPointerException e) {
            helper.WriteError("Error " + e.getMessage());
          }

          setUser(); // set the data for this user
          setPhotos(); // set photos
          // Paging restarts from this page: with 15 posts received, wallOffset becomes 15 and
          // totalPostCount takes the server's count.
          wallOffset = wmo.wallMessages.size();
          totalPostCount = wmo.totalMessagesCount;
          users = wmo.users;
          groups = wmo.groups;

          // Fills the names and photos the adapter reads from each post. A negative from_id marks
          // a community author matched as from_id == -gid, e.g. -42 matches group 42; other
          // authors match users by uid. Reposted sources use copy_owner_id the same way: positive
          // sets copy_owner_name, negative sets group_name, and both set copy_photo.
          for (int i = 0; i < wmo.wallMessages.size(); i++) {
            if (wmo.wallMessages.get(i).from_id < 0) {
              wmo.wallMessages.get(i).isGroup = true;
            }

            for (int b = 0; b < wmo.users.size(); b++) {
              if (!wmo.wallMessages.get(i).isGroup
                      && wmo.wallMessages.get(i).from_id == wmo.users.get(b).uid) {
                wmo.wallMessages.get(i).first_name = wmo.users
                        .get(b).first_name;

                wmo.wallMessages.get(i).last_name = wmo.users
                        .get(b).last_name;

                wmo.wallMessages.get(i).photo_medium_rec = wmo.users
                        .get(b).photo_200;
                wmo.wallMessages.get(i).mainUserOnline = wmo.users
                        .get(b).online;
              }

              if (wmo.wallMessages.get(i).copy_owner_id > 0
                      && wmo.wallMessages.get(i).copy_owner_id == wmo.users
                      .get(b).uid) {
                wmo.wallMessages.get(i).copy_owner_name = wmo.users
                        .get(b).first_name
                        + " "
                        + wmo.users.get(b).last_name;
                wmo.wallMessages.get(i).copy_photo = wmo.users
                        .get(b).photo_200;
              }
            }

            for (int b = 0; b < wmo.groups.size(); b++) {
              if (wmo.wallMessages.get(i).isGroup
                      && wmo.wallMessages.get(i).from_id == wmo.groups
                      .get(b).gid * -1) {
                wmo.wallMessages.get(i).first_name = wmo.groups
                        .get(b).name;

                wmo.wallMessages.get(i).photo_medium_rec = wmo.groups
                        .get(b).photo;

              }

              if (wmo.wallMessages.get(i).copy_owner_id < 0
                      && wmo.wallMessages.get(i).copy_owner_id == wmo.groups
                      .get(b).gid * -1) {
                wmo.wallMessages.get(i).group_name = wmo.groups.get(b).name;
                wmo.wallMessages.get(i).copy_photo = wmo.groups.get(b).photo;

              }

            }
          }

          setAreFriends(areFriendsObject); // set the friend status

          // A fresh adapter replaces any earlier one, so a reload drops appended pages and local
          // changes such as deleted posts.
          adapter = new VkProfileMessagesAdapter(getActivity(),
                  wmo.wallMessages, uid, tabletMode, mFragment);

          mainListV.setAdapter(adapter);
          mainListV.setVisibility(View.VISIBLE);
          helper.WriteError("ADAPTER SET");

          Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
          mainListV.startAnimation(fadein);


        }
        // Reset outside the success branch so a failed load still clears the flag and hides the
        // progress bars.
        gettingwall = false;
        progressbar.setVisibility(View.GONE);
        mainProgressBar.setVisibility(View.GONE);
        mainListV.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        helper.WriteError("Can't set wall messages. " + e.getMessage());
      }
    }
  }

  /**
   * Refreshes only the friendship state and reapplies it to the buttons and menu.
   */
  class GetAreFriends extends AsyncTask<Void, Void, Void> {
    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        areFriendsObject = api.getAreFriendsObject(uid);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get user data. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (success) {
        try {
          setAreFriends(areFriendsObject); // set the friend status
        } catch (Exception e) {
          helper.WriteError("Can't set user data. " + e.getMessage());
        }
      }
    }
  }

  /**
   * Reloads phs through api.getAllPhotos and redraws the strip; setPhotos appends, so an uncleared
   * strip would show old thumbnails too.
   */
  class GetPhotos extends AsyncTask<Void, Void, Void> {
    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        phs = api.getAllPhotos(uid, 0, 10, false, true);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get user status. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (success) {
        try {
          setPhotos();
        } catch (Exception e) {
          helper.WriteError("Can't set user photos. " + e.getMessage());
        }
      }
    }
  }

  /**
   * Sets the status to the given text behind a spinner dialog. On success the header shows the
   * typed text as entered, whereas setUser unescapes the server value; the dialog closes either
   * way.
   */
  class ChangeStatus extends AsyncTask<Object, Void, Void> {
    ProgressDialog dialog;
    String stat;
    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog = new ProgressDialog(getActivity());
      dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.show();
    }

    @Override
    protected Void doInBackground(Object... params) {
      stat = (String) params[0];
      try {
        success = api.setStatus(stat, null);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get user data. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (success) {
          vkProfileStatus.setText(stat);
        }
        dialog.cancel();
      } catch (Exception e) {
        helper.WriteError("Can't set user data. " + e.getMessage());
      }
    }
  }

  /**
   * Sends addFriend for this user with the message field. Result 1 shows a sent toast, 2 an
   * accepted toast and reveals the remove item, and an exception shows an error toast. Both add
   * and accept buttons are hidden afterwards whatever the result.
   */
  class SendRequest extends AsyncTask<Void, Void, Void> {

    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        requestresult = api.addFriend(uid, message, null, null);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't send friend request. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (requestresult != null && requestresult == 1)
          Toast.makeText(getActivity(), R.string.requestsentok,
                  Toast.LENGTH_SHORT).show();
        if (requestresult != null && requestresult == 2) {
          Toast.makeText(getActivity(), R.string.requestacceptedok,
                  Toast.LENGTH_SHORT).show();
          removeFromFriendsMenu.setVisible(true);
        }
        if (!success)
          Toast.makeText(getActivity(), R.string.smthgoeswrong,
                  Toast.LENGTH_SHORT).show();
        vkProfileAcceptButton.setVisibility(View.GONE);
        vkProfileAddButton.setVisibility(View.GONE);
      } catch (Exception e) {

      }
    }
  }

  /**
   * Deletes the friendship; on success the add button returns so a new request can be sent, on
   * failure a connection toast appears.
   */
  class RemoveFromFriends extends AsyncTask<Void, Void, Void> {
    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        api.deleteFriend(uid);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get user status. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (success) {
        try {
          Toast.makeText(getActivity(), R.string.userremoved,
                  Toast.LENGTH_SHORT).show();
          vkProfileAddButton.setVisibility(View.VISIBLE);
          String[] fields_menu = getResources().getStringArray(
                  R.array.vk_profile_header_menu_list_short);
        } catch (Exception e) {
          helper.WriteError("Can't remove user from friends. "
                  + e.getMessage());
        }
      } else {
        Toast.makeText(getActivity(), R.string.checkyourconnection,
                Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Loads this user's avatar photos behind a spinner and opens them in the image viewer at the
   * first position.
   */
  class GetAvatarsAndOpen extends AsyncTask<Object, Void, Void> {
    PhotoObject photos;
    boolean success = true;
    ArrayList<String> photoURLs = new ArrayList<String>();
    ArrayList<String> photoUIDs = new ArrayList<String>();
    ArrayList<String> photoPIDs = new ArrayList<String>();
    ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog = new ProgressDialog(getActivity());
      dialog.setMessage(getString(R.string.plasewait));
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.show();
    }

    @Override
    protected Void doInBackground(Object... params) {
      try {
        photos = api.getPhotos(uid, -6L, 0, null);
      } catch (Exception e) {
        success = false;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (success) {
          // The list order is reversed before building the viewer lists, so what was last in the
          // response is shown first.
          Collections.reverse(photos.mPhotos);

          for (int ba = 0; ba < photos.mPhotos.size(); ba++) {
            Photo p = photos.mPhotos.get(ba);
            photoURLs.add(Photo.getMaximumPhotoURL(p));
            photoUIDs.add(String.valueOf(p.oid));
            photoPIDs.add(String.valueOf(p.pid));
          }

          Intent intent = new Intent(getActivity(),
                  VkImageViewerActivity.class);
          intent.putExtra("imagesURLs", photoURLs);
          intent.putExtra("uids", photoUIDs);
          intent.putExtra("pids", photoPIDs);
          intent.putExtra("position", 0);
          intent.putExtra("is_admin", false);
          intent.putExtra("uid", uid);

          getActivity().startActivity(intent);
        }
        dialog.cancel();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Parameters are post id, owner id and adapter index, in that order; the spinner cannot be
   * dismissed until the server call ends.
   */
  class RemovePost extends AsyncTask<Object, Void, Void> {

    long pid;
    long oid;
    int position;
    Boolean success = false;
    ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog = new ProgressDialog(getActivity());
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
      dialog.setCancelable(false);
      dialog.show();
    }

    @Override
    protected Void doInBackground(Object... params) {
      pid = (Long) params[0];
      oid = (Long) params[1];
      position = (Integer) params[2];
      try {
        api.removeWallPost(pid, oid);
        success = true;
      } catch (Exception e) {

      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        dialog.cancel();

        if (success) {
          // position is an adapter index, already corrected for header rows by the long-click
          // handler.
          adapter.remove(adapter.getItem(position));
          adapter.notifyDataSetChanged();
        } else {
          Toast.makeText(getActivity(), R.string.smthgoeswrong,
                  Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Reloads only the user record and redraws the header with setUser.
   */
  class GetUser extends AsyncTask<Object, Void, Void> {
    boolean success = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {
      try {
        u = api.getUser(uid, null);
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get user status. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (success) {
        setUser();
        try {
          // For the own profile the stored account name and photo are refreshed and saved, so
          // other screens show current values.
          if (myProfile) {
            Account.first_name = u.first_name;
            Account.last_name = u.last_name;
            Account.photo = u.photo_100;

            Account.save(getActivity());

          }
        } catch (Exception e) {
          helper.WriteError("Can't set user data. " + e.getMessage());
        }
      }
    }
  }

  /**
   * Fetches the next page after wallOffset and appends it to the existing adapter; gettingwall
   * blocks another page until this one ends.
   */
  class GetMoreWall extends AsyncTask<Void, Void, Void> {
    boolean success = true;
    ArrayList<Long> usersUIDs = new ArrayList<Long>();

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      gettingwall = true;
      progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // Page size is 15 and the offset advances as soon as the page arrives, e.g. 15 becomes 30
        // after a second full page.
        wmo = api.getWallMessages(uid, 15, wallOffset,
                mCurrentFilterMode);
        wallOffset += wmo.wallMessages.size();
      } catch (Exception e) {
        success = false;
        helper.WriteError("Can't get wall messages. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (success) {
          totalPostCount = wmo.totalMessagesCount;

          // Same author and repost-source resolution as in GetInfo, applied to this page's users
          // and groups.
          for (int i = 0; i < wmo.wallMessages.size(); i++) {

            if (wmo.wallMessages.get(i).from_id < 0) {
              wmo.wallMessages.get(i).isGroup = true;
            }

            for (int b = 0; b < wmo.users.size(); b++) {
              if (!wmo.wallMessages.get(i).isGroup
                      && wmo.wallMessages.get(i).from_id == wmo.users.get(b).uid) {

                wmo.wallMessages.get(i).first_name = wmo.users
                        .get(b).first_name;

                wmo.wallMessages.get(i).last_name = wmo.users
                        .get(b).last_name;

                wmo.wallMessages.get(i).photo_medium_rec = wmo.users
                        .get(b).photo_200;
                wmo.wallMessages.get(i).mainUserOnline = wmo.users
                        .get(b).online;

              }

              if (wmo.wallMessages.get(i).copy_owner_id > 0
                      && wmo.wallMessages.get(i).copy_owner_id == wmo.users
                      .get(b).uid) {
                wmo.wallMessages.get(i).copy_owner_name = wmo.users
                        .get(b).first_name
                        + " "
                        + wmo.users.get(b).last_name;
                wmo.wallMessages.get(i).copy_photo = wmo.users
                        .get(b).photo_200;
              }
            }
            for (int b = 0; b < wmo.groups.size(); b++) {
              if (wmo.wallMessages.get(i).isGroup
                      && wmo.wallMessages.get(i).from_id == wmo.groups
                      .get(b).gid * -1) {
                wmo.wallMessages.get(i).first_name = wmo.groups
                        .get(b).name;

                wmo.wallMessages.get(i).photo_medium_rec = wmo.groups
                        .get(b).photo;

              }

              if (wmo.wallMessages.get(i).copy_owner_id < 0
                      && wmo.wallMessages.get(i).copy_owner_id == wmo.groups
                      .get(b).gid * -1) {
                wmo.wallMessages.get(i).group_name = wmo.groups.get(b).name;
                wmo.wallMessages.get(i).copy_photo = wmo.groups.get(b).photo;

              }

            }
          }

          // Posts are appended one by one to the current adapter, so earlier pages stay in place.
          for (int i = 0; i < wmo.wallMessages.size(); i++) {
            adapter.add(wmo.wallMessages.get(i));
          }
        }
        gettingwall = false;
        progressbar.setVisibility(View.GONE);
      } catch (Exception e) {
        helper.WriteError("Can't set wall messages. " + e.getMessage());
      }
    }
  }

  /**
   * Sends a message to a user or chat with one attachment string. Parameters are text, attachment,
   * user id and chat id, in that order.
   */
  class SendMessage extends AsyncTask<Object, Void, Void> {
    String message;
    Boolean success = true;
    String photo_url;
    ArrayList<String> attach;
    Long uid, chat_id;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {
      message = (String) params[0];
      photo_url = (String) params[1];
      uid = (Long) params[2];
      chat_id = (Long) params[3];
      try {
        attach = new ArrayList<String>();
        // The single attachment is the caller's string; in the share flow it is "wall" plus owner
        // id, underscore and post id.
        attach.add(photo_url);
        api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
      } catch (Exception e) {
        helper.WriteError("Can't send message. " + e.getMessage());
        success = false;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        if (success) {
          Toast.makeText(getActivity(),
                  R.string.messagesent, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        helper.WriteDebug("lol");
      }

    }
  }

  /**
   * Asks for an optional comment and reposts to the user's own wall, passing toGroup false and
   * group id 0L; RepostMessage then updates the post's counters.
   */
  private void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.reposttitle);

    LinearLayout layout = new LinearLayout(getActivity());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);

    final EditText input = new EditText(getActivity());
    layout.setPadding(20, 20, 20, 5);
    input.setHint(R.string.addcomment);
    layout.addView(input);
    builder.setView(layout);

    builder.setPositiveButton(R.string.repost,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                final String repostMessage = input.getText().toString();
                new RepostMessage().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id,
                        position, repostMessage, toGroup, 0L);

              }
            });

    builder.setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
    builder.show();
  }

  /**
   * Share choices: repost to the own wall, repost to a community picked first, or send as a
   * message to a picked user or chat. Picker results arrive in onActivityResult.
   */
  public void shareItem(final long post_id, final long owner_id,
                        final int position) {
    final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    dialog.setTitle(getString(R.string.share_post));

    String[] items = {
            getString(R.string.on_my_wall),
            getString(R.string.to_my_community),
            getString(R.string.send_via_message)
    };

    dialog.setItems(items, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {

        switch (i) {

          case 0:
            performRepost(post_id, owner_id, position, false);
            break;

          case 1:
            // Stored because the group picker answers later through onActivityResult, which then
            // starts the repost with these values.
            mPostIDShare = post_id;
            mOwnerIDShare = owner_id;
            mPositionShare = position;

            Intent intent = new Intent(VkProfileFragment.this.getActivity(), MainFragmentActivity.class);

            intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
            intent.putExtra("pick", true);

            VkProfileFragment.this.startActivityForResult(intent, REQUEST_CODE_PICK_GROUP);

            break;

          case 2:
            Intent pickUserIntent = new Intent(context, MainFragmentActivity.class);
            pickUserIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
            pickUserIntent.putExtra("select", true);
            startActivityForResult(pickUserIntent, REQUEST_CODE_PICK_USER);
            // Kept for the message step: owner 12 and post 34 give "wall12_34". It is set right
            // after the picker starts, still before its result can arrive.
            stringToSend = "wall" + String.valueOf(owner_id) + "_"
                    + String.valueOf(post_id);
            break;

        }

      }
    });

    dialog.show();

  }

  String stringToSend;

  /**
   * Routes results by request code: the user and group pickers continue the share flow, post and
   * single-post screens trigger a reload, and the photo picker leads to a profile photo upload.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CODE_PICK_USER:
        if (resultCode == Activity.RESULT_OK && data != null) {
          final long chat_id = data.getLongExtra("chat_id", 0);
          final long user_id = data.getLongExtra("user_id", 0);
          // Either id may be given; absent extras default to 0, and with both at 0 nothing
          // happens.
          if (chat_id != 0 || user_id != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.newmessage);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            final EditText input = new EditText(getActivity());
            layout.setPadding(20, 20, 20, 5);

            input.setHint(R.string.composemessage);

            layout.addView(input);
            builder.setView(layout);

            builder.setPositiveButton(R.string.send,
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        final String message = input.getText().toString();
                        new SendMessage().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, message,
                                stringToSend, user_id, chat_id);

                      }
                    });

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                      }
                    });
            builder.show();
          }
        }
        break;
      case REQUEST_CODE_PICK_GROUP:
        if (resultCode == Activity.RESULT_OK && data != null) {
          final long group_id = data
                  .getLongExtra("group_id", 0);
          helper.WriteError(String.valueOf(group_id));
          // A group id of 0 means none was picked; otherwise the repost targets that group with
          // toGroup true.
          if (group_id != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.reposttitle);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            final EditText input = new EditText(getActivity());
            layout.setPadding(20, 20, 20, 5);

            input.setHint(R.string.composemessage);

            layout.addView(input);
            builder.setView(layout);

            builder.setPositiveButton(R.string.send,
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        final String repostMessage = input.getText()
                                .toString();
                        new RepostMessage().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                mOwnerIDShare, mPostIDShare,
                                mPositionShare, repostMessage, true,
                                group_id);

                      }
                    });

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        dialog.cancel();
                      }
                    });
            builder.show();
          }
        }

        break;
      case Const.REQUEST_CODE_NEW_WALL_POST: // from new post
        // A RESULT_OK return reloads the wall unless a load is already running.
        if (resultCode == Activity.RESULT_OK) {
          if (!gettingwall) {
            getData();
          }
        }
        break;
      case Const.REQUEST_CODE_REFRESH_NEWS: // from single wall message
        if (resultCode == Activity.RESULT_OK) {
          if (!gettingwall) {
            getData();
          }
        }
        break;
      case Const.REQUEST_CODE_PHOTO_SELECTOR: // select single attachment
        if (data != null) {

          switch (resultCode) {

            // A captured image returns as a path; notifyChange tells content observers about the
            // file before the upload is confirmed.
            case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED: // image path
              try {
                new Photo();
                final Uri selectedImage = Uri.parse(data
                        .getStringExtra("image_path"));
                getActivity().getContentResolver().notifyChange(
                        selectedImage, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage(getString(R.string.confirm_start_uploading));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialogInterface,
                                              int i) {
                            Intent intent = new Intent(getActivity(),
                                    UploaderService.class);

                            intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);

                            // UploaderService gets the file path and the logged-in account id as
                            // owner, so the upload goes to the account's own profile photo.
                            intent.putExtra("path", selectedImage.getPath());

                            intent.putExtra("owner_id", Account.user_id);

                            getActivity().startService(intent);
                          }
                        });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialogInterface,
                                              int i) {
                          }

                        });
                builder.show();

              } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.cantloadimage,
                        Toast.LENGTH_SHORT).show();
              }
              break;

            case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED: // bucket
              ArrayList<BucketItem> selectedBuckets = data
                      .getParcelableArrayListExtra("selected_bucket_items");
              if (selectedBuckets != null) {

                new Photo();

                // Only the first selected item is uploaded, matching the picker's limit of one.
                final BucketItem buck = selectedBuckets.get(0);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());

                builder.setMessage(getString(R.string.confirm_start_uploading));

                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialogInterface,
                                              int i) {
                            Intent intent = new Intent(getActivity(),
                                    UploaderService.class);

                            intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);

                            intent.putExtra("path", buck.data);

                            intent.putExtra("owner_id", Account.user_id);

                            getActivity().startService(intent);
                          }
                        });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialogInterface,
                                              int i) {

                          }
                        });
                builder.show();
              }

              break;

          }

          adapter.notifyDataSetChanged();
        }
        break;
      default:
        break;
    }
  }

  // Public interface

  public void getData() {
    // Starts a full reload on the pool executor without checking gettingwall, so callers that must
    // avoid overlapping loads check it first.
    new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Reposts a post and updates its counters. Parameters are owner id, post id, adapter index,
   * comment, whether the target is a group and the group id, in that order.
   */
  class RepostMessage extends AsyncTask<Object, Integer, Void> {
    int itnmbr;
    Long repostResult;
    String msg;
    private Long ui, pi;
    boolean to_group;
    private Long group_id;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {

      ui = (Long) params[0];
      pi = (Long) params[1];
      itnmbr = (Integer) params[2];
      msg = (String) params[3];
      to_group = (Boolean) params[4];
      group_id = (Long) params[5];
      try {
        repostResult = api.repostWall(ui, pi, group_id, true,
                msg, null, null);
      } catch (Exception e) {
        helper.WriteError("Can't set like. " + e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      try {
        // Only reposts to the own wall change the list: repost and like counts rise by one unless
        // the flags were already set, e.g. repost_count 4 with user_reposted false becomes 5, then
        // both flags are set.
        if ((repostResult != null) && (adapter != null)) {
          if (!to_group) {

            if (!adapter.getItem(itnmbr).user_reposted) {
              adapter.getItem(itnmbr).repost_count += 1;
            }
            if (!adapter.getItem(itnmbr).user_like) {
              adapter.getItem(itnmbr).like_count += 1;
            }

            adapter.getItem(itnmbr).user_reposted = true;
            adapter.getItem(itnmbr).user_like = true;

            adapter.notifyDataSetChanged();

          }
        }

      } catch (Exception e) {

      }
    }
  }

  /**
   * Runs the task on the shared thread pool instead of the serial default of execute(), so profile
   * tasks can run in parallel.
   */
  @TargetApi(11)
  void startMyTask(AsyncTask asyncTask) {
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * No per-scroll work; paging is decided only on scroll state changes.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {

  }

  /**
   * Same idle-time paging check as the list's own listener in onCreateView, but without pausing or
   * resuming image loading.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      if (mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount) {
        if (mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
          gmw = new GetMoreWall();
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (!gettingwall)
              gmw.execute();
          } else {
            if (!gettingwall)
              startMyTask(gmw);
          }

        }
      }
    }

  }
}
