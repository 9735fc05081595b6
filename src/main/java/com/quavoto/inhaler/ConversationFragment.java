/*
 * Runs one conversation screen, either a one-to-one dialog or a group chat (a chat when chatId >
 * 0), covering history display, composing, attachments and recovery of unsent messages. onCreate
 * reads the arguments and opens the per-conversation unsent table. onCreateView builds and wires
 * the views and restores shared content or a saved draft; onViewCreated creates the message
 * adapter, starts history loading and registers three broadcast receivers, which onDestroy
 * unregisters before saving the draft. Typed text goes through sendMessage, which either queues a
 * QueuedMessage on sendQueue or hands the work to an AttachmentSendTask, while handleUpdates
 * applies batches of update tuples to the list. Picker results arrive in onActivityResult and
 * handleActivityResult, which add Attach items and keep totalAttachCount and the per-type counters
 * in step with attachAdapter; many listener, handler and task classes take this fragment and work
 * on its package-private fields.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.app.ActionBar;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.EmojiKeyboard;
import com.quavoto.views.RoundButton;
import com.quavoto.views.UnsentMessageView;
import com.jess.ui.TwoWayGridView;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;
import com.perm.kate.api.KException;
import com.perm.kate.api.Message;
import com.perm.kate.api.QueuedMessage;
import com.perm.utils.Attach;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationFragment extends Fragment
{
    /**
     * Static, so every instance of this fragment shares these five threads; scheduleSpyTimer and
     * scheduleRefresh post their delayed runnables here.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    static
    {
        // Runs once when the class is loaded, not once per fragment, so Lounge.initCounter grows
        // by 3 a single time per process.
        Lounge.initCounter += 3;
    }

    public String userPhoto;
    public long userId;
    /**
     * onCreate overwrites this with the "chat_id" argument, default 0, whenever arguments exist;
     * only a value above 0 makes isChat true, so -1 and 0 both mean a one-to-one dialog.
     */
    public long chatId = -1;
    public String firstName;
    public String lastName;
    Activity attachedActivity;
    /**
     * Boxed Boolean set once in onCreate from chatId; it picks between the "c" and "u" table and
     * preference-key prefixes all through the class.
     */
    Boolean isChat = false;
    public int windowId;
    String sharedText = null;
    Uri sharedUri = null;
    Attach sharedAttach = null;
    /**
     * While true, scheduleRefresh and scheduleSpyTimer do nothing; the eye menu item clears it and
     * then asks for a refresh at once.
     */
    boolean spyMode = false;
    /**
     * One of the five conditions onDestroy checks before it starts ChatCacheSaveTask for a dialog.
     */
    boolean sendOnExit = false;

    LinearLayout unsentLayout;
    ScrollView unsentScroll;
    View emojiBackground;
    View unsentBackground;
    ViewGroup unsentCard;
    TextView footerText;
    View footerLayout;
    View footerLoading;
    FrameLayout emojiContainer;
    TextView headerTitle;
    TextView headerSubtitle;
    ImageView headerImage;
    ViewGroup unsentContainer;

    /**
     * Gate for addUnsentView: rows are only built while this is true, which is why
     * toggleUnsentPanel sets it before loadUnsentMessages runs. hideUnsentPanel animates only
     * while it is true and does not change it.
     */
    public boolean unsentPanelVisible = false;

    Typeface robotoLightFont;

    ArrayList loadedIds = new ArrayList();

    /**
     * Counts how often findMessageId stepped back over a message whose mid was still 0.
     */
    int skippedCount = 0;

    com.perm.kate.api.Chat chatInfo;

    LoadHistoryTask historyTask;
    RefreshHistoryTask olderMessagesTask;
    String stateKey;
    CharSequence pendingText;
    boolean sendingInProgress = false;
    boolean keyboardVisible = false;
    /**
     * Request code used by the case forwardRequestCode branch of onActivityResult; being a final
     * int constant lets it serve as a switch label.
     */
    final int forwardRequestCode = 123;
    ArrayList pendingMessages = new ArrayList();
    boolean skipCache = false;
    /**
     * onDestroy saves the dialog cache only while this is 0.
     */
    int pendingUpdates = 0;

    /**
     * Turns an image Uri into an attachment: decodes the full bitmap through MediaStore, keeps a
     * 100x100 copy as the thumbnail and stores a file path. With cursorSelection true the path
     * comes from DocumentsFragment.getPathFromUri, otherwise from uri.getPath(); onCreateView
     * passes true for a shared Uri and the photo selector's capture branch passes false.
     */
    private void addAttachmentFromUri(Uri uri, boolean cursorSelection)
    {
        try
        {
            // The grid is shown before decoding; if decoding fails, the catch hides it again, but
            // only when the adapter holds nothing else.
            attachGrid.setVisibility(View.VISIBLE);
            Bitmap bmp = MediaStore.Images.Media.getBitmap(contentResolver, uri);

            Attach att = new Attach();
            att.type = Attach.LOCAL_CAPTURE;
            att.bitmap = helper.getResizedBitmap(bmp, 100, 100);
            att.uri = cursorSelection ? DocumentsFragment.getPathFromUri(getActivity(), uri) : uri.getPath();
            // These counters are reached only after the bitmap decoded, so a failed decode leaves
            // totalAttachCount and localImageCount unchanged.
            totalAttachCount++;
            localImageCount++;
            attachAdapter.add(att);
            attachAdapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            //обработка ошибки, не добавляем аттач
            if (attachAdapter.getCount() == 0)
                attachGrid.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Grows by one on every camera result and is handed to the photo picker as
     * "temp_images_count".
     */
    private int tempImagesCount = 0;

    Uri cameraUri;
    Bitmap cachedBitmap;
    /**
     * Backing list given to DialogMessageAdapter in onViewCreated; findMessageId reads it by
     * position.
     */
    ArrayList initialMessages = new ArrayList();
    ConversationDbHelper conversationDb;
    BroadcastReceiver messageReceiver;

    TableDatabaseHelper unsentDb;
    BroadcastReceiver dialogsReceiver;
    BroadcastReceiver stickersReceiver;
    com.perm.kate.api.Api api;
    DialogMessageAdapter messageAdapter;
    String title;
    AttachAdapter attachAdapter;
    String messageText;
    Activity hostActivity;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    ArrayList queuedAttachIds = new ArrayList();
    ArrayList queuedDeleteIds = new ArrayList();
    ArrayList attachedMessageIds = new ArrayList();
    final int incomingType = 1;
    final int outgoingType = 2;
    ContentResolver contentResolver;
    NotificationManager notificationManager;

    Button loadMoreButton;
    ProgressBar loadMoreProgress;
    ListView messagesList;
    ArrayList selectedPhotos = new ArrayList();
    ArrayList selectedBuckets = new ArrayList();
    ArrayList attachments = new ArrayList();
    /**
     * totalAttachCount is checked against 10 before every picker launch; it and the four per-type
     * counters are reset together in sendMessage (when fillList is true) and in restoreDraft.
     */
    Integer totalAttachCount = 0;
    Integer localImageCount = 0;
    Integer uploadedPhotoCount = 0;
    Integer videoCount = 0;
    Integer documentCount = 0;
    RoundButton galleryButton, photoButton, videoButton, audioButton, docButton;
    ImageButton sendButton, emojiButton, attachButton, unsentWarnButton;
    EditText inputField;
    ActionBar actionBar;
    TwoWayGridView attachGrid;
    EmojiKeyboard emojiKeyboard;
    AbsListView.OnScrollListener scrollListener;
    Animation fadeInAnimation;
    Animation itemAppearAnimation;

    boolean notificationsEnabled = true;
    MenuItem eyeMenuItem;
    MenuItem notificationsMenuItem;
    MenuItem extraMenuItem;

    ActionMode actionMode;

    /**
     * Returns the mid at position, walking back to earlier messages while the mid is 0. Example:
     * mids 120 at position 3 and 0 at position 4; asking for 4 finds 0, bumps skippedCount and
     * recurses to 3, giving 120. An empty list, a negative position (reached by walking back past
     * 0) or any exception such as an out-of-range index all give 0.
     */
    long findMessageId(int position)
    {
        try
        {
            if ((initialMessages.size() > 0) && (position >= 0))
            {
                long id = ((Message)
                        initialMessages.get(position)).mid;

                // у сообщения ещё нет id - берём id предыдущего
                if (id == 0)
                {
                    skippedCount++;
                    id = findMessageId(position - 1);
                }
                return id;
            }
        }
        catch (Exception ex)
        {
            return 0;
        }
        return 0;
    }

    void sendPending(QueuedMessage request)
    {
        // Sends asynchronously; SendMessageCallback gets both this fragment and the request.
        // sendMessage calls this only when the request is the sole entry of sendQueue.
        api.sendMessageAsync(request, null, null).execute(new SendMessageCallback(this, request));
    }

    //РАЗРЕШИТЬ ЮЗЕРА
    private void resolveUsers(ArrayList userIds)
    {
        // The Handler binds to the calling thread's looper (the UI thread when called from
        // handleUpdates), so UserInfoMergeCallback runs there while the lookup runs on a new
        // thread.
        Handler h = new Handler(new UserInfoMergeCallback(this));
        new Thread(new MessageSearchRunnable(this, userIds, h)).start();
    }

    //ЗАГРУЗИТЬ МИНИАТЮРУ АТТАЧА
    private void loadThumbnail(Attach attachment)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap =
                    BitmapFactory.decodeFile(attachment.uri, options);
            attachment.bitmap =
                    helper.getResizedBitmap(bitmap, 100, 100);
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Requests waiting to be sent, head first; sendMessage starts sending only when an add makes
     * the size 1.
     */
    public ArrayList sendQueue = new ArrayList();

    /**
     * True from onStart to onStop; handleUpdates asks for a refresh after new incoming messages
     * only while it is true.
     */
    boolean resumed = false;

    //ДОБАВИТЬ НЕОТПРАВЛЕННОЕ ВЬЮ
    private void addUnsentView(final Message m)
    {
        if (unsentPanelVisible)
        {
            final UnsentMessageView unsentView = new UnsentMessageView(getActivity(), m);

            unsentView.getSendButton().setOnClickListener(new ResendMessageListener(this, m, unsentView));

            unsentView.getDeleteButton().setOnClickListener(new DeleteUnsentListener(this, m, unsentView));

            unsentLayout.addView(unsentView);

            unsentView.setOnClickListener(new DiscardUnsentListener(this, m, unsentView));

            if (m.pendingAttachments != null)
            {
                Handler h = new Handler(new UnsentViewRefreshCallback(this, unsentView));
                new Thread(new AttachThumbnailLoader(this, m, h)).start();
            }
        }
    }

    /**
     * messageCount grows by one each time sendMessage or handleUpdates appends a message.
     */
    int pageSize = 30;
    int messageCount = 0;

    /**
     * Same as openPhotoPicker plus a "take_photo" extra. The current selections and both counters
     * go along so the picker starts from what is already attached; at 10 or more attachments only
     * the maxattach toast is shown.
     */
    final void openCameraOrPhotoPicker()
    {
        if (totalAttachCount < 10)
        {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
            intent.putExtra("total_att_count", totalAttachCount);
            intent.putExtra("take_photo", true);
            intent.putExtra("temp_images_count", tempImagesCount);
            intent.putParcelableArrayListExtra("selected_photos",
                    selectedPhotos);
            intent.putParcelableArrayListExtra("selected_bucket_items",
                    selectedBuckets);
            startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
        }
        else
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
    }

    final void openPhotoPicker()
    {
        if (totalAttachCount < 10)
        {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
            intent.putExtra("total_att_count", totalAttachCount);
            intent.putExtra("temp_images_count", tempImagesCount);
            intent.putParcelableArrayListExtra("selected_photos",
                    selectedPhotos);
            intent.putParcelableArrayListExtra("selected_bucket_items",
                    selectedBuckets);
            startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
        }
        else
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also passes Account.user_id as "uid", which the R.id.video branch of onOptionsItemSelected
     * does not.
     */
    final void openVideoPicker()
    {
        if (totalAttachCount < 10)
        {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
            intent.putExtra("pick", true);
            intent.putExtra("uid", Account.user_id);
            startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
        }
        else
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
    }

    /**
     * The picked audio comes back in the REQUEST_CODE_PICK_AUDIO case of onActivityResult.
     */
    final void openAudioPicker()
    {
        if (totalAttachCount < 10)
        {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
            intent.putExtra("new", true);
            intent.putExtra(MusicFragment.PICK_MODE, true);
            startActivityForResult(intent, Const.REQUEST_CODE_PICK_AUDIO);
        }
        else
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
    }

    /**
     * The chosen document comes back under RESULT_DOCUMENT_PICK, which is used both as the request
     * code here and as the case label in onActivityResult.
     */
    final void openDocumentPicker()
    {
        if (totalAttachCount < 10)
        {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
            intent.putExtra("can_upload", true);
            intent.putExtra("allowDownload", false);
            startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
        }
        else
            Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
    }

    /**
     * The popup is anchored to attachButton; AttachMenuListener handles the chosen item.
     */
    final void showAttachMenu()
    {
        PopupMenu popup = new PopupMenu(getActivity(), attachButton);
        MenuInflater popupInflater = popup.getMenuInflater();

        popupInflater.inflate(R.menu.attach_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new AttachMenuListener(this));

        popup.show();
    }

    //ЗАГРУЗИТЬ НЕОТПРАВЛЕННЫЕ

    private void loadUnsentMessages()
    {
        try
        {
            SQLiteDatabase database = unsentDb.getWritableDatabase();

            unsentDb.createTables(database);

            // Table name by conversation: chat 42 gives "c42", user 7 gives "u7";
            // saveUnsentMessage and onCreate build the same names.
            String dialogSelection = isChat.booleanValue() ? "c" + Long.toString(chatId) : "u" + Long.toString(userId);

            Cursor cursor = database.query(dialogSelection, null, null, null, null, null, null);

            if (cursor.moveToFirst())
            {
                // Column indexes are looked up once, before the loop, since every row shares them.
                int tableIndex = cursor.getColumnIndex("message");

                int idIndex = cursor.getColumnIndex("id");

                int dateIndex = cursor.getColumnIndex("date");

                do
                {
                    try
                    {
                        JSONObject json = new JSONObject(cursor.getString(tableIndex));

                        Message message = Message.fromJson(json, getActivity());

                        // localId must come from the table, because removeUnsentMessage deletes
                        // the row by this id.
                        message.localId = cursor.getInt(idIndex);

                        SmileysHelper.checkMessageForSmileys(hostActivity, message);

                        // The date is taken from its own column and replaces whatever the JSON
                        // held.
                        message.date = cursor.getLong(dateIndex);

                        addUnsentView(message);

                    }

                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                while (cursor.moveToNext());
                cursor.close();
            }

            else
            {
                cursor.close();
            }

            database.close();
        }

        catch (Exception ex)
        {
            helper.WriteDebug("Error reading unsent: " + ex.getMessage());
        }
    }

    View attachmentBackdrop;
    ViewGroup attachmentButtonsLayout;

    /**
     * Opens the unsent panel if it is closed, otherwise closes it through hideUnsentPanel. Opening
     * hides the soft keyboard, closes the emoji panel, fills the rows and then fades in the dim
     * background.
     */
    final void toggleUnsentPanel()
    {
        if (!unsentPanelVisible)
        {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

            // toggleEmojiKeyboard only ever closes the panel, so this makes sure the emoji panel
            // is not left over the card.
            toggleEmojiKeyboard();

            unsentContainer.setVisibility(View.VISIBLE);

            // Must come before loadUnsentMessages, since addUnsentView ignores messages while the
            // flag is false.
            unsentPanelVisible = true;

            loadUnsentMessages();

            // The layout pass this requests is what CircularRevealLayoutListener waits for, so the
            // reveal can use the size of the rows just added.
            unsentLayout.requestLayout();

            ObjectAnimator animatorOverlay = ObjectAnimator.ofFloat(
                    unsentBackground, View.ALPHA, 0, 1);

            animatorOverlay.setDuration(250);

            animatorOverlay.start();

            // Circular reveal exists from API 21 (Lollipop); older devices fade the card's alpha
            // from 0 to 1 over 250 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ViewTreeObserver vto = unsentLayout.getViewTreeObserver();

                vto.addOnGlobalLayoutListener(new CircularRevealLayoutListener(this));
            }
            else
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(unsentCard, View.ALPHA, 0, 1);

                animator.setDuration(250);
                animator.start();
            }
        }
        else hideUnsentPanel();
    }

    /**
     * Scales a view from 40% to full size around its top-center point (pivot x 0.5, y 0.0),
     * overshooting with tension 1.2 for a bounce, over 250 ms. A fresh instance is made per button
     * because each carries its own start offset.
     */
    private Animation createBounceAnimation()
    {
        Animation fallDown = new ScaleAnimation(0.40f, 1f, 0.40f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

        fallDown.setInterpolator(new OvershootInterpolator(1.2f));

        fallDown.setDuration(250);

        return fallDown;
    }

    /**
     * Staggers the bounce by 30, 60, 60 and 90 ms. The variable names do not match their views:
     * photoAnim goes to videoButton and galleryAnimation to photoButton; galleryButton is not
     * animated.
     */
    private void animateAttachButtons()
    {
        Animation photoAnim = createBounceAnimation();

        photoAnim.setStartOffset(30);

        videoButton.startAnimation(photoAnim);

        Animation docAnim = createBounceAnimation();
        docAnim.setStartOffset(60);
        docButton.startAnimation(docAnim);

        Animation galleryAnimation = createBounceAnimation();
        galleryAnimation.setStartOffset(60);
        photoButton.startAnimation(galleryAnimation);

        Animation audioAnimation = createBounceAnimation();
        audioAnimation.setStartOffset(90);
        audioButton.startAnimation(audioAnimation);
    }

    /**
     * Copied from AppPrefs.animations in onCreate; picks the animated close path in
     * toggleEmojiKeyboard.
     */
    boolean fancyAnimations = false;

    /**
     * INVISIBLE counts as closed; any other visibility is treated as open and gets the closing
     * animation. On API 21+ the reveal is centered 16 dp in from the right edge at the top; older
     * devices fade alpha instead.
     */
    final void toggleAttachmentButtons()
    {
        // Closes the unsent panel first so the two overlays are never open together; it is a no-op
        // when that panel is already closed.
        hideUnsentPanel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            int offset = helper.dipToPixels(Lounge.context, 16f);
            int finalX = attachmentButtonsLayout.getMeasuredWidth() - offset;

            // Radius is 1.5 times the larger side so the circle covers the whole layout from an
            // edge point; a 400x200 px layout gives 600.
            int radius = (int) (Math.max(attachmentButtonsLayout.getWidth(), attachmentButtonsLayout.getHeight()) * 1.5);

            if (attachmentButtonsLayout.getVisibility() == View.INVISIBLE)
            {
                attachmentButtonsLayout.setVisibility(View.VISIBLE);

                // The backdrop is shown with the buttons; its touch listener set in onCreateView
                // lets a tap outside reach the fragment.
                attachmentBackdrop.setVisibility(View.VISIBLE);

                // create the animator for this view (the start radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(attachmentButtonsLayout, finalX, 0, 0, radius);

                anim.setDuration(250);

                anim.start();

                animateAttachButtons();
            }

            else
            {
                // create the animation (the final radius is 0)
                Animator anim = ViewAnimationUtils.createCircularReveal(attachmentButtonsLayout, finalX, 0, radius, 0);

                // make the view invisible when the animation is done
                anim.addListener(new HideOnAnimationEndListener(this));

                // The backdrop goes away at once, while the buttons are still shrinking.
                attachmentBackdrop.setVisibility(View.GONE);

                anim.setDuration(250);

                anim.start();
            }
        } else
        {
            if (attachmentButtonsLayout.getVisibility() == View.INVISIBLE)
            {
                attachmentButtonsLayout.setVisibility(View.VISIBLE);

                // Alpha is forced to 0 first, so the fade always starts from fully transparent
                // even after an interrupted close.
                attachmentButtonsLayout.setAlpha(0f);

                attachmentButtonsLayout.animate()
                        .alpha(1f)
                        .setListener(new ResetAlphaAnimListener(this))
                        .start();

                attachmentBackdrop.setVisibility(View.VISIBLE);
            }

            else
            {
                attachmentButtonsLayout.setAlpha(1f);
                attachmentButtonsLayout.animate()
                        .alpha(0f)
                        .setListener(new HideAttachmentButtonsListener(this))
                        .start();

                attachmentBackdrop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by scheduleSpyTimer to keep more than one pending TypingResetTask from being scheduled.
     */
    boolean autoRefreshScheduled = false;

    boolean spyTimerDone = false;

    /**
     * Starts the typing-status work at most once per window of time. It returns at once if a run
     * is already scheduled, typing notices are off in AppPrefs, spy mode is on, or
     * Lounge.mEdgeConnection is set.
     */
    final void scheduleSpyTimer()
    {
        if ((autoRefreshScheduled) || (!AppPrefs.informAboutTyping) || (spyMode) || (Lounge.mEdgeConnection))
        {
            return;
        }

        autoRefreshScheduled = true;

        // Each call creates its own Timer thread; TypingResetTask runs after 12000 ms (12 s).
        new Timer().schedule(new TypingResetTask(this), 12000);

        // TypingStatusRunnable is posted with no delay on the shared scheduler, but only while
        // spyTimerDone is still false.
        if (!spyTimerDone)
        {
            TypingStatusRunnable spy = new TypingStatusRunnable(this);

            scheduler.schedule(spy, 0, TimeUnit.MILLISECONDS);
        }
    }

    boolean sendPhotoOnStart = false;

    /**
     * Fades the dim background from 1 to 0 over 250 ms, with HideOverlayAnimListener taking the
     * end. On API 21+ the card shrinks to a point 52 dp in from its right edge at its bottom;
     * older devices fade its alpha.
     */
    public void hideUnsentPanel()
    {
        if (unsentPanelVisible)
        {
            ObjectAnimator animatorOverlay = ObjectAnimator.ofFloat(unsentBackground, View.ALPHA, 1, 0);

            animatorOverlay.setDuration(250);

            animatorOverlay.addListener(new HideOverlayAnimListener(this));

            animatorOverlay.start();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                int dp = 52;
                int finalX = unsentCard.getMeasuredWidth() - helper.dipToPixels(Lounge.context, dp);

                int finalY = unsentCard.getMeasuredHeight();

                // Same 1.5x-of-larger-side radius as the opening reveal, so the shrinking circle
                // starts outside every corner.
                int radius = (int) (Math.max(unsentCard.getWidth(), unsentCard.getHeight()) * 1.5);

                Animator anim = ViewAnimationUtils.createCircularReveal(unsentCard, finalX, finalY, radius, 0);

                anim.setDuration(250);
                anim.start();
            }
            else
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(unsentCard, View.ALPHA, 1, 0);

                animator.setDuration(250);
                animator.start();
            }
        }
    }

    //УДАЛИТЬ АТТАЧ
    void confirmDeleteItem(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.delete_selected_item);

        builder.setPositiveButton(R.string.remove, new AttachDeleteListener(this, position));

        builder.setNegativeButton(R.string.cancel, new DialogCancelListener2(this));

        builder.show();
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay;
     * data arrives through getArguments in onCreate.
     */
    public ConversationFragment()
    {
        super();
    }

    // ОБРАБОТКА АКТИВИТИ НА РЕЗУЛЬТАТ
    public void handleActivityResult(Intent data, int requestCode)
    {
        attachGrid.setVisibility(View.VISIBLE);
        Cursor cursor = null;

        switch (requestCode)
        {
            case Const.RESULT_IMAGE_CAPTURE:
            {
                try
                {
                    // cameraUri must have been set before the camera was launched; if it is null
                    // the calls below throw and only the cantloadimage toast appears.
                    Uri selectedImage = this.cameraUri;

                    // Notifying the resolver lets observers of that Uri see the newly written
                    // image before it is read back.
                    getActivity().getContentResolver().notifyChange(selectedImage, null);

                    ContentResolver cr = getActivity().getContentResolver();

                    // This local Bitmap named api hides the api field only inside this block.
                    Bitmap api = MediaStore.Images.Media.getBitmap(cr, selectedImage);

                    Attach attach = new Attach();

                    attach.type = Attach.TYPE_LOCAL_PHOTO;

                    attach.bitmap = helper.getResizedBitmap(api, 100, 100);

                    attach.uri = selectedImage.getPath();

                    totalAttachCount++;

                    localImageCount++;

                    attachAdapter.add(attach);

                    attachAdapter.notifyDataSetChanged();
                }

                catch (Exception ex)
                {
                    Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case Const.RESULT_DOCUMENT_PICK:
            {
                // Both extras come from the document picker; a missing extra leaves text or uri
                // null in the Attach.
                String filePath = data.getStringExtra("document");

                String docTitle = data.getStringExtra("document_title");

                Attach attach = new Attach();

                attach.type = Attach.TYPE_VK_DOCUMENT;

                attach.text = docTitle;

                attach.uri = filePath;

                totalAttachCount++;

                documentCount++;

                attachAdapter.add(attach);

                attachAdapter.notifyDataSetChanged();

                break;
            }

            // Removes every TYPE_VK_PHOTO attachment and re-adds the whole returned selection, so
            // opening the picker again replaces rather than duplicates. The --n after each removal
            // keeps the loop on the item that shifted into slot n.
            case Const.REQUEST_CODE_PICK_PHOTO:
            {
                if (attachAdapter != null)
                {
                    for (int n = 0; n < attachAdapter.getCount(); ++n)
                    {
                        if (((Attach) attachAdapter.getItem(n)).type == Attach.TYPE_VK_PHOTO)
                        {
                            attachAdapter.remove(attachAdapter.getItem(n));
                            --n;
                        }
                    }
                    // Recounting from the adapter keeps totalAttachCount in step after the
                    // removals; the photos below are then added on top of it.
                    totalAttachCount = attachAdapter.getCount();
                }

                selectedPhotos = data.getParcelableArrayListExtra("selected_photos");

                if (selectedPhotos != null)
                {
                    for (int i = 0; i < selectedPhotos.size(); i++)
                    {
                        Attach att = new Attach();

                        att.type = Attach.TYPE_VK_PHOTO;

                        att.id = ((Photo) selectedPhotos.get(i)).pid;

                        att.photo_url = ((Photo) selectedPhotos.get(i)).src_small;

                        // Builds the attachment string from owner and photo ids: oid 10, pid 55
                        // gives "photo10_55".
                        att.uri = "photo" + ((Photo) selectedPhotos.get(i)).oid + "_" + ((Photo) selectedPhotos.get(i)).pid;

                        totalAttachCount++;

                        uploadedPhotoCount++;

                        attachAdapter.add(att);
                    }

                    attachAdapter.notifyDataSetChanged();
                }

                break;
            }

            case Const.RESULT_IMAGE_PICK:
            {
                // A result without a Uri adds nothing, though the grid was already made visible
                // above.
                Uri selectedImage = data.getData();
                if (selectedImage != null)
                {
                    try
                    {
                        // Преобразование результата в путь к файлу
                        cursor = getActivity().getContentResolver().query(selectedImage,
                                new String[] { MediaStore.Images.ImageColumns.DATA },
                                null, null, null);

                        // An empty cursor makes getString throw; the catch then closes the cursor
                        // and shows the toast.
                        cursor.moveToFirst();

                        String filePath = cursor.getString(0);

                        Bitmap thumbBmp = BitmapFactory.decodeFile(filePath);

                        Attach attach = new Attach();

                        attach.type = Attach.TYPE_LOCAL_PHOTO;

                        attach.bitmap = helper.getResizedBitmap(thumbBmp, 100, 100);

                        attach.uri = filePath;

                        totalAttachCount++;

                        localImageCount++;

                        attachAdapter.add(attach);

                        attachAdapter.notifyDataSetChanged();

                        cursor.close();
                    }

                    catch (Exception ex)
                    {
                        if (cursor != null)
                            cursor.close();
                        Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * A null exception shows nothing. The captcha image loads asynchronously through the shared
     * image loader, and ReplyDialogListener receives the exception and the input field.
     */
    public void showCaptchaDialog(KException e)
    {
        if (e != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View captchaLayout = View.inflate(getActivity(), R.layout.captcha, null);
            final EditText captchaInput = (EditText) captchaLayout.findViewById(R.id.textView);
            final ImageView captchaImage = (ImageView) captchaLayout.findViewById(R.id.imageView);
            imageLoader.displayImage(e.captcha_img, captchaImage);
            builder.setPositiveButton("OK", new ReplyDialogListener(this, e, captchaInput));
            builder.setNegativeButton(getString(R.string.cancel), new DialogNoOpListener2(this));
            builder.setView(captchaLayout);
            builder.show();
        }
    }

    //ОБНОВИТЬ ЭЛЕМЕНТ СПИСКА
    public void refreshListItem(final Message message)
    {
        int firstVisible = messagesList.getFirstVisiblePosition();
        int lastVisible = messagesList.getLastVisiblePosition();

        for (int i = firstVisible; i <= lastVisible; i++)
        {
            if (message == messagesList.getItemAtPosition(i))
            {
                // List positions count the load-more header, and the child index is relative to
                // the first visible row, so i - firstVisible picks the visible view for position
                // i.
                final View v = messagesList.getChildAt(i - firstVisible);
                // Passing the existing row as convertView lets the adapter rebind that view in
                // place.
                messagesList.getAdapter().getView(i, v, messagesList);
                break;
            }
        }
    }

    //ДОБАВИТЬ АТТАЧМЕНТ
    public void addAttachment(Attach att)
    {
        if (att != null)
        {
            if (att.type == 9)
            {
                sharedText = att.text;
                inputField.setText(sharedText);
            }

            else
            {
                attachGrid.setVisibility(View.VISIBLE);
                totalAttachCount++;
                helper.WriteDebug("PATH: " + att.uri);
                switch (att.type)
                {
                    case 0:
                    {
                        localImageCount++;
                        loadThumbnail(att);
                        break;
                    }

                    case 1:
                    {
                        uploadedPhotoCount++;
                        break;
                    }

                    case 2:
                    {
                        documentCount++;
                        break;
                    }

                    case 3:
                    {
                        videoCount++;
                        break;
                    }

                    case 6:
                    {
                        localImageCount++;
                        loadThumbnail(att);
                        break;
                    }
                }
                // Added to attachments, the list passed to AttachAdapter in onCreateView, and then
                // the adapter is notified.
                attachments.add(att);
                attachAdapter.notifyDataSetChanged();
            }
        }
    }

    // ОТПРАВИТЬ СООБЩЕНИЕ
    public void sendMessage(String to, String text, Message attachedMessage, boolean fillList)
    {
        if (Lounge.soundEnabled)
        {
            Message message = new Message();

            ArrayList tempAttachments = new ArrayList();

            // Snapshot of the attachments at entry, used to restore them when fillList is false.
            tempAttachments.addAll(attachments);

            try
            {
                // When resending a stored message, its body replaces messageText and its
                // pendingAttachments replace both the attachments list and the count.
                if (attachedMessage != null)
                {
                    messageText = attachedMessage.body.toString();

                    if (attachedMessage.pendingAttachments != null)
                    {
                        totalAttachCount = attachedMessage.pendingAttachments.size();

                        attachments = attachedMessage.pendingAttachments;
                    }
                }

                // The shown body is converted by SmileysHelper while messageText itself is kept
                // for sending.
                message.body = SmileysHelper.getSmiledText(getActivity(), messageText);
                message.is_out = true;
                message.sent = false;

                if (totalAttachCount > 0)

                    message.hasAttachments = true;

                message.uid = userId;
                // Dates are in seconds since the epoch, the same unit handleUpdates reads from
                // tuples.
                message.date = System.currentTimeMillis() / 1000L;

                messageAdapter.add(message);

                refreshListItem(message);

                // With 24 or more items the load-more button is shown; handleUpdates uses the same
                // threshold.
                if (messageAdapter.getCount() >= 24)

                    loadMoreButton.setVisibility(Button.VISIBLE);

                onListChanged();

                ++messageCount;

            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            // messageText is read outside the try, so it must be non-null here. Any attachment, or
            // more than 1000 characters of text (1001 is enough), sends through AttachmentSendTask
            // on Lounge.executor.
            if ((attachments != null && attachments.size() > 0) || (messageText.length() > 1000))
            {
                AttachmentSendTask sendTask = new AttachmentSendTask(this, attachments, message, messageText, true);
                sendTask.executeOnExecutor(Lounge.executor, to, text);
            }
            else
            {
                // Chats are addressed with a negative id: chat 42 becomes -42, while a dialog uses
                // userId as is.
                final QueuedMessage request = new QueuedMessage(message, isChat.booleanValue() ? -chatId : userId);
                sendQueue.add(request);
                // Sending starts here only when the queue was empty before this add; with an
                // earlier request still present the new one just waits in sendQueue.
                if (sendQueue.size() == 1)
                    sendPending((QueuedMessage) sendQueue.get(0));
            }

            if (fillList)
            {
                inputField.setText("");
                attachAdapter.clear();
                selectedPhotos.clear();
                selectedBuckets.clear();
                attachGrid.setVisibility(View.GONE);
                totalAttachCount = 0;
                localImageCount = 0;
                uploadedPhotoCount = 0;
                videoCount = 0;
                documentCount = 0;
                queuedDeleteIds.clear();
                queuedAttachIds.clear();
                // If attachedMessage replaced attachments above, this clears that message's
                // pendingAttachments, since both now refer to the same list.
                attachments.clear();
            }

            else
            {
                attachments.clear();
                // The snapshot goes back into whatever list attachments refers to now.
                attachments.addAll(tempAttachments);
            }
        }
    }

    //ОБРАБОТАТЬ ПЕРЕПИСКУ
    public void handleUpdates(JSONArray updates)
    {
        // Field cleared at each call, so it holds only ids from this batch when MessageSyncTask
        // starts.
        attachedMessageIds.clear();
        ArrayList scheduledUsers = new ArrayList();
        ArrayList messageIds = new ArrayList();
        boolean topUpdate = false;

        for (int i = 0; i < updates.length(); i++)
        {
            // Reset for every tuple; only the type 4 branch sets them, by peeling bits off the
            // flags value.
            Boolean isCompositeMailExist = false;
            Boolean isOutgoing = false;
            Boolean isAudioMessageExist = false;
            Boolean isDeletedForUser = false;
            Boolean isChatAction = false;
            Boolean isImportantMessage = false;
            Boolean isContainsEmoji = false;
            Boolean isContainsRepost = false;
            Boolean isOutForUser = false;
            Boolean isContainsForward = false;

            try
            {
                JSONArray tuple = (JSONArray) updates.get(i);
                // The cast needs an Integer here; any other element type throws and the tuple is
                // only logged.
                int type = (Integer) tuple.get(0);
                switch (type)
                {
                    // Read notice: element 1 is the mid and element 3 the peer id.
                    case 3:
                    {
                        // Read message | Registers messages as read / unread
                        long uid = tuple.getLong(3);
                        long mid = tuple.getLong(1);

                        // ИЩЕМ ДЛЯ ДИАЛОГОВ
                        if (!isChat)
                        {
                            // Dialogs search from the newest end and mark only the first message
                            // with the same mid.
                            for (int j = messageAdapter.getCount() - 1; j >= 0; j--)
                            {
                                Message message = (Message) messageAdapter.getItem(j);

                                if (message.mid == mid)
                                {
                                    message.read_state = true;
                                    topUpdate = true;
                                    break;
                                }
                            }
                        }

                        else
                        {
                            // ИЩЕМ ДЛЯ ЧАТОВ
                            if (chatId == uid - 2000000000L)
                            {
                                for (int j = messageAdapter.getCount() - 1; j >= 0; j--)
                                {
                                    Message message = (Message) messageAdapter.getItem(j);
                                    if (!message.read_state)
                                    {
                                        if (!message.is_out || (message.is_out && message.sent))
                                        {
                                            message.read_state = true;
                                        }
                                    }
                                }
                            }
                            // Set in the chat branch even when the peer belongs to another chat,
                            // so a full list redraw still follows.
                            topUpdate = true;
                        }
                        break;
                    }

                    // New message tuple: element 1 mid, 2 flags, 3 peer, 4 timestamp, 6 text, 7 an
                    // object with attachment keys. Element 5 is read and discarded, which still
                    // aborts the tuple if it is missing.
                    case 4:
                    {
                        // Получаем сообщение
                        long mid = tuple.getLong(1);

                        JSONObject attachInfo = tuple.getJSONObject(7);
                        long uid = tuple.getLong(3);
                        long timestamp = tuple.getLong(4);
                        tuple.getString(5);

                        String msgText = com.perm.kate.api.Api.unescape(tuple.getString(6));

                        // The flag sum is taken apart from the highest bit down, subtracting each
                        // bit that fits. Example: 35 = 32 + 2 + 1 sets isContainsEmoji, isOutgoing
                        // and isContainsForward; bits 2048 and 1024 are removed without setting
                        // anything.
                        int flags = tuple.getInt(2);

                        // разбираем флаги сообщения
                        if (flags >= 2048)
                        {
                            flags -= 2048;
                        }

                        if (flags >= 1024)
                        {
                            flags -= 1024;
                        }

                        if (flags >= 512)
                        {
                            isCompositeMailExist = true;
                            flags -= 512;
                        }

                        if (flags >= 256)
                        {
                            isAudioMessageExist = true;
                            flags -= 256;
                        }

                        if (flags >= 128)
                        {
                            isDeletedForUser = true;
                            flags -= 128;
                        }

                        if (flags >= 64)
                        {
                            isImportantMessage = true;
                            flags -= 64;
                        }

                        if (flags >= 32)
                        {
                            isContainsEmoji = true;
                            flags -= 32;
                        }

                        if (flags >= 16)
                        {
                            isChatAction = true;
                            flags -= 16;
                        }

                        if (flags >= 8)
                        {
                            isContainsRepost = true;
                            flags -= 8;
                        }

                        if (flags >= 4)
                        {
                            isOutForUser = true;
                            flags -= 4;
                        }

                        if (flags >= 2)
                        {
                            isOutgoing = true;
                            flags -= 2;
                        }

                        if (flags >= 1)
                        {
                            isContainsForward = true;
                            flags -= 1;
                        }

                        // Для чатов
                        if (isChatAction)
                        {
                            if (chatId == uid - 2000000000L)
                            {
                                if (chatInfo != null)
                                {
                                    JSONObject update = new JSONObject(tuple.getString(7));

                                    long ownerUid = update.getLong("from");

                                    Message message = new Message();

                                    // Actions from the account itself are not added to the adapter
                                    // or to messageIds.
                                    if (ownerUid != Account.user_id)
                                    {
                                        // The sender's 50 px photo comes from the cached chat
                                        // members; an unknown sender keeps no photo here.
                                        if (chatInfo.users != null)
                                        {
                                            for (int j = 0; j < chatInfo.users.size(); j++)
                                            {
                                                User user = chatInfo.users.get(j);
                                                if (user.uid == ownerUid)
                                                {
                                                    message.user_photo = user.photo_50;
                                                    break;
                                                }
                                            }
                                        }
                                        message.body = SmileysHelper.getSmiledText(getActivity(), msgText);
                                        message.uid = ownerUid;
                                        message.date = timestamp;
                                        message.mid = mid;

                                        messageAdapter.add(message);
                                        onListChanged();
                                        ++messageCount;

                                        messageIds.add(mid);
                                    }

                                    if ((update != null))
                                    {
                                        message.action = update.optString("source_act", null);

                                        // For a title change the displayed body becomes the new
                                        // title from "source_text".
                                        if (message.action != null && message.action.equals("chat_title_update"))
                                        {
                                            message.body = update.optString("source_text");
                                        }
                                        // action_mid defaults to 0 when missing, which skips the
                                        // second member lookup below.
                                        message.action_mid = update.optLong("source_mid", 0);
                                        boolean ucheck = false;
                                        User user0 = null;

                                        for (int j = 0; j < chatInfo.users.size(); j++)
                                        {
                                            if (message.uid == chatInfo.users.get(j).uid)
                                            {
                                                ucheck = true;
                                                user0 = chatInfo.users.get(j);
                                                break;
                                            }
                                        }

                                        // Senders not among chatInfo.users are collected and
                                        // resolved in one resolveUsers call after the loop.
                                        if (!ucheck)
                                        {
                                            scheduledUsers.add(message.uid);
                                        }

                                        else
                                        {
                                            message.first_name = user0.first_name;
                                            message.last_name = user0.last_name;
                                        }

                                        if (message.action_mid > 0)
                                        {
                                            boolean fwCheck = false;
                                            User fwUser = null;

                                            for (int j = 0; j < chatInfo.users.size(); j++)
                                            {
                                                if (message.action_mid == chatInfo.users.get(j).uid)
                                                {
                                                    fwCheck = true;
                                                    fwUser = chatInfo.users.get(j);
                                                    break;
                                                }
                                            }

                                            // The same goes for the user the action refers to; a
                                            // known one gives its names right away.
                                            if (!fwCheck)
                                            {
                                                scheduledUsers.add(message.action_mid);
                                            }

                                            else
                                            {
                                                message.action_first_name = fwUser.first_name;

                                                message.action_last_name = fwUser.last_name;
                                            }
                                        }
                                    }

                                    // A message with attach1_type, fwd or geo is marked as having
                                    // attachments and its id recorded, which makes handleUpdates
                                    // start MessageSyncTask after the loop.
                                    if ((!attachInfo.isNull("attach1_type")) || !attachInfo.isNull("fwd") || !attachInfo.isNull("geo"))
                                    {
                                        attachedMessageIds.add(mid);
                                        message.hasAttachments = true;
                                    }

                                    refreshListItem(message);

                                    // The load-more threshold is 24 items, as in sendMessage.
                                    if (messageAdapter.getCount() >= 24)
                                    {
                                        loadMoreButton.setVisibility(Button.VISIBLE);
                                    }
                                }
                            }
                        }

                        // Dialog branch: the peer must be this user and chatId exactly 0, so a
                        // dialog opened without arguments (chatId -1) never takes it.
                        if (uid == userId && chatId == 0)
                        {
                            Message m = new Message();
                            m.body = SmileysHelper.getSmiledText(getActivity(), msgText);
                            m.uid = uid;
                            m.date = timestamp;
                            m.is_out = isOutgoing;
                            m.mid = mid;

                            boolean alreadyInList = false;

                            if ((!attachInfo.isNull("attach1_type")) || (!attachInfo.isNull("fwd")) || (!attachInfo.isNull("geo")))
                            {
                                helper.WriteDebug("GetMessageById");
                                attachedMessageIds.add(mid);
                                m.hasAttachments = true;
                            }

                            // A message already in the list with the same mid, such as one this
                            // screen sent, is updated in place and marked sent rather than added
                            // again.
                            if (messageAdapter != null)
                            {
                                for (int idx = 0; idx < messageAdapter.getCount(); idx++)
                                {
                                    Message loadedMessage = (Message) messageAdapter.getItem(idx);

                                    if (loadedMessage.mid == mid)
                                    {
                                        // m.body was already converted above; it is passed through
                                        // SmileysHelper once more for the stored copy.
                                        loadedMessage.body = SmileysHelper.getSmiledText(getActivity(), m.body);
                                        loadedMessage.date = m.date;
                                        loadedMessage.is_out = m.is_out;
                                        loadedMessage.uid = m.uid;
                                        loadedMessage.attachments = m.attachments;
                                        loadedMessage.hasAttachments = m.hasAttachments;
                                        loadedMessage.sent = true;
                                        alreadyInList = true;
                                        // When a read update in this batch will redraw the whole
                                        // list anyway, the single-row refresh is skipped.
                                        if (!topUpdate)
                                        {
                                            refreshListItem(loadedMessage);
                                        }

                                        if (messageAdapter.getCount() >= 24)
                                        {
                                            loadMoreButton.setVisibility(Button.VISIBLE);
                                            alreadyInList = true;
                                        }
                                        break;
                                    }
                                }
                            }

                            // Only incoming messages are appended; outgoing ones not found in the
                            // list are dropped, since sendMessage shows its own copy.
                            if (!alreadyInList && messageAdapter != null && !m.is_out)
                            {
                                messageAdapter.add(m);

                                ++messageCount;

                                onListChanged();
                            }
                            // Only incoming ids count toward the refresh scheduled after the loop.
                            if (!isOutgoing)
                            {
                                messageIds.add(mid);
                            }
                        }
                        break;
                    }

                    // Typing notice: shown only in a dialog whose user matches element 1. The
                    // footer shows the first name and the istypung string, and HideAfterDelayTimer
                    // is started with 4000 and 1000.
                    case 61:
                    {
                        if (chatId == 0 && tuple.getLong(1) == userId)
                        {
                            footerText.setText(firstName + " " + getResources().getString(R.string.istypung));
                            footerLayout.setVisibility(View.VISIBLE);
                            new HideAfterDelayTimer(this, 4000, 1000).start();
                        }

                        break;
                    }

                    case 62:
                    {
                        // Element 1 is parsed as a long and the value discarded, so the only
                        // effect is a logged NumberFormatException when it is not numeric.
                        String userIdStr = tuple.get(1).toString();
                        Long.valueOf(Long.parseLong(userIdStr));
                        break;
                    }
                }
            }

            catch (Exception ex)
            {
                helper.WriteDebug("DialogActivity: parsing error. " + ex.toString());
            }
        }

        // One redraw for the whole batch instead of one per read tuple.
        if (topUpdate)
        {
            messageAdapter.notifyDataSetChanged();
        }

        if (attachedMessageIds.size() > 0)
        {
            new MessageSyncTask(this).executeOnExecutor(Lounge.executor, null);
        }

        // Tuples from a screen that is stopped do not trigger the refresh.
        if (messageIds.size() > 0 && resumed)
        {
            scheduleRefresh();
        }

        if (scheduledUsers.size() > 0)
        {
            resolveUsers(scheduledUsers);
        }
    }

    //ВЫВЕСТИ ЧАТ В ЛОГ
    public void exportChat()
    {
        if (messageAdapter != null)
        {
            String toClipboard = "";

            for (int i = 0; i < messageAdapter.getCount(); i++)
            {
                Message m = (Message) messageAdapter.getItem(i);

                if (m.uid != Account.user_id)
                {
                    toClipboard += m.first_name + " " + m.last_name + "\n";
                }

                else toClipboard += Account.first_name + " " + Account.last_name + "\n";

                toClipboard += helper.getDate(Lounge.context, Long.valueOf(m.date), true) + "\n";
                toClipboard += m.body + "\n\n";
            }

            helper.WriteDebug(toClipboard);
        }
    }

    //СОХРАНИТЬ НЕОТПРАВЛЕННЫЕ
    public void saveUnsentMessage(Message message)
    {
        try
        {
            if (message != null)
            {
                String messageJSON;

                String currentDialog;

                if (isChat)
                {
                    currentDialog = "c" + Long.toString(chatId);
                }
                else currentDialog = "u" + Long.toString(userId);

                ContentValues values = new ContentValues();
                SQLiteDatabase db = unsentDb.getWritableDatabase();

                unsentDb.createTables(db);

                // Makes sure a table with id, message and date columns exists, even if
                // createTables made none with this name.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + currentDialog + " (id INTEGER,message TEXT,date INTEGER);");

                messageJSON = Message.toJson(message);

                values.put("message", messageJSON);

                // The assignment inside put stores the id on the message as well, so
                // removeUnsentMessage can later delete the row by message.localId.
                values.put("id", message.localId = helper.getRandomInt(0, 999999));

                // The message's own date is overwritten with the save time in seconds, matching
                // the date column.
                values.put("date", message.date = System.currentTimeMillis() / 1000L);

                db.insert(currentDialog, null, values);

                helper.WriteLog(messageJSON);

                unsentWarnButton.setVisibility(View.VISIBLE);

                // Scales the button to 120% around its center; 100 ms with 3 reverse repeats is
                // four passes (up, down, up, down), about 400 ms, ending at normal size.
                ScaleAnimation flick = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                flick.setDuration(100);

                flick.setRepeatCount(3);

                flick.setRepeatMode(Animation.REVERSE);

                unsentWarnButton.startAnimation(flick);

                // addUnsentView still needs unsentPanelVisible, so a visible container alone does
                // not add the row.
                if (unsentContainer.getVisibility() == View.VISIBLE)
                    addUnsentView(message);
            }
        }
        catch (Exception ex)
        {
            helper.WriteDebug("Error saving unsent message: " + ex.getMessage());
        }
    }

    /**
     * Empty hook called after each message sendMessage or handleUpdates appends; being public and
     * not final, a subclass can override it.
     */
    public void onListChanged()
    {
    }

    // ЗАГРУЗИТЬ ДИАЛОГ
    public ArrayList loadConversation()
    {
        ArrayList dialog;

        try
        {
            dialog = new ArrayList();

            if (!isChat)
            {
                if (Session2.dialogCache.get(userId) == null)
                {
                    ArrayList messages = new ArrayList();

                    // Dialog history is stored in a table named "c" plus the user id, unlike the
                    // "u" prefix used for unsent tables.
                    String tableName = "c" + Long.toString(userId);

                    conversationDb = new ConversationDbHelper(attachedActivity, tableName);

                    ContentValues values = new ContentValues();

                    SQLiteDatabase db = conversationDb.getReadableDatabase();

                    conversationDb.createTable(db);

                    Cursor cursor = db.query(tableName, null, null, null, null, null, null);

                    int tableStringIndex;
                    int readIndex;

                    if (cursor.moveToFirst())
                    {
                        tableStringIndex = cursor.getColumnIndex("message");

                        readIndex = cursor.getColumnIndex("read");

                        do
                        {
                            JSONObject json = new JSONObject(cursor.getString(tableStringIndex));

                            Message h = Message.parse(json, false, userId, false, 0L);

                            // Read state comes from the "read" column, 1 meaning read, not from
                            // the JSON.
                            h.read_state = cursor.getInt(readIndex) == 1;

                            SmileysHelper.checkMessageForSmileys(hostActivity, h);

                            dialog.add(h);

                            messages.add(h);
                        }

                        while (cursor.moveToNext());
                        cursor.close();
                    }

                    else
                    {
                        cursor.close();
                    }

                    conversationDb.close();

                    // Pending messages are each inserted at index 0, which reverses their order:
                    // pending [a, b] ends up as [b, a, ...stored rows]. They are then removed from
                    // the pending map so they are not added twice.
                    if (Session2.pendingDialogMessages.containsKey(userId))
                    {
                        for (int i = 0; i < ((ArrayList) Session2.pendingDialogMessages.get(userId)).size(); i++)
                        {
                            messages.add(0, ((ArrayList) Session2.pendingDialogMessages.get(Long.valueOf(userId))).get(i));

                            dialog.add(0, ((ArrayList) Session2.pendingDialogMessages.get(Long.valueOf(userId))).get(i));
                        }

                        Session2.pendingDialogMessages.remove(Long.valueOf(userId));
                    }
                    // The cache holds its own list with the same messages, so later changes to the
                    // returned list do not change the cache.
                    Session2.dialogCache.put(userId, messages);


                    helper.WriteDebug("Loaded from database");
                }

                else
                {
                    helper.WriteDebug("Loaded from memory");

                    dialog.addAll((Collection) Session2.dialogCache.get(Long.valueOf(userId)));
                }
            }

            else
            {
                if (Session2.chatInfos.containsKey(chatId))
                    chatInfo = (com.perm.kate.api.Chat) Session2.chatInfos.get(chatId);

                // A chat with no cache entry starts with only its pending messages, which are
                // inserted reversed just as for dialogs.
                if (Session2.chatCache.get(chatId) == null)
                {
                    ArrayList history = new ArrayList();
                    if (Session2.pendingChatMessages.containsKey(chatId))
                    {

                        for (int i = 0; i < ((ArrayList) Session2.pendingChatMessages.get(chatId)).size(); i++)
                        {
                            history.add(0, ((ArrayList) Session2.pendingChatMessages.get(Long.valueOf(chatId))).get(i));

                            dialog.add(0, ((ArrayList) Session2.pendingChatMessages.get(Long.valueOf(chatId))).get(i));
                        }

                        Session2.pendingChatMessages.remove(Long.valueOf(chatId));
                    }
                    Session2.chatCache.put(chatId, history);

                }

                else
                {
                    helper.WriteDebug("Loaded from memory");

                    dialog.addAll((Collection) Session2.chatCache.get(Long.valueOf(chatId)));
                }
            }
        }

        catch (Exception ex)
        {
            helper.WriteDebug("Error reading conversation: " + ex.getMessage());

            dialog = new ArrayList();
        }

        return dialog;
    }

    // ВОЗОБНОВИТЬ НЕНАПИСАННОЕ СОО
    public void restoreDraft(Message message)
    {
        attachAdapter.clear();
        selectedPhotos.clear();
        selectedBuckets.clear();
        totalAttachCount = 0;
        localImageCount = 0;
        uploadedPhotoCount = 0;
        videoCount = 0;
        documentCount = 0;
        queuedDeleteIds.clear();
        queuedAttachIds.clear();
        attachments.clear();

        inputField.setText(message.body);

        // setSelection is skipped for a null or empty body, which has no end to move to.
        if (message.body != null && message.body.length() > 0)

            inputField.setSelection(message.body.length());

        if (message.pendingAttachments != null)
        {
            attachAdapter.addAll(message.pendingAttachments);

            attachGrid.setVisibility(View.VISIBLE);

            attachAdapter.notifyDataSetChanged();

            totalAttachCount = message.pendingAttachments.size();

            for (int idx = 0; idx < message.pendingAttachments.size(); idx++)
            {
                switch (message.pendingAttachments.get(idx).type)
                {
                    case 0:
                    case 6:
                        ++localImageCount;
                        break;
                    case 1:
                        ++uploadedPhotoCount;
                        break;
                    case 2:
                        ++documentCount;
                        break;
                    case 3:
                        ++videoCount;
                        break;
                }
            }

            // Missing thumbnails load on a new thread; AdapterRefreshCallback runs on the thread
            // that created this Handler.
            Handler h = new Handler(new AdapterRefreshCallback(this));
            new Thread(new MissingThumbnailLoader(this, message, h)).start();
        }

        else
        {
            attachGrid.setVisibility(View.GONE);
        }

    }

    /**
     * False before onCreateView has created the keyboard.
     */
    public boolean isEmojiVisible()
    {
        if (emojiKeyboard != null)
        {
            return emojiKeyboard.isShowing();
        } else return false;
    }

    /**
     * Both branches close the emoji panel; neither opens it. With fancyAnimations the background
     * fades and, on API 21+, the container shrinks in a circle toward its bottom-left corner;
     * otherwise the keyboard hides at once and the smile icon returns. Does nothing before the
     * keyboard exists.
     */
    public void toggleEmojiKeyboard()
    {
        if (emojiKeyboard != null)
        {
            if (fancyAnimations)
            {
                ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(emojiBackground, View.ALPHA, 1, 0);
                backgroundAnimator.setDuration(250);
                backgroundAnimator.addListener(new HideOnEndAnimListener(this));
                backgroundAnimator.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    int sh = getResources().getDimensionPixelSize(R.dimen.emoji_height);

                    int finalX = 0;

                    int finalY = sh;

                    // The radius is 1.5 times the larger of 450 dp and the panel height; at 3 px
                    // per dp with a 750 px panel that is 1.5 x 1350 = 2025 px.
                    int radius = (int) (Math.max(helper.dipToPixels(Lounge.context, 450f), sh) * 1.5);

                    Animator anim = ViewAnimationUtils.createCircularReveal(emojiContainer, finalX, finalY, radius, 0);

                    anim.setDuration(250);

                    anim.addListener(new StickerPanelDismissListener(this));

                    anim.start();
                }

                else
                {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(emojiContainer, View.ALPHA, 1, 0);

                    animator.setDuration(250);

                    animator.addListener(new StickerPanelCloseListener(this));

                    animator.start();
                }
            }
            else
            {
                emojiKeyboard.hide();
                emojiButton.setImageResource(R.drawable.ic_action_smile);
            }

        }
    }

    /**
     * Handles every picker and dialog result. When the screen was opened only to send a photo, any
     * first result other than captured or selected finishes the activity; the flag is cleared
     * either way, so this check applies once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (sendPhotoOnStart)
        {
            if (resultCode != PhotoSelectorFragment.RESULT_IMAGE_CAPTURED && resultCode != PhotoSelectorFragment.RESULT_PHOTOS_SELECTED)
            {
                getActivity().finish();
            }
            sendPhotoOnStart = false;
        }

        switch (requestCode)
        {
            // Request code 1 is the add-participant screen from onOptionsItemSelected. The new
            // member is appended to chatInfo.users; chatInfo and historyTask must both be set.
            case 1:
            {
                if (resultCode == Const.RESULT_CODE_OK)
                {
                    User user = new User();

                    user.uid = data.getLongExtra("id", 0);

                    user.photo_50 = data.getStringExtra("photo");

                    user.first_name = data.getStringExtra("first_name");

                    user.last_name = data.getStringExtra("last_name");

                    chatInfo.users.add(user);

                    if (messageAdapter != null)

                    messageAdapter.notifyDataSetChanged();

                    historyTask.showMembers();

                }

                break;
            }

            // The result code is not checked here; only a non-null Intent with a Uri goes on to
            // handleActivityResult.
            case Const.RESULT_IMAGE_PICK:
            {
                if (data != null)
                {
                    if (data.getData() != null)
                        handleActivityResult(data, requestCode);
                }
                break;
            }

            // Opens MainActivity for the returned user; FLAG_ACTIVITY_CLEAR_TOP brings back an
            // existing instance and closes the activities above it.
            case 1000:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    Intent intent = new Intent(attachedActivity, MainActivity.class);
                    intent.putExtra("user_id", data.getLongExtra("user_id", -1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            }

            // ПОЛУЧАЕМ АУДИО
            case Const.REQUEST_CODE_PICK_AUDIO:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        attachGrid.setVisibility(View.VISIBLE);
                        Audio audio = data.getParcelableExtra("audio");
                        Attach attach = new Attach();
                        // The id is the sum of both numbers and the uri joins them: owner 5, aid
                        // 77 gives id 82 and "audio5_77". Only totalAttachCount is raised for
                        // audio.
                        attach.id = audio.aid + audio.owner_id;
                        attach.type = Attach.TYPE_VK_AUDIO;
                        attach.text = audio.artist + " - " + audio.title;
                        attach.uri = "audio" + audio.owner_id + "_" + audio.aid;
                        helper.WriteDebug(attach.uri);
                        totalAttachCount++;
                        attachAdapter.add(attach);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case Const.RESULT_IMAGE_CAPTURE:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // Counts the capture before handleActivityResult, which reads cameraUri rather
                    // than the returned Intent.
                    tempImagesCount++;
                    handleActivityResult(data, requestCode);
                }
                break;
            }

            case Const.REQUEST_CODE_PICK_VIDEO:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        attachGrid.setVisibility(View.VISIBLE);
                        Video video = data.getParcelableExtra("video");
                        Attach attach = new Attach();
                        attach.photo_url = video.image;
                        // Same pattern as audio: owner 5, vid 9 gives id 14 and "video5_9", with
                        // the preview image as photo_url.
                        attach.id = video.vid + video.owner_id;
                        attach.type = Attach.TYPE_VK_VIDEO;
                        attach.uri = "video" + video.owner_id + "_" + video.vid;
                        totalAttachCount++;
                        attachAdapter.add(attach);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            // After a target is picked, shows a text box for an accompanying message;
            // RenameDialogOkListener gets the returned ids and the field.
            case forwardRequestCode:
            {
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    LinearLayout linearLayout = new LinearLayout(getActivity());

                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    final EditText editText = new EditText(getActivity());

                    linearLayout.setPadding(20, 20, 20, 5);

                    editText.setHint(R.string.composemessage);

                    linearLayout.addView(editText);

                    builder.setView(linearLayout);

                    // These locals hide the chatId and userId fields only within this block.
                    long chatId = data.getLongExtra("chat_id", 0);

                    long userId = data.getLongExtra("user_id", 0);

                    builder.setPositiveButton(R.string.send, new RenameDialogOkListener(this, userId, chatId, editText));

                    builder.setNegativeButton(R.string.cancel, new DialogCloseListener(this));

                    builder.show();
                }
                break;
            }

            case Const.REQUEST_CODE_PICK_PHOTO:
            {
                if (data != null)
                {
                    // This path uses Const.RESULT_CODE_OK rather than Activity.RESULT_OK.
                    if (resultCode == Const.RESULT_CODE_OK)

                        handleActivityResult(data, requestCode);
                }
                break;
            }

            // Without data nothing happens. RESULT_PHOTOS_SELECTED rebuilds all photo attachments
            // from the full returned selection; RESULT_IMAGE_CAPTURED adds a single new image.
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
            {
                if (data != null)
                {
                    attachGrid.setVisibility(View.VISIBLE);
                    if (resultCode == PhotoSelectorFragment.RESULT_PHOTOS_SELECTED)
                    {
                        if (attachAdapter != null)
                        {
                            // Removes both TYPE_VK_PHOTO and TYPE_LOCAL_PHOTO items, so documents,
                            // audio and video survive; the --n keeps the loop on the item shifted
                            // into slot n.
                            for (int n = 0; n < attachAdapter.getCount(); ++n)
                            {
                                if ((((Attach) attachAdapter.getItem(n)).type == Attach.TYPE_VK_PHOTO) ||
                                        (((Attach) attachAdapter.getItem(n)).type == Attach.TYPE_LOCAL_PHOTO))
                                {
                                    attachAdapter.remove(attachAdapter.getItem(n));
                                    --n;
                                }
                            }
                            // Recount after removal: 2 photos and 1 document leave 1, and each
                            // photo added below raises it from there.
                            totalAttachCount = attachAdapter.getCount();
                        }

                        selectedPhotos = data.getParcelableArrayListExtra("selected_photos");

                        if (selectedPhotos != null)
                        {
                            for (int i = 0; i < selectedPhotos.size(); i++)
                            {
                                Attach att = new Attach();

                                att.type = Attach.TYPE_VK_PHOTO;

                                att.id = ((Photo) selectedPhotos.get(i)).pid;

                                att.photo_url = ((Photo) selectedPhotos.get(i)).src_small;

                                att.uri = "photo" + ((Photo) selectedPhotos.get(i)).oid + "_" + ((Photo) selectedPhotos.get(i)).pid;

                                totalAttachCount++;

                                uploadedPhotoCount++;

                                attachAdapter.add(att);
                            }
                        }

                        selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");

                        if (selectedBuckets != null)
                        {
                            for (int i = 0; i < selectedBuckets.size(); i++)
                            {
                                BucketItem bucketItem = (BucketItem) selectedBuckets.get(i);

                                Attach att = new Attach();

                                // Local picks use the small MediaStore thumbnail for the image id
                                // instead of decoding the file.
                                Bitmap thumbBmp = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, bucketItem.imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                                att.bitmap = thumbBmp;

                                att.type = Attach.TYPE_LOCAL_PHOTO;

                                att.uri = bucketItem.path;

                                att.id = bucketItem.imageId;

                                totalAttachCount++;

                                localImageCount++;

                                attachAdapter.add(att);
                            }
                        }
                        attachAdapter.notifyDataSetChanged();
                    }
                    else if (resultCode == PhotoSelectorFragment.RESULT_IMAGE_CAPTURED)
                    {
                        tempImagesCount++;

                        try
                        {
                            // The captured file path arrives as a string extra and is turned into
                            // a Uri before the resolver notification.
                            Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));

                            getActivity().getContentResolver().notifyChange(selectedImage, null);

                            ContentResolver cr = getActivity().getContentResolver();

                            // false makes addAttachmentFromUri take the file path straight from
                            // the Uri.
                            addAttachmentFromUri(selectedImage, false);
                        }

                        catch (Exception ex)
                        {
                            Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

            // ПОЛУЧАЕМ ДОКУМЕНТ
            case Const.RESULT_DOCUMENT_PICK:
            {
                if (data != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        handleActivityResult(data, Const.RESULT_DOCUMENT_PICK);
                    }
                }
                break;
            }

        }
    }

    //УДАЛИТЬ НЕОТПРАВЛЕННОЕ СООБЩЕНИЕ ИЗ БАЗЫ
    public void removeUnsentMessage(Message m)
    {
        // The warning button is hidden and the panel closed only when deleteRow returns 0.
        if (unsentDb.deleteRow(m.localId) == 0)
        {
            unsentWarnButton.setVisibility(View.GONE);
            hideUnsentPanel();
        }
    }

    // ОБНОВИТЬ ДИАЛОГ
    public void scheduleRefresh()
    {
        if (!spyMode)
        {
            MarkReadRunnable refresh = new MarkReadRunnable(this);
            scheduler.schedule(refresh, 500, TimeUnit.MILLISECONDS);
        }
    }

    // СЕРИАЛИЗОВАТЬ СООБЩЕНИЕ В JSON
    public String serializeMessage(Message m)
    {
        String result;

        helper.WriteLog("GETTING UNPARSED");

        result = "{\"id\":";

        result += String.valueOf(m.mid);

        result += ",\"body\":";

        result += JSONObject.quote(String.valueOf(m.body));

        result += ",\"user_id\":";

        // Both user_id and from_id get m.uid. Example: mid 10, body "hi", uid 7, date 1000, read,
        // incoming gives
        // {"id":10,"body":"hi","user_id":7,"from_id":7,"date":1000,"read_state":1,"out":0}.
        result += String.valueOf(m.uid);

        result += ",\"from_id\":";

        result += String.valueOf(m.uid);

        result += ",\"date\":";

        result += String.valueOf(m.date);

        result += ",\"read_state\":";

        result += m.read_state ? "1" : "0";

        result += ",\"out\":";

        result += m.is_out ? "1" : "0";

        if (m.action != null)
        {
            result += ",\"source_act\":\"";

            result += m.action;

            result += "\"";

            if (m.action.equals("chat_title_update"))
            {
                result += ",\"source_text\":";

                result += JSONObject.quote(String.valueOf(m.body));
            }
            result += ",\"source_mid\":";

            result += m.action_mid;
        }

        result += "}";
        return result;
    }

    //СОЗДАТЬ ФРАГМЕНТ
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fancyAnimations = AppPrefs.animations;

        Bundle arguments = getArguments();

        if (arguments != null)
        {
            userId = arguments.getLong("user_id");
            firstName = arguments.getString("first_name");
            lastName = arguments.getString("last_name");
            userPhoto = arguments.getString("user_photo");
            title = arguments.getString("title");
            // Defaults to 0 when absent, which keeps isChat false.
            chatId = arguments.getLong("chat_id", 0);
            sharedText = arguments.getString("text", null);
            sharedUri = (Uri) arguments.getParcelable("uri");
            sendPhotoOnStart = arguments.getBoolean("send_photo", false);

            if (sendPhotoOnStart)
            {
                // Runs before the view exists; openPhotoPicker only uses the counters and
                // selection lists, so that is enough here.
                openPhotoPicker();
            }

            sharedAttach = (Attach) arguments.getParcelable("share_attach");
            spyMode = arguments.getBoolean("spy_mode", false);
        }

        contentResolver = getActivity().getContentResolver();

        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        isChat = chatId > 0;

        // Same naming as loadUnsentMessages and saveUnsentMessage: chat 42 gives "c42", user 7
        // gives "u7".
        String tableName = isChat.booleanValue() ? "c" + String.valueOf(chatId) : "u" + String.valueOf(userId);

        unsentDb = new TableDatabaseHelper(getActivity(), tableName);

        if (spyMode)
        {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.spy_mode_notification), Toast.LENGTH_LONG);
            // Places the spy-mode toast at the top center, 72 dp down.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, helper.dipToPixels(Lounge.context, 72f));
            toast.show();
        }
    }

    //ВОЗОБНОВИТЬ
    @Override
    public void onStart()
    {
        super.onStart();
        resumed = true;

        if (messageAdapter != null)
            for (int k = 0; k < messageAdapter.getCount(); k++)
        {
            Message m = (Message) messageAdapter.getItem(k);
            if (!m.read_state && !m.is_out)
            {
                scheduleRefresh();
                break;
            }
        }

        if (!isChat)
        {
            Lounge.currentUserInDialog = userId;
        }
        else
        {
            Lounge.currentUserInDialog = chatId + 2000000000L;
        }
    }

    //ПАУЗА
    @Override
    public void onStop()
    {
        super.onStop();
        resumed = false;
        Lounge.currentUserInDialog = 0;
    }

    //ИНИЦИАЛИЗИРОВАТЬ МЕНЮ
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.vkdialogactivity, menu);

        final MenuItem changeChatTitle = menu.findItem(R.id.vkDialogActivityMenuChangeTitle);

        final MenuItem addUserMenuItem = menu.findItem(R.id.vkDialogActivityMenuAddUser);

        final MenuItem removeUserMenuItem = menu.findItem(R.id.vkDialogActivityMenuRemoveUser);

        final MenuItem leaveMenuItem = menu.findItem(R.id.vkDialogActivityMenuLeaveChat);

        notificationsMenuItem = menu.findItem(R.id.notificationsSwitcher);

        eyeMenuItem = menu.findItem(R.id.eye);

        if (isChat)
        {
            changeChatTitle.setVisible(true);

            addUserMenuItem.setVisible(true);

            removeUserMenuItem.setVisible(true);

            leaveMenuItem.setVisible(true);
        }

        notificationsMenuItem.setVisible(true);

        notificationsMenuItem.setChecked(notificationsEnabled);

        eyeMenuItem.setVisible(spyMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every branch returns true except R.id.video, which breaks out and returns the result of
        // the superclass call.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                getActivity().finish();
                return true;
            }

            case R.id.eye:
            {
                // Leaving spy mode also asks for a refresh at once, which spy mode had blocked.
                spyMode = false;
                eyeMenuItem.setVisible(false);
                scheduleRefresh();
                return true;
            }

            case R.id.audio:
            {
                if (totalAttachCount < 10)
                {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
                    intent.putExtra("new", true);
                    intent.putExtra(MusicFragment.PICK_MODE, true);
                    startActivityForResult(intent, Const.REQUEST_CODE_PICK_AUDIO);
                }
                else
                    Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                return true;
            }

            case R.id.video:
            {
                if (totalAttachCount < 10)
                {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                    intent.putExtra("pick", true);
                    startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
                }
                else
                    Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                break;
            }

            case R.id.choosePic:
            {
                if (totalAttachCount < 10)
                {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                    intent.putExtra("total_att_count", totalAttachCount);
                    intent.putExtra("temp_images_count", tempImagesCount);
                    intent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
                    intent.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
                    startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
                }
                else
                    Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                return true;
            }

            case R.id.document:
            {
                if (totalAttachCount < 10)
                {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                    intent.putExtra("can_upload", true);
                    intent.putExtra("allowDownload", false);
                    startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
                }
                else Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                return true;
            }

            // Chats use chat id plus 2000000000 as the key, dialogs the user id. The menu check
            // and the flag change only when the Account call returns true.
            case R.id.notificationsSwitcher:
            {
                if (notificationsEnabled)
                {
                    long v = isChat ? chatId + 2000000000L : userId;
                    if (Account.disableChatNotifications(v, getActivity()))
                    {
                        notificationsMenuItem.setChecked(false);
                        notificationsEnabled = false;
                    }
                }
                else
                {
                    long v = isChat ? chatId + 2000000000L : userId;
                    if (Account.enableChatNotifications(v, getActivity()))
                    {
                        notificationsMenuItem.setChecked(true);
                        notificationsEnabled = true;
                    }
                }
                return true;
            }

            case R.id.attachments:
            {
                toggleAttachmentButtons();
                return true;
            }

            case R.id.vkDialogActivityMenuAddUser:
            {
                Intent intent = new Intent(attachedActivity, VkConversationManagerActivity.class);
                intent.putExtra("newParticipant", true);
                intent.putExtra("chatID", chatId);
                // Request code 1 is handled in onActivityResult, which appends the returned member
                // to chatInfo.users.
                startActivityForResult(intent, 1);
                return true;
            }

            case R.id.vkDialogActivityMenuRemoveUser:
            {
                Intent intent = new Intent(attachedActivity, VkConversationManagerActivity.class);
                intent.putExtra("removeParticipant", true);
                intent.putExtra("chatID", chatId);
                startActivityForResult(intent, 2);
                return true;
            }

            case R.id.vkDialogActivityMenuChangeTitle:
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(attachedActivity);

                final EditText input = new EditText(attachedActivity);
                input.setHint(getResources().getString(R.string.chatTitle));
                alert.setTitle(getResources().getString(R.string.changeChatTitle));
                input.setText(title);
                LinearLayout container = new LinearLayout(attachedActivity);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                container.setPadding(20, 10, 20, 5);
                container.addView(input);
                alert.setView(container);

                // TopicDialogOkListener gets the field, which starts with the current title.
                alert.setPositiveButton("OK", new TopicDialogOkListener(this, input));

                alert.setNegativeButton(R.string.cancel, new CancelDialogListener4(this));

                alert.show();
                return true;
            }

            case R.id.vkDialogActivityMenuLeaveChat:
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(attachedActivity);
                alert.setMessage(getResources().getString(R.string.youSureLeaveChat));
                alert.setPositiveButton(R.string.yes, new ClearHistoryConfirmListener(this));
                alert.setNegativeButton(R.string.cancel, new DialogDismissListener2(this));
                alert.show();
                return true;
            }

            case R.id.saveChat:
            {
                exportChat();
                return true;
            }

            case R.id.materials:
            {
                // The materials screen gets chat_id for chats and uid for dialogs.
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", 48);
                if (isChat)
                    intent.putExtra("chat_id", chatId);
                else intent.putExtra("uid", userId);
                startActivity(intent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //СОЗДАТЬ ВЬЮГРУППУ
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.vk_dialog_frag, null);

        attachedActivity = getActivity();

        actionBar = getActivity().getActionBar();

        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-LIGHT.TTF");

        unsentScroll = (ScrollView) root.findViewById(R.id.unsent_scroll);

        unsentLayout = (LinearLayout) root.findViewById(R.id.unsent_layout);

        unsentContainer = (ViewGroup) root.findViewById(R.id.unsent_all);

        unsentBackground = root.findViewById(R.id.unsent_back);

        emojiBackground = root.findViewById(R.id.emo_back);

        unsentBackground.setOnClickListener(new ActionClickListener(this));

        if (emojiBackground != null)
        {
            emojiBackground.setOnClickListener(new RetryClickListener(this));
        }

        unsentCard = (ViewGroup) root.findViewById(R.id.unsent_card);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Background mode defaults to 1, the built-in drawable; 2 loads an image on a new thread
        // and ImageUpdateHandler sets it; other values leave the view as inflated.
        int dialogBackgroundMode = prefs.getInt("dialog_background_mode", 1);
        ImageView backgroundStub = (ImageView) root.findViewById(R.id.background);

        switch (dialogBackgroundMode)
        {
            case 1:
            {
                backgroundStub.setVisibility(View.VISIBLE);

                backgroundStub.setImageResource(R.drawable.dialog_default);
                break;
            }

            case 2:
            {
                ImageUpdateHandler imageUpdateHandler = new ImageUpdateHandler(this, backgroundStub);
                BackgroundImageLoader imageLoaderThread = new BackgroundImageLoader(this, imageUpdateHandler);
                new Thread(imageLoaderThread).start();
                break;
            }
        }

        emojiContainer = (FrameLayout) root.findViewById(R.id.emo);

        messagesList = (ListView) root.findViewById(R.id.vkDialogActivityListView);

        messagesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        galleryButton = (RoundButton) root.findViewById(R.id.gallery);

        photoButton = (RoundButton) root.findViewById(R.id.photo);

        photoButton.setOnClickListener(new HideViewClickListener2(this));

        videoButton = (RoundButton) root.findViewById(R.id.video);

        videoButton.setOnClickListener(new ResetViewClickListener(this));

        audioButton = (RoundButton) root.findViewById(R.id.audio);

        audioButton.setOnClickListener(new CloseAttachMenuListener(this));

        docButton = (RoundButton) root.findViewById(R.id.doc);

        docButton.setOnClickListener(new ClearAttachMenuListener(this));

        attachmentBackdrop = root.findViewById(R.id.podloz);

        attachmentBackdrop.setOnTouchListener(new TouchDismissListener(this));

        attachmentButtonsLayout = (ViewGroup) root.findViewById(R.id.attachment_buttons_layout);


        attachButton = (ImageButton) root.findViewById(R.id.attachButton);

        attachButton.setOnClickListener(new ShowMenuClickListener(this));

        messagesList.setMultiChoiceModeListener(new MessageActionModeCallback(this));

        View view = inflater.inflate(R.layout.vk_dialog_activity_footer, null);

        attachGrid = (TwoWayGridView) root.findViewById(R.id.attachScroll);

        // The attach adapter is made only once, so attachments survive the view being rebuilt
        // while the fragment lives; the grid is shown again if it holds items.
        if (attachAdapter == null)

            attachAdapter = new AttachAdapter(getActivity(), attachments);

        attachGrid.setAdapter(attachAdapter);

        if (attachAdapter.getCount() > 0)

            attachGrid.setVisibility(View.VISIBLE);

        attachGrid.setOnItemClickListener(new ItemClickListener(this));

        View loadMoreView = inflater.inflate(R.layout.loadmore_view, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreViewButton);
        loadMoreButton.setOnClickListener(new SendOrLoadClickListener(this));
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.loadMoreViewProgressBar);

        footerLayout = view.findViewById(R.id.vk_dialog_activity_footer_layout);
        footerLoading = view.findViewById(R.id.vk_dialog_activity_footer_loadinglayout);
        footerText = (TextView) view.findViewById(R.id.vk_dialog_activity_footer_textview);

        // Header and footer are added before onViewCreated calls setAdapter; older platforms allow
        // addHeaderView only before an adapter is set.
        messagesList.addHeaderView(loadMoreView, null, false);
        messagesList.addFooterView(view, null, false);

        sendButton = (ImageButton) root.findViewById(R.id.send);

        emojiButton = (ImageButton) root.findViewById(R.id.emoButton);

        inputField = (EditText) root.findViewById(R.id.vkDialogActivityEditText);

        sendButton.setOnClickListener(new SubmitTextClickListener(this));
        sendButton.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);

        unsentWarnButton = (ImageButton) root.findViewById(R.id.warn_b);

        Handler progressHandler = new Handler(new ShowProgressHandler(this));

        // The Handler is made on the UI thread here, so ShowProgressHandler runs there while
        // PollRunnable works on its own thread.
        new Thread(new PollRunnable(this, progressHandler)).start();

        unsentWarnButton.setOnClickListener(new OpenDetailsClickListener(this));

        // Кнопки для выбора аттачментов
        ImageButton cameraButton = (ImageButton) root.findViewById(R.id.camera_b);
        cameraButton.setOnClickListener(new ShowInfoClickListener(this));

        ImageButton galleryButtonHistory = (ImageButton) root.findViewById(R.id.gallery_b);
        galleryButtonHistory.setOnClickListener(new ShowStickersClickListener(this));

        ImageButton videoButtonHistory = (ImageButton) root.findViewById(R.id.video_b);
        videoButtonHistory.setOnClickListener(new ShowAttachClickListener(this));

        ImageButton docButtonHistory = (ImageButton) root.findViewById(R.id.doc_b);
        docButtonHistory.setOnClickListener(new HideSmilesClickListener(this));

        ImageButton audioButtonHistory = (ImageButton) root.findViewById(R.id.audio_b);
        audioButtonHistory.setOnClickListener(new HideAttachClickListener(this));

        // Notifications count as enabled unless Account reports them disabled for this key (chat
        // id plus 2000000000, or the user id).
        notificationsEnabled = Account.checkIfChatNotificationsDisabled(isChat.booleanValue() ? chatId + 2000000000L : userId) ? false : true;

        if (!isChat)
        {
            actionBar.setTitle(firstName + " " + lastName);

        } else actionBar.setTitle(title);

        // ПОДГОТОВКА API И ИНИЦИАЛИЗАЦИЯ ПЕРЕМЕННЫХ
        hostActivity = getActivity();

        // Without an access token api stays null.
        if (Account.access_token != null)
        {
            this.api =
                    new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }

        //СЛУШАТЕЛЬ ПРОКРУТКИ
        scrollListener = new ScrollTranscriptListener(this);

        messagesList.setOnScrollListener(scrollListener);

        // анимации появления
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        itemAppearAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_item_appear);

        emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), inputField, true);

        // для эмодзи
        emojiContainer.addView(emojiKeyboard);

        // The emoji keyboard is added to its container hidden; the emoji button's listener opens
        // it.
        emojiKeyboard.setVisibility(View.GONE);

        inputField.setOnClickListener(new ToggleEmojiKeyboardListener(this));

        // Shared content wins over a saved draft. Each shared item is set to null after use so it
        // is applied once.
        if ((sharedText != null) || (sharedUri != null) || (sharedAttach != null))
        {
            if (sharedText != null)
            {
                inputField.setText(sharedText);
                sharedText = null;
                helper.WriteDebug("TEXT SHA");
            }

            if (sharedUri != null)
            {
                addAttachmentFromUri(sharedUri, true);
                sharedUri = null;
                helper.WriteDebug("URI SHA");
            }

            if (sharedAttach != null)
            {
                addAttachment(sharedAttach);
                sharedAttach = null;
                helper.WriteDebug("ATTAT SHA");
            }
        }

        else
        {
            // Draft key: "a", the account id, "_", then the conversation tag; account 1 with user
            // 7 gives "a1_u7". onDestroy writes the draft under the same key.
            String value = prefs.getString("a" + String.valueOf(Account.user_id) +
                    "_" + (isChat.booleanValue() ? "c" + String.valueOf(chatId) :
                    "u" + String.valueOf(userId)), null);

            if (value != null)
            {
                try
                {
                    restoreDraft(Message.fromJson(new JSONObject(value), getActivity()));
                }

                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // The input field takes focus at start, and the text watcher is added only after any draft
        // text is in place.
        inputField.requestFocus();
        inputField.addTextChangedListener(new MessageTextWatcher(this));
        emojiButton.setOnClickListener(new ToggleEmojiPanelListener(this));
        emojiKeyboard.getStickersGridView().setOnItemClickListener(new StickerClickListener(this));

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View header = mInflater.inflate(R.layout.ab_photo, null);

        headerImage = (ImageView) header.findViewById(R.id.image_view);

        headerTitle = (TextView) header.findViewById(R.id.title);

        headerSubtitle = (TextView) header.findViewById(R.id.sub_title);

        ((VkDialogActivity) getActivity()).customViewLayout.setVisibility(View.VISIBLE);

        ((VkDialogActivity) getActivity()).customViewLayout.removeAllViews();

        ((VkDialogActivity) getActivity()).customViewLayout.addView(header);

        // Without a photo URL the chat stub image is shown; dialogs also get a click listener on
        // the header image.
        if (userPhoto != null)
        {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userPhoto, headerImage, Lounge.roundedOptions);
        }
        else
            headerImage.setImageResource(R.drawable.chat_stub);

        if (!isChat)
            headerImage.setOnClickListener(new NotificationToggleListener(this));

        if (isChat)
            headerTitle.setText(title);

        else
            headerTitle.setText(firstName + " " + lastName);

        Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-MEDIUM.ttf");

        headerTitle.setTypeface(titleFont);

        return root;
    }

    /**
     * Closes the unsent database, saves a cache of the messages, saves recent emoji, unregisters
     * the three receivers from onViewCreated (so onViewCreated must have run) and stores the
     * composer as a draft.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unsentDb.close();

        // A dialog's cache is saved by ChatCacheSaveTask only when there are messages, sendOnExit
        // is set, chatId is not positive and pendingUpdates is 0; otherwise chats take the branch
        // below.
        if ((messageAdapter != null) && (messageAdapter.getCount() > 0) && (chatId <= 0) && (sendOnExit) && (pendingUpdates == 0))
        {
            new ChatCacheSaveTask(this).executeOnExecutor(Lounge.executor, null);
        }

        else if (isChat)
        {
            ArrayList loadedMessages = new ArrayList();

            if (messageAdapter != null)
            {
                // Chats keep at most the 25 newest messages, newest first. With 40 messages i runs
                // from 39 down to 15 and stops at 14; with 3 it runs 2, 1, 0 and stops at -1.
                // skipCache skips this.
                int dataSize = messageAdapter.getCount() <= 25 ? messageAdapter.getCount() : 25;
                if (!skipCache)
                {
                    if (Session2.dialogCache.get(userId) != null)
                    {
                        // In this chat branch the dialog cache entry for userId is dropped as
                        // well.
                        Session2.dialogCache.remove(Long.valueOf(userId));
                    }

                    for (int i = messageAdapter.getCount() - 1; i != messageAdapter.getCount() - dataSize - 1; i--)
                    {
                        loadedMessages.add((Message) messageAdapter.getItem(i));
                    }
                    Session2.chatCache.put(chatId, loadedMessages);
                }
            }
        }

        if (emojiKeyboard != null)
        {
            emojiKeyboard.saveRecentEmojis();
        }

        getActivity().unregisterReceiver(messageReceiver);
        getActivity().unregisterReceiver(stickersReceiver);
        getActivity().unregisterReceiver(dialogsReceiver);
        // The draft holds the current text and attachments and is saved as JSON under the key
        // onCreateView reads; apply() writes it in the background.
        Message draft = new Message();
        draft.body = inputField.getText();
        draft.pendingAttachments = attachments;
        String json = Message.toJson(draft);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefs.edit().putString("a" + String.valueOf(Account.user_id) +
                "_" + (isChat.booleanValue() ? "c" + String.valueOf(chatId) : "u" + String.valueOf(userId)),
                json)
                .apply();
    }

    //ВЬЮ СОЗДАНО
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        if (messageAdapter == null)
        {
            loadMoreButton.setVisibility(View.GONE);

            messageAdapter = new DialogMessageAdapter(hostActivity, initialMessages, null, userPhoto);

            // Chats turn on the adapter's selectMode; dialogs leave it off.
            messageAdapter.selectMode = isChat;

            messagesList.setAdapter(messageAdapter);

            PendingMessagesHandler historyHandler = new PendingMessagesHandler(this);

            new Thread(new ReverseHistoryLoader(this, historyHandler)).start();
        }

        else
        {
            messagesList.setAdapter(messageAdapter);

            loadMoreButton.setVisibility(View.GONE);

            loadMoreProgress.setVisibility(View.VISIBLE);
        }

        messageReceiver = new TaskResultReceiver(this);
        IntentFilter messageFilter = new IntentFilter("com.quavoto.inhaler.broadcast");
        getActivity().registerReceiver(messageReceiver, messageFilter);

        // A new random id between -90000 and 90000 on every view creation; it travels in the
        // broadcast below.
        windowId = helper.getRandomInt(-90000, 90000);

        dialogsReceiver = new CloseChatReceiver(this);
        IntentFilter dialogsFilter = new IntentFilter("com.quavoto.inhaler.dialogs.br");
        // dialogsReceiver listens on the same action the broadcast below uses, and is registered
        // first, so it can receive this fragment's own announcement.
        getActivity().registerReceiver(dialogsReceiver, dialogsFilter);

        stickersReceiver = new StickerUpdateReceiver(this);
        IntentFilter stickersFilter = new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");
        getActivity().registerReceiver(stickersReceiver, stickersFilter);

        // сообщаем остальным окнам диалогов об открытии этого окна
        Intent windowIntent = new Intent("com.quavoto.inhaler.dialogs.br");
        windowIntent.putExtra("window_id", windowId);
        windowIntent.putExtra("uid", userId);
        windowIntent.putExtra("chat_id", chatId);
        windowIntent.putExtra("is_chat", isChat);
        // The broadcast carries windowId, uid, chat_id and is_chat for the other open conversation
        // screens.
        getActivity().sendBroadcast(windowIntent);

        super.onViewCreated(view, savedInstanceState);
    }
}
