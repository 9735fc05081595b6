/*
 * Builds a wall post, new or an edit, for the wall in ownerId: text in an EditText plus an
 * attachment grid backed by attaches and AttachAdapter. onCreate reads the arguments and, in edit
 * mode, parses the post JSON. onCreateView binds the views and, on the first view of an edit,
 * fills text and attachments through fillEditFields and addAttachments. Picker screens answer
 * through onActivityResult, which turns each result into an Attach entry and raises attachCount,
 * the counter that openPhotoPicker and showAttachMenu hold under ten. The post menu item packs
 * every field into a Bundle for UploaderService and closes the activity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Document;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.VkPollAnswer;
import com.perm.utils.Attach;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because onCreate calls setRetainInstance, the fields below outlive view recreation. onCreateView
 * therefore rebinds views to the same draft and reopens any dialog whose shown flag is still set,
 * instead of starting over.
 */
public class AddWallPostFragment extends Fragment {
    /**
     * Boxed value read from the arguments. Expressions such as ownerId < 0 unbox it, so it must be
     * set before openPhotoPicker or onCreateView run. A negative value selects the group options,
     * and a value equal to Account.user_id selects the own-wall options.
     */
    public Long ownerId;
    EditText messageInput;
    TwoWayGridView attachGrid;
    /**
     * Bound in onCreateView to the same view id as messageInput, so both fields name one EditText.
     * Mentions are inserted through this one, and the post text is read from it.
     */
    EditText messageText;
    AttachAdapter attachAdapter;
    /**
     * The list given to AttachAdapter when the adapter is first created. The same list object is
     * sent as "attaches" to UploaderService when posting.
     */
    ArrayList attaches = new ArrayList();
    /**
     * Read from the arguments and passed unchanged to the uploader as "random_key".
     */
    int randomKey;
    /**
     * Running total of attachments added on this screen, compared with ten before a picker or the
     * attach menu opens. Each added item raises it by one. It is reset to the adapter count only
     * when photos are picked again, and applyAttachLimit raises it to ten when a restricted
     * attachment is found.
     */
    Integer attachCount = 0;
    /**
     * Counts local images added from the gallery, from a capture or from a passed-in uri.
     */
    Integer tempImageCount = 0;
    Integer photoCount = 0;
    Integer unusedCount = 0;
    Integer docCount = 0;
    /**
     * Counts camera captures returned by the photo selector. openPhotoPicker passes it to the
     * picker as "temp_images_count". It rises even when loading the captured image then fails.
     */
    private int pendingImageCount = 0;
    /**
     * The poll that the poll dialog edits. It is either new or the one taken from the edited post,
     * and it is sent with its answers when non-null.
     */
    VkPoll poll;
    /**
     * Set only in addAttachments, when the edited post already has a poll. It holds the state as
     * it was before editing, so the uploader gets both versions.
     */
    VkPoll originalPoll;
    /**
     * Set from the "suggest" argument. When true, onCreateView hides the overflow button and
     * retitles the action bar.
     */
    boolean suggest = false;
    ImageButton photoButton;
    ImageButton attachButton;
    ImageButton personButton;
    ImageButton overflowButton;
    public com.perm.kate.api.WallMessage wallPost;
    public com.perm.kate.api.NewsItem newsPost;
    long unusedLong = 0;
    /**
     * Scheduling fields for delayed publishing. Hour, minute and month use -1 for "not set", and
     * day and year use 0. Month follows Calendar numbering from zero, which is why its unset value
     * cannot be 0.
     */
    int pubHour = -1;
    int pubMinute = -1;
    int pubDay = 0;
    int pubMonth = -1;
    int pubYear = 0;
    boolean onlyForFriends = false;
    boolean fromGroup = false;
    boolean signature = false;
    boolean pubDelay = false;
    /**
     * settingsShown and pollShown are set when the matching dialog opens. onCreateView reopens the
     * dialog while the flag is still true, so a dialog survives view recreation.
     */
    boolean settingsShown = false;
    boolean pollShown = false;
    boolean hasPoll = false;
    /**
     * Remembers whether the open poll dialog was shown in required mode, so the rebuilt dialog has
     * the same buttons.
     */
    boolean pollRequired = false;
    boolean userIsAdmin = false;
    /**
     * Current picker selection. openPhotoPicker hands both lists to the picker, and a
     * photo-selector result replaces them. The buckets are also sent to the uploader as
     * "selected_buckets".
     */
    ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
    ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();
    public boolean editMode = false;
    public String wallMessage;
    public boolean fromNews = false;
    /**
     * Set by addAttachments when the edited post holds an item marked restricted. From then on
     * applyAttachLimit locks the attachment set.
     */
    public boolean hasRestrictedAttach = false;
    public boolean hasLink = false;
    ContentResolver resolver;
    Uri imageUri;
    /**
     * True when the screen was opened only to pick or capture a photo. onCreate then opens the
     * picker at once, and onActivityResult closes the activity if no photo comes back.
     */
    boolean uploadPhotoOnStart = false;
    /**
     * initialText and initialUri come from the arguments. onViewCreated applies each one once and
     * then clears it, so a recreated view does not add them again.
     */
    String initialText = null;
    Uri initialUri = null;
    /**
     * Read from "admin_level" with -1 when absent. onCreateView shows the overflow button to
     * admins only when this is above 1.
     */
    int adminLevel = -1;
    /**
     * suggested marks an edit of a suggested post, and postponed an edit of a scheduled one.
     * Either one makes showSettingsDialog show publishing options and keeps the overflow button
     * visible.
     */
    boolean suggested = false;
    boolean postponed = false;
    Long postId = 0L;
    /**
     * Created in onViewCreated only when Account.access_token is non-null. Otherwise it stays
     * null.
     */
    com.perm.kate.api.Api apiClient;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // In photo-only mode, any result other than captured or selected photos finishes the
        // activity. The flag is cleared so later results are handled normally. The switch below
        // still runs for this same result.
        if (uploadPhotoOnStart) {
            if (resultCode != PhotoSelectorFragment.RESULT_IMAGE_CAPTURED && resultCode != PhotoSelectorFragment.RESULT_PHOTOS_SELECTED) {
                getActivity().finish();
            }
            uploadPhotoOnStart = false;
        }

