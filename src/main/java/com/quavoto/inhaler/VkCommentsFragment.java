/*
 * Shows the comment thread of one photo in a list. A header above the list holds the photo's
 * caption and date. From the list the user can reply to, like, share, copy, edit or delete
 * comments, and can compose a new comment with attachments or send a sticker. Each network call
 * runs in its own AsyncTask on the thread pool; on success it updates the list adapter or reloads
 * the first page through GetComments. The draft lives in shared fields: the attachment list behind
 * attachAdapter, the per-kind counters, selectedPhotos, selectedBuckets, replyToUID and the
 * edit-mode pair, which clearComment resets together. The fragment retains its instance, so the
 * created and commentsTried flags and several null checks keep data, adapters and the sticker
 * receiver from being rebuilt when only the view is recreated.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.Attach;
import com.quavoto.views.EmojiKeyboard;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.CommentList;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Implements the pull-to-refresh callback so that pulling the list reloads the newest comments.
 * The listener is only attached when the host activity is one of the three types checked in
 * onCreateView.
 */
public class VkCommentsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener
{
    //fields:
    public long owner_id;
    /**
     * Photo whose comments are shown; read from the arguments in onCreate and passed to every
     * photo-comment API call together with owner_id.
     */
    long photo_id;
    /**
     * Publication time from the arguments, formatted by helper.getDate for the header's added
     * line.
     */
    long date;
    String message = null, url;

    //последний коммент, который смотрел пользователь. пока не вызвали getComments в первый раз = 0
    int offset = 0;
    /**
     * Page size for GetMoreComments; the first load in GetComments asks for only five comments.
     */
    int COUNT = 30;

    /**
     * created guards the one-time creation of the comment list and adapter in onViewCreated.
     * commentsTried stops the first fetch from running again when the retained fragment's view is
     * rebuilt. myProfile is true when the photo's owner is the signed-in account, which offers
     * delete on every comment.
     */
    boolean created = false, commentsTried = false, myProfile = false;

    /**
     * Replaced wholesale by each GetComments; its count field is the server's total and decides
     * whether the load-more button is shown.
     */
    CommentList commentList; // список коммов
    ArrayList<User> users; // авторы

    /**
     * Built in onViewCreated from Account.access_token, only when a token is present; every task
     * calls it from doInBackground.
     */
    Api api; // апи, дающее доступ к ВКонтакте
    ListView listView; // здесь будем отображать весь коммент
    ProgressBar mainProgressBar, loadMoreProfgressBar;
    /**
     * Button in the list header that pages in older comments; it is shown only while the server's
     * total exceeds what the adapter holds.
     */
    Button loadMore;
    EditText commentEditText; // введенный комментарий пользователя

    ImageButton sendButton, emoButton, attachButton;

    VkExtendedPostAdapter adapter; // чтоб в листвью показывались коммы

    /**
     * Played on the list after each successful reload.
     */
    Animation fade_in;

    final int REQUEST_CODE_PICK_USER = 1000;
    /**
     * Pending attachments of the comment being composed. It is the list handed to attachAdapter,
     * and SendComment walks it to build the attachment strings.
     */
    ArrayList<Attach> attaches = new ArrayList<Attach>();
    TwoWayGridView mAttachmentsGridView;
    AttachAdapter attachAdapter;

    /**
     * Counters of pending attachments. totalAttCount gates the attach menu at fewer than two; the
     * per-kind ones are raised and lowered alongside it and zeroed in clearComment.
     */
    Integer totalAttCount = 0, imagesAttCount = 0, vkImagesAttCount = 0, videosAttCount = 0, docAttCount = 0;
    /**
     * Number of camera captures returned so far, passed to the photo picker; clearComment does not
     * reset it.
     */
    private int tempImagesCount = 0;

    View header; //хедер листвью
    TextView headerMessage, headerDate;

    Context context; //контекст

    FrameLayout emo;

    ContentResolver cr;
    /**
     * VK photos chosen in the picker. They are sent back to the picker on the next launch and
     * removed by pid when their attachment is deleted.
     */
    ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
    /**
     * Local gallery images chosen in the picker, matched by _ID on delete. A non-empty list makes
     * SendComment show a per-upload progress bar.
     */
    ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();

    EmojiKeyboard emojiKeyboard;

    /**
     * When non-null, the cid of the comment being replied to, passed to createPhotoComment. It is
     * set by the reply menu entry and cleared by the text watcher when the field is emptied.
     */
    Long replyToUID = null;

    /**
     * Created and registered once in onViewCreated, and unregistered in onDestroy.
     */
    BroadcastReceiver smileysReceiver;
    PullToRefreshAttacher mPullToRefreshAttacher;

    /**
     * True while the field holds an existing comment being edited; SendComment then calls
     * editPhotoComment with mCurrentEditCommentID instead of creating a comment.
     */
    boolean mEditCommentMode = false;
    long mCurrentEditCommentID;

    public boolean isEditMode()
    {
        return mEditCommentMode;
    }

    /**
     * Leaves edit mode and discards the draft as well: the text and attachments are cleared and
     * the soft keyboard is hidden. The send tasks call it after every successful send, so it also
     * resets the composer when no edit was in progress.
     */
    public void exitEditMode()
    {
        commentEditText.clearFocus();
        clearComment();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        mEditCommentMode = false;
    }

    /**
     * Resets the composer: it empties the text, the attachment strip and both picker selections,
     * hides the strip and zeroes every per-kind counter except tempImagesCount. Emptying the text
     * also fires the text watcher, which clears replyToUID.
     */
    void clearComment()
    {
        commentEditText.setText("");
        attachAdapter.clear();
        selectedPhotos.clear();
        selectedBuckets.clear();
        mAttachmentsGridView.setVisibility(View.GONE);
        totalAttCount = 0;
        imagesAttCount = 0;
        vkImagesAttCount = 0;
        videosAttCount = 0;
        docAttCount = 0;
    }

