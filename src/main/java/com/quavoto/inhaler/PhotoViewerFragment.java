/*
 * Shows photos in a swipeable pager, one per page, with a caption, like, comment and tag counts, a
 * "photo N of M" title and an options menu of actions on the photo. onCreate builds the photos
 * list from parallel argument lists, and onCreateView binds the views. onViewCreated attaches the
 * adapter and listeners and requests the menu, and onCreateOptionsMenu looks up the menu items and
 * fills the controls for the opening page. The listener classes hold this fragment and read photos
 * and photoPager directly, so the pager's current item selects the Photo that most of them act on.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.MyViewPager;
import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoViewerFragment extends Fragment {
    boolean enabled = true;
    /**
     * Shared with the listener classes, which call getCurrentItem on it to find the photo they act
     * on.
     */
    MyViewPager photoPager;
    private final int modeFirst = 1, modeSecond = 2;
    com.perm.kate.api.Api api;
    protected String defaultPhoto = "";
    /**
     * Filled from the uid argument, and 0 when that argument is missing.
     */
    long ownerUid;
    boolean isSharing = false, isDownloading = false;
    /**
     * From the from_dialog argument; when true, onCreateView hides the comments and tags buttons.
     */
    boolean openedFromDialog = false;
    Context context;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * One Photo per pager page, in argument-list order, so a list index equals a page position.
     * Listener classes index it with the pager's current item, so its order must stay in step with
     * the pager.
     */
    ArrayList<Photo> photos = new ArrayList<>();
    TextView noteText;
    Button likesButton;
    /**
     * These menu item fields stay null until onCreateOptionsMenu runs; showPhoto switches their
     * visibility for each photo.
     */
    MenuItem goToAlbumItem;
    MenuItem photoOwnerItem;
    MenuItem editItem;
    MenuItem moveToAlbumItem;
    MenuItem deleteItem;
    MenuItem setCoverItem;
    /**
     * Both icons are built in onCreate from the same heart bitmap, and only the liked one is
     * recolored through the theme.
     */
    Drawable likedIcon, unlikedIcon;
    Button commentsButton;
    Button confirmButton;
    Button dismissButton;
    Button usersButton;
    Animation fadeInAnimation, slideUpAnimation;
    Animation fadeOutAnimation;
    /**
     * Page shown first, taken from the position argument, and 0 when that argument is absent.
     */
    int startPosition = 0;
    /**
     * Source URLs from the imagesURLs argument; its size sets how many photos are built.
     */
    ArrayList imageUrls;
    PhotoPagerAdapter adapter;
    /**
     * Request code that onActivityResult checks before it opens the message dialog.
     */
    int messageRequestCode = 1000;
    /**
     * From is_admin; lets showPhoto offer edit, delete and album items on photos that the current
     * user does not own.
     */
    boolean isAdmin = false;
    View controlsLayout;
    View confirmationLayout;
    Bitmap shareBitmap;
    ImageView currentImageView;
    /**
     * From the showConfirmationControls argument; it gates every visibility change of
     * confirmationLayout.
     */
    boolean showConfirmationControls = false;
    View.OnTouchListener touchListener;
    GestureDetector gestureDetector;
    boolean controlsShown = true;

    /**
     * The action bar's visibility is the only state read here. When the bar is showing, it is
     * hidden together with the control row, the caption and, if enabled, the confirmation row.
     * Otherwise all of them are shown, so two calls in a row restore the starting state.
     */
    public void toggleControls() {
        if (((AwesomeActivity) this.getActivity()).getSupportActionBar().isShowing()) {
            ((AwesomeActivity) this.getActivity()).getSupportActionBar().hide();
            controlsLayout.setVisibility(View.GONE);
            // When confirmation controls are off, that row is left as the layout set it.
            if (showConfirmationControls)
                confirmationLayout.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        } else {
            ((AwesomeActivity) this.getActivity()).getSupportActionBar().show();
            controlsLayout.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            if (showConfirmationControls)
                confirmationLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the caption, the like, comment and tag counts, the title, the heart icon and the
     * visibility of the menu items from photos[position], then moves the pager to that position.
     * Called by the page-change listener and after the menu is created.
     */
    void showPhoto(int position) {
        // Any exception, such as a position out of range or menu items still null, is printed and
        // the remaining updates are skipped; updates made before the failing line stay.
        try {
            noteText.setText(photos.get(position).phototext);
            likesButton.setText(String.valueOf(photos.get(position).like_count));
            commentsButton.setText(String.valueOf(photos.get(position).comments_count));

            usersButton.setText(String.valueOf(photos.get(position).tags_count));

            // The title uses the pager's current item, not position. Example: current item 2 of 5
            // photos gives the photo string, "3", the of string and "5", joined by spaces.
            String title = PhotoViewerFragment.this.getActivity().getResources().getString(R.string.photo) + " " + String.valueOf(photoPager.getCurrentItem() + 1) + " " + PhotoViewerFragment.this.getActivity().getResources().getString(R.string.of) + " " + String.valueOf(photos.size());

            ((AwesomeActivity) this.getActivity()).getSupportActionBar().setTitle(title);

            // When user_likes is set the tinted heart is shown, otherwise the plain one.
            if (photos.get(position).user_likes)
                likesButton.setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null, null);
            else
                likesButton.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon, null, null, null);

            // Go-to-album needs a positive aid and an owner oid other than the current user.
            if (photos.get(position).aid > 0 && photos.get(position).oid != Account.user_id) goToAlbumItem.setVisible(true);
            else goToAlbumItem.setVisible(false);

            // A non-admin viewing a photo owned by someone else gets only the owner link. The
            // owner or an admin gets edit and delete instead.
            if (photos.get(position).oid != Account.user_id && !isAdmin) {
                moveToAlbumItem.setVisible(false);
                editItem.setVisible(false);
                deleteItem.setVisible(false);
                photoOwnerItem.setVisible(true);
                setCoverItem.setVisible(false);
            } else {
                // When aid is not positive these two items are hidden.
                if (photos.get(position).aid > 0) {
                    moveToAlbumItem.setVisible(true);
                    setCoverItem.setVisible(true);
                } else {
                    moveToAlbumItem.setVisible(false);
                    setCoverItem.setVisible(false);
                }
                editItem.setVisible(true);
                deleteItem.setVisible(true);
                photoOwnerItem.setVisible(false);
            }


            // When reached from onPageSelected the pager is already at position, so this only
            // moves it for other callers.
            photoPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Acts only on messageRequestCode with RESULT_OK and non-null data. The dialog's Send button
     * builds the attachment from the page that is current when it is pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == messageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // getLongExtra falls back to 0, so 0 means the extra is missing; at least one
                    // of the two ids must be nonzero for the dialog to appear.
                    long chatId = data.getLongExtra("chat_id", 0);
                    long userId = data.getLongExtra("user_id", 0);
                    // A recipient was picked: ask for the message text to send along with the photo
                    if (chatId != 0 || userId != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(R.string.newmessage);
                        LinearLayout my_layout = new LinearLayout(getActivity());
                        my_layout.setOrientation(LinearLayout.VERTICAL);
                        my_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText textInput = new EditText(getActivity());
                        my_layout.setPadding(20, 20, 20, 5);
                        textInput.setHint(R.string.composemessage);
                        my_layout.addView(textInput);
                        alert.setView(my_layout);

                        // Carries the chosen user and chat ids plus the input field into the Send
                        // handler.
                        DialogInterface.OnClickListener mLstn = new SendMessageListener2(this, textInput, userId, chatId);
                        alert.setPositiveButton(R.string.send, mLstn);
                        alert.setNegativeButton(R.string.cancel, new DialogCancelListener4(this));
                        alert.show();
                    }
                }
            }
        }
        // Reached for every request code, so other results still get to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the state that needs no views: heart icons, gesture handling and the photos list. It
     * runs before onCreateView, so openedFromDialog and showConfirmationControls are set in time
     * for it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        likedIcon = new BitmapDrawable(getResources(), Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart_white)));
        unlikedIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart_white));
        // SwipeGestureListener receives the detected gestures; touchListener feeds raw touches to
        // the detector through GestureTouchListener.
        gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(this));
        touchListener = new GestureTouchListener(this);

        Bundle args = getArguments();
        // Without arguments, photos stays empty and startPosition stays 0.
        if (args != null) {
            imageUrls = args.getStringArrayList("imagesURLs");
            showConfirmationControls = args.getBoolean("showConfirmationControls", false);
            ArrayList<String> ids = args.getStringArrayList("uids");
            ArrayList<String> pids = args.getStringArrayList("pids");
            ArrayList<String> tags = args.getStringArrayList("tags");
            openedFromDialog = args.getBoolean("from_dialog", false);

            ArrayList<String> accessTokens = args.getStringArrayList("tokens");

            startPosition = args.getInt("position");

            // The lists run in parallel: uids, pids and, when present, tags must hold at least as
            // many entries as imagesURLs, and each id must parse as a long, or Long.parseLong
            // throws NumberFormatException. Example: URLs [a, b], uids ["5", "5"] and pids ["1",
            // "2"] give two photos with oid 5 and pids 1 and 2.
            for (int i = 0; i < imageUrls.size(); i++) {
                Photo photo = new Photo();
                photo.src = (String) imageUrls.get(i);
                photo.pid = Long.parseLong(pids.get(i));
                photo.oid = Long.parseLong(ids.get(i));
                if (tags != null) photo.tag_id = Long.parseLong(tags.get(i));
                photo.infoIsGetting = false;
                // An empty tokens list counts as absent and leaves access_key unset; a non-empty
                // one must match imagesURLs in length.
                if (accessTokens != null && accessTokens.size() > 0)
                    photo.access_key = accessTokens.get(i);
                photos.add(photo);
            }

            isAdmin = args.getBoolean("is_admin", false);
            ownerUid = args.getLong("uid", 0);
            defaultPhoto = args.getString("default_photo");
        }

        // Without a stored access token, api stays null.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }


    /**
     * Runs after setHasOptionsMenu(true) in onViewCreated, so the pager already has its adapter.
     * The items are looked up before showPhoto, which needs them to set visibility for the opening
     * page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vk_photo_viewer, menu);
        goToAlbumItem = menu.findItem(R.id.photoViewerGoToAlbum);
        photoOwnerItem = menu.findItem(R.id.photoViewerPhotoOwner);
        editItem = menu.findItem(R.id.photoViewerEdit);
        moveToAlbumItem = menu.findItem(R.id.photoViewerMoveToAlbum);
        deleteItem = menu.findItem(R.id.photoViewerDelete);
        setCoverItem = menu.findItem(R.id.photoSetAsAlbumCover);

        showPhoto(photoPager.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned root itself.
        View root = inflater.inflate(R.layout.vk_photo_viewer_fragment, null);
        context = getActivity();

        photoPager = (MyViewPager) root.findViewById(R.id.photoPager);
        noteText = (TextView) root.findViewById(R.id.noteText);
        likesButton = (Button) root.findViewById(R.id.likesButton);
        commentsButton = (Button) root.findViewById(R.id.commentsButton);
        confirmButton = (Button) root.findViewById(R.id.confirmButtom);
        dismissButton = (Button) root.findViewById(R.id.dismissButton);
        usersButton = (Button) root.findViewById(R.id.usersButton);

        controlsLayout = root.findViewById(R.id.linearLayout);
        confirmationLayout = root.findViewById(R.id.confirmationLayout);



        // Comment and tag buttons are hidden when the viewer was opened from a dialog.
        if (openedFromDialog) {
            commentsButton.setVisibility(View.GONE);
            usersButton.setVisibility(View.GONE);
        }
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.down_to_top);
        commentsButton.setOnClickListener(new PhotoCommentClickListener(this));
        usersButton.setOnClickListener(new PhotoTagsClickListener(this));

        // The confirmation row becomes visible only when the arguments asked for it.
        if (showConfirmationControls) {
            confirmationLayout.setVisibility(View.VISIBLE);
        }
        // Flips from the action bar's current state: if the bar is showing now, the bar and
        // controls start hidden, otherwise they start visible.
        toggleControls();

        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every action works on the photo at the pager's current item. The ids are read once here and
     * handed to the dialog listeners when each dialog opens. Cases that break, and unmatched ids,
     * fall through to the superclass result; the others return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty photos list makes these lookups throw before any case runs.
        final long photoId = photos.get(photoPager.getCurrentItem()).pid;
        final long ownerId = photos.get(photoPager.getCurrentItem()).oid;
        final long userId = photos.get(photoPager.getCurrentItem()).user_id;
        switch (item.getItemId()) {
            case R.id.report:
                {
                    (new ReportDialog(getActivity(), ReportDialog.TYPE_SPAM, photos.get(photoPager.getCurrentItem()).oid, photos.get(photoPager.getCurrentItem()).pid)).show();
                }
                break;
            case R.id.photoViewerShare:
                {
                    try {
                        // Finds the page view whose tag equals the boxed current index, so the
                        // adapter must tag pages that way for sharing to work.
                        currentImageView = (ImageView) photoPager.findViewWithTag(photoPager.getCurrentItem());
                        // Before the image loads, the drawable is missing or is not a
                        // BitmapDrawable. The exception that results lands in the outer catch,
                        // which shows the wait-until-loaded toast.
                        shareBitmap = ((BitmapDrawable) this.currentImageView.getDrawable()).getBitmap();
                        File root = new File(AppConfig.getStoragePath());
                        // The file name is the last path segment of src, so ".../x/abc.jpg"
                        // becomes "abc.jpg" inside the app storage directory.
                        String filename = org.apache.commons.io.FilenameUtils.getName(photos.get(photoPager.getCurrentItem()).src);
                        File dest = new File(root, filename);
                        // A file left from an earlier share is deleted so the fresh JPEG replaces
                        // it. A failed write is logged and reported, and no share intent is sent.
                        if (dest.exists())  dest.delete();
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(dest);
                            // Re-encodes the displayed bitmap at the highest JPEG quality, not the
                            // original file bytes.
                            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                            return true;
                        } finally {
                            // The finally block closes the stream on every path, including the
                            // early return after a failed write.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        helper.WriteDebug(dest.getPath());
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The receiving app gets a file URI pointing at the JPEG just written.
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dest));
                        share.setType("image/jpg");

                        startActivity(Intent.createChooser(share, getResources().getText(R.string.share)));
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.wait_until_image_loads, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case R.id.photoViewerDownload:
                try {
                    // DownloadManager fetches the src URL itself, so this works even if the page
                    // image has not loaded yet.
                    String url = photos.get(photoPager.getCurrentItem()).src;
                    DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url));
                    String filename = org.apache.commons.io.FilenameUtils.getName(url);
                    r.setDescription(filename);
                    r.setTitle(PhotoViewerFragment.this.getActivity().getResources().getString(R.string.photo));
                    // Media scanning and the completion notification are requested only on
                    // Honeycomb (API 11) and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        r.allowScanningByMediaScanner();
                        r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    // The subfolder of the public Pictures directory is created first; mkdirs just
                    // returns false when it already exists. The request then targets that same
                    // folder with the URL's file name.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Lynt");
                    dir.mkdirs();
                    r.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES + "/Lynt",filename);
                    DownloadManager dm = (DownloadManager) PhotoViewerFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(r);
                } catch (SecurityException e) {
                    helper.WriteDebug("Security exception: " + e.getMessage());
                    Toast.makeText(PhotoViewerFragment.this.getActivity(), getString(R.string.smthgoeswrong), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.photoViewerSendToFriend:
                {
                    Attach attach = new Attach();
                    attach.type = Attach.TYPE_VK_PHOTO;
                    // The attachment id is "photo<oid>_<pid>", with "_<access_key>" appended when access_key is set.
                    // Example: oid=5, pid=42, access_key="k" gives "photo5_42_k".
                    String photoId_ = "photo" + String.valueOf(photos.get(photoPager.getCurrentItem()).oid) + "_" + String.valueOf(photos.get(photoPager.getCurrentItem()).pid);
                    if (photos.get(photoPager.getCurrentItem()).access_key != null)
                        photoId_ = photoId_ + "_" + photos.get(photoPager.getCurrentItem()).access_key;
                    attach.uri = photoId_;
                    attach.photo_url = photos.get(photoPager.getCurrentItem()).src;
                    // Opens the messages screen in user-picking mode with the attachment, so the
                    // recipient is chosen there.
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                    intent.putExtra("select", true);
                    intent.putExtra("share_attach", attach);
                    intent.putExtra("pickUser", true);
                    startActivity(intent);
                }
                return true;
            case R.id.photoViewerPostOnWall:
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(R.string.newpost);
                    LinearLayout my_layout = new LinearLayout(getActivity());
                    my_layout.setOrientation(LinearLayout.VERTICAL);
                    my_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText textInput = new EditText(getActivity());
                    my_layout.setPadding(20, 20, 20, 5);
                    textInput.setHint(R.string.composemessage);
                    my_layout.addView(textInput);
                    alert.setView(my_layout);
                    // The listener gets the owner and photo ids read when the menu item was
                    // chosen, along with the input field.
                    DialogInterface.OnClickListener mLstn = new EditCommentDialogListener(this, ownerId, photoId, textInput);
                    alert.setPositiveButton(R.string.post, mLstn);
                    alert.setNegativeButton(R.string.cancel, new CancelDialogListener9(this));
                    alert.show();
                }
                return true;
            case R.id.photoViewerGoToAlbum:
                {
                    Intent intent = new Intent(this.getActivity(),
                            MainFragmentActivity.class);
                    // The album screen is told the owner id and the photo's aid, with needGetAlbum
                    // set.
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
                    intent.putExtra("uid", ownerId);
                    intent.putExtra("aid", photos.get(photoPager.getCurrentItem()).aid);
                    intent.putExtra("needGetAlbum", true);
                    startActivity(intent);
                }
                break;
            case R.id.photoViewerPhotoOwner:
                {
                    // user_id is preferred unless it is 0 or 100. Otherwise oid is used: positive opens a
                    // profile, negative opens a group, 0 does nothing.
                    if (userId != 0 && userId != 100) helper.launchProfileActivity(Lounge.context, userId);
                        else
                            if (ownerId != 0)
                                if (ownerId > 0) helper.launchProfileActivity(Lounge.context, ownerId);
                                else helper.launchGroupActivity(Lounge.context, ownerId);
                }
                return true;
            case R.id.photoViewerAddToAlbum:
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
                    alert.setMessage(this.getActivity().getResources().getString(R.string.copy_photo_question));
                    // Owner and photo ids are fixed now, while the listener reads the access key
                    // from whatever page is current when OK is pressed.
                    alert.setPositiveButton("OK", new CopyToAlbumListener(this, ownerId, photoId));
                    alert.setNegativeButton( this.getActivity().getResources().getString(R.string.cancel), new CopyCancelListener(this));
                    alert.show();
                }
                break;
            case R.id.photoViewerMoveToAlbum:
                {
                    AlbumChooserTask task = new AlbumChooserTask(this);
                    // Arguments go in as boxed Long, Long, Integer and Integer: owner id, photo
                    // id, page index and the constant 1.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, photoId, photoPager.getCurrentItem(), 1);
                }
                break;
            case R.id.photoViewerEdit:
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
                    alert.setTitle(this.getActivity().getResources().getString(R.string.edit_photo));
                    final EditText textInput = new EditText(this.getActivity());
                    textInput.setHint(this.getActivity().getResources().getString(R.string.description));
                    LinearLayout my_layout = new LinearLayout(this.getActivity());
                    my_layout.setOrientation(LinearLayout.VERTICAL);
                    my_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    my_layout.setPadding(20, 20, 20, 5);
                    my_layout.addView(textInput);
                    // The input starts with the current caption when one is set; a null caption
                    // leaves it empty with the hint.
                    if (photos.get(photoPager.getCurrentItem()).phototext != null)
                        textInput.setText(photos.get(photoPager.getCurrentItem()).phototext);
                    alert.setPositiveButton("OK", new EditCaptionDialogListener(this, textInput, ownerId, photoId));
                    alert.setNegativeButton( this.getActivity().getResources().getString(R.string.cancel), new DialogNoopListener(this));
                    alert.setView(my_layout);
                    alert.show();
                }
                break;
            case R.id.photoViewerDelete:
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
                    alert.setMessage(this.getActivity().getResources().getString(R.string.delete_selected_item));
                    // Deletion runs only after the user confirms; the listener holds the ids of
                    // the photo shown when the menu item was chosen.
                    alert.setPositiveButton("OK", new DeletePhotoDialogListener(this, ownerId, photoId));
                    alert.setNegativeButton( this.getActivity().getResources().getString(R.string.cancel), new DialogIgnoreListener(this));
                    alert.show();
                }
                break;

            case R.id.photoSetAsAlbumCover:
                // The album id is captured along with the owner and photo ids, so the cover
                // request targets the album this photo was in when the dialog opened.
                final long albumId = photos.get(photoPager.getCurrentItem()).aid;
                AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
                alert.setMessage(this.getActivity().getResources().getString(R.string.set_as_cover_question));
                alert.setPositiveButton("OK", new SetAlbumCoverListener(this, ownerId, photoId, albumId));
                alert.setNegativeButton( this.getActivity().getResources().getString(R.string.cancel), new CoverCancelListener(this));
                alert.show();
                break;

            case R.id.photoViewerCopyLink:
                {
                    String link = photos.get(photoPager.getCurrentItem()).src;
                    ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip holds src, the photo's image URL, as plain text.
                    ClipData clip = ClipData.newPlainText("Copied Text", link);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Runs after onCreateView, so the pager and buttons exist. It creates a fresh adapter, jumps
     * to startPosition, sets the title and then wires up the listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter == null);
        adapter = new PhotoPagerAdapter(this, getActivity());
        photoPager.setAdapter(adapter);
        // ViewPager clamps a startPosition outside the page range to the first or last page.
        photoPager.setCurrentItem(startPosition);

        // Same title format as showPhoto; it is built here because no page-change event arrives
        // for the starting page.
        String title = PhotoViewerFragment.this.getActivity().getResources().getString(R.string.photo) + " " + String.valueOf(photoPager.getCurrentItem() + 1) + " " + PhotoViewerFragment.this.getActivity().getResources().getString(R.string.of) + " " + String.valueOf(photos.size());
        ((AwesomeActivity) this.getActivity()).getSupportActionBar().setTitle(title);

        photoPager.setPageTransformer(true, new DepthPageTransformer());
        // Attached after setCurrentItem, so the listener never reports the opening page; that
        // page's controls are filled when onCreateOptionsMenu calls showPhoto.
        photoPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        likesButton.setOnClickListener(new LikeButtonListener(this));
        likesButton.setOnLongClickListener(new PhotoLikesLongClickListener(this));
        confirmButton.setOnClickListener(new AddLikeClickListener(this));
        dismissButton.setOnClickListener(new RemoveLikeClickListener(this));

        // Requesting the menu triggers onCreateOptionsMenu, and with it the first showPhoto call.
        setHasOptionsMenu(true);
    }
}
