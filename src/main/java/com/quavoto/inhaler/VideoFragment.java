/*
 * Shows one video with its header, a comment list and a comment composer that can carry
 * attachments. onCreate reads the video and the viewer's rights from the fragment arguments.
 * onCreateView builds the views, wires the listeners and the pull-to-refresh, and then calls
 * setupHeader, which fills the header and calls updateViews; updateViews may start the first
 * comment load. Attachments come back from picker activities through onActivityResult, or from an
 * existing comment through populateFromPost, and each one is added to attachAdapter while the
 * per-kind counters are bumped. The smiley receiver registered in onViewCreated is unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.EmojiKeyboard;
import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.utils.Attach;

import java.util.ArrayList;

/**
 * Shows one video with its header, a comment list and a comment composer with attachments. The
 * pull-to-refresh callback onRefreshStarted(View) is registered in onCreateView. Because onCreate calls
 * setRetainInstance(true), fields such as adapter, attachAdapter, attachments and likesLoader
 * outlive view recreation, while all view references are looked up again in onCreateView.
 */
public class VideoFragment extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener  {
    /**
     * Comes from the "video" argument. Its complete flag, counters and like state drive
     * updateViews, and its owner_id and vid build every link and share target.
     */
    Video video;
    /**
     * Created once in setupHeader over apiHelper.comments and kept across view recreation, so its
     * count tells updateViews whether comments are already loaded.
     */
    PostCommentAdapter adapter;
    View profileCardBottom;
    View extBottomView;
    ListView commentList;
    EditText commentEditText;
    ImageButton sendCommentButton;
    FrameLayout emojiContainer;
    ImageButton emoButton;
    EmojiKeyboard emojiKeyboard;
    Activity activity;
    TextView date;
	ContentResolver cr;
    AttachAdapter attachAdapter;
    View headerView;
    TextView title;
    ImageView thumbnail;
    TextView text;
    TextView viewsCounter;
    int commentOffset;
    /**
     * When true, setupHeader shows getMoreButton in the header.
     */
    boolean hasMoreComments;
    Button getMoreButton;
    Button likesButton;
    Button showMoreButton;
    TextView timeView;
    TwoWayGridView attachGrid;
    /**
     * Shared loader instance used by setupHeader to put video.image_big into the thumbnail.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader= com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    long postId;
    boolean isAdmin;
    boolean isOwnWall;
    long ownerUid;
    ImageButton attachButton;
    /**
     * Its comments list is the data behind adapter, so the comment list shows whatever this helper
     * holds.
     */
    com.perm.kate.api.CommentList apiHelper = new com.perm.kate.api.CommentList();
    ProgressBar headerProgress;
    /**
     * Set by loadLikes and kept with the retained instance, so onCreateView can show its dialog
     * again after the views are rebuilt.
     */
    Banner likesLoader;
    com.perm.kate.api.Api api;
    /**
     * onActivityResult matches this request code to open the compose dialog for the returned user
     * id.
     */
    final int addRequestCode= 1000;
    /**
     * Taken from the host activity in onCreateView. It stays null when the host is not one of the
     * three activity types checked there.
     */
    uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher refresher;
    BroadcastReceiver smileyReceiver;
    /**
     * Backing list given to AttachAdapter when the adapter is first created.
     */
    ArrayList attachments = new ArrayList();
    Integer attachCount = 0; // Количество прикрепленных объектов
    /**
     * Counts local images, which are gallery bucket items and camera captures. attachCount also
     * counts these.
     */
    Integer imageCount = 0;
    /**
     * Counts VK photos attached from a picker or from an edited comment.
     */
    Integer photoCount= 0;
    Integer unusedCount=0;
    /**
     * Counts document attachments. Audio and video attachments only raise attachCount.
     */
    Integer docCount = 0;
    /**
     * Incremented for each camera result before the image is decoded, and not reset by
     * clearAttachments.
     */
    int cameraShots=0;
    /**
     * Replaced by the picker's "selected_photos" extra, and filled by populateFromPost from the
     * photos of an edited comment.
     */
    ArrayList selectedPhotos=new ArrayList();
    ArrayList selectedBucketItems=new ArrayList();

