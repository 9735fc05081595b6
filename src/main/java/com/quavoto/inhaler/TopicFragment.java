/*
 * Shows a topic's comments in pages of 40, with an editor for writing or editing a comment that
 * carries attachments. Pages load through LoadCommentsTask3, started with an offset and a boolean
 * flag. goToPage, resetToFirstPage and goToLastPage clear the list, cancel both loaders and start
 * over from a computed offset, while loadNextPage and loadPreviousPage extend the list using
 * lastPage and pageIndex. Picker results arrive in onActivityResult and become Attach items in
 * attachAdapter, each raising attachCount and usually a per-kind counter; clearEditor resets these
 * and RemoveAttachDialogListener lowers them. The instance is retained, so adapters, counters and
 * selections outlive view recreation, and onCreateView and onViewCreated reattach them.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavoto.views.EmojiKeyboard;
import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.utils.Attach;

import java.util.ArrayList;

/**
 * Topic comments list fragment
 */
public class TopicFragment extends Fragment {

    EditText commentEdit;
    ImageButton sendButton;
    ProgressBar forwardProgress;
    ProgressBar backwardProgress;

    Button firstPageButton;
    Button lastPageButton;
    Button prevPageButton;
    Button nextPageButton;
    Button currPageButton;

    View pageSwitcher;

    PostCommentAdapter commentAdapter;
    com.perm.kate.api.Api apiClient;

    /**
     * Loaders for pages before and after the shown ones; each page jump cancels both before
     * starting a new forward load.
     */
    LoadCommentsTask3 backwardLoader;
    LoadCommentsTask3 forwardLoader;

    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * Zero-based number of the first page held in the list; loadPreviousPage loads the page before
     * it and updatePageButtons adds it to the visible page number.
     */
    int pageIndex = 0;
    /**
     * One-based number of the last loaded page; loadNextPage asks for offset lastPage * pageSize,
     * the first comment after that page.
     */
    int lastPage = 0;
    int currentPage = 0;

    /**
     * pageForOffset divides by a literal 40, so it must change together with this value.
     */
    final int pageSize = 40;

    ListView postList;
    ViewGroup bottomBar;
    Context context;

    /**
     * While set, loadNextPage or loadPreviousPage returns without loading; every page jump clears
     * both.
     */
    boolean forwardEnded = false;
    boolean backwardEnded = false;

    /**
     * Total comments in the topic; pageForOffset(totalCount - 1) gives the page count.
     */
    int totalCount = 0;

    Handler handler = new Handler();

    long groupId;
    long topicId;

    boolean loadLastPage = false;

    /**
     * Kept after openTopic so onCreateView can show the dialog again when its indicator flag is
     * set.
     */
    Banner topicLoader;
    boolean isClosed = false;

    boolean isAdmin = false;

    ArrayList attachList = new ArrayList();

    AttachAdapter attachAdapter;
    ImageButton attachButton;

    View loadMoreMain;

    Animation fadeIn;
    Animation fadeOut;

    TwoWayGridView attachGrid;


    /**
     * Editor attachment counters: attachCount is the total and the others count by kind.
     * clearEditor sets all five back to 0.
     */
    Integer attachCount = 0;
    Integer localImageCount = 0;
    Integer photoAttachCount = 0;
    Integer otherCount = 0;
    Integer docCount = 0;


    /**
     * Set in onCreateView and used to fetch gallery thumbnails in onActivityResult.
     */
    ContentResolver resolver;

    EmojiKeyboard emojiKeyboard;
    ImageButton emojiButton;
    FrameLayout emojiContainer;

    /**
     * Set by fillFromTopic when an existing comment is loaded into the editor; exitEditMode clears
     * editMode but leaves postId.
     */
    long postId;
    boolean editMode = false;

    Long pendingLoadId = null;

    Runnable pendingTask;

    /**
     * Current picker selections; onActivityResult replaces both with lists from the photo
     * selector, which may be null, so code that reads them checks for null first.
     */
    ArrayList selectedPhotos = new ArrayList();
    ArrayList selectedBucketItems = new ArrayList();

    /**
     * Raised once per camera result, before the image is loaded.
     */
    int cameraCount = 0;

