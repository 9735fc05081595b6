/*
 * Drives the comment screen for one post. onCreate reads the owner, photo, date, text and comment
 * permission from the arguments. onCreateView builds the list header, composer, attachment strip
 * and emoji keyboard. onViewCreated wires the comment adapter, starts LoadCommentsTask and
 * registers a receiver for sticker updates. Attachments chosen through AttachMenuItemListener come
 * back in onActivityResult, are added to attachAdapter and are counted in totalAttachCount and the
 * per-kind counters. bindPost loads an existing comment into the composer for editing, and
 * exitEditMode or resetAttachments clear it.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * Shows a post's comments with a composer for new comments or edits, attachments and an
 * emoji/sticker panel. The pull-to-refresh callback onRefreshStarted(View) reloads the comments.
 */
public class ExtendedPostFragment extends Fragment implements
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
	final int maxLength = 1000;
	Context context;
	com.perm.kate.api.Api api;
	/**
	 * commentsAdapter is built over this object's comments list in onViewCreated, so the two are
	 * created together.
	 */
	com.perm.kate.api.CommentList commentsData;
	ArrayList loadedItems;
	/**
	 * Set once commentsData and commentsAdapter exist. Because the instance is retained, a rebuilt
	 * view reuses them instead of starting empty.
	 */
	boolean dataInitialized = false;
	/**
	 * While false, each onViewCreated starts a LoadCommentsTask.
	 */
	boolean commentsLoaded = false;
	PostCommentAdapter commentsAdapter;
	uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher pullToRefreshAttacher;
	View headerView;
	TextView dateView, messageView;
	EditText commentEditText;
	ProgressBar headerProgress;
	Button moreButton;
	ListView commentsList;
	BroadcastReceiver commentsReceiver;

	Animation fadeIn;


	int pageSize = 30;

	//parameters
	public long ownerId;
	/**
	 * photoId and ownerId come from the arguments and are the parameters of LoadCommentsTask.
	 * postId becomes the cid of the comment passed to bindPost.
	 */
	long postId, photoId, date;
	CharSequence message = null;
	String url;
	int offset = 0;
	/**
	 * True when the post owner is the logged-in user; CommentItemClickListener then offers the
	 * extended menu on every comment.
	 */
	boolean isOwner=false;


	TwoWayGridView attachScroll;
	ImageButton sendButton, attachButton;
	/**
	 * Backing list of attachAdapter, the strip of pending attachments.
	 */
	ArrayList pendingItems=new ArrayList();
	AttachAdapter attachAdapter;
	ProgressBar loadingProgress;

    /**
     * totalAttachCount counts the entries in the strip, and AttachMenuItemListener opens a picker
     * only while it is under 2. The other counters split it by kind, but video and audio results
     * raise only the total. These are boxed Integers, so each ++ unboxes and reboxes.
     */
    Integer totalAttachCount=0,bucketAttachCount=0,photoAttachCount=0,extraAttachCount=0,docAttachCount=0;

    /**
     * Raised on each camera-capture result and sent to the photo picker.
     */
    int tempImagesCount=0;

    /**
     * Current picker selections, which are sent to the photo picker and replaced by the lists it
     * returns. bindPost also adds the edited comment's photos to selectedPhotos.
     */
    ArrayList selectedPhotos=new ArrayList();
    ArrayList selectedBucketItems=new ArrayList();

    Long lastSeenId=null;
	
	/**
	 * When false, onCreateView hides the composer bar.
	 */
	boolean canComment=true;

	//emoji & smiles
	ImageButton emoButton;
	FrameLayout emoContainer;
	EmojiKeyboard emojiKeyboard;
	ContentResolver contentResolver;

    /**
     * Set by bindPost and cleared by exitEditMode; isEditing reports it.
     */
    boolean isEditMode =false;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its adapters, lists and counters across configuration changes.
		// That is why onCreateView and onViewCreated check for existing objects before creating
		// new ones.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		// Without arguments every parameter keeps its default: ids 0, no message, commenting
		// allowed and isOwner false.
		if (bundle != null) {
			ownerId = bundle.getLong("owner_id");
			photoId = bundle.getLong("photo_id");
			date = bundle.getLong("date");
			message = bundle.getCharSequence("message");
			url = bundle.getString("url");
			canComment = bundle.getBoolean("can_comment",true);
			isOwner = ownerId == Account.user_id;

		}
	}

    /**
     * Needs the views from onCreateView. It clears the composer first, then rebuilds the strip
     * from the comment's doc, photo, video and audio attachments, skipping any other type. The
     * text is set last, because resetAttachments empties the edit box.
     */
    public void bindPost(com.perm.kate.api.Comment post){
        resetAttachments();
        isEditMode =true;
        postId=post.cid;
        //look for attachments
        if(post.attachments!=null) {
            for (int j = 0; j < post.attachments.size(); j++) {
                attachScroll.setVisibility(View.VISIBLE);
                com.perm.kate.api.Attachment att=post.attachments.get(j);
                if(att.type.equals("doc")){
                    Attach a=new Attach();
                    a.type= Attach.TYPE_VK_DOCUMENT;
                    a.text=att.document.title;
                    a.uri=att.document.url;
                    totalAttachCount++;
                    docAttachCount++;
                    attachAdapter.add(a);
                    attachAdapter.notifyDataSetChanged();
                } else if(att.type.equals("photo")){
                    Attach a=new Attach();
                    a.type=Attach.TYPE_VK_PHOTO;
                    a.id=att.photo.pid;
                    a.photo_url= att.photo.src_small;
                    // Builds an id such as "photo5_7" for oid = 5 and pid = 7. The video and audio
                    // branches use the same "<kind><owner_id>_<vid or aid>" shape.
                    a.uri="photo"+String.valueOf(att.photo.oid)+"_"+String.valueOf(att.photo.pid);
                    totalAttachCount++;
                    photoAttachCount++;
                    attachAdapter.add(a);
                    // The photo is also put in selectedPhotos, so it is sent to the photo picker
                    // along with the other selections.
                    selectedPhotos.add(att.photo);

                } else if(att.type.equals("video")){
                    Attach a= new Attach();
                    a.photo_url= att.video.image;
                    a.id=att.video.vid +att.video.owner_id;
                    a.type=Attach.TYPE_VK_VIDEO;
                    a.uri="video"+String.valueOf(att.video.owner_id)+"_"+String.valueOf(att.video.vid);
                    totalAttachCount++;
                    attachAdapter.add(a);
                    attachAdapter.notifyDataSetChanged();
                } else if(att.type.equals("audio")){
                    Attach A = new Attach();
                    A.id = att.audio.aid + att.audio.owner_id;
                    A.type=Attach.TYPE_VK_AUDIO;
                    A.text = att.audio.artist + " - " + att.audio.title;
                    A.uri="audio"+String.valueOf(att.audio.owner_id)+"_"+String.valueOf(att.audio.aid);
                    totalAttachCount++;
                    attachAdapter.add(A);
                    attachAdapter.notifyDataSetChanged();
                }
            }
        }
        //end attachs
        commentEditText.setText(post.message);
        Toast t=Toast.makeText(getActivity(),getString(R.string.press_back_to_exit_edit),Toast.LENGTH_LONG);
        // The toast sits at the top, 55 dp down, converted to pixels by helper.dipToPixels.
        t.setGravity(Gravity.TOP|Gravity.CENTER,0,helper.dipToPixels(Lounge.context, 55.0F));
        t.show();
    }

    public boolean isEditing(){
        return isEditMode;
    }

    /**
     * Clears the text and the attachments, hides the soft keyboard through the edit box's window
     * token, then leaves edit mode.
     */
    public void exitEditMode(){
        commentEditText.clearFocus();
        resetAttachments();
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEditText.getWindowToken(),0);
        isEditMode =false;
    }

    /**
     * Empties the composer and the strip, zeroes every attachment counter, clears both selection
     * lists and hides the strip. tempImagesCount and isEditMode are left as they are.
     */
    void resetAttachments(){
        commentEditText.setText("");
        totalAttachCount=0;
		bucketAttachCount=0;
		photoAttachCount=0;
		extraAttachCount=0;
		docAttachCount=0;
		attachAdapter.clear();
		selectedPhotos.clear();
		selectedBucketItems.clear();
        attachScroll.setVisibility(View.GONE);
    }

	/**
	 * Returns false until onCreateView has built the keyboard.
	 */
	public boolean isEmojiShown(){
		if(emojiKeyboard!=null)
			return emojiKeyboard.isShowing();
		else
			return false;
	}

	/**
	 * Also restores the smile icon on the emoji button. Does nothing before the keyboard exists.
	 */
	public void hideEmojiKeyboard(){
		if(emojiKeyboard!=null){
			emojiKeyboard.hide();
			emoButton.setImageResource(R.drawable.ic_action_smile);
		}

	}


	
	/**
	 * Anchors the attach popup on attachButton; AttachMenuItemListener handles the chosen entry.
	 */
	final void showAttachMenu(){
		PopupMenu attachMenu=new PopupMenu(getActivity(),attachButton);
		MenuInflater mInf = attachMenu.getMenuInflater();
	    mInf.inflate(R.menu.attach_menu, attachMenu.getMenu());
	    attachMenu.setOnMenuItemClickListener(new AttachMenuItemListener(this));
	    attachMenu.show();
	}

	/**
	 * position is the index of the tapped entry in the attachment strip. The positive button hands
	 * it to AttachmentRemoveListener, and the negative one only closes the dialog.
	 */
	void showDeleteDialog(int position){
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_selected_item);
		builder.setPositiveButton(R.string.remove, new AttachmentRemoveListener(this, position));
		builder.setNegativeButton(R.string.cancel, new CancelDialogListener2(this));
		builder.show();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.vk_extended_post_frag, null);
		context=getActivity();
		commentsList = (ListView) v.findViewById(R.id.vkExtendedPostListView);

        FragmentActivity holder=getActivity();

        // The pull-to-refresh attacher comes from whichever of the three known host activities
        // holds the fragment. In any other host it stays null and pull-to-refresh is not set up.
        if(holder instanceof MainActivity){
            pullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        } else if(holder instanceof MainFragmentActivity){
            pullToRefreshAttacher = ((MainFragmentActivity) getActivity())
                    .getPullToRefreshAttacher();
        } else if(holder instanceof FloatingActivity){
            pullToRefreshAttacher=((FloatingActivity)getActivity()).getPullToRefreshAttacher();
        }
        if(pullToRefreshAttacher!=null){
            pullToRefreshAttacher.setEnabled(true);
            // Registers this fragment as the refresh listener, so a pull calls onRefreshStarted(View).
            pullToRefreshAttacher.addRefreshableView(commentsList,
                    this);
            // The pull gesture starts from the bottom of the list rather than the top.
            pullToRefreshAttacher.setPullFromBottom(true);

        }

		commentsList.setHeaderDividersEnabled(false);
		headerView = getActivity().getLayoutInflater().inflate(
                R.layout.comments_header, null);
		headerView.setLongClickable(false);
		commentsList.setLongClickable(true);
		dateView = (TextView) headerView.findViewById(R.id.date);
		messageView = (TextView) headerView.findViewById(R.id.message);
		messageView.setMovementMethod(LinkMovementMethod
				.getInstance());
		commentEditText = (EditText) v
				.findViewById(R.id.vkExtendedPostCommentEditText);

		// The progress bar and the load-more button live in the list header, not in the main
		// layout.
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.progressBar);
		moreButton = (Button) headerView.findViewById(R.id.getMoreButton);


		attachScroll=(TwoWayGridView) v.findViewById(R.id.attachScroll);
		attachScroll.setOnItemClickListener(new AttachItemClickListener2(this));
		// A retained adapter is reused, so pending attachments survive a view rebuild, and the
		// strip is shown again if it still has entries.
		if(attachAdapter==null)
			attachAdapter=new AttachAdapter(getActivity(),pendingItems);
		if(attachAdapter.getCount()>0)
			attachScroll.setVisibility(View.VISIBLE);
		attachScroll.setAdapter(attachAdapter);

		attachButton=(ImageButton)v.findViewById(R.id.attachButton);
		attachButton.setOnClickListener(new FragmentActionClickListener(this));
		
		loadingProgress = (ProgressBar) v
				.findViewById(R.id.progressBar);
		

		
		sendButton=(ImageButton)v.findViewById(R.id.vkExtendedPostSendCommentButton);
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		

		// The header is added here, before onViewCreated calls setAdapter, since older platform
		// versions reject addHeaderView once an adapter is set. Passing false makes the header
		// unselectable.
		commentsList.addHeaderView(headerView, null, false);
		// The post text is shown only when it is non-empty; otherwise messageView keeps the
		// visibility set in its layout.
		if ( message != null && message.length() > 0) {
			// show item
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
			
		} 

		// The date line is the added label, a space, then the date formatted by helper.getDate.
		dateView.setText(getActivity().getResources().getString(R.string.added)+ " "
				+ helper.getDate(Lounge.context, date, false));
				
		setHasOptionsMenu(true);

		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
		
		CommentTextWatcher watcher = new CommentTextWatcher(this);
		commentEditText.addTextChangedListener(watcher);

		emoContainer = (FrameLayout) v.findViewById(R.id.emo);
		emoButton=(ImageButton) v.findViewById(R.id.emoButton);

		// A new emoji keyboard is built on each view creation, bound to commentEditText, and
		// starts hidden inside emoContainer.
		emojiKeyboard = new EmojiKeyboard(getActivity(),getChildFragmentManager(),commentEditText,true);
		emoContainer.addView(emojiKeyboard);
		emojiKeyboard.setVisibility(View.GONE);

		// Taps on the edit box, the emoji button and a sticker each go to their own listener,
		// which holds this fragment.
		commentEditText.setOnClickListener(new StickerPanelClickListener(this));
		emoButton.setOnClickListener(new StickerToggleClickListener(this));
		emojiKeyboard.getStickersGridView().setOnItemClickListener(new StickerItemClickListener(this));

		commentsList.setOnScrollListener(new TranscriptModeScrollListener(this));

		ViewGroup bot=(ViewGroup)v.findViewById(R.id.vkExtBot);
		if(!canComment)
			bot.setVisibility(View.GONE);
		return v;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the application context, the same one that registerReceiver got in onViewCreated,
		// so the unregister matches the registration.
		getActivity().getApplicationContext().unregisterReceiver(commentsReceiver);
	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Without an access token, api stays as it was, which is null on first creation.
		if (Account.access_token != null)
			api = new com.perm.kate.api.Api(Account.access_token,
					Const.API_ID);

		// The adapter is wrapped around commentsData.comments. Building it only once keeps the loaded
		// comments across view rebuilds.
		if (!dataInitialized){
			loadedItems = new ArrayList();
			commentsData = new com.perm.kate.api.CommentList();
			commentsAdapter = new PostCommentAdapter(getActivity(), commentsData.comments);
			dataInitialized = true;
		}

		if(!commentsLoaded) {
			// Runs on the thread pool with the owner id and photo id as parameters. It is skipped
			// once commentsLoaded is true.
			new LoadCommentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, photoId);
		}

		commentsList.setAdapter(commentsAdapter);
		moreButton.setOnClickListener(new LoadMoreClickListener(this));
		commentsList.setOnItemClickListener(new CommentItemClickListener(this));


		//Stickers broadcast receiver
		if(commentsReceiver==null) {
			// Registered only once per instance, on the application context, so the receiver
			// outlives activity recreation until onDestroy removes it.
			commentsReceiver=new StickerBroadcastReceiver(this);
			IntentFilter filter=new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");
			getActivity().getApplicationContext().registerReceiver(commentsReceiver,filter);
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched only by request code. Each case below adds entries to attachAdapter
        // and raises the counters.
        switch (requestCode){
            //photos and items
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                // For any non-null result the strip is made visible before the result code is
                // checked.
                if(data!=null){
                    try {
                        attachScroll.setVisibility(View.VISIBLE);
                        switch (resultCode){
                            case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED://take a photo
                                // tempImagesCount rises even when loading the image fails below.
                                tempImagesCount++;
                                try {
                                    // The path extra is parsed as a URI and the resolver is
                                    // notified of it. The full bitmap is then read and shrunk to
                                    // 100 by 100 for the strip, while uri keeps the file path.
                                    Uri cameraPhotoUri = Uri.parse(data.getStringExtra("image_path"));
                                    ContentResolver cr = getActivity().getContentResolver();
                                    cr.notifyChange(cameraPhotoUri, null);
                                    Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), cameraPhotoUri);

                                    Attach a=new Attach();
                                    a.type=Attach.LOCAL_CAPTURE;
                                    a.bitmap= helper.getResizedBitmap(photoBitmap, 100, 100);
                                    a.uri=cameraPhotoUri.getPath();
                                    totalAttachCount++;
                                    bucketAttachCount++;
                                    attachAdapter.add(a);
                                    attachAdapter.notifyDataSetChanged();
                                } catch (Exception e){
                                    Toast.makeText(getActivity(),R.string.cantloadimage,Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Earlier photo and gallery entries are dropped and the total is
                            // recounted from what is left. The picker's lists are then added back,
                            // so its result replaces the old selection. For example, a strip of
                            // one document and one photo shrinks to a total of 1, and a result
                            // with one photo brings it back to 2. Camera captures, documents,
                            // videos and audio stay.
                            case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED://choose a bunch of photos
                                if(attachAdapter!=null){
                                    for(int i=0;i<attachAdapter.getCount();i++){
                                        // Entries with type of 1 or 0 are the ones this method
                                        // creates for picked photos and gallery items.
                                        // Decrementing i rechecks the slot that remove shifts the
                                        // next item into.
                                        if(((Attach)attachAdapter.getItem(i)).type== Attach.TYPE_VK_PHOTO||((Attach)attachAdapter.getItem(i)).type== Attach.TYPE_LOCAL_PHOTO){
                                            attachAdapter.remove(attachAdapter.getItem(i));
                                            i--;
                                        }

                                    }
                                    totalAttachCount=attachAdapter.getCount();

                                }
                                // If the extra is missing, selectedPhotos becomes null and no
                                // photos are added.
                                selectedPhotos=data.getParcelableArrayListExtra("selected_photos");
                                if(selectedPhotos!=null) {
                                    for (int i = 0; i < selectedPhotos.size(); i++) {
                                        Attach a = new Attach();
                                        a.type = Attach.TYPE_VK_PHOTO;
                                        a.id = ((Photo) selectedPhotos.get(i)).pid;
                                        a.photo_url=((Photo)selectedPhotos.get(i)).src_small;
                                        a.uri = "photo" + String.valueOf(((Photo) selectedPhotos.get(i)).oid) + "_" + String.valueOf(((Photo) selectedPhotos.get(i)).pid);
                                        totalAttachCount++;
                                        photoAttachCount++;
                                        attachAdapter.add(a);
                                    }
                                }
                                //for gallery bucket items
                                selectedBucketItems=data.getParcelableArrayListExtra("selected_bucket_items");
                                if(selectedBucketItems!=null) {
                                    for (int i = 0; i < selectedBucketItems.size(); i++) {
                                        BucketItem item = (BucketItem) selectedBucketItems.get(i);
                                        Attach a = new Attach();
                                        // Each gallery item's thumbnail is read from MediaStore by
                                        // its id at micro size; uri keeps the file path.
                                        a.bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), item.id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                        a.type = Attach.TYPE_LOCAL_PHOTO;
                                        a.uri = item.path;
                                        helper.WriteDebug("URI " + a.uri);
                                        a.id = item.id;
                                        totalAttachCount++;
                                        bucketAttachCount++;
                                        attachAdapter.add(a);
                                    }
                                }
                                attachAdapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (Exception e){
                        helper.WriteDebug("Error " + e.getMessage());
                        Toast.makeText(getActivity(),getString(R.string.smthgoeswrong),Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case Const.REQUEST_CODE_PICK_VIDEO:
                try {
                    // Only a RESULT_OK with data adds the video, so a cancelled pick changes
                    // nothing.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        attachScroll.setVisibility(View.VISIBLE);
                        Video vd = data.getParcelableExtra("video");
                        Attach a=new Attach();
                        a.photo_url=vd.image;
                        a.id=vd.vid+vd.owner_id;
                        a.type=Attach.TYPE_VK_VIDEO;
                        a.uri="video"+String.valueOf(vd.owner_id)+"_"+String.valueOf(vd.vid);
                        totalAttachCount++;
                        attachAdapter.add(a);
                        attachAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e){
                    helper.WriteDebug("Error " + e.getMessage());
                    Toast.makeText(getActivity(),getString(R.string.smthgoeswrong),Toast.LENGTH_SHORT).show();
                }
                break;
            case Const.RESULT_DOCUMENT_PICK://documents
                try {
                    // The document's path and title come back as string extras and become uri and
                    // text.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        attachScroll.setVisibility(View.VISIBLE);
                        String path = data.getStringExtra("document");
                        String name = data.getStringExtra("document_title");
                        Attach a = new Attach();
                        a.type = Attach.TYPE_VK_DOCUMENT;
                        a.text = name;
                        a.uri = path;
                        totalAttachCount++;
                        docAttachCount++;
                        attachAdapter.add(a);
                        attachAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    helper.WriteDebug("Error " + e.getMessage());
                    Toast.makeText(getActivity(),getString(R.string.smthgoeswrong),Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio picker result, request code 3674. The id string is "audio<owner_id>_<aid>", and the
            // display text is "artist - title".
            case Const.REQUEST_CODE_PICK_AUDIO:
                try {
                    // Like video, an audio result raises only totalAttachCount.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        attachScroll.setVisibility(View.VISIBLE);
                        Audio AU = data.getParcelableExtra("audio");
                        Attach att = new Attach();
                        att.id = AU.aid + AU.owner_id;
                        att.type=Attach.TYPE_VK_AUDIO;
                        att.text = AU.artist + " - " + AU.title;
                        att.uri="audio"+String.valueOf(AU.owner_id)+"_"+String.valueOf(AU.aid);
                        helper.WriteDebug(att.uri);
                        totalAttachCount++;
                        attachAdapter.add(att);
                        attachAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e){
                    helper.WriteDebug("Error "+e.getMessage());
                    Toast.makeText(getActivity(),getString(R.string.smthgoeswrong),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

	@Override
	public void onRefreshStarted(View view) {
		// Notify Fragment to load new content
		new LoadCommentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}
	

	
}