    /**
     * Copied from the "load_video" argument; when false, onCreate marks the video complete.
     */
    boolean loadVideo=false;
    /**
     * While non-null, loadVideoDetails starts no second LoadVideoTask.
     */
    LoadVideoTask infoTask=null;
    RefreshCommentsTask refreshTask=null;
    Long lastCommentId=null;

    public VideoFragment() {
    }

    /**
     * The video is passed as a Parcelable extra named "video"; the cast selects the Parcelable
     * overload of putExtra.
     */
    final void startVideoActivity(){
        Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
        videoIntent.putExtra("video", (Parcelable) video);
        getActivity().startActivity(videoIntent);
    }
	/**
	 * The popup is anchored to attachButton, and AttachMenuItemClickListener receives this
	 * fragment to act on the chosen menu entry.
	 */
	final void showAttachMenu()
	{
		PopupMenu attachMenu=new PopupMenu(getActivity(),attachButton);
		attachMenu.getMenuInflater().inflate(R.menu.attach_menu, attachMenu.getMenu());
		attachMenu.setOnMenuItemClickListener(new AttachMenuItemClickListener(this));

		attachMenu.show();
	}

    /**
     * pos is the adapter position of the attachment. Only the positive button's listener gets it,
     * so cancelling leaves the list as it was.
     */
    void confirmDeleteAttach(final int pos){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_selected_item);