    /**
     * Shows attach popup
     */
    final void showAttachMenu() {
        // The popup is anchored to attachButton, so it needs the views built by onCreateView;
        // AttachMenuListener2 handles the chosen item with this fragment.
        PopupMenu popup = new PopupMenu(getActivity(), attachButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.attach_menu, popup.getMenu());

        popup.setOnMenuItemClickListener((new AttachMenuListener2(this)));

        popup.show();
    }

    /**
     * Calculates number of comment list page which contains comment with index {@code offset}
     *
     * @param offset - index of comment
     * @return number of comment list page
     */
    public int pageForOffset(int offset) {
        // Truncating the quotient and adding 1 maps offsets 0 to 39 to page 1 and offset 85 to 85
        // / 40.0 = 2.125, so page 3. An offset of -1, from totalCount 0, gives -0.025, which
        // truncates to 0, so page 1.
        return Double.valueOf(offset / 40.0).intValue() + 1;
    }

    /**
     * Creates and shows the dialog for the given id within the current group
     *
     * @param topicId - id passed to the dialog
     */
    public void openTopic(long topicId) {
        // The dialog is kept in topicLoader so it can be reshown after the view is rebuilt.
        topicLoader = new Banner(getActivity(), topicId, groupId);
        topicLoader.showDialog();
    }

    /**
     * Shows the captcha image from the exception with a text field; OK hands the field, the
     * exception and isComment to EditCommentListener, and a null exception shows nothing.
     */
    public void showCaptchaDialog(com.perm.kate.api.KException ex, final Boolean isComment) {

        if (ex != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialog = View.inflate(getActivity(), R.layout.captcha, null);

            final EditText editText = (EditText) dialog.findViewById(R.id.textView);
            ImageView captcha = (ImageView) dialog.findViewById(R.id.imageView);

            imageLoader.displayImage(ex.captcha_img, captcha);

            builder.setPositiveButton("OK", new EditCommentListener(this, isComment, ex, editText));
            builder.setNegativeButton(getString(R.string.cancel), new NoOpClickListener4(this));
            builder.setView(dialog);
            builder.show();
        }
    }