        switch (requestCode) {
            case Const.REQUEST_CODE_PICK_AUDIO:
                if (resultCode == Activity.RESULT_OK) {
                    if (i != null) {
                        attachGrid.setVisibility(View.VISIBLE);
                        Audio a = i.getParcelableExtra("audio");
                        Attach att = new Attach();
                        att.id = a.aid + a.owner_id;
                        att.type = Attach.TYPE_VK_AUDIO;
                        att.text = a.artist + " - " + a.title;
                        // For example, owner_id 5 and aid 7 give the reference "audio5_7". Videos
                        // follow the same pattern with the "video" prefix.
                        att.uri = "audio" + String.valueOf(a.owner_id) + "_" + String.valueOf(a.aid);
                        attachCount++;
                        attachAdapter.add(att);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case Const.REQUEST_CODE_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (i != null) {
                        attachGrid.setVisibility(View.VISIBLE);
                        Video video = i.getParcelableExtra("video");
                        Attach att = new Attach();
                        att.photo_url = video.image;
                        att.id = video.vid + video.owner_id;
                        att.type = Attach.TYPE_VK_VIDEO;
                        att.uri = "video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
                        attachCount++;
                        attachAdapter.add(att);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Inserts a mention of the picked user at the cursor, or over the selected text,
            // instead of adding an attachment.
            case Const.RESULT_FRIEND_PICK:
                if (i != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        long uid = i.getLongExtra("uid", 0);
                        String fn = i.getStringExtra("first_name");
                        String ln = i.getStringExtra("last_name");
                        // For uid 42 the text is "*id42 (" followed by first name, space, last
                        // name and ") ". The trailing space separates the mention from the text
                        // typed next.
                        String st = "*id" + uid + " (" + fn + " " + ln + ") ";
                        // getSelectionStart and getSelectionEnd return -1 when the field has no
                        // cursor, so both are clamped to 0. They are then ordered, because a
                        // selection dragged backwards gives start above end: start 8 and end 3
                        // replace the range 3 to 8.
                        int start = Math.max(messageText.getSelectionStart(), 0);
                        int end = Math.max(messageText.getSelectionEnd(), 0);
                        int f = Math.min(start, end);
                        int l = Math.max(start, end);
                        messageText.getText().replace(f, l, st, 0, st.length());
                    }
                }
                break;
            // The photo selector reports its outcome in resultCode. Only the photos-selected and
            // image-captured codes change anything, though the grid is made visible for any
            // non-null result.
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                if (i != null) {
                    attachGrid.setVisibility(View.VISIBLE);
                    switch (resultCode) {
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            if (attachAdapter != null) {
                                // Removing at index x shifts the next item down into x, so x--
                                // makes the loop test that slot again. With [photo, audio, photo],
                                // the item at 0 is removed, the audio now at 0 is kept, and the
                                // last photo, now at 1, is removed.
                                for (int x = 0; x < attachAdapter.getCount(); x++) {
                                    Attach a = (Attach) attachAdapter.getItem(x);
                                    if (a.type == Attach.TYPE_VK_PHOTO ||
                                            a.type == Attach.TYPE_LOCAL_PHOTO) {
                                        attachAdapter.remove(attachAdapter.getItem(x));
                                        x--;
                                    }
                                }
                                // Only the kept non-photo items remain, so the counter restarts
                                // from their number before the new photos are added below.
                                attachCount = attachAdapter.getCount();
                            }
                            // selectedPhotos and selectedBuckets are passed to the picker in
                            // openPhotoPicker and replaced wholesale here. Entries whose type is 1 or
                            // 0 are therefore dropped first so a kept selection is not listed
                            // twice.
                            selectedPhotos = i.getParcelableArrayListExtra("selected_photos");
                            // getParcelableArrayListExtra gives null when the extra is absent.
                            // Each loop is then skipped.
                            if (selectedPhotos != null) {
                                for (int x = 0; x < selectedPhotos.size(); x++) {
                                    Attach attachment = new Attach();
                                    attachment.type = Attach.TYPE_VK_PHOTO;
                                    // Each picked photo gets the same "photo<oid>_<pid>" reference
                                    // and small thumbnail that addAttachments builds for existing
                                    // photos.
                                    attachment.id = selectedPhotos.get(x).pid;
                                    attachment.photo_url = selectedPhotos.get(x).src_small;
                                    attachment.uri = "photo" + String.valueOf(selectedPhotos.get(x).oid) + "_" +
                                            String.valueOf(selectedPhotos.get(x).pid);
                                    attachCount++;
                                    photoCount++;
                                    attachAdapter.add(attachment);
                                }
                            }
                            selectedBuckets = i.getParcelableArrayListExtra("selected_bucket_items");
                            if (selectedBuckets != null) {
                                for (int x = 0; x < selectedBuckets.size(); x++) {
                                    BucketItem bItem = selectedBuckets.get(x);
                                    Attach attachment = new Attach();
                                    // The micro thumbnail is read from MediaStore by the bucket
                                    // item's id on the calling thread. The item's own uri is kept
                                    // for the upload.
                                    attachment.bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, bItem.id,
                                            MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                    attachment.type = Attach.TYPE_LOCAL_PHOTO;
                                    attachment.uri = bItem.uri;
                                    helper.WriteDebug("URI " + attachment.uri);
                                    attachment.id = bItem.id;
                                    attachCount++;
                                    tempImageCount++;
                                    attachAdapter.add(attachment);
                                }
                            }
                            attachAdapter.notifyDataSetChanged();
                            break;
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                            // Camera output arrives as a string path in "image_path". It is parsed
                            // into a Uri, announced through notifyChange and attached. Any failure
                            // only shows the cantloadimage toast.
                            pendingImageCount++;
                            try {
                                Uri u = Uri.parse(i.getStringExtra("image_path"));
                                getActivity().getContentResolver().notifyChange(u, null);
                                ContentResolver cr = getActivity().getContentResolver();
                                // fromDialog is false, so attachImageUri stores u.getPath() as the
                                // upload path.
                                attachImageUri(u, false);
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }

                            break;

                    }
                }

                break;
            // requestCode is passed as the selector for addAttachFromIntent's switch, unlike the
            // document case below, which passes Const.RESULT_DOCUMENT_PICK.
            case Const.REQUEST_CODE_PICK_PHOTO:
                if (resultCode == Const.RESULT_CODE_OK) {
                    if (i != null) {
                        addAttachFromIntent(i, requestCode);
                    }
                }
                break;
            case Const.RESULT_DOCUMENT_PICK:
                if (i != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        addAttachFromIntent(i, Const.RESULT_DOCUMENT_PICK);
                    }
                }
                break;
        }
    }