        builder.setPositiveButton(R.string.remove, new
            AttachmentRemoveListener2(this, pos));
        builder.setNegativeButton(R.string.cancel, new
            CancelDialogListener14(this));
        builder.show();
    }
    /**
     * Each call replaces likesLoader with a new Banner for the given cat and ownerUid and shows
     * its dialog at once.
     */
    public void loadLikes(long cat){
        likesLoader = new Banner(getActivity(), cat, ownerUid);
        likesLoader.showDialog();
    }


    /**
     * Each pull starts a new RefreshCommentsTask on the thread pool executor, so it is not queued
     * behind other AsyncTasks on the serial executor.
     */
    @Override
    public void onRefreshStarted(View view)
    {
        new RefreshCommentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Puts the composer into edit mode for an existing comment. clearAttachments runs first so
     * earlier text and attachments don't mix with the comment's own, and postId takes the comment
     * id.
     */
    public void populateFromPost(com.perm.kate.api.Comment comment){
        clearAttachments();
        isEditing = true;
        postId = comment.cid;
        if (comment.attachments != null){
            for (int i = 0; i <comment.attachments.size(); i++) {
                // The grid is made visible inside the loop, so it stays hidden when the comment
                // has an attachments list with no entries.
                attachGrid.setVisibility(View.VISIBLE);
                com.perm.kate.api.Attachment a = comment.attachments.get(i);
                // Dispatches on the attachment type string; types other than doc, photo, video and
                // audio are skipped and add nothing.
                if (a.type.equals("doc")) {
                    Attach at = new Attach();
                    at.type = Attach.TYPE_VK_DOCUMENT;
                    at.text = a.document.title;
                    at.uri = a.document.url;
                    attachCount++;
                    docCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                } else if (a.type.equals("photo")) {
                    Attach at = new Attach();
                    at.type = Attach.TYPE_VK_PHOTO;
                    at.id = a.photo.pid;
                    at.photo_url = a.photo.src_small;
                    // The uri joins owner and photo id, e.g. oid 10 and pid 20 give "photo10_20".
                    at.uri = "photo" + String.valueOf(a.photo.oid)+"_"+String.valueOf(a.photo.pid);
                    attachCount++;
                    photoCount++;
                    attachAdapter.add(at);
                    // The Photo object is also kept in selectedPhotos, next to its Attach entry.
                    selectedPhotos.add(a.photo);
                }else if (a.type.equals("video")){
                    Attach at=new Attach();
                    at.photo_url=a.video.image;
                    // at.id is the sum of the two numbers, e.g. 42 + 5 = 47.
                    at.id=a.video.vid+a.video.owner_id;
                    at.type=Attach.TYPE_VK_VIDEO;
                    // A group-owned video has a negative owner_id, e.g. owner -5 and vid 42 give
                    // "video-5_42".
                    at.uri="video"+String.valueOf(a.video.owner_id)+"_"+String.valueOf(a.video.vid);
                    attachCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }else if (a.type.equals("audio")){
                    Attach at=new Attach();
                    at.id=a.audio.aid+a.audio.owner_id;
                    at.type=Attach.TYPE_VK_AUDIO;
                    // The label is artist and title joined by " - ", e.g. "Artist - Song".
                    at.text=a.audio.artist+ " - " +a.audio.title;
                    at.uri="audio"+String.valueOf(a.audio.owner_id)+"_"+String.valueOf(a.audio.aid);
                    attachCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
            }
        }
        // The message is set after clearAttachments, because clearAttachments empties the edit
        // text.
        commentEditText.setText(comment.message);
        Toast exitNotify = Toast.makeText(getActivity(), getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
        // The toast sits at the top, centred, shifted down by 55 dp converted to pixels for the
        // current screen density.
        exitNotify.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, helper.dipToPixels(Lounge.context, 55f));

        exitNotify.show();
    }
    /**
     * Puts s on the system clipboard as plain text under the label "Copied Text".
     */
    void copyToClipboard(String s){
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", s);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Set by populateFromPost and cleared by exitEditMode; isInEditMode lets callers read it.
     */
    boolean isEditing = false;

     public boolean isInEditMode(){
        return isEditing;
    }
    /**
     * Clears focus and attachments, then hides the soft keyboard through the edit text's window
     * token. This needs the views from onCreateView to exist.
     */
    public void exitEditMode(){
        commentEditText.clearFocus();
        clearAttachments();
        InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        isEditing=false;
    }

    /**
     * Empties the composer text, the adapter and both selection lists, hides the grid and zeroes
     * every attachment counter except cameraShots.
     */
    void clearAttachments(){
        commentEditText.setText("");
        attachAdapter.clear();
        selectedPhotos.clear();
        selectedBucketItems.clear();
        attachGrid.setVisibility(View.GONE);
        attachCount = 0;
        imageCount = 0;
        photoCount = 0;
        unusedCount=0;
        docCount = 0;
    }
    /**
     * video.complete chooses between the extended bottom section and the "show more" button. onCreate
     * sets it when load_video is false.
     */
    public void updateViews(){
        if (video.complete){
            extBottomView.setVisibility(View.VISIBLE);
            profileCardBottom.setVisibility(View.VISIBLE);
        }else{
            showMoreButton.setVisibility(View.VISIBLE);
            extBottomView.setVisibility(View.GONE);
        }
        // The views count is shown as a plain number.
        viewsCounter.setText(String.valueOf(video.viewsCount));
        // A liked video gets its heart tinted with the theme accent colour through
        // getColoredBitmap; otherwise the plain heart drawable is used with grey text.
        if (video.user_likes){
            likesButton.setTextColor(Lounge.mTheme.mAccentColor);
            Drawable likesDrawable=new BitmapDrawable(getResources(), Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart)));
            likesButton.setCompoundDrawablesWithIntrinsicBounds(likesDrawable,null,null,null);

        }else{
            likesButton.setTextColor(0xFF9C9C9C);
            Drawable likesDrawable = getActivity().getResources().getDrawable(R.drawable.ic_heart);
            likesButton.setCompoundDrawablesWithIntrinsicBounds(likesDrawable,null,null,null);
        }
        // A count of zero or less shows the "like" label in place of a number.
        if (video.likes_count >0)
            likesButton.setText(String.valueOf(video.likes_count));
        else
            likesButton.setText(getActivity().getResources().getString(R.string.like));
        // Auto-loads comments only when none are shown yet and video.commentsCount is positive, so rebuilding
        // the view with a retained adapter does not reload.
        if (adapter.getCount() == 0 && video.commentsCount > 0) {
            new RefreshCommentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * The header goes in before setAdapter, because older ListView versions accept header views
     * only before an adapter is set. The header is not selectable.
     */
    public void setupHeader(){
        commentList.addHeaderView(headerView, null, false);
        // An empty description hides the text view so it leaves no blank gap.
        if (video.description.length()>0)
            text.setText(video.description);
        else
            text.setVisibility(View.GONE);
        title.setText(video.title);
        // The date is formatted by helper.getDate and shown after the localized "added" label and
        // a colon.
        date.setText(activity.getString(R.string.added)+": "+ helper.getDate(Lounge.context, video.date, true));
        likesButton.setOnClickListener(new SendButtonClickListener(this));
        // The adapter is created only on the first view creation; later calls reuse the retained
        // one with its loaded comments.
        if (adapter == null){
            adapter=new PostCommentAdapter(activity, apiHelper.comments);
        }
        commentList.setAdapter(adapter);
        // The duration is formatted by helper.getMediaTime for the overlay on the thumbnail.
        timeView.setText(helper.getMediaTime(video.duration));
        imageLoader.displayImage(video.image_big, thumbnail);
        if (hasMoreComments)
            getMoreButton.setVisibility(View.VISIBLE);
        // updateViews runs last because it reads the header views and the adapter set up above.
        updateViews();
    }
    /**
     * Before onCreateView has built the keyboard, this reports false.
     */
    public boolean isEmojiShown(){
        if (emojiKeyboard!=null)
            return emojiKeyboard.isShowing();
        return false;
    }

    /**
     * Hiding the keyboard also puts the emoji button's smile icon back.
     */
    public void hideEmoji(){
        if (emojiKeyboard!=null){
            emojiKeyboard.hide();
            emoButton.setImageResource(R.drawable.ic_action_smile);
        }
    }
    public void loadVideoDetails(){
        if (infoTask==null){
            infoTask=new LoadVideoTask(this, false);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }
    /**
     * Builds a video attachment like the ones in populateFromPost and opens MainFragmentActivity
     * on the messages fragment with select and pickUser set, so the user picks a recipient and
     * share_attach is sent to them.
     */
    public void shareVideo(){
        Attach at = new Attach();
        at.type=Attach.TYPE_VK_VIDEO;
        at.uri="video"+String.valueOf(video.owner_id)+"_"+String.valueOf(video.vid);
        at.photo_url=video.image;
        Intent in=new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
        in.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
        in.putExtra("select", true);
        in.putExtra("share_attach", at);
        in.putExtra("pickUser",true);
        startActivity(in);

    }

    /**
     * Nothing happens when video is null. "Yes" goes to ConfirmActionListener and "cancel" to
     * NoOpDialogListener5.
     */
    public void confirmDeleteVideo(){
        if (video!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.video_delete_confirm));

            builder.setPositiveButton(activity.getString(R.string.yes), new ConfirmActionListener(this));
            builder.setNegativeButton(activity.getString(R.string.cancel), new NoOpDialogListener5(this));
            builder.show();
        }
    }
    /**
     * Dispatches on the request code. Each successful branch shows the attachment grid, appends
     * one or more Attach entries to attachAdapter and bumps the matching counters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case Const.REQUEST_CODE_PICK_AUDIO:
                if (resultCode==Activity.RESULT_OK && data!=null){
                    attachGrid.setVisibility(View.VISIBLE);
                    // The "audio" extra holds the picked Audio; its ids build the attachment like
                    // the audio branch of populateFromPost.
                    Audio selectedAudio= data.getParcelableExtra("audio");
                    Attach at = new Attach();
                    at.id=selectedAudio.aid+selectedAudio.owner_id;
                    at.type=Attach.TYPE_VK_AUDIO;
                    at.text=selectedAudio.artist+ " - " +selectedAudio.title;
                    at.uri="audio"+String.valueOf(selectedAudio.owner_id)+"_"+String.valueOf(selectedAudio.aid);
                    helper.WriteDebug(at.uri);
                    attachCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();

                }
                break;
            case Const.RESULT_DOCUMENT_PICK:
                if (data != null && resultCode == Activity.RESULT_OK){
                    attachGrid.setVisibility(View.VISIBLE);
                    // The "document" extra is stored as the uri and "document_title" as the label
                    // shown in the grid.
                    String path = data.getStringExtra("document");
                    String title=data.getStringExtra("document_title");
                    Attach at = new Attach();
                    at.type=Attach.TYPE_VK_DOCUMENT;
                    at.text=title;
                    at.uri=path;
                    attachCount++;
                    docCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();

                }
                break;
            case addRequestCode:
                if (resultCode==Activity.RESULT_OK && data!=null){
                    // A uid of 0, which is also the default when the extra is missing, means no
                    // user was chosen and no dialog opens.
                    long user = data.getLongExtra("uid", 0);
                    if (user!=0){
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(R.string.newmessage);
                        LinearLayout lol = new LinearLayout(getActivity());
                        lol.setOrientation(LinearLayout.VERTICAL);
                        lol.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText tittle = new EditText(getActivity());
                        lol.setPadding(20,20,20,5);
                        tittle.setHint(R.string.composemessage);
                        lol.addView(tittle);
                        alert.setView(lol);
                        // The send listener gets the text field and the uid, so it reads the
                        // message only when the button is pressed.
                        alert.setPositiveButton(R.string.send,new
                                EditTextSendListener(this, tittle, user));
                        alert.setNegativeButton(R.string.cancel,new DismissDialogListener4(this));
                        alert.show();
                    }

                }
                break;
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                // This branch needs data but switches on the picker's own result codes, not
                // RESULT_OK.
                if (data!=null){
                    attachGrid.setVisibility(View.VISIBLE);
                    switch (resultCode){
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED://From gallery
                            if (attachAdapter!=null){
                                // Removes every VK and local photo so the picker's result replaces
                                // the earlier photo set. The i-- re-checks the index after a
                                // removal shifts the next item down: for [photo, audio, photo],
                                // index 0 is removed, audio moves to 0 and is kept, and the photo
                                // that moved to 1 is removed.
                                for (int i=0; i<attachAdapter.getCount(); i++){
                                    if (((Attach)attachAdapter.getItem(i)).type==Attach.TYPE_VK_PHOTO || ((Attach)attachAdapter.getItem(i)).type==Attach.TYPE_LOCAL_PHOTO){
                                        attachAdapter.remove(attachAdapter.getItem(i));
                                        i--;
                                    }
                                }
                                // attachCount is recounted from the entries that remain after the
                                // removals.
                                attachCount = attachAdapter.getCount();

                            }
                            // Replaces the list with whatever the picker returned, or with an
                            // empty list when nothing was returned.
                            selectedPhotos=data.getParcelableArrayListExtra("selected_photos");
                            if (selectedPhotos==null)
                                selectedPhotos=new ArrayList();
                            if (selectedPhotos!=null){
                                for (int i=0; i<selectedPhotos.size(); i++){
                                    Attach at = new Attach();
                                    at.type=Attach.TYPE_VK_PHOTO;
                                    at.id=((Photo)selectedPhotos.get(i)).pid;
                                    at.photo_url=((Photo)selectedPhotos.get(i)).src_small;
                                    // The uri follows the same "photo" + oid + "_" + pid form as
                                    // in populateFromPost.
                                    at.uri="photo"+String.valueOf(((Photo)selectedPhotos.get(i)).oid)+"_"+String.valueOf(((Photo)selectedPhotos.get(i)).pid);
                                    attachCount++;
                                    photoCount++;
                                    attachAdapter.add(at);
                                }
                            }

                            selectedBucketItems=data.getParcelableArrayListExtra("selected_bucket_items");
                            if (selectedBucketItems==null)
                                selectedBucketItems=new ArrayList();
                            if (selectedBucketItems!=null){
                                for (int i=0; i<selectedBucketItems.size(); i++){
                                    BucketItem item = (BucketItem) selectedBucketItems.get(i);
                                    Attach at = new Attach();
                                    // Only a micro-kind MediaStore thumbnail, looked up by
                                    // item.id, is kept for the preview; at.uri points at the image
                                    // itself.
                                    at.bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), item.id,
                                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                    at.type=Attach.TYPE_LOCAL_PHOTO;
                                    at.uri=item.uri;
                                    helper.WriteDebug("URI "+at.uri);
                                    at.id=item.id;
                                    attachCount++;
                                    imageCount++;
                                    attachAdapter.add(at);
                                }
                            }
                            attachAdapter.notifyDataSetChanged();

                            break;
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                            // Counted before decoding, so a capture that fails to load still
                            // raises cameraShots.
                            cameraShots++;
                            try{
                                Uri uri = Uri.parse(data.getStringExtra("image_path"));
                                // Tells content observers about the new image at this uri before
                                // it is read back through the same resolver.
                                getActivity().getContentResolver().notifyChange(uri, null);
                                ContentResolver cr = getActivity().getContentResolver();
                                Bitmap resizedBitmap=MediaStore.Images.Media.getBitmap(cr, uri);
                                Attach at = new Attach();
                                at.type=Attach.LOCAL_CAPTURE;
                                // Only a 100x100 thumbnail is kept. at.uri holds the file path of
                                // the full image.
                                at.bitmap=helper.getResizedBitmap(resizedBitmap, 100, 100);
                                at.uri=uri.getPath();
                                attachCount++;
                                imageCount++;
                                attachAdapter.add(at);
                                attachAdapter.notifyDataSetChanged();
                            }catch (Exception e){
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }

                break;
			
			case Const.REQUEST_CODE_PICK_VIDEO:
                if (resultCode==Activity.RESULT_OK && data!=null){
                    attachGrid.setVisibility(View.VISIBLE);
                    // The "video" extra holds the picked Video; its ids build the attachment like
                    // the video branch of populateFromPost.
                    Video attachedVideo=data.getParcelableExtra("video");
                    Attach at = new Attach();
                    at.photo_url=attachedVideo.image;
                    at.id=attachedVideo.vid+attachedVideo.owner_id;
                    at.type=Attach.TYPE_VK_VIDEO;
                    at.uri="video"+String.valueOf(attachedVideo.owner_id)+"_"+String.valueOf(attachedVideo.vid);
                    attachCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();

                }
				
			break;
				
        }

    }

    /**
     * setRetainInstance keeps the fields alive across configuration changes. The arguments give
     * the video, the is_admin flag and the uid later used by loadLikes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Bundle a = getArguments();
        if (a!=null){
            video = a.getParcelable("video");
            // The video belongs to the current user when its owner_id equals Account.user_id.
            isOwnWall  = (video.owner_id==Account.user_id);
            isAdmin = a.getBoolean("is_admin", false);
            ownerUid = a.getLong("uid");
            loadVideo=a.getBoolean("load_video", false);
            if (!loadVideo)
                video.complete=true;
        }
        // One Api client is built per fragment instance from the account token and the app id.
        api=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        // Without this call onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }
    /**
     * Delete is shown only for the user's own video or for an admin; "add to my videos" is shown
     * only for someone else's video.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.video, menu);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        if (!isOwnWall && !isAdmin){
            deleteItem.setVisible(false);
        } else {
            deleteItem.setVisible(true);
        }
        MenuItem addToMyVideos = menu.findItem(R.id.add);
        if (!isOwnWall)
            addToMyVideos.setVisible(true);
        else
            addToMyVideos.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Inflated with no parent; the fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.vk_extended_post_frag, null);
        activity = getActivity();
        commentList = (ListView)v.findViewById(R.id.vkExtendedPostListView);
		FragmentActivity fa=getActivity();
        v.setPadding(0, 0, 0, 0);
		((AwesomeActivity) getActivity()).setShadowEnabled(false);
		((AwesomeActivity) getActivity()).getToolbar().setBackgroundResource(R.drawable.gradient_action_bar);
		((AwesomeActivity) getActivity()).getToolbarContainer().setBackgroundColor(0);
		// The host activity type decides where the pull-to-refresh attacher comes from. With no
		// match, pulling is not wired.
		if (fa instanceof MainActivity ){
			refresher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
        }
		else if (fa instanceof MainFragmentActivity)
			refresher = ((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		else if (fa instanceof FloatingActivity)
			refresher = ((FloatingActivity)getActivity()).getPullToRefreshAttacher();
        // The comment list refreshes from its bottom edge and calls back onRefreshStarted.
        if (refresher!=null){
            refresher.setEnabled(true);
            refresher.addRefreshableView(commentList, this);
            refresher.setPullFromBottom(true);
        }				
		// The header is inflated on its own and added to the list later in setupHeader.
		headerView=getActivity().getLayoutInflater().inflate(R.layout.video_header, null);
        extBottomView=v.findViewById(R.id.vkExtBot);
        headerView.setLongClickable(false);
        timeView=(TextView) headerView.findViewById(R.id.time);
        profileCardBottom = headerView.findViewById(R.id.vkProfileCardBottomLayout);
        attachGrid = (TwoWayGridView)v.findViewById(R.id.attachScroll);
        attachGrid.setOnItemClickListener(new StickerSelectListener(this));
		// A retained adapter keeps its attachments, so the grid is shown again at once when it has
		// any.
		if (attachAdapter==null)
			attachAdapter=new AttachAdapter(getActivity(), attachments);
		if (attachAdapter.getCount()>0)
			attachGrid.setVisibility(View.VISIBLE);
        attachGrid.setAdapter(attachAdapter);
        attachButton = (ImageButton)v.findViewById(R.id.attachButton);
        attachButton.setOnClickListener(new RefreshClickListener4(this));
        commentEditText=(EditText) v.findViewById(R.id.vkExtendedPostCommentEditText);
        sendCommentButton= (ImageButton) v.findViewById(R.id.vkExtendedPostSendCommentButton);
        // Tapping send is handled by SendClickListener2, which receives this fragment.
        sendCommentButton.setOnClickListener(new SendClickListener2(this));
        
        showMoreButton=(Button) headerView.findViewById(R.id.showMore);
        showMoreButton.setOnClickListener(new HeaderClickListener(this));
        commentList.setHeaderDividersEnabled(false);
        // Watches the comment text through CommentTextWatcher3, which receives this fragment.
        CommentTextWatcher3 tw=new CommentTextWatcher3(this);
        commentEditText.addTextChangedListener(tw);
        commentList.setOnItemClickListener(new CommentItemClickListener4(this));
        
        
        thumbnail = (ImageView)headerView.findViewById(R.id.imageView);
        thumbnail.setOnClickListener(new AttachClickListener2(this));
        viewsCounter = (TextView)headerView.findViewById(R.id.viewsCounter);
        headerProgress = (ProgressBar)headerView.findViewById(R.id.headerProgressBar);
        text =(TextView)headerView.findViewById(R.id.desc);
        title = (TextView)headerView.findViewById(R.id.title);
        date=(TextView)headerView.findViewById(R.id.date);
        getMoreButton=(Button)headerView.findViewById(R.id.getMoreButton);
        likesButton=(Button)headerView.findViewById(R.id.likesButton);
        // Starts in the accent colour; updateViews later picks the colour from the like state.
        likesButton.setTextColor(Lounge.mTheme.mAccentColor);
        getMoreButton.setOnClickListener(new ReloadClickListener5(this));
        // Re-show the dialog if it was open before the view was recreated
        if (likesLoader!=null && likesLoader.indicator){
            likesLoader.showDialog();
        }
        emojiContainer = (FrameLayout) v.findViewById(R.id.emo);
        emoButton = (ImageButton) v.findViewById(R.id.emoButton);
        // A fresh emoji keyboard is built with the child fragment manager for each view creation,
        // bound to commentEditText, and starts hidden inside its container.
        emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), commentEditText, true);
        emojiContainer.addView(emojiKeyboard);
        emojiKeyboard.setVisibility(View.GONE);
        // Taps on the edit text and the emoji button go to listeners that get this fragment, as do
        // sticker picks from the keyboard's grid.
        commentEditText.setOnClickListener(new StickerToggleClickListener2(this));
        emoButton.setOnClickListener(new EmojiPanelToggleClickListener(this));
        emojiKeyboard.getStickersGridView().setOnItemClickListener(new StickerItemClickListener3(this));
		// Called only after every header view above is found, because setupHeader and updateViews
		// use them.
		setupHeader(); 
        commentList.setOnScrollListener(new TranscriptScrollListener(this));

        return v;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the receiver that onViewCreated registered, so each view lifetime registers and
     * unregisters it once.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(smileyReceiver);
        super.onDestroyView();
    }
    /**
     * Every case falls through to the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.delete:
                confirmDeleteVideo();
                break;
            case R.id.add:
                new VideoAddedCheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                break;
            case R.id.sendToFriend:
                shareVideo();
                break;
            case R.id.open_in_browser:
                try{
                    // The default link is built from owner_id and vid; the existing rule below may
                    // replace it with video.player.
                    String osn="http://m.vk.com/video"+String.valueOf(video.owner_id)+"_"+String.valueOf(video.vid);
                    String def= video.player;
                    // video.player replaces the default link unless it is empty or starts with the
                    // video_ext.php embed page, with or without a scheme.
                    if (def!=null && def.length()>0 && !def.startsWith("http://vk.com/video_ext.php") && !def.startsWith("https://vk.com/video_ext.php") && !def.startsWith("vk.com/video_ext.php"))
                        osn=def;
                    // Any failure to parse or open the link, e.g. no activity that handles it, is
                    // caught and ignored.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(osn));
                    startActivity(i);
                }catch (Exception e){

                }
                break;
            case R.id.owner:
                // A positive owner_id opens a user profile; zero or negative opens a group.
                if (video.owner_id>0)
                    helper.launchProfileActivity(Lounge.context, video.owner_id);
                else
                    helper.launchGroupActivity(Lounge.context, video.owner_id);
                break;
            case R.id.likers:
                Intent i;
                // On tablets the likers list opens in FloatingActivity, otherwise in
                // MainFragmentActivity. The extras ask for users who liked this video.
                if (helper.isTablet(Lounge.context))
                    i = new Intent(getActivity(), FloatingActivity.class);
                else
                    i = new Intent(getActivity(), MainFragmentActivity.class);
                i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                i.putExtra("uid", video.owner_id);
                i.putExtra("itemID", video.vid);
                i.putExtra("type", "video");
                i.putExtra("likes", true);
                i.putExtra("GET_LIKE_USERS", true);
                startActivity(i);
                break;
            case R.id.copyLink:
                // The copied link has no scheme, only the site name and the "video" + owner + "_"
                // + vid path.
                String link="vk.com/video"+String.valueOf(video.owner_id)+"_"+String.valueOf(video.vid);
                copyToClipboard(link);
                Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.report:
                // The report dialog gets the owner and video ids with the generic TYPE_OTHER
                // category.
                if (video!=null)
                    new ReportDialog(getActivity(), ReportDialog.TYPE_OTHER, video.owner_id, video.vid).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listens for the UPDATE_SMILEYS broadcast while the view exists; the receiver gets this
        // fragment to act on it.
        smileyReceiver=new StickerBroadcastReceiver2(this);
        IntentFilter smileyFilter = new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");
        getActivity().registerReceiver(smileyReceiver, smileyFilter);

    }
}