    /**
     * Loads an existing comment for editing. clearEditor first empties the text, attachments,
     * selections and counters. Each attachment is then rebuilt with the same fields the pickers
     * set, and the comment's message replaces the text.
     */
    public void fillFromTopic(com.perm.kate.api.Comment comment) {
        clearEditor();
        editMode = true;
        postId = comment.cid;

        if (comment.attachments != null) {

            for (int i = 0; i < comment.attachments.size(); i++) {

                // Shown inside the loop, so a comment with an empty attachment list leaves the
                // grid hidden.
                attachGrid.setVisibility(View.VISIBLE);
                com.perm.kate.api.Attachment m = comment.attachments.get(i);

                // Each type string gets its own Attach.type value: doc 2, photo 1, video 3, audio 7.
                // The same values are used for the picker results in onActivityResult and in
                // RemoveAttachDialogListener.
                if (m.type.equals("doc")) {
                    Attach attach = new Attach();
                    attach.type = Attach.TYPE_VK_DOCUMENT;
                    attach.text = m.document.title;
                    attach.uri = m.document.url;
                    attachCount++;
                    docCount++;
                    attachAdapter.add(attach);
                    attachAdapter.notifyDataSetChanged();
                } else if (m.type.equals("photo")) {

                    Attach attach = new Attach();
                    attach.type = Attach.TYPE_VK_PHOTO;
                    attach.id = m.photo.pid;

                    attach.photo_url = m.photo.src_small;
                    // The identifier joins the type with two fields, e.g. oid = 5 and pid = 7 give
                    // "photo5_7".
                    attach.uri = "photo" + String.valueOf(m.photo.oid) + "_" + String.valueOf(m.photo.pid);
                    attachCount++;
                    photoAttachCount++;
                    attachAdapter.add(attach);
                    // The Photo also goes into selectedPhotos so RemoveAttachDialogListener can
                    // match and drop it by pid.
                    selectedPhotos.add(m.photo);

                } else if (m.type.equals("video")) {


                    Attach attach = new Attach();
                    attach.photo_url = m.video.image;
                    // The id adds the two numbers, e.g. vid 10 and owner_id 3 give 13, while uri
                    // joins them as video3_10.
                    attach.id = m.video.vid + m.video.owner_id;
                    attach.type = Attach.TYPE_VK_VIDEO;
                    attach.uri = "video" + String.valueOf(m.video.owner_id) + "_" + String.valueOf(m.video.vid);
                    attachCount++;
                    attachAdapter.add(attach);
                    attachAdapter.notifyDataSetChanged();
                } else if (m.type.equals("audio")) {
                    Attach attach = new Attach();
                    // As for video, the id is the sum: aid 10 and owner_id 3 give 13, and uri
                    // becomes audio3_10.
                    attach.id = m.audio.aid + m.audio.owner_id;
                    attach.type = Attach.TYPE_VK_AUDIO;
                    attach.text = m.audio.artist + " - " + m.audio.title;
                    attach.uri = "audio" + String.valueOf(m.audio.owner_id) + "_" + String.valueOf(m.audio.aid);
                    attachCount++;
                    attachAdapter.add(attach);
                    attachAdapter.notifyDataSetChanged();

                }
            }
        }

        commentEdit.setText(comment.message);
        Toast toast = Toast.makeText(getActivity(), getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
        // The toast sits at the top, pushed 55 dp down after the helper converts that to pixels.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 55));
        toast.show();

    }

    /**
     * Uses the ClipboardManager added in HONEYCOMB; onOptionsItemSelected calls it only on
     * HONEYCOMB or later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyToClipboard(String string) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", string);
        clipboard.setPrimaryClip(clip);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Clears focus and the editor, hides the soft keyboard using the edit field's window token,
     * then leaves edit mode.
     */
    public void exitEditMode() {

        commentEdit.clearFocus();

        clearEditor();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        editMode = false;

    }

    /**
     * Jumps to a one-based page. Nothing happens with no adapter, with page 0, or with a page past
     * the last one. Otherwise the list is cleared, both loaders are cancelled, the end flags
     * reset, and a forward load starts at the page's first comment.
     */
    public void goToPage(int page) {
        if (commentAdapter == null) {
            return;
        }
        // With totalCount 85, pageForOffset(84) gives 3 pages, so page 4 is ignored.
        int pageCount = pageForOffset(totalCount - 1);
        if (page > pageCount) {
            return;
        }
        if (page == 0) {
            return;
        }

        commentAdapter.comments.clear();
        commentAdapter.notifyDataSetChanged();

        if (forwardLoader != null) {
            forwardLoader.cancel(true);
        }
        if (backwardLoader != null) {
            backwardLoader.cancel(true);
        }

        forwardEnded = false;
        backwardEnded = false;

        lastPage = page;
        // pageIndex is zero-based so a later loadPreviousPage can reach the page before this one.
        pageIndex = page - 1;

        // First comment of the page: page 3 gives 3 * 40 - 40 = 80.
        int offset = lastPage * pageSize - pageSize;


        forwardLoader = new LoadCommentsTask3(this);
        forwardLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset, false);

        // A jump starts no backward load, so the header spinner is hidden.
        backwardProgress.setVisibility(View.GONE);
    }


    /**
     * Empties the editor: text, attachments, both selection lists and all five counters, and hides
     * the grid. selectedPhotos is recreated when null, while selectedBucketItems is only cleared
     * when present. editMode is left unchanged.
     */
    void clearEditor() {
        commentEdit.setText("");
        attachAdapter.clear();

        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList();
        }
        selectedPhotos.clear();
        if (selectedBucketItems != null) {
            selectedBucketItems.clear();
        }

        attachGrid.setVisibility(View.GONE);