    /**
     * Loads the full bitmap for u and adds a LOCAL_CAPTURE entry. Any exception is swallowed. The
     * counters change only after the load succeeds, so a failed load adds nothing, though the grid
     * has already been made visible.
     */
    private void attachImageUri(Uri u, boolean fromDialog) {
        try {
            attachGrid.setVisibility(View.VISIBLE);
            ContentResolver cr = resolver;
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, u);
            Attach attachment = new Attach();
            attachment.type = Attach.LOCAL_CAPTURE;
            // The grid shows only a 100x100 scaled copy. The full image is later reached through
            // the path stored in uri.
            attachment.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
            // Uris passed in through the arguments (onViewCreated calls this with true) are
            // resolved to a file path by DocumentsFragment.getPathFromUri. Uris from the photo
            // selector use their path part directly.
            if (fromDialog) {
                attachment.uri = DocumentsFragment.getPathFromUri(getActivity(), u);
            } else {
                attachment.uri = u.getPath();
            }
            attachCount++;
            tempImageCount++;
            attachAdapter.add(attachment);
            attachAdapter.notifyDataSetChanged();
        } catch (Exception e) { }
    }

    /**
     * Opens the photo picker as a new MainFragmentActivity screen. The result comes back to
     * onActivityResult under REQUEST_CODE_PHOTO_SELECTOR. onCreate may call this before any view
     * exists, when attachCount is still 0.
     */
    final void openPhotoPicker() {
        if (attachCount < 10) {
            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
            i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
            // Group walls have negative ids. Only then does the picker receive the group id and
            // whether the user administers it.
            if (ownerId < 0) {
                i.putExtra("is_admin", userIsAdmin);
                i.putExtra("group_id", ownerId);
            }
            // The picker gets the current totals and the previous selection, so it can show what
            // is already chosen.
            i.putExtra("total_att_count", attachCount);
            i.putExtra("temp_images_count", pendingImageCount);
            i.putParcelableArrayListExtra("selected_photos", selectedPhotos);
            i.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
            startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
        } else {
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a URL in a plain dialog. LinkAttachDialogListener receives the EditText, so reading
     * the typed value happens there when OK is pressed.
     */
    public void showLinkDialog() {
        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getString(R.string.link));
        final EditText et = new EditText(getActivity());
        et.setHint(getString(R.string.url));
        b.setView(et);
        b.setPositiveButton("OK", new LinkAttachDialogListener(this, et));
        b.setNegativeButton(getString(R.string.cancel), new EmptyDialogListener(this));
        b.show();
    }

    /**
     * Asks before removing the grid item at position. The position is handed to
     * RemoveAttachListener.
     */
    void confirmRemoveAttach(final int position) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setMessage(R.string.delete_selected_item);
        b.setPositiveButton(R.string.remove, new RemoveAttachListener(this, position));
        b.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        b.show();
    }

    /**
     * Adds one attachment described by a returned Intent. request selects how the Intent is read,
     * and it is not always the Intent's own request code.
     */
    public void addAttachFromIntent(Intent i, int request) {
        attachGrid.setVisibility(View.VISIBLE);
        switch (request) {
            case Const.RESULT_IMAGE_PICK:
                // The file path comes from the "image_path" extra. getData is only tested for
                // being non-null.
                if (i.getData() != null) {
                    String imagePath = i.getStringExtra("image_path");
                    if (i.getData() != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeFile(imagePath);
                            Attach attachment = new Attach();
                            attachment.type = Attach.TYPE_LOCAL_PHOTO;
                            attachment.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
                            attachment.uri = imagePath;
                            attachCount++;
                            tempImageCount++;
                            attachAdapter.add(attachment);
                            attachAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // The captured image is read from the imageUri field, not from the Intent, so that
            // field must hold the capture target before this case runs.
            case Const.RESULT_IMAGE_CAPTURE:
                try {
                    Uri u = imageUri;
                    getActivity().getContentResolver().notifyChange(u, null);
                    ContentResolver cr = getActivity().getContentResolver();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, u);
                    Attach attachment = new Attach();
                    attachment.type = Attach.TYPE_LOCAL_PHOTO;
                    attachment.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
                    attachment.uri = u.getPath();
                    attachCount++;
                    tempImageCount++;
                    attachAdapter.add(attachment);
                    attachAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                }
                break;
            // Picked documents are stored by their path in uri, with the title used as the grid
            // text.
            case Const.RESULT_DOCUMENT_PICK:
                String path = i.getStringExtra("document");
                String title = i.getStringExtra("document_title");
                Attach attachment = new Attach();
                attachment.type = Attach.TYPE_VK_DOCUMENT;
                attachment.text = title;
                attachment.uri = path;
                attachCount++;
                docCount++;
                attachAdapter.add(attachment);
                attachAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Rebuilds grid entries from an existing post, in this order: photos, audios, videos,
     * documents, then poll and link. A restricted item sets hasRestrictedAttach and returns at
     * once. Items added before it stay, and the poll, link and grid visibility steps are skipped.
     */
    public void addAttachments(final com.perm.kate.api.Attachments attachments) {
        if (attachments != null) {
            if (attachments.photos != null) {
                for (int x = 0; x < attachments.photos.size(); x++) {
                    Photo photo = attachments.photos.get(x);
                    if (photo.restricted) {
                        hasRestrictedAttach = true;
                        // Returning here skips the applyAttachLimit call at the end. onCreateView
                        // calls applyAttachLimit after fillEditFields, so the limit is still
                        // applied when this method runs during view creation.
                        return;
                    }
                    Attach attachment = new Attach();
                    attachment.type = Attach.TYPE_VK_PHOTO;
                    attachment.id = photo.pid;
                    attachment.photo_url = photo.src_small;
                    attachment.uri = "photo" + String.valueOf(photo.oid) + "_" +
                            String.valueOf(photo.pid);
                    attachCount++;
                    photoCount++;
                    attachAdapter.add(attachment);
                    // The photo is also recorded as selected, so the picker opened by
                    // openPhotoPicker shows it checked and a later pick replaces it instead of
                    // adding it twice.
                    selectedPhotos.add(photo);
                }
            }
            if (attachments.audios != null) {
                for (int x = 0; x < attachments.audios.size(); x++) {
                    Audio audio = attachments.audios.get(x);
                    if (audio.restricted) {
                        hasRestrictedAttach = true;
                        applyAttachLimit();
                        return;
                    }
                    Attach attachment = new Attach();
                    attachment.id = audio.aid + audio.owner_id;
                    attachment.type = Attach.TYPE_VK_AUDIO;
                    attachment.text = audio.artist + " - " + audio.title;
                    attachment.uri = "audio" + String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid);
                    attachAdapter.add(attachment);
                    attachCount++;
                }
            }
            if (attachments.videos != null) {
                for (int x = 0; x < attachments.videos.size(); x++) {
                    Video video = attachments.videos.get(x);
                    if (video.restricted) {
                        hasRestrictedAttach = true;
                        applyAttachLimit();
                        return;
                    }
                    Attach attachment = new Attach();
                    attachment.photo_url = video.image;
                    attachment.id = video.vid + video.owner_id;
                    attachment.type = Attach.TYPE_VK_VIDEO;
                    attachment.uri = "video" + String.valueOf(video.owner_id) + "_" +
                            String.valueOf(video.vid);
                    attachCount++;
                    attachAdapter.add(attachment);
                }
            }
            if (attachments.documents != null) {
                for (int x = 0; x < attachments.documents.size(); x++) {
                    Document doc = attachments.documents.get(x);
                    if (doc.restricted) {
                        hasRestrictedAttach = true;
                        applyAttachLimit();
                        return;
                    }
                    Attach attachment = new Attach();
                    attachment.type = Attach.TYPE_VK_DOCUMENT;
                    attachment.text = doc.title;
                    attachment.uri = "doc" + String.valueOf(doc.owner_id)
                            + "_" + String.valueOf(doc.id);
                    attachCount++;
                    docCount++;
                    attachAdapter.add(attachment);
                }
            }
            // The poll and the link are only reached when no restricted item has been seen.
            if (!hasRestrictedAttach) {
                if (attachments.poll != null) {
                    hasPoll = true;
                    Attach attachment = new Attach();
                    attachment.type = Attach.TYPE_POLL;
                    attachment.text = attachments.poll.question;
                    attachCount++;
                    attachAdapter.add(attachment);
                    poll = attachments.poll;
                    // A copy is kept before the user edits poll, so the uploader receives both
                    // versions. The answer list is new and holds copies of the answers in
                    // poll.answers.
                    originalPoll = new VkPoll();
                    originalPoll.id = poll.id;
                    // VkPollAnswer objects are mutable and the dialog edits poll.answers, so each
                    // answer is copied field by field instead of sharing the list.
                    for (VkPollAnswer pa : poll.answers) {
                        VkPollAnswer copy = new VkPollAnswer();
                        copy.id = pa.id;
                        copy.text = pa.text;
                        originalPoll.answers.add(copy);
                    }
                    originalPoll.question = poll.question;
                    originalPoll.anonymous = poll.anonymous;
                    originalPoll.owner_id = poll.owner_id;
                    originalPoll.created = poll.created;
                    originalPoll.userVoted = poll.userVoted;
                    originalPoll.votes = poll.votes;
                    originalPoll.answer_id = poll.answer_id;
                }
            }

            if (!hasRestrictedAttach) {
                if (attachments.link != null) {
                    hasLink = true;
                    Attach a = new Attach();
                    a.type = Attach.TYPE_LINK;
                    a.text = getString(R.string.link);
                    a.uri = attachments.link.url;
                    attachCount++;
                    attachAdapter.add(a);
                }
            }
            // The grid is shown only when attachments is non-null and the loops finished without
            // an early return.
            attachGrid.setVisibility(View.VISIBLE);
        }
        applyAttachLimit();
    }

    /**
     * newPoll starts a fresh VkPoll. Otherwise the current poll is edited, which is how
     * onCreateView rebuilds an open dialog. In required mode the dialog has no Cancel button, and
     * back does not close it because it is not cancelable.
     */
    void showPollDialog(boolean newPoll, boolean required) {
        pollShown = true;
        if (newPoll) {
            poll = new VkPoll();
        }
        pollRequired = required;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(R.string.poll);
        ScrollView sv = new ScrollView(getActivity());
        LinearLayout ll = new LinearLayout(getActivity());
        // The padding is 10dp converted to pixels through Lounge.context.
        int p = helper.dipToPixels(Lounge.context, 10.0F);
        ll.setPadding(p, p, p, p);
        ll.setOrientation(LinearLayout.VERTICAL);
        EditText message = new EditText(getActivity());
        message.setHint(R.string.poll_theme);
        if (poll.question != null) {
            message.setText(poll.question);
        }
        ll.addView(message);
        CheckBox anon = new CheckBox(getActivity());
        anon.setText(getActivity().getResources().getString(R.string.anonymPoll));
        // The box starts from poll.anonymous. Its changes go to AttachFlagCheckListener.
        anon.setChecked(poll.anonymous);
        anon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                helper.dipToPixels(Lounge.context, 40.0F)));
        anon.setOnCheckedChangeListener(new AttachFlagCheckListener(this));
        ll.addView(anon);
        final LinearLayout answers = new LinearLayout(getActivity());
        answers.setOrientation(LinearLayout.VERTICAL);
        final Button plus = new Button(getActivity());
        // The add-answer button is hidden once ten answers exist.
        if (poll.answers.size() < 10) {
            plus.setVisibility(View.VISIBLE);
        } else {
            plus.setVisibility(View.GONE);
        }
        for (int x = 0; x < poll.answers.size(); x++) {
            final VkPollAnswer ans = poll.answers.get(x);
            RelativeLayout rl = new RelativeLayout(getActivity());
            ImageButton del = new ImageButton(getActivity());
            del.setBackgroundResource(R.drawable.imagebutton_selector);
            del.setImageResource(R.drawable.ic_action_remove_light);
            // Every answer row gives its delete button the same id, 61. Each row is its own
            // RelativeLayout, so the LEFT_OF rule below resolves to the button in the same row and
            // stretches the answer field up to it.
            del.setId(61);
            RelativeLayout.LayoutParams lllp = new RelativeLayout
                    .LayoutParams(helper.dipToPixels(Lounge.context, 37.0F), helper.dipToPixels(Lounge.context, 37.0F));
            lllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            del.setLayoutParams(lllp);
            // The remove listener gets the row, its answer and the plus button, so it can drop the
            // row and show the plus button again.
            del.setOnClickListener(new PollAnswerRemoveListener(this, answers, rl, ans, plus));
            rl.addView(del);
            final EditText answer = new EditText(getActivity());
            answer.setHint(R.string.answer);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.LEFT_OF, 61);
            answer.setLayoutParams(rlp);
            answer.setText(poll.answers.get(x).text);
            rl.addView(answer);
            // AnswerTextWatcher receives the answer object itself, so each edited row is tied to
            // its own VkPollAnswer.
            answer.addTextChangedListener(new AnswerTextWatcher(this, ans));
            answers.addView(rl);
        }
        ll.addView(answers);
        plus.setBackgroundResource(R.drawable.imagebutton_selector);
        plus.setTextSize(16);
        plus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                helper.dipToPixels(Lounge.context, 40.0F)));
        plus.setText(R.string.add_answer);
        ll.addView(plus);
        sv.addView(ll);
        b.setView(sv);
        if (!required) {
            b.setNegativeButton(getActivity().getString(R.string.cancel),
                    new CancelAndResetListener(this));
        }
        b.setPositiveButton("OK", new AttachAddClickListener(this, required, message));
        b.setOnCancelListener(new DialogCancelListener(this));
        b.setCancelable(false);
        // create() is used instead of show() on the builder, because both watchers below need the
        // AlertDialog to toggle its OK button.
        final AlertDialog dialog = b.create();
        message.addTextChangedListener(new DialogButtonWatcher(this, dialog, required));
        plus.setOnClickListener(new AddAnswerClickListener(this, answers, plus, message, dialog, required));
        dialog.show();
        // AlertDialog creates its buttons only when shown, so this check must follow
        // dialog.show(). OK is enabled when a question and at least one answer exist. If not, it
        // is disabled only outside required mode.
        if (message.getText().toString().length() > 0 && poll.answers.size() > 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            if (!required) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    /**
     * Fills the form from the parsed post, either newsPost or wallPost depending on fromNews.
     * copy_text takes priority when it is non-empty, and text is used otherwise. onCreateView
     * calls this only on the first view of an edit, so entries are not added twice.
     */
    public void fillEditFields() {
        if (fromNews) {
            if (newsPost != null) {
                if (newsPost.copy_text != null && newsPost.copy_text.length() > 0) {
                    messageText.setText(newsPost.copy_text);
                } else {
                    messageText.setText(newsPost.text);
                }
                addAttachments(newsPost.mAttachments);
            }
        } else {
            if (wallPost != null) {
                if (wallPost.copy_text != null && wallPost.copy_text.length() > 0) {
                    messageText.setText(wallPost.copy_text);
                } else {
                    messageText.setText(wallPost.text);
                }
                addAttachments(wallPost.mAttachments);
            }
        }
    }

    /**
     * Only acts when hasRestrictedAttach is set. Because it uses photoButton and attachButton, it
     * must run after onCreateView has bound them.
     */
    public void applyAttachLimit() {
        // A restricted attachment locks the attachment set: no more can be added
        if (hasRestrictedAttach) {
            // This never lowers the count: 3 becomes 10, while 12 stays 12.
            if (attachCount < 10) {
                attachCount = 10;
            }
            // Nothing in this method shows the buttons again, so once applied the lock holds while
            // the fragment lives.
            attachButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the post-settings dialog for one of three cases. The user's own wall gets the
     * only-for-friends box. Group admins, suggested and postponed posts get publishing options.
     * Any other wall gets an empty dialog with just OK.
     */
    void showSettingsDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        ScrollView sv = new ScrollView(getActivity());
        LinearLayout ll = new LinearLayout(getActivity());
        int d = helper.dipToPixels(Lounge.context, 10.0F);
        ll.setPadding(d, d, d, d);
        ll.setOrientation(LinearLayout.VERTICAL);
        int checkHeight = helper.dipToPixels(Lounge.context, 40.0F);
        if (ownerId == Account.user_id) {
            CheckBox onlyMe = new CheckBox(getActivity());
            onlyMe.setLayoutParams(new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    checkHeight));
            onlyMe.setText(getActivity().getResources().getString(R.string.only_for_friends));
            onlyMe.setChecked(this.onlyForFriends);
            onlyMe.setOnCheckedChangeListener(new CommentsCheckListener(this));
            ll.addView(onlyMe);
        } else {
            if ((ownerId < 0 && userIsAdmin)
                    || suggested
                    || postponed) {
                CheckBox signatureCheck = new CheckBox(getActivity());
                CheckBox delayPubCheck;
                Button pickDate;
                Button pickTime;
                signatureCheck.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        checkHeight));
                signatureCheck.setText(getActivity().getResources().getString(R.string.signature));
                signatureCheck.setOnCheckedChangeListener(new OptionsCheckListener(this));

                // A suggested post that is not postponed offers only the signature box. Every
                // other case also offers posting as the group and delayed publishing.
                if (suggested && !postponed) {
                    signatureCheck.setEnabled(true);
                    signatureCheck.setChecked(signature);
                    ll.addView(signatureCheck);
                } else {
                    CheckBox fromGroupCheck = new CheckBox(getActivity());
                    delayPubCheck = new CheckBox(getActivity());
                    fromGroupCheck.setText(getActivity().getResources().getString(R.string.from_group));
                    fromGroupCheck.setLayoutParams(new LinearLayout.
                            LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            checkHeight));
                    fromGroupCheck.setChecked(fromGroup);

                    // Signature and delayed publishing depend on posting as the group. They stay
                    // disabled until fromGroup is set, and PollOptionsCheckListener receives both
                    // boxes so it can toggle them.
                    signatureCheck.setEnabled(fromGroup);
                    signatureCheck.setChecked(signature);

                    ll.addView(fromGroupCheck);
                    ll.addView(signatureCheck);

                    delayPubCheck.setLayoutParams(new LinearLayout.
                            LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            checkHeight));
                    delayPubCheck.setText(getActivity().getString(R.string.delay_pub));
                    delayPubCheck.setChecked(pubDelay);
                    delayPubCheck.setEnabled(fromGroup);
                    ll.addView(delayPubCheck);

                    fromGroupCheck.setOnCheckedChangeListener(new PollOptionsCheckListener(this, signatureCheck, delayPubCheck));
                    LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, helper.dipToPixels(Lounge.context, 37.0F));
                    lp0.setMargins(helper.dipToPixels(Lounge.context, 20.0F), 0, 0, 0);
                    pickDate = new Button(getActivity());
                    // The date shows only when day, month and year are all set. Because Calendar
                    // months start at zero, pubMonth 0 formats as January. Otherwise the button
                    // shows the set_date prompt.
                    if ((pubDay != 0) && (pubMonth != -1) && pubYear != 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, pubYear);
                        cal.set(Calendar.MONTH, pubMonth);
                        cal.set(Calendar.DAY_OF_MONTH, pubDay);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                        pickDate.setText(sdf.format(cal.getTime()));
                    } else {
                        pickDate.setText(getActivity().getString(R.string.set_date));
                    }
                    pickDate.setLayoutParams(lp0);
                    pickDate.setBackgroundResource(R.drawable.imagebutton_selector);
                    pickDate.setTextSize(16);
                    // The date and time buttons are visible only while delayed publishing is on.
                    // CheckedVisibilityListener receives both buttons to switch them with the box.
                    pickDate.setVisibility(pubDelay ? View.VISIBLE : View.GONE);
                    DateSetListener dateListener = new DateSetListener(this, pickDate);
                    pickDate.setOnClickListener(new DatePickerClickListener(this, dateListener));

                    ll.addView(pickDate);

                    pickTime = new Button(getActivity());
                    // For example, pubHour 9 and pubMinute 5 show "09:05". Only the hour and
                    // minute are set on the Calendar, so the date part is ignored by the format.
                    if (pubHour != -1 && pubMinute != -1) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.MINUTE, pubMinute);
                        cal.set(Calendar.HOUR_OF_DAY, pubHour);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        pickTime.setText(sdf.format(cal.getTime()));
                    } else {
                        pickTime.setText(getActivity().getString(R.string.set_time));
                    }
                    pickTime.setLayoutParams(lp0);
                    pickTime.setTextSize(16);
                    pickTime.setBackgroundResource(R.drawable.imagebutton_selector);
                    pickTime.setVisibility(pubDelay ? View.VISIBLE : View.GONE);
                    TimeSetListener timeListener = new TimeSetListener(this, pickTime);
                    pickTime.setOnClickListener(new TimePickerClickListener(this, timeListener));
                    ll.addView(pickTime);
                    delayPubCheck.setOnCheckedChangeListener(new CheckedVisibilityListener(this, pickDate, pickTime));

                }
            }
        }
        // Set before showing, so onCreateView reopens this dialog if the view is rebuilt while it
        // is open.
        settingsShown = true;
        b.setOnCancelListener(new CancelDismissListener(this));
        b.setPositiveButton("OK", new CancelButtonListener(this));
        sv.addView(ll);
        b.setView(sv);
        b.setTitle(getActivity().getString(R.string.action_settings));
        b.setCancelable(false);
        b.show();
    }

    /**
     * Offers attachment types from the vk_attachment_list array while under ten attachments.
     * AttachTypeListener handles the chosen entry, and at the limit only the maxattach toast
     * appears.
     */
    public void showAttachMenu() {
        if (attachCount < 10) {
            String[] attachItems = getResources().
                    getStringArray(R.array.vk_attachment_list);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.attachments);
            builder.setItems(attachItems, new AttachTypeListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.vkAddWallPostMenuAttachmentButton:
                showAttachMenu();
                return true;
            case R.id.vkAddWallPostMenuPostButton:
                if (attachAdapter.getCount() > 0 || messageText.getText().length() > 0) {
                    Intent i = new Intent(getActivity(), UploaderService.class);
                    Bundle b = new Bundle();
                    b.putInt("task", UploaderService.TASK_WALL_POST);
                    // Local gallery images travel as bucket items, and every grid entry travels in
                    // "attaches".
                    b.putParcelableArrayList("selected_buckets", selectedBuckets);
                    b.putLong("owner_id", ownerId);
                    // The answers are sent as a separate list besides the poll parcel, and the
                    // same is done for originalPoll.
                    if (poll != null) {
                        b.putParcelable("poll", poll);
                        b.putParcelableArrayList("poll_answers", poll.answers);
                    }
                    if (originalPoll != null) {
                        b.putParcelable("original_poll", originalPoll);
                        b.putParcelableArrayList("original_poll_answers", originalPoll.answers);
                    }
                    b.putInt("pubHour", pubHour);
                    b.putInt("pubMinute", pubMinute);
                    b.putInt("pubDay", pubDay);
                    b.putInt("pubMonth", pubMonth);
                    b.putInt("pubYear", pubYear);
                    b.putBoolean("onlyForFriends", onlyForFriends);
                    b.putBoolean("fromGroup", fromGroup);
                    b.putBoolean("signature", signature);
                    b.putBoolean("pubDelay", pubDelay);
                    if (suggested) {
                        b.putBoolean("suggested", true);
                    }
                    b.putString("text", messageText.getText().toString());
                    // Edits carry the post id from whichever parsed post is in use: wallPost.id,
                    // or newsPost.post_id when fromNews is set.
                    if (editMode) {
                        b.putBoolean("edit", true);
                        if (!fromNews) {
                            b.putLong("post_id", wallPost.id);
                        } else {
                            b.putLong("post_id", newsPost.post_id);
                        }
                    }
                    b.putInt("random_key", randomKey);
                    b.putParcelableArrayList("attaches", attaches);
                    i.putExtras(b);
                    // The upload runs in the service, so the activity is finished immediately
                    // after the draft is handed over.
                    getActivity().startService(i);
                    getActivity().finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        resolver = getActivity().getContentResolver();
        Bundle extras = getArguments();
        if (extras != null) {
            ownerId = extras.getLong("owner_id");
            userIsAdmin = extras.getBoolean("user_is_admin", false);
            adminLevel = extras.getInt("admin_level", -1);
            randomKey = extras.getInt("random_key");
            editMode = extras.getBoolean("edit");
            wallMessage = extras.getString("wall_message");
            fromNews = extras.getBoolean("from_news", false);
            suggest = extras.getBoolean("suggest", false);
            suggested = extras.getBoolean("suggested", false);
            initialText = extras.getString("text", null);
            initialUri = extras.getParcelable("uri");
            postId = extras.getLong("post_id");
            uploadPhotoOnStart = extras.getBoolean("upload_photo", false);
            // In photo-only mode the picker is opened from onCreate, before the fragment has a
            // view.
            if (uploadPhotoOnStart) {
                openPhotoPicker();
            }
        }

        // In edit mode the post arrives as JSON text. A post counts as postponed when its type is
        // "postpone". On malformed JSON the exception is swallowed, so the parsed post stays null
        // and fillEditFields adds nothing.
        if (editMode && wallMessage != null) {
            try {
                if (fromNews) {
                    JSONObject wallPostRaw = new JSONObject(wallMessage);
                    newsPost = com.perm.kate.api.NewsItem.parse(wallPostRaw, false);
                    if (newsPost.type.equals("postpone")) {
                        postponed = true;
                    } else {
                        postponed = false;
                    }
                } else {
                    wallPost = com.perm.kate.api.WallMessage.parse(new JSONObject(wallMessage));
                    if (wallPost.post_type.equals("postpone")) {
                        postponed = true;
                    } else {
                        postponed = false;
                    }
                }
            } catch (JSONException e) {}

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vkaddwallpost, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.addvkwallpostfrag, null);
        messageInput = (EditText) v.findViewById(R.id.vkAddWallPostEditText);
        // A Scroller, a vertical scrollbar and ScrollingMovementMethod let long text scroll inside
        // the field.
        messageInput.setScroller(new Scroller(getActivity()));
        messageInput.setVerticalScrollBarEnabled(true);
        messageInput.setMovementMethod(new ScrollingMovementMethod());
        attachGrid = (TwoWayGridView) v.findViewById(R.id.attachScroll);
        messageText = (EditText) v.findViewById(R.id.vkAddWallPostEditText);
        photoButton = (ImageButton) v.findViewById(R.id.photoIB);
        attachButton = (ImageButton) v.findViewById(R.id.attIB);
        personButton = (ImageButton) v.findViewById(R.id.personIB);
        overflowButton = (ImageButton) v.findViewById(R.id.overflowIB);
        photoButton.setOnClickListener(new FragmentActionListener(this));
        attachButton.setOnClickListener(new AttachButtonClickListener(this));
        personButton.setOnClickListener(new PickUserClickListener2(this));
        overflowButton.setOnClickListener(new MoreOptionsClickListener(this));
        // The adapter is null only on the first call for this retained instance. Later calls
        // reattach the existing adapter with its items, and firstView keeps fillEditFields from
        // running again.
        boolean firstView = attachAdapter == null;
        if (attachAdapter == null) {
            attachAdapter = new AttachAdapter(getActivity(), attaches);
        }
        if (attachAdapter.getCount() > 0) {
            attachGrid.setVisibility(View.VISIBLE);
        }
        attachGrid.setAdapter(attachAdapter);
        attachGrid.setOnItemClickListener(new AttachItemClickListener(this));
        // Overflow visibility is settled by the steps in order, and the last one that applies
        // wins. Admins above level 1 or the own wall show it, suggest hides it, and suggested or
        // postponed posts show it again.
        if ((userIsAdmin && adminLevel > 1) || ownerId == Account.user_id) {
            overflowButton.setVisibility(View.VISIBLE);
        } else {
            overflowButton.setVisibility(View.GONE);
        }
        // Dialogs that were open when the previous view was destroyed are rebuilt here. The poll
        // keeps its contents because newPoll is false.
        if (settingsShown) {
            showSettingsDialog();
        }
        if (pollShown) {
            showPollDialog(false, pollRequired);
        }
        setHasOptionsMenu(true);
        if (editMode && firstView) {
            fillEditFields();
        }
        // The action bar title is set through AwesomeActivity, so the host activity must be of
        // that type whenever suggest is true.
        if (suggest) {
            overflowButton.setVisibility(View.GONE);
            ((AwesomeActivity) getActivity()).getSupportActionBar()
                    .setTitle(getString(R.string.suggest_post));
        }
        if (suggested || postponed) {
            overflowButton.setVisibility(View.VISIBLE);
        }
        // Runs after fillEditFields, so a restricted attachment found while filling hides the
        // attach and photo buttons.
        applyAttachLimit();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Account.access_token != null) {
            apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
        if (initialText != null) {
            messageInput.setText(initialText);
            initialText = null;
        }
        if (initialUri != null) {
            attachImageUri(initialUri, true);
            initialUri = null;
        }

    }
}