    /**
     * Loads an existing comment into the composer for editing. Its text goes into the field, and
     * each doc, photo, video or audio attachment becomes an Attach in the strip; any other
     * attachment type is skipped. mCurrentEditCommentID keeps the cid for editPhotoComment.
     */
    public void editComment(Comment currentComment)
    {
        clearComment();
        // Edit mode is switched on after clearComment, because the text watcher turns edit mode
        // off when the field is emptied while the strip holds no attachments.
        mEditCommentMode = true;
        mCurrentEditCommentID = currentComment.cid;
        if (currentComment.attachments != null)
        {
            for (int i = 0; i < currentComment.attachments.size(); i++)
            {
                mAttachmentsGridView.setVisibility(View.VISIBLE);
                Attachment a = currentComment.attachments.get(i);
                if (a.type.equals("doc"))
                {
                    Attach at = new Attach();
                    at.type = Attach.TYPE_VK_DOCUMENT;
                    at.text = a.document.title;
                    // A document keeps its url as the attachment string that is sent back on save.
                    at.uri = a.document.url;
                    totalAttCount++;
                    docAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
                else if (a.type.equals("photo"))
                {
                    Attach at = new Attach();
                    at.type = Attach.TYPE_VK_PHOTO;
                    at.id = a.photo.pid;
                    at.photo_url = a.photo.src_small;
                    // VK attachment strings join the type, the owner id, an underscore and the
                    // item id; oid 5 and pid 77 give photo5_77.
                    at.uri = "photo" + String.valueOf(a.photo.oid) + "_" + String.valueOf(a.photo.pid);
                    totalAttCount++;
                    vkImagesAttCount++;
                    attachAdapter.add(at);
                    // Adding the photo to selectedPhotos lets the picker receive it as already
                    // chosen and lets deleteAttach find it by pid.
                    selectedPhotos.add(a.photo);
                }
                else if (a.type.equals("video"))
                {
                    Attach at = new Attach();
                    at.photo_url = a.video.image;
                    // id is the numeric sum of vid and owner_id; the uri string below is what
                    // SendComment sends.
                    at.id = a.video.vid + a.video.owner_id;
                    at.type = Attach.TYPE_VK_VIDEO;
                    at.uri = "video" + String.valueOf(a.video.owner_id) + "_" + String.valueOf(a.video.vid);
                    // Videos and audio raise only totalAttCount; no per-kind counter is changed
                    // for them.
                    totalAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
                else if (a.type.equals("audio"))
                {
                    Attach at = new Attach();
                    at.id = a.audio.aid + a.audio.owner_id;
                    at.type = Attach.TYPE_VK_AUDIO;
                    at.text = a.audio.artist + " - " + a.audio.title;
                    at.uri = "audio" + String.valueOf(a.audio.owner_id) + "_" + String.valueOf(a.audio.aid);
                    totalAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
            }
        }
        // The text is set last, after edit mode is on, so a comment with text keeps edit mode
        // through the watcher's check.
        commentEditText.setText(currentComment.message);
        Toast toast;
        toast = Toast.makeText(getActivity(), getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, helper.dipToPixels(getActivity(), 55.0F));
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the comment list, adapters, attachment draft and receiver
        // across configuration changes. onCreate and onDestroy then run once per instance, while
        // onCreateView and onViewCreated run for each new view.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null)
        {
            owner_id = args.getLong("owner_id");
            photo_id = args.getLong("photo_id");
            date = args.getLong("date");
            message = args.getString("message");
            url = args.getString("url");
            myProfile = owner_id == Account.user_id ? true : false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.vk_extended_post_frag, null);
        context = this.getActivity();

        //список связанных с публикацией комментов:
        listView = (ListView) rootView.findViewById(R.id.vkExtendedPostListView);

        // Only these three host activities supply a pull-to-refresh attacher. Under any other host
        // the field stays null, and GetComments calls it without a check, so this fragment expects
        // one of these hosts.
        Activity parentActivity = getActivity();
        if (parentActivity instanceof MainActivity)
        {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        }
        else if (parentActivity instanceof MainFragmentActivity)
        {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        }
        else if (parentActivity instanceof FloatingActivity)
        {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        }
        if (mPullToRefreshAttacher != null)
        {
            mPullToRefreshAttacher.setEnabled(true);
            mPullToRefreshAttacher.addRefreshableView(listView, this);
            mPullToRefreshAttacher.setPullFromBottom(true);
        }

        listView.setHeaderDividersEnabled(false);
        header = getActivity().getLayoutInflater().inflate(R.layout.comments_header, null);
        header.setLongClickable(false);
        listView.setLongClickable(true);
        headerDate = (TextView) header.findViewById(R.id.date);
        headerMessage = (TextView) header.findViewById(R.id.message);
        commentEditText = (EditText) rootView.findViewById(R.id.vkExtendedPostCommentEditText);
        loadMoreProfgressBar = (ProgressBar) header.findViewById(R.id.progressBar);
        loadMore = (Button) header.findViewById(R.id.getMoreButton);
        mAttachmentsGridView = (TwoWayGridView) rootView.findViewById(R.id.attachScroll);
        // Tapping any attachment in the strip asks whether to remove it.
        mAttachmentsGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final TwoWayAdapterView<?> parent, final View view, final int position, final long id)
            {
                deleteAttach(position);
            }
        });
        // The null check keeps the retained adapter, and the draft attachments in it, when the
        // view is rebuilt; the strip is shown again if it still holds items.
        if (attachAdapter == null)
        {
            attachAdapter = new AttachAdapter(getActivity(), attaches);
        }
        if (attachAdapter.getCount() > 0)
        {
            mAttachmentsGridView.setVisibility(View.VISIBLE);
        }
        mAttachmentsGridView.setAdapter(attachAdapter);
        attachButton = (ImageButton) rootView.findViewById(R.id.attachButton);
        attachButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAttachMenu();
            }
        });
        mainProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        //по кнопке чуть ниже посылаем свой коммент:
        sendButton = (ImageButton) rootView.findViewById(R.id.vkExtendedPostSendCommentButton);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String commentText = commentEditText.getText().toString();
                // Only the ids and the current text are passed. SendComment reads the attachments,
                // reply target and edit mode from the fragment's fields.
                new SendComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, photo_id, commentText);
            }
        });

        // соединяем лист вью и хедер
        listView.addHeaderView(header, null, false);

        // показываем сообщение и дату публикации:
        if (message != null && message.length() > 0)
        {
            headerMessage.setText(message);
            headerMessage.setVisibility(View.VISIBLE);
        }
        // The header date comes from the date argument and is shown even when the caption is
        // empty.
        headerDate.setText(getActivity().getResources().getString(R.string.added) + " " + helper.getDate(getActivity(), Long.valueOf(date), false));

        // Show in Action Bar MENU
        setHasOptionsMenu(true);

        // анимация, взявшаяся с потолка!
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);

        // Watches the field for the moment it becomes empty.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try
                {
                    // An emptied field drops the reply target. It ends edit mode only if the strip
                    // is empty as well, so deleting the text of an edited comment that still has
                    // attachments keeps it in edit mode.
                    if (s.length() == 0)
                    {
                        replyToUID = null;
                        if (mEditCommentMode)
                        {
                            if (attachAdapter.getCount() == 0)
                            {
                                mEditCommentMode = false;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        commentEditText.addTextChangedListener(textWatcher);

        // Smileys
        emo = (FrameLayout) rootView.findViewById(R.id.emo);
        emoButton = (ImageButton) rootView.findViewById(R.id.emoButton);
        // The emoji keyboard writes into commentEditText and is placed in the emo frame, hidden
        // until the smile button is pressed.
        emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), commentEditText, true);
        emo.addView(emojiKeyboard);
        emojiKeyboard.setVisibility(View.GONE);
        commentEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (emojiKeyboard.isShowing())
                {
                    hideEmoji();
                }
            }
        });
        emoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button toggles the panel by its visibility and swaps its own icon between
                // expand and smile to match.
                if (emojiKeyboard.getVisibility() == View.GONE)
                {
                    emojiKeyboard.popup();
                    emoButton.setImageResource(R.drawable.ic_action_expand);
                }
                else
                {
                    emojiKeyboard.hide();
                    emoButton.setImageResource(R.drawable.ic_action_smile);
                }
            }
        });

        emojiKeyboard.getStickersGridView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // A tapped sticker is sent at once as its own comment; it is not added to the
                // draft.
                int stickerID = (Integer) emojiKeyboard.getStickersAdapter().getItem(position);
                new SendSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stickerID);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // Transcript mode is chosen on each scroll-state change. With the last row
                // visible, the list keeps scrolling to new rows as they arrive; otherwise it stays
                // where the user left it.
                if (listView.getAdapter() != null)
                {
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1)
                    {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    else
                    {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

        return rootView;
    }

    public boolean isEmojiShowing()
    {
        return emojiKeyboard != null ? emojiKeyboard.isShowing() : false;
    }

    /**
     * Does nothing until onCreateView has built the keyboard; the send tasks call it before they
     * start.
     */
    public void hideEmoji()
    {
        if (emojiKeyboard != null)
        {
            emojiKeyboard.hide();
            emoButton.setImageResource(R.drawable.ic_action_smile);
        }
    }

    /**
     * Asks for confirmation, then removes the attachment at position and undoes its bookkeeping.
     * It lowers the per-kind counter for the item's type code and totalAttCount, and removes the
     * matching entry from selectedPhotos by pid or from selectedBuckets by _ID.
     */
    void deleteAttach(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_selected_item)
                .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Attach at = attachAdapter.getItem(position);
                        // Type codes 0 and 6 lower imagesAttCount and code 2 lowers docAttCount;
                        // any other code changes only totalAttCount.
                        switch (at.type)
                        {
                            case 0:
                            {
                                imagesAttCount--;
                                break;
                            }
                            case 2:
                            {
                                docAttCount--;
                                break;
                            }
                            case 6:
                            {
                                imagesAttCount--;
                                break;
                            }

                            default:
                            {
                                break;
                            }
                        }
                        totalAttCount--;
                        // The strip is hidden once the last attachment is gone.
                        if (totalAttCount == 0)
                        {
                            mAttachmentsGridView.setVisibility(View.GONE);
                        }
                        if (selectedPhotos != null)
                        {
                            if (attachAdapter.getItem(position).type == Attach.TYPE_VK_PHOTO)
                            {
                                for (int p = 0; p < selectedPhotos.size(); p++)
                                {
                                    if (selectedPhotos.get(p).pid == attachAdapter.getItem(position).id)
                                    {
                                        selectedPhotos.remove(selectedPhotos.get(p));
                                    }
                                }
                            }
                        }
                        if (selectedBuckets != null)
                        {
                            if (attachAdapter.getItem(position).type == Attach.TYPE_LOCAL_PHOTO)
                            {
                                for (int p = 0; p < selectedBuckets.size(); p++)
                                {
                                    // The stored id is a long; it is narrowed to int to compare
                                    // with the bucket _ID.
                                    if (selectedBuckets.get(p)._ID == (int) attachAdapter.getItem(position).id)
                                    {
                                        selectedBuckets.remove(selectedBuckets.get(p));
                                    }
                                }
                            }
                        }
                        // The adapter item is removed last because the checks above still read it
                        // at position.
                        attachAdapter.remove(attachAdapter.getItem(position));
                        attachAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * Turns each picker's result into an Attach in the strip; the request codes belong to the
     * pickers started in showAttachMenu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case Const.REQUEST_CODE_PICK_AUDIO:
            {
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    Attach at;
                    mAttachmentsGridView.setVisibility(View.VISIBLE);
                    // The music picker returns the chosen track as a parcelable Audio under the
                    // key audio.
                    Audio selectedMusic = (Audio) data.getParcelableExtra("audio");
                    at = new Attach();
                    at.id = selectedMusic.aid + selectedMusic.owner_id;
                    at.type = Attach.TYPE_VK_AUDIO;
                    at.text = selectedMusic.artist + " - " + selectedMusic.title;
                    at.uri = "audio" + String.valueOf(selectedMusic.owner_id) + "_" + String.valueOf(selectedMusic.aid);
                    helper.WriteError(at.uri);
                    totalAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
                break;
            }

            // The photo picker returns its whole selection, not just the newly picked items. The
            // VK and local photos already in the strip are removed first and then rebuilt from the
            // returned lists, while other attachments stay.
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
            {
                // получаем выбранные фотографии

                if (data != null)
                {
                    mAttachmentsGridView.setVisibility(View.VISIBLE);
                    Attach at;
                    switch (resultCode)
                    {
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                        {
                            if (attachAdapter != null)
                            {
                                // cnt is stepped back after each removal because the next item
                                // shifts into the freed index; without that step, the second of
                                // two adjacent photos would be passed over.
                                for (int cnt = 0; cnt < attachAdapter.getCount(); cnt++)
                                {
                                    if (attachAdapter.getItem(cnt).type == Attach.TYPE_VK_PHOTO || attachAdapter.getItem(cnt).type == Attach.TYPE_LOCAL_PHOTO)
                                    {
                                        attachAdapter.remove(attachAdapter.getItem(cnt));
                                        cnt--;
                                    }
                                }
                                // The total is recomputed from what is left and then raised once
                                // for each photo added below; one audio plus two returned photos
                                // ends at 3.
                                totalAttCount = attachAdapter.getCount();
                            }
                            // The returned lists replace the fields, so they become the selection
                            // handed back on the next picker launch.
                            selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
                            if (selectedPhotos != null)
                            {
                                for (int i = 0; i < selectedPhotos.size(); i++)
                                {
                                    at = new Attach();
                                    at.type = Attach.TYPE_VK_PHOTO;
                                    at.id = selectedPhotos.get(i).pid;
                                    at.photo_url = selectedPhotos.get(i).src;
                                    at.uri = "photo" + String.valueOf(selectedPhotos.get(i).oid) + "_" + String.valueOf(selectedPhotos.get(i).pid);
                                    totalAttCount++;
                                    vkImagesAttCount++;
                                    attachAdapter.add(at);
                                }
                            }

                            selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
                            if (selectedBuckets != null)
                            {
                                for (int bi = 0; bi < selectedBuckets.size(); bi++)
                                {
                                    BucketItem b = selectedBuckets.get(bi);
                                    at = new Attach();
                                    // A local image is shown as a micro thumbnail that MediaStore
                                    // looks up by _ID. The file path in b.data becomes the uri
                                    // that SendComment uploads.
                                    at.bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), b._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                    at.type = Attach.TYPE_LOCAL_PHOTO;
                                    at.uri = b.data;
                                    helper.WriteError("URI " + at.uri);
                                    at.id = b._ID;
                                    totalAttCount++;
                                    imagesAttCount++;
                                    attachAdapter.add(at);
                                }
                            }
                            attachAdapter.notifyDataSetChanged();
                            break;
                        }
                        // A camera capture arrives as a path string. The full bitmap is loaded and
                        // shrunk to 100 by 100 for the strip, while the uri keeps the file path
                        // for the upload.
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                        {
                            tempImagesCount++;
                            Bitmap bitmap;
                            try
                            {
                                Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
                                getActivity().getContentResolver().notifyChange(selectedImage, null);
                                ContentResolver cr = getActivity().getContentResolver();
                                bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                                at = new Attach();
                                at.type = Attach.LOCAL_CAPTURE;
                                at.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
                                at.uri = selectedImage.getPath();
                                totalAttCount++;
                                imagesAttCount++;
                                attachAdapter.add(at);
                                attachAdapter.notifyDataSetChanged();
                                // This break leaves the inner switch. It is reached only when
                                // loading succeeded, so a failure lands in the catch and shows the
                                // toast.
                                break;
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                break;
            }

            // The documents picker returns a link and a title; the link is kept as the attachment
            // string.
            case Const.RESULT_DOCUMENT_PICK:
            {
                if (data != null && resultCode == Activity.RESULT_OK)
                {
                    Attach at;
                    mAttachmentsGridView.setVisibility(View.VISIBLE);
                    String documentLink = data.getStringExtra("document");
                    String documentTitle = data.getStringExtra("document_title");
                    at = new Attach();
                    at.type = Attach.TYPE_VK_DOCUMENT;
                    at.text = documentTitle;
                    at.uri = documentLink;
                    totalAttCount++;
                    docAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
                break;
            }

            case Const.REQUEST_CODE_PICK_VIDEO:
            {
                Attach at;
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    mAttachmentsGridView.setVisibility(View.VISIBLE);
                    Video video = (Video) data.getParcelableExtra("video");
                    at = new Attach();
                    at.photo_url = video.image;
                    at.id = video.vid + video.owner_id;
                    at.type = Attach.TYPE_VK_VIDEO;
                    at.uri = "video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
                    totalAttCount++;
                    attachAdapter.add(at);
                    attachAdapter.notifyDataSetChanged();
                }
                break;
            }

            default:
            {
                break;
            }
        }
    }

    /**
     * Each picker opens inside MainFragmentActivity, chosen through the fragment extra, and only
     * while fewer than two attachments are pending; at two, a toast states the limit instead.
     */
    private void showAttachMenu()
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), attachButton);
        popupMenu.getMenuInflater().inflate(R.menu.attach_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.choosePic:
                    {
                        if (totalAttCount < 2)
                        {
                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                            i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                            i.putExtra("total_att_count", totalAttCount);
                            i.putExtra("attach_limit", 2);
                            i.putExtra("temp_images_count", tempImagesCount);
                            i.putParcelableArrayListExtra("selected_photos", selectedPhotos);
                            i.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
                            startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.audio:
                    {
                        if (totalAttCount < 2)
                        {
                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                            i.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
                            i.putExtra("new", true);
                            i.putExtra(MusicFragment.PICK_MODE, true);
                            startActivityForResult(i, Const.REQUEST_CODE_PICK_AUDIO);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.video:
                    {
                        if (totalAttCount < 2)
                        {
                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                            i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                            i.putExtra("pick", true);
                            startActivityForResult(i, Const.REQUEST_CODE_PICK_VIDEO);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.document:
                    {
                        if (totalAttCount < 2)
                        {
                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                            i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                            i.putExtra("allowDownload", false);
                            i.putExtra("can_upload", true);
                            startActivityForResult(i, Const.RESULT_DOCUMENT_PICK);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                // Every item click is reported as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The api client is rebuilt for each new view from the current token.
        if (Account.access_token != null)
        {
            api = new Api(Account.access_token, Const.API_ID);
        }

        // The comment list and adapter are built once per fragment instance; later views reuse the
        // retained adapter and its comments.
        if (!created)
        {
            users = new ArrayList<User>();
            commentList = new CommentList();
            adapter = new VkExtendedPostAdapter(getActivity(), commentList.comments);
            created = true;
        }

        // get comments
        if (!commentsTried)
        {
            // The first fetch runs until some task has finished once; GetComments, GetMoreComments
            // and SendComment set commentsTried in onPostExecute, even after a failure.
            new GetComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, photo_id);
        }

        // The adapter is set here, after onCreateView has added the header, so the header stays at
        // list position 0.
        listView.setAdapter(adapter);

        loadMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new GetMoreComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, photo_id);
            }
        });

        // Builds a menu for the tapped comment. The string array is chosen by authorship and
        // likes, Edit and any links found in the text are appended, and the chosen entry is routed
        // by index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, int pos, long l)
            {
                try
                {
                    TextView t = (TextView) v.findViewById(R.id.vkExtendedPostCommentMessage);
                    // The comment is taken at count minus pos, and posit and comment_lv_pos come
                    // from the same mirror. With a header and five comments, count is 6; tapping
                    // position 2 reads list position 4, posit is 3, the adapter index of that row,
                    // and comment_lv_pos is 4, which DeleteComment turns back into index 3.
                    final Comment c = (Comment) listView.getItemAtPosition(listView.getCount() - pos);
                    final long item_id = c.cid;
                    final int posit = listView.getCount() - pos - 1;
                    final int comment_lv_pos = listView.getCount() - pos;
                    String[] items;
                    // Own comments, or any comment on the signed-in user's photo, get the extended
                    // array; a comment with likes uses the _like variant of either array.
                    if (c.from_id == Account.user_id || myProfile)
                    {
                        if (c.like_count > 0)
                        {
                            items = getResources().getStringArray(R.array.vk_extended_post_comment_menu_extended_like);
                        }
                        else
                        {
                            items = getResources().getStringArray(R.array.vk_extended_post_comment_menu_extended);
                        }
                    }
                    else
                    {
                        if (c.like_count > 0)
                        {
                            items = getResources().getStringArray(R.array.vk_extended_post_comment_menu_normal_like);
                        }
                        else
                        {
                            items = getResources().getStringArray(R.array.vk_extended_post_comment_menu_normal);
                        }
                    }

                    int itemEdit = -1;
                    // Seconds since the epoch, matching c.date in the one-day check.
                    long currentTime = System.currentTimeMillis() / 1000;
                    // own comments can be edited during one day
                    if (c.from_id == Account.user_id && currentTime - c.date <= 86400)
                    {
                        // Edit is placed after the array's entries and its index is kept in
                        // itemEdit. A comment posted 3600 seconds ago passes the 86400-second
                        // check; one posted 90000 seconds ago gets no Edit entry.
                        int len = items.length;
                        String[] resultSet = new String[len + 1];
                        for (int i = 0; i < len; i++)
                        {
                            resultSet[i] = items[i];
                        }
                        resultSet[len] = getString(R.string.edit);
                        items = resultSet;
                        itemEdit = len;
                    }

                    // For an already-liked comment, entry 1, the like toggle, is relabelled to
                    // dislike; the click handler reads user_like again to choose the task.
                    if (c.user_like)
                    {
                        items[1] = getResources().getString(R.string.dislike);
                    }

                    final ArrayList<String> links = new ArrayList<String>();

                    if (c.message != null && c.message.length() > 0)
                    {
                        // The text is split on whitespace, and each word that java.net.URL accepts
                        // is offered as a menu entry after the others; a word with no known scheme
                        // is skipped.
                        String parts[] = c.message.toString().split("\\s+");
                        for (String p : parts)
                        {
                            try
                            {
                                URL url = new URL(p);
                                links.add(url.toString());
                            }
                            catch (MalformedURLException e)
                            {
                            }
                        }
                    }

                    int linkLength = links.size();
                    if (linkLength > 0)
                    {
                        int extPostLength = items.length;
                        String[] resultSet = new String[extPostLength + linkLength];
                        for (int i = 0; i < extPostLength; i++)
                        {
                            resultSet[i] = items[i];
                        }

                        for (int i = extPostLength, k = 0; i < extPostLength + linkLength; i++, k++)
                        {
                            resultSet[i] = links.get(k);
                        }
                        items = resultSet;
                    }

                    // The text comes from the row's message view, so share and copy use what is
                    // displayed.
                    final String copiedText = t.getText().toString();
                    helper.WriteDebug(copiedText);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final int finalItemEdit = itemEdit;
                    final String[] finalItems = items;
                    builder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // The Edit index is checked first. Otherwise, entries that start with
                            // http or ftp are opened in a browser, and the rest are dispatched by
                            // index.
                            if (item == finalItemEdit)
                            // edit
                            {
                                editComment(c);
                            }
                            else
                            {
                                if (finalItems[item].startsWith("http") || finalItems[item].startsWith("ftp"))
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalItems[item]));
                                    startActivity(browserIntent);
                                }
                                else
                                {
                                    // Indexes 0 to 3 mean reply, like toggle, share and copy.
                                    // Index 4 is delete for the author or the photo's owner and
                                    // the likers list for anyone else; index 5 opens the likers
                                    // list.
                                    switch (item)
                                    {
                                        case 0:
                                        {
                                            String text = commentEditText.getText().toString();
                                            // Reply puts the author's first name, or the
                                            // administrator label when the comment has no user, in
                                            // front of the current draft.
                                            commentEditText.setText(((c.user != null) ? c.user.first_name : getString(R.string.administrator)) + ", " + text);
                                            replyToUID = c.cid;
                                            break;
                                        }

                                        case 1:
                                        {
                                            if (!c.user_like)
                                            // add like
                                            {
                                                // Like and unlike are sent with the comment's cid
                                                // and its adapter index posit, so the task can
                                                // update that row.
                                                new AddCommentLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item_id, posit);
                                            }
                                            else
                                            // delete like
                                            {
                                                new DeleteCommentLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item_id, posit);
                                            }
                                            break;
                                        }

                                        case 2:
                                        {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
                                            sendIntent.setType("text/plain");
                                            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
                                            break;
                                        }

                                        case 3:
                                        {
                                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("Copied Text", copiedText);
                                            clipboard.setPrimaryClip(clip);
                                            Toast.makeText(getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
                                            break;
                                        }

                                        case 4:
                                        {
                                            if (c.from_id == Account.user_id || myProfile)
                                            {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setMessage(getActivity().getResources().getString(R.string.delete_this_comment));
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int id)
                                                    {
                                                        new DeleteComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item_id, comment_lv_pos);
                                                    }
                                                });
                                                builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int id)
                                                    {
                                                        dialog.cancel();
                                                    }
                                                });
                                                builder.show();
                                            }
                                            else
                                            {
                                                Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                                                i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                                                i.putExtra("uid", owner_id);
                                                i.putExtra("itemID", c.cid);
                                                i.putExtra("type", "photo_comment");
                                                i.putExtra("likes", true);
                                                i.putExtra("GET_LIKE_USERS", true);
                                                startActivity(i);
                                            }

                                            break;
                                        }

                                        case 5:
                                        {
                                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                                            i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                                            i.putExtra("uid", owner_id);
                                            i.putExtra("itemID", c.cid);
                                            i.putExtra("type", "photo_comment");
                                            i.putExtra("likes", true);
                                            i.putExtra("GET_LIKE_USERS", true);
                                            startActivity(i);
                                            break;

                                        }

                                        default:
                                        {
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                catch (Exception e)
                {
                }
            }
        });

        // Registered once, on the application context: the retained fragment's view comes again on rotation.
        if (smileysReceiver == null)
        {
        smileysReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (emojiKeyboard != null)
                {
                    // -2 is the default read when the broadcast carries no id.
                    emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
                }
            }
        };

        final IntentFilter smileysFilter = new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");

        getActivity().getApplicationContext().registerReceiver(smileysReceiver, smileysFilter);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Because the instance is retained, this runs only when the fragment is destroyed for
        // good, which pairs it with the single registration in onViewCreated.
        getActivity().getApplicationContext().unregisterReceiver(smileysReceiver);
    }

    @Override
    public void onRefreshStarted(View view)
    {
        // The argument is ignored; GetComments reads photo_id and owner_id from the fragment.
        new GetComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes one comment by cid. pos is the list position from the click handler, one more than
     * the adapter index because of the header.
     */
    class DeleteComment extends AsyncTask<Object, Integer, Void>
    {
        long cid;
        int pos;
        Boolean success = true, deleteResult;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            cid = (Long) params[0];
            pos = (Integer) params[1];
            try
            {
                deleteResult = api.deletePhotoComment(photo_id, owner_id, cid);
            }
            catch (Exception ex)
            {
                helper.WriteError("Can't set like. " + ex.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Only a true result from the API removes the row; a false or null result leaves the
            // list as it is.
            if (success && Boolean.TRUE.equals(deleteResult))
            // remove comment from adapter
            {
                adapter.remove(adapter.getItem(pos - 1));
                // offset counts the comments already fetched, so it drops by one to match the list
                // after a removal.
                offset--;
            }
        }
    }

    /**
     * Removes the user's like from comment item_id, then clears user_like and lowers like_count on
     * adapter row posit; an out-of-range row is caught and only logged.
     */
    class DeleteCommentLike extends AsyncTask<Object, Void, Void>
    {
        long item_id;
        Boolean success = true;
        int posit;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            item_id = (Long) params[0];
            posit = (Integer) params[1];
            try
            {
                api.deleteLike(Long.valueOf(owner_id), "photo_comment", Long.valueOf(item_id), null, null);
            }
            catch (Exception ex)
            {
                helper.WriteError("Can't delete like. " + ex.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (success)
            {
                try
                {
                    adapter.getItem(posit).user_like = false;
                    adapter.getItem(posit).like_count--;
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    helper.WriteDebug("lol");
                }
            }
        }
    }

    /**
     * Mirror of DeleteCommentLike: it adds the like, then sets user_like and raises like_count on
     * row posit.
     */
    class AddCommentLike extends AsyncTask<Object, Void, Void>
    {
        long item_id;
        Boolean success = true;
        int posit;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            item_id = (Long) params[0];
            posit = (Integer) params[1];
            try
            {
                api.addLike(owner_id, item_id, "photo_comment", null, null);
            }
            catch (Exception ex)
            {
                helper.WriteError("Can't add like. " + ex.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (success)
            {
                try
                {
                    adapter.getItem(posit).user_like = true;
                    adapter.getItem(posit).like_count++;
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    helper.WriteDebug("lol");
                }
            }
        }
    }

    // class to send a comment
    class SendComment extends AsyncTask<Object, Integer, Void>
    {
        /*
         * parameters: 0 - owner id, 1 - photo id, 2 - message
         */

        Long response;
        /**
         * owner_id and photo_id shadow the fragment's fields and are filled from params 0 and 1.
         */
        long owner_id, photo_id, cid;
        String messageText;
        Boolean success = true;
        /**
         * Cleared when local gallery images are pending; the dialog then shows a horizontal bar
         * with an upload counter.
         */
        boolean justText = true;
        String server;
        ArrayList<String> attach = new ArrayList<String>();
        ProgressDialog dialog;
        /**
         * One-based index of the upload in progress, shown as, for example, Uploading 2/3; raised
         * after each finished upload.
         */
        int currItemC = 1;
        boolean allImagesLoaded = true;
        /**
         * Content length of the current multipart body; the progress listener divides by it.
         */
        long totalSize;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            // Camera captures are uploaded too, but they do not switch the dialog to progress
            // mode; only selectedBuckets does.
            if (selectedBuckets != null && selectedBuckets.size() > 0)
            {
                justText = false;
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
            }
            else
            {
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Please wait...");
            }
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface arg0)
                {
                }
            });
            // The dialog can be dismissed while the work goes on; onProgressUpdate shows a new one
            // once it is gone.
            dialog.setCancelable(true);
            dialog.show();
            hideEmoji();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            if (!justText)
            {
                // A dismissed dialog is replaced with a fresh horizontal one so the upload
                // progress stays visible.
                if (!dialog.isShowing())
                {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.show();
                }
                dialog.setProgress(progress[0]);
                dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
            }
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            owner_id = (Long) params[0];
            photo_id = (Long) params[1];
            messageText = (String) params[2];

            // Each pending attachment becomes one string for the API. Local images and captures
            // are uploaded first, VK items reuse their uri, and any other type is skipped.
            for (int z = 0; z < attaches.size(); z++)
            {
                try
                {
                    if (attaches.get(z).type == Attach.TYPE_LOCAL_PHOTO || attaches.get(z).type == Attach.LOCAL_CAPTURE)
                    {
                        // Upload steps per image: get the wall upload server for the owner, post
                        // the file as the multipart field photo, read server, photo and hash from
                        // the reply, then save it with saveWallPhoto to learn the photo's owner
                        // and id.
                        server = api.photosGetWallUploadServer(owner_id);
                        HttpClient httpClient = new DefaultHttpClient();
                        try
                        {
                        HttpPost httpPost = new HttpPost(server);

                        CustomMultipartEntity entity =
                                new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener()
                                {
                                    @Override
                                    public void transferred(long num)
                                    {
                                        // Progress is a percentage of totalSize; 250000 of 1000000
                                        // bytes gives 25.
                                        publishProgress((int) ((num / (float) totalSize) * 100));
                                    }
                                });

                        // We use FileBody to transfer an image

                        File photo = new File(attaches.get(z).uri);

                        ContentBody cbFile = new FileBody(photo, "image/jpeg");
                        entity.addPart("photo", cbFile);

                        // totalSize is set before execute starts sending, so the listener divides
                        // by this image's size.
                        totalSize = entity.getContentLength();

                        // Send it
                        httpPost.setEntity(entity);
                        HttpResponse response = httpClient.execute(httpPost);
                        String result_upload = EntityUtils.toString(response.getEntity());
                        helper.WriteError("Response:" + result_upload);

                        // The reply is wrapped in brackets and parsed as a one-element array, and
                        // element 0 is the upload object.
                        JSONArray jsonArray = new JSONArray("[" + result_upload + "]");
                        JSONObject server = jsonArray.getJSONObject(0);
                        String serv = server.getString("server");
                        String hash = server.getString("hash");
                        String uploadedPhoto = server.getString("photo");

                        helper.WriteWarn(serv);
                        helper.WriteWarn(uploadedPhoto);
                        helper.WriteWarn(hash);

                        ArrayList<Photo> photos = api.saveWallPhoto(serv, uploadedPhoto, hash, owner_id);
                        // A saved photo is added as photo, owner, underscore and id with a
                        // trailing comma; the VK items added below carry no comma.
                        attach.add(("photo" + String.valueOf(photos.get(0).oid) + "_" + String.valueOf(photos.get(0).pid) + ","));
                        }
                        finally
                        {
                        // The client's connections are shut down whether the upload succeeded or
                        // threw.
                        httpClient.getConnectionManager().shutdown();
                        }
                        currItemC++;
                    }
                    else
                    {
                        if (attaches.get(z).type == Attach.TYPE_VK_DOCUMENT || attaches.get(z).type == Attach.TYPE_VK_VIDEO || attaches.get(z).type == Attach.TYPE_VK_PHOTO || attaches.get(z).type == Attach.TYPE_VK_AUDIO)
                        {
                            attach.add(attaches.get(z).uri);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failed upload clears allImagesLoaded. The loop goes on, the comment is
                    // still sent without that image, and onPostExecute warns the user.
                    allImagesLoaded = false;
                }
            }
            try
            {
                // mEditCommentMode is read on this background thread. A new comment carries
                // replyToUID as its reply target; an edit is sent without it.
                if (!mEditCommentMode)
                {
                    cid = api.createPhotoComment(photo_id, owner_id, messageText, attach, replyToUID, null, null);
                }
                else
                {
                    success = api.editPhotoComment(owner_id, mCurrentEditCommentID, messageText, attach, null, null);
                }
            }
            catch (Exception e)
            {
                helper.WriteError("Can't send message. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                // On success the first page is reloaded and the composer is cleared through
                // exitEditMode; on failure the draft stays for another try.
                if (success)
                {
                    new GetComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    //смяли комментарий - очищаем его отображение
                    exitEditMode();
                }
                dialog.cancel();
                commentsTried = true;
                if (!allImagesLoaded)
                    Toast.makeText(getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                helper.WriteDebug("lol");
            }
        }
    }

    /**
     * Fetches the next COUNT comments starting at offset and adds them to the adapter, then
     * restores the scroll so the row the user was on keeps its place.
     */
    class GetMoreComments extends AsyncTask<Object, Void, Void>
    {
        CommentList commentPage;
        long owner_id, photo_id;
        ArrayList<User> loadedUsers;
        Boolean success = true;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadMore.setVisibility(View.GONE);
            // The button gives way to the header's spinner while a page loads; onPostExecute shows
            // it again by the same total-versus-loaded check.
            loadMoreProfgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            owner_id = (Long) params[0];
            photo_id = (Long) params[1];
            try
            {
                commentPage = api.getPhotoComments(photo_id, owner_id, offset, COUNT);
                // offset advances by what actually came back; a page of 30 taken at offset 5
                // leaves it at 35.
                offset += commentPage.comments.size();
                commentPage.setUsers(commentPage.users);
            }
            catch (Exception e)
            {
                helper.WriteError("Can't send message. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                if (success)
                {
                    adapter.UpdateAdapter(commentPage.comments);
                    // keep the visible comment in place after older ones are added
                    int size = commentPage.comments.size();
                    // The row to restore is the old first visible one, shifted by the number of
                    // rows added: first visible 3 with 30 new rows gives 33. When the header is
                    // first, child 1, the first comment, is the anchor and one more is added, so 0
                    // + 30 + 1 gives 31.
                    int index = listView.getFirstVisiblePosition() + size;
                    helper.WriteError(String.valueOf(listView.getFirstVisiblePosition()));
                    View v;
                    if (listView.getFirstVisiblePosition() == 0)
                    {
                        v = listView.getChildAt(1);
                        index += 1;
                    }
                    else
                    {
                        v = listView.getChildAt(0);
                    }
                    // top is the anchor's pixel offset, or 0 when no child is laid out, so
                    // setSelectionFromTop puts the row back at the same height.
                    int top = v == null ? 0 : v.getTop();
                    adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(index, top);
                }
                commentsTried = true;
                // commentList.count is the total from the last GetComments, so the button stays
                // while the adapter holds fewer rows than that.
                if (commentList.count > adapter.getCount())
                {
                    loadMore.setVisibility(View.VISIBLE);
                }
                else
                {
                    loadMore.setVisibility(View.GONE);
                }
                loadMoreProfgressBar.setVisibility(View.GONE);

            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                helper.WriteDebug("lol");
            }
        }
    }

    /**
     * Reloads the newest five comments into a cleared adapter, resets offset to that page's size
     * and drives the pull-to-refresh indicator; its params are not read.
     */
    class GetComments extends AsyncTask<Object, Void, Void>
    {
        String errorText;
        Boolean success = true;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mPullToRefreshAttacher.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            try
            {
                // Only five comments are asked for here; older ones come in pages of COUNT through
                // the header button.
                commentList = api.getPhotoComments(photo_id, owner_id, 0, 5);
                users = commentList.users;
                // offset restarts at the size of this page, so the next GetMoreComments continues
                // from there.
                offset = commentList.comments.size();
                commentList.setUsers(commentList.users);
            }
            catch (Exception e)
            {
                helper.WriteError("Can't get comments " + e.getMessage());
                errorText = "Can't get comments. " + e.getMessage();
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        	super.onPostExecute(result);
            try
            {
            	// On failure the old rows stay, and only the refresh indicator is stopped.
            	if (success && adapter != null)
                {
                    adapter.clear();
                    adapter.UpdateAdapter(commentList.comments);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    listView.startAnimation(fade_in);
                    mainProgressBar.setVisibility(View.GONE);
                    // Shown when the server's total exceeds the rows loaded; GetMoreComments hides
                    // it once everything is in.
                    if (commentList.count > adapter.getCount())
                    {
                        loadMore.setVisibility(View.VISIBLE);
                    }
                }
                commentsTried = true;
                mPullToRefreshAttacher.setRefreshComplete();
            }
            catch (Exception e)
            {
            	helper.WriteDebug("lol");
            }
        }
    }

    /**
     * Posts a sticker as a new comment on the photo. On success it reloads the first page and
     * clears the composer, as SendComment does.
     */
    class SendSticker extends AsyncTask<Object, Integer, Void>
    {
        int sticker_id;
        Boolean success = true;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.setCancelable(true);
            dialog.show();
            hideEmoji();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            sticker_id = (Integer) params[0];

            // Any of the listed exceptions clears success; the dialog then just closes and the
            // list is not reloaded.
            try
            {
                api.sendStickerPhotoComment(photo_id, owner_id, sticker_id);
            }
            catch (NullPointerException e)
            {
                helper.WriteError("Can't add comment. " + e.getMessage());
                success = false;
            }
            catch (KException e)
            {
                e.printStackTrace();
                success = false;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                success = false;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                success = false;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                if (success)
                {
                    new GetComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    //смяли комментарий - очищаем его отображение
                    exitEditMode();
                }
                dialog.cancel();
            }
            catch (Exception e)
            {
                helper.WriteDebug("FUCK!");
            }
        }
    }
}