        attachCount = 0;
        localImageCount = 0;
        photoAttachCount = 0;
        otherCount = 0;
        docCount = 0;
    }

    /**
     * Asks before removing the attachment at position; on confirm RemoveAttachDialogListener
     * removes it and updates the counters and selections.
     */
    void confirmRemoveAttach(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_selected_item);
        builder.setPositiveButton(R.string.remove, new RemoveAttachDialogListener(this, position));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener4(this));
        builder.show();

    }

    /**
     * Loads next comments page
     */
    public void loadNextPage() {
        if (forwardEnded) {
            return;
        }
        // lastPage 2 gives offset 80, the start of page 3; on the first load lastPage is 0, so
        // offset 0.
        int offset = lastPage * pageSize;
        forwardLoader = new LoadCommentsTask3(this);
        forwardLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset, false);
        // The footer spinner shows while the next page loads.
        forwardProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Loads previous comments page
     */
    public void loadPreviousPage() {
        // Offset of the page before the first one held: pageIndex 2 gives 40, and pageIndex 0
        // gives -40, so it returns without loading.
        int offset = pageIndex * pageSize - pageSize;
        if (offset < 0) {
            return;
        }
        if (backwardEnded) {
            return;
        }

        backwardLoader = new LoadCommentsTask3(this);
        // The second argument is true here, while every other load passes false.
        backwardLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset, true);
        backwardProgress.setVisibility(View.VISIBLE);

    }


    /**
     * Resets list to first page
     */
    public void resetToFirstPage() {

        // Same reset as goToPage but starts at page 1: lastPage and pageIndex become 0 and the
        // load starts at offset 0.
        if (commentAdapter == null) {
            return;
        }

        commentAdapter.comments.clear();
        commentAdapter.notifyDataSetChanged();

        if (forwardLoader != null) {
            forwardLoader.cancel(true);
        }
        if (backwardLoader != null) {
            backwardLoader.cancel(true);
        }

        forwardEnded = false;
        backwardEnded = false;
        // The header's load-more view is hidden because no earlier page exists.
        loadMoreMain.setVisibility(View.GONE);

        lastPage = 0;
        pageIndex = 0;

        forwardLoader = new LoadCommentsTask3(this);
        forwardLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, false);

        backwardProgress.setVisibility(View.GONE);
    }

    /**
     * Loads last page of comments
     */
    public void goToLastPage() {
        // Loads the final page from totalCount: 85 comments give page 3 and offset 80, and 0
        // comments give page 1 and offset 0.
        if (commentAdapter == null) {
            return;
        }

        commentAdapter.comments.clear();
        commentAdapter.notifyDataSetChanged();

        if (forwardLoader != null) {
            forwardLoader.cancel(true);
        }
        if (backwardLoader != null) {
            backwardLoader.cancel(true);
        }

        forwardEnded = false;
        backwardEnded = false;

        int pageCount = pageForOffset(totalCount - 1);

        lastPage = pageCount;
        pageIndex = pageCount - 1;

        int offset = pageCount * pageSize - pageSize;


        forwardLoader = new LoadCommentsTask3(this);
        forwardLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset, false);

        backwardProgress.setVisibility(View.GONE);

    }

    /**
     * Updates current page number and bottom buttons
     */
    public void updatePageButtons() {
        // The shown page comes from the last visible list position plus pageIndex. With pageIndex
        // 2 and position 45, pageForOffset(45) is 2, so currentPage is 4. With pageIndex 0 both
        // branches give the same value.
        int index = postList.getLastVisiblePosition();

        if (pageIndex > 0) {
            currentPage = pageForOffset(index) + pageIndex;

        } else {
            currentPage = pageForOffset(index);
        }


        currPageButton.setText(String.valueOf(currentPage));
        prevPageButton.setText(String.valueOf((currentPage - 1)));
        nextPageButton.setText(String.valueOf((currentPage + 1)));

        // On page 1 the back buttons and the header load-more view are hidden.
        if (currentPage == 1) {
            prevPageButton.setVisibility(View.GONE);
            firstPageButton.setVisibility(View.GONE);
            loadMoreMain.setVisibility(View.GONE);
        } else {
            prevPageButton.setVisibility(View.VISIBLE);
            firstPageButton.setVisibility(View.VISIBLE);
            loadMoreMain.setVisibility(View.VISIBLE);
        }

        // Next and last buttons hide when currentPage equals the page count from totalCount.
        int pageCount = pageForOffset(totalCount - 1);

        if (currentPage == pageCount) {
            nextPageButton.setVisibility(View.GONE);
            lastPageButton.setVisibility(View.GONE);
        } else {
            nextPageButton.setVisibility(View.VISIBLE);
            lastPageButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns false before onCreateView has created the keyboard.
     */
    public boolean isEmojiShown() {
        if (emojiKeyboard != null) {
            return emojiKeyboard.isShowing();
        } else {
            return false;
        }

    }

    /**
     * Also restores the smile icon on the toggle button.
     */
    public void hideEmojiKeyboard() {
        if (emojiKeyboard != null) {
            emojiKeyboard.hide();
            emojiButton.setImageResource(R.drawable.ic_action_smile);
        }
    }

    /**
     * Turns picker results into Attach items, chosen by request code: the photo selector (camera
     * capture or selection), the document picker, audio and video. Each result adds to
     * attachAdapter, raises attachCount and, except for audio and video, a per-kind counter, and
     * shows the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                if (data != null) {
                    Uri k;

                    // The grid is shown for any non-null data, even when the result code matches
                    // neither case below.
                    attachGrid.setVisibility(View.VISIBLE);

                    switch (resultCode) {


                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                            // cameraCount rises before the image is read, so a failed load still
                            // counts.
                            cameraCount++;

                            try {
                                // The image_path extra is parsed as a Uri and observers of it are
                                // notified before the full bitmap is read. Any failure here shows
                                // a toast and adds nothing.
                                k = Uri.parse(data.getStringExtra("image_path"));
                                getActivity().getContentResolver().notifyChange(k, null);
                                Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), k);

                                Attach attach = new Attach();
                                attach.type = Attach.LOCAL_CAPTURE;
                                // Only a 100x100 thumbnail is kept for the grid. attach.uri keeps
                                // the file path.
                                attach.bitmap = com.quavoto.inhaler.helper.getResizedBitmap(bmp, 100, 100);
                                attach.uri = k.getPath();
                                attachCount++;
                                localImageCount++;
                                attachAdapter.add(attach);

                                attachAdapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }
                            break;


                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            //filter for photos


                            if (attachAdapter != null) {
                                // A new selection replaces the old one. VK and local photo
                                // attachments are removed first, lowering their kind counters, and
                                // i-- re-reads the same index so the item shifted into it is not
                                // skipped. Items of other types stay.
                                for (int i = 0; i < attachAdapter.getCount(); i++) {
                                    if (((Attach) attachAdapter.getItem(i)).type == Attach.TYPE_VK_PHOTO || ((Attach) attachAdapter.getItem(i)).type == Attach.TYPE_LOCAL_PHOTO) {
                                        if (((Attach) attachAdapter.getItem(i)).type == Attach.TYPE_VK_PHOTO) {
                                            photoAttachCount--;
                                        } else {
                                            localImageCount--;
                                        }
                                        attachAdapter.remove(attachAdapter.getItem(i));
                                        i--;
                                    }
                                }
                                // The total is reset to what is left instead of being lowered item
                                // by item.
                                attachCount = attachAdapter.getCount();
                            }

                            // The returned list replaces the field and may be null; each Photo
                            // becomes a VK photo attachment with the same id and uri form as in
                            // fillFromTopic.
                            selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
                            if (selectedPhotos != null) {
                                for (int i = 0; i < selectedPhotos.size(); i++) {
                                    Attach attach = new Attach();
                                    attach.type = Attach.TYPE_VK_PHOTO;
                                    attach.id = ((Photo) selectedPhotos.get(i)).pid;
                                    attach.photo_url = ((Photo) selectedPhotos.get(i)).src_small;
                                    attach.uri = "photo" + String.valueOf(((Photo) selectedPhotos.get(i)).oid) + "_" + String.valueOf(((Photo) selectedPhotos.get(i)).pid);
                                    attachCount++;
                                    photoAttachCount++;
                                    attachAdapter.add(attach);
                                }
                            }

                            selectedBucketItems = data.getParcelableArrayListExtra("selected_bucket_items");
                            if (selectedBucketItems != null) {


                                for (int i = 0; i < selectedBucketItems.size(); i++) {

                                    BucketItem item = (BucketItem) selectedBucketItems.get(i);


                                    Attach attach = new Attach();

                                    // Gallery items use the media store micro thumbnail looked up
                                    // by item id. The id is also kept in attach.id for matching on
                                    // removal.
                                    attach.bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, item.id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                    attach.type = Attach.TYPE_LOCAL_PHOTO;
                                    attach.uri = item.path;
                                    com.quavoto.inhaler.helper.WriteDebug("URI " + attach.uri);
                                    attach.id = item.id;
                                    attachCount++;
                                    localImageCount++;
                                    attachAdapter.add(attach);
                                }
                            }
                            // One notify covers both loops.
                            attachAdapter.notifyDataSetChanged();
                            break;

                    }

                }

                break;

            case Const.RESULT_DOCUMENT_PICK:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        attachGrid.setVisibility(View.VISIBLE);

                        // Path and title come from the document picker's extras; uri keeps the
                        // path.
                        String path = data.getStringExtra("document");
                        String title = data.getStringExtra("document_title");

                        Attach attach = new Attach();
                        attach.type = Attach.TYPE_VK_DOCUMENT;
                        attach.text = title;
                        attach.uri = path;
                        attachCount++;
                        docCount++;
                        attachAdapter.add(attach);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case Const.REQUEST_CODE_PICK_AUDIO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    attachGrid.setVisibility(View.VISIBLE);


                    Audio audio = data.getParcelableExtra("audio");
                    Attach attach = new Attach();
                    // The id adds aid and owner_id, matching fillFromTopic.
                    attach.id = audio.aid + audio.owner_id;
                    attach.type = Attach.TYPE_VK_AUDIO;
                    attach.text = audio.artist + " - " + audio.title;
                    attach.uri = "audio" + String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid);
                    com.quavoto.inhaler.helper.WriteDebug(attach.uri);
                    attachCount++;
                    attachAdapter.add(attach);
                    attachAdapter.notifyDataSetChanged();
                }

                break;

            case Const.REQUEST_CODE_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    attachGrid.setVisibility(View.VISIBLE);

                    Video video = data.getParcelableExtra("video");
                    Attach attach = new Attach();
                    attach.photo_url = video.image;
                    // The id adds vid and owner_id, and the preview image becomes photo_url,
                    // matching fillFromTopic.
                    attach.id = video.vid + video.owner_id;
                    attach.type = Attach.TYPE_VK_VIDEO;
                    attach.uri = "video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
                    attachCount++;
                    attachAdapter.add(attach);
                    attachAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * setRetainInstance keeps the fields across configuration changes, which lets onCreateView and
     * onViewCreated reuse the adapters and selections.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing ids default to 0; is_closed is an int where 1 means closed, which hides the
            // bottom bar in onCreateView.
            groupId = arguments.getLong("group_id", 0);
            topicId = arguments.getLong("topic_id", 0);
            isClosed = arguments.getInt("is_closed", 0) == 1;
            isAdmin = arguments.getBoolean("is_admin", false);
            loadLastPage = arguments.getBoolean("load_last_page", false);
            // Setting the title needs an AwesomeActivity host with an action bar; any exception,
            // such as a cast failure, is only logged.
            try {
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(arguments.getString("topic_title", ""));
            } catch (Exception e) {
                com.quavoto.inhaler.helper.WriteDebug("Some error: " + e.getMessage());
            }
        }

        // Without an access token apiClient stays null.
        if (Account.access_token != null) {
            apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.topic, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rebuilds all views each time, but reuses the retained attachment adapter and shows the grid
     * again when attachments survived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.vk_extended_post_frag, null);

        context = getActivity();

        layout.setPadding(0, 0, 0, 0);

        postList = (ListView) layout.findViewById(R.id.vkExtendedPostListView);
        commentEdit = (EditText) layout.findViewById(R.id.vkExtendedPostCommentEditText);
        sendButton = (ImageButton) layout
                .findViewById(R.id.vkExtendedPostSendCommentButton);
        sendButton.setOnClickListener(new SendOptionClickListener(this));

        resolver = getActivity().getContentResolver();

        attachGrid = (TwoWayGridView) layout.findViewById(R.id.attachScroll);
        attachGrid.setOnItemClickListener(new PageItemClickListener(this));

        // The attachment adapter is created once over attachList and reused after view recreation.
        if (attachAdapter == null) {
            attachAdapter = new AttachAdapter(getActivity(), attachList);
        }

        if (attachAdapter.getCount() > 0) {
            attachGrid.setVisibility(View.VISIBLE);
        }

        attachGrid.setAdapter(attachAdapter);

        attachButton = (ImageButton) layout.findViewById(R.id.attachButton);
        attachButton.setOnClickListener(new RefreshClickListener3(this));

        firstPageButton = (Button) layout.findViewById(R.id.firstPageButton);
        firstPageButton.setOnClickListener(new ReloadClickListener4(this));

        lastPageButton = (Button) layout.findViewById(R.id.lastPageButton);
        lastPageButton.setOnClickListener(new NextPageClickListener(this));

        prevPageButton = (Button) layout.findViewById(R.id.prevPageButton);

        nextPageButton = (Button) layout.findViewById(R.id.nextPageButton);

        currPageButton = (Button) layout.findViewById(R.id.currPageButton);
        currPageButton.setOnClickListener(new GoToPageClickListener(this));

        pageSwitcher = layout.findViewById(R.id.pageSwitcher);

        // The same load-more layout is inflated twice: this copy becomes the footer, holding
        // forwardProgress.
        View more = inflater.inflate(R.layout.loadmore_view, null);
        forwardProgress = (ProgressBar) more.findViewById(R.id.loadMoreViewProgressBar);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        View header = inflater.inflate(R.layout.loadmore_view, null);
        backwardProgress = (ProgressBar) header.findViewById(R.id.loadMoreViewProgressBar);


        loadMoreMain = header.findViewById(R.id.loadMoreMain);

        // Header and footer are added here, before onViewCreated sets the adapter, since older
        // ListView versions require that order.
        postList.addHeaderView(header, null, false);

        postList.addFooterView(more, null, false);
        bottomBar = ((ViewGroup) layout.findViewById(R.id.vkExtBot));
        // A closed topic hides the bottom bar with the comment editor.
        if (isClosed) {
            bottomBar.setVisibility(View.GONE);
        }

        postList.setOnItemClickListener(new CommentItemClickListener3(this));

        CommentTextWatcher2 Watcher = new CommentTextWatcher2(this);
        commentEdit.addTextChangedListener(Watcher);

        ((AwesomeActivity)getActivity()).setActionBarOverlay(true);


        // The list is padded by the action bar height with clipToPadding off, so rows can scroll
        // beneath the overlaid bar. HeaderScrollController receives the activity header and
        // pageSwitcher and is attached to postList together with CommentsScrollListener.
        int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 22);
        postList.setPadding(0, actionBarSize, 0, 0);
        postList.setClipToPadding(false);
        HeaderScrollController helper = new HeaderScrollController(null, actionBarSize);

        helper.addHeader(((AwesomeActivity)getActivity()).getHeaderView(), false, null);
        helper.addHeader(pageSwitcher, false, null);
        helper.attachList(postList, null, true, actionBarSize, 0, new CommentsScrollListener(this));
        setHasOptionsMenu(true);


        // A topic dialog left open before recreation is shown again when its indicator flag is
        // set.
        if (topicLoader != null) {
            if (topicLoader.indicator) {
                topicLoader.showDialog();
            }
        }

        emojiContainer = (FrameLayout) layout.findViewById(R.id.emo);
        emojiButton = (ImageButton) layout.findViewById(R.id.emoButton);
        // A new emoji keyboard is bound to commentEdit for each view and added hidden inside the
        // emo container.
        emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), commentEdit, false);
        emojiContainer.addView(emojiKeyboard);
        emojiKeyboard.setVisibility(View.GONE);
        commentEdit.setOnClickListener(new InputSendListener(this));
        emojiButton.setOnClickListener(new EmojiToggleListener(this));


        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.copy_link:

                // The group id is negated and joined to the topic id with an underscore, e.g.
                // groupId 5 and topicId 7 give -5_7 after the topic prefix.
                String link = "vk.com/topic" + String.valueOf(-groupId) + "_" + String.valueOf(topicId);

                // Below HONEYCOMB the older text clipboard is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(link);

                } else {

                    copyToClipboard(link);
                    com.quavoto.inhaler.helper.WriteDebug(link);
                }

                Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the first page loads through loadNextPage with lastPage 0; a retained
        // comment adapter is just set on the new list.
        if (commentAdapter == null) {
            loadNextPage();
        } else {
            postList.setAdapter(commentAdapter);
        }
    }
}
