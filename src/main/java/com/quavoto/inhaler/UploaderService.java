/*
 * Runs background jobs as a started service: onStartCommand reads an integer task code from the
 * intent and launches the matching AsyncTask on the shared thread pool. Upload tasks fetch an
 * upload URL from the API, send the file as a multipart POST whose listener drives a notification
 * bar, parse the JSON reply and hand its server, hash and file fields to a save call. Caching
 * tasks stream audio or sticker files to storage, recording audio in SQLite, and the sync tasks
 * place cached audio into Last.fm album track lists. Tasks share mTasksCounter, and
 * checkTasksCount stops the service when it drops to zero.
 */
package com.quavoto.inhaler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Api;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.views.Attach;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Product;
import com.perm.kate.api.Sticker;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.VkPollAnswer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binding returns no binder, so callers drive it with startService. Several tasks can run at once,
 * and the service lives until a task calls checkTasksCount with the counter at zero.
 */
public class UploaderService extends Service {
    /**
     * Set to the service itself in onCreate. The tasks read it from their callbacks for
     * notifications, strings, toasts, databases and API clients.
     */
    Context context;
    /**
     * Codes for the TASK extra. An intent without that extra reads 0, matches no case in
     * onStartCommand and starts nothing.
     */
    public static final int TASK_UPLOAD_PHOTOS = 1;
    public static final int TASK_CACHE_AUDIO = 5;
    public static final int TASK_CACHE_ALBUM = 6;
    public static final int TASK_WALL_POST = 2;
    public static final int TASK_UPLOAD_VIDEO = 3;
    public static final int TASK_UPLOAD_AUDIO = 4;
    public static final int TASK_UPLOAD_PROFILE_PHOTO = 7;
    public static final int TASK_DOWNLOAD_SMILEYS = 8;
    public static final int TASK_SYNC_CACHE_ALBUMS_ALL = 9;
    /**
     * 999 and 99 start no task. They forward a UI refresh or a cancel to the task held in
     * syncAllCachedAudiosToAlbums, and do nothing while that field is null.
     */
    public static final int TASK_SYNC_CACHE_ALBUMS_ALL_REQUEST_UPDATE_UI = 999;
    public static final int TASK_SYNC_CACHE_ALBUMS_ALL_CANCEL = 99;
    public static final int TASK_SYNC_CACHED_AUDIO = 10;
    /**
     * UploadPhotos.onPostExecute adds its task here when success is false, for example when the
     * upload server could not be obtained; failures of single photos do not land here.
     */
    ArrayList<UploadPhotos> mUploadPhotosErrorStack = new ArrayList<UploadPhotos>();
    ArrayList<PostWallMessage> mUPostWallMessageErrorStack = new ArrayList<PostWallMessage>();
    /**
     * Sticker product ids whose download is running. DownloadStickers adds its id in its
     * constructor, on the main thread inside onStartCommand, and removes it in onPostExecute;
     * being public and static, the list can be read from outside the service.
     */
    public static ArrayList<Integer> mDownloadingStickerIDs = new ArrayList<Integer>();
    /**
     * Intent extra key holding the task code.
     */
    public static final String TASK = "task";
    /**
     * Action of the broadcast PostWallMessage sends after a successful post. It carries the
     * random_key the caller put in the start intent, which lets a receiver match the broadcast to
     * its request.
     */
    public static final String FILTER_UPDATE_UI = "com.quavoto.inhaler.uploadservice.updateui";
    /**
     * Tasks between their onPreExecute and their end. It is changed from onPreExecute,
     * onPostExecute and the cancel helpers called from onPreExecute or onCancelled, which
     * AsyncTask runs on the main thread, so the worker threads do not race on it.
     */
    int mTasksCounter = 0;
    /**
     * Next notification id per task type, spaced 1000 apart so kinds stay apart for their first
     * 1000 tasks: the first photo upload uses 0, the third wall post 1002, the second video upload
     * 2001.
     */
    int mUploadPhotosIDS = 0;
    int mPostWallIDS = 1000;
    int mUploadVideoIDS = 2000;
    int mUploadAudioIDS = 3000;
    int mCacheAlbumIDS = 4000;
    int mUploadProfilePhotoIDS = 5000;
    int mDownloadStickersIDS = 6000;
    int mSyncAllAlbumsIDS = 7000;
    int mCachedAudioIDS = 8000;
    /**
     * Set to true in SyncCachedAudio.onPreExecute and public for readers outside the service.
     */
    public boolean mAudioSyncInProcess = false;
    /**
     * The sync-all task, kept so a second start request can be refused while it runs and so
     * refresh and cancel requests reach it. The field stays set after the task ends.
     */
    SyncAllCachedAudiosToAlbums syncAllCachedAudiosToAlbums;

    /** A JPEG copy of the photo at path, decoded at 1/sampleSize, in the storage folder; the original path if that fails. */
    public static String scaleAndCachePhoto(String path, int sampleSize) {
        FileOutputStream stream = null;
        try {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // inSampleSize shrinks each side by that factor while decoding, so a sampleSize of 2
            // turns a 4000x3000 image into 2000x1500 and uses a quarter of the memory; values
            // below 1 act as 1.
            options.inSampleSize = sampleSize;
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            // The millisecond timestamp gives successive calls distinct names, so earlier scaled
            // copies are not overwritten.
            File out = new File(AppConfig.getStoragePath(), "upload_" + System.currentTimeMillis() + ".jpg");
            stream = new FileOutputStream(out);
            // JPEG at quality 90; on success the caller receives the new file's absolute path.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            // decodeFile returns null for an unreadable image and compress then throws; this path
            // closes the stream if it was opened and hands back the original path, so callers
            // still receive a path.
            try { if (stream != null) stream.close(); } catch (Exception ex) { }
            return path;
        }
    }

    /**
     * Returning null refuses binding; work arrives through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored here, before any onStartCommand, because the inner tasks reach the service
        // through this field.
        context = this;
        helper.WriteInfo("UploaderService: onCreate");
    }

    /**
     * The system may call this with a null intent after restarting the service; that case is
     * skipped. The return value is the superclass default, so restart behavior follows the
     * platform default for started services.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int task = intent.getIntExtra(TASK, 0);
            switch (task) {
                case TASK_UPLOAD_PHOTOS: {
                    ArrayList<Photo> photos = intent.getParcelableArrayListExtra("photos");
                    long aid = intent.getLongExtra("aid", 0);
                    long gid = intent.getLongExtra("gid", 0);
                    // The three values travel as varargs Objects. doInBackground casts them back
                    // in this order, and the long extras are boxed to Long to match its casts.
                    new UploadPhotos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photos, aid, gid);
                    break;
                }
                case TASK_WALL_POST: {
                    // null is passed as the params array because the constructor has already
                    // copied what it needs from the intent.
                    new PostWallMessage(intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_UPLOAD_VIDEO: {
                    new UploadVideo(intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_UPLOAD_AUDIO: {
                    new UploadAudio(intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_CACHE_AUDIO: {
                    new CacheAudio(intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_SYNC_CACHED_AUDIO: {
                    // A parcelable of another type fails the cast and is logged. A missing extra
                    // arrives as null, and startSyncAudio then only checks whether the service can
                    // stop.
                    try {
                        startSyncAudio((Audio) intent.getParcelableExtra("audio"));
                    } catch (Exception e) {
                        helper.WriteError("Error loading audio: " + e.getMessage());
                    }
                    break;
                }
                case TASK_CACHE_ALBUM: {
                    new CacheAlbum(intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_UPLOAD_PROFILE_PHOTO: {
                    // Path and owner id go in as params; the long from getLongExtra is boxed to
                    // Long, matching the cast in doInBackground.
                    new UploadProfilePhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent.getStringExtra("path"), intent.getLongExtra("owner_id", 0));
                    break;
                }
                case TASK_DOWNLOAD_SMILEYS: {
                    // The Product is rebuilt from three extras. Constructing DownloadStickers
                    // registers its id in mDownloadingStickerIDs right here, before the task is
                    // queued.
                    Product p = new Product();
                    p.setID(intent.getIntExtra("id", 0));
                    p.setIDs(intent.getIntegerArrayListExtra("ids"));
                    p.setTitle(intent.getStringExtra("title"));
                    new DownloadStickers(p).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
                }
                case TASK_SYNC_CACHE_ALBUMS_ALL: {
                    // A new sync-all starts only when none exists or the last one has FINISHED. A
                    // pending or running task, including one cancelled but not yet through
                    // onCancelled, turns this request into a no-op.
                    if (syncAllCachedAudiosToAlbums == null || syncAllCachedAudiosToAlbums.getStatus() == AsyncTask.Status.FINISHED) {
                        syncAllCachedAudiosToAlbums = new SyncAllCachedAudiosToAlbums();
                        syncAllCachedAudiosToAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                    break;
                }
                case TASK_SYNC_CACHE_ALBUMS_ALL_REQUEST_UPDATE_UI: {
                    // Runs on the main thread and rebroadcasts the fields the worker thread last
                    // wrote, so a freshly opened screen can catch up with the sync's state.
                    if (syncAllCachedAudiosToAlbums != null) {
                        syncAllCachedAudiosToAlbums.sendBroadcastUpdateUI();
                    }
                    break;
                }
                case TASK_SYNC_CACHE_ALBUMS_ALL_CANCEL: {
                    if (syncAllCachedAudiosToAlbums != null) {
                        // cancel(true) also interrupts the worker. doInBackground polls
                        // isCancelled between albums, audios and tracks, and onCancelled then
                        // takes the place of onPostExecute.
                        syncAllCachedAudiosToAlbums.cancel(true);
                    }
                    break;
                }
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts SyncCachedAudio when the autoSyncCachedAudios preference is on and there is an audio.
     * executeOnExecutor runs onPreExecute synchronously, so the counter rises before a caller such
     * as CacheAudio lowers its own, and the service is not stopped in between. Otherwise it calls
     * checkTasksCount, so a request that starts nothing still lets an idle service stop.
     */
    public void startSyncAudio(Audio audio) {
        if (Prefs.autoSyncCachedAudios && audio != null) {
            new SyncCachedAudio(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            checkTasksCount();
        }
    }

    /**
     * Uploads a batch of local photos to album aid, with gid passed to the upload and save calls.
     * One upload URL serves the whole batch; each photo gets its own HTTP client, a multipart POST
     * and a photosSave call. A failing photo only clears allPhotosUploaded, while a failure before
     * the loop clears success, and onPostExecute picks the notification text from the two flags.
     */
    class UploadPhotos extends AsyncTask<Object, Integer, String> {
        com.perm.kate.api.Api api;
        String server;
        ArrayList<Photo> photos;
        Long aid;
        Long gid;
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = true;
        /**
         * Multipart length of the photo being sent. It is set before client.execute so the
         * progress listener divides by the current file's size.
         */
        long totalSize;
        /**
         * Collects "photo<owner>_<pid>," strings for the saved photos, in upload order.
         */
        ArrayList<String> attach = new ArrayList<String>();
        /**
         * One-based number of the photo shown as n/total in the notification. It advances after a
         * successful save.
         */
        int currItemC = 1;
        boolean allPhotosUploaded = true;
        Notification n;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Counter first, so checkTasksCount cannot stop the service while this task is queued.
            // The id is taken from the photo range and the range advanced.
            mTasksCounter++;
            mUploadID = mUploadPhotosIDS;
            mUploadPhotosIDS++;

            // A fresh API client per task, built from the token current at start time.
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, context);

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(context.getString(R.string.photo_uploading))
                    .setSmallIcon(R.drawable.ic_stat_av_upload);

            // A determinate bar at 0 of 100 until the first progress callback.
            mBuilder.setProgress(100, 0, false);
            mBuilder.setTicker(context.getString(R.string.photo_uploading));

            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected String doInBackground(Object... params) {
            // Casts follow the order onStartCommand passed: photo list, album id, group id.
            photos = (ArrayList<Photo>) params[0];
            aid = (Long) params[1];
            gid = (Long) params[2];

            try {
                // One upload URL for the batch. If this call throws, the outer catch marks the
                // task failed and no photo is sent.
                server = api.photosGetUploadServer(aid, gid);

                for (int o = 0; o < photos.size(); o++) {
                    try {
                        // A one-element array lets the anonymous listener change the threshold,
                        // since captured locals cannot be reassigned; it restarts at 0 for each
                        // photo. Each publish raises it by 10, so callbacks at 4, 25, 26 and 28
                        // percent publish 4, 25 and 26 and skip 28, as the threshold has climbed
                        // to 30.
                        final int step[] = new int[1];
                        step[0] = 0;
                        // A new client per photo. The finally below shuts its connection manager
                        // down even when the upload or parsing throws.
                        HttpClient client = new DefaultHttpClient();
                        try {
                        HttpPost post = new HttpPost(server);
                        CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Float division keeps the fraction: 512,000 of 2,048,000 bytes
                                // gives 0.25, which becomes 25, whereas integer division would
                                // stay at 0 until the end.
                                int prog = (int) ((num / (float) totalSize) * 100);
                                if (prog >= step[0]) {
                                    publishProgress(prog);
                                    step[0] += 10;
                                }
                            }
                        });

                        // src is used as a local file path and sent as image/jpeg under the part
                        // name file1.
                        File file = new File(photos.get(o).src);
                        ContentBody cbFile = new FileBody(file, "image/jpeg");
                        mpEntity.addPart("file1", cbFile);
                        totalSize = mpEntity.getContentLength();
                        post.setEntity(mpEntity);

                        HttpResponse response = client.execute(post);
                        HttpEntity resEntity = response.getEntity();
                        String serverResponse = EntityUtils.toString(resEntity);

                        helper.WriteError("Response:" + serverResponse);

                        // Wrapping the reply in brackets lets a single JSON object be read through
                        // JSONArray. A reply that is not JSON throws here, and the photo counts as
                        // not uploaded.
                        JSONArray responseArray = new JSONArray("[" + serverResponse + "]");
                        JSONObject uploadResult = responseArray.getJSONObject(0);
                        String serv = uploadResult.getString("server");
                        String hash = uploadResult.getString("hash");
                        String photo = uploadResult.getString("photos_list");
                        // This local aid, the album id from the upload reply, shadows the field
                        // and is what photosSave receives.
                        Long aid = uploadResult.getLong("aid");
                        String caption = photos.get(o).phototext;

                        helper.WriteWarn(serv);
                        helper.WriteWarn(photo);
                        helper.WriteWarn(hash);

                        // The caption comes from the photo's phototext. An empty result makes
                        // get(0) throw, which also counts as a failed photo.
                        ArrayList<Photo> pp = api.photosSave(serv, photo, aid, gid, hash, caption);

                        // For owner 5 and photo 42 this adds "photo5_42,".
                        attach.add("photo" + String.valueOf(pp.get(0).owner_id) + "_" + String.valueOf(pp.get(0).pid) + ",");

                        } finally {
                        client.getConnectionManager().shutdown();
                        }
                        // Runs after the finally, so a photo is counted only when its save
                        // succeeded.
                        currItemC++;
                    } catch (Exception e) {
                        // The loop moves on to the next photo; the task as a whole can still
                        // succeed.
                        allPhotosUploaded = false;
                    }
                }
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't upload photo. " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread with the percentage from publishProgress; currItemC and
            // photos are written by the worker thread and read here.
            mBuilder.setProgress(100, progress[0], false).setContentText(context.getString(R.string.uploading) + " " + String.valueOf(currItemC) + "/" + String.valueOf(photos.size()));
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // success false means the batch never started; otherwise the text tells whether the
            // loop saved every photo without an exception. setProgress(0, 0, false) removes the
            // bar in each branch.
            if (!success) {
                mUploadPhotosErrorStack.add(this);
                mBuilder.setProgress(0, 0, false).
                        setContentTitle(context.getString(R.string.error_uploading)).
                        setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning).
                        setTicker(context.getString(R.string.error_uploading));
            } else {
                if (allPhotosUploaded) {
                    mBuilder.setContentText(context.getString(R.string.uploading_complete))
                            .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.uploading_complete));
                } else {
                    mBuilder.setContentText(context.getString(R.string.some_images_were_not_loaded))
                            .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.uploading_complete));
                }
            }
            mNotifyManager.notify(mUploadID, mBuilder.build());
            // Counter down, then the stop check: the service stops if this was the last running
            // task.
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Builds and sends one wall post. doInBackground walks attaches in order: local photos are
     * uploaded and saved as wall photos, items already on the server pass their uri through, and a
     * poll is created or diffed against the original and edited. The collected attachment strings
     * and the options bundle then go to createWallPost, or to editWallPost in edit mode. A failed
     * attachment only clears allImagesLoaded; a failed post call clears success.
     */
    class PostWallMessage extends AsyncTask<Object, Integer, String> {
        com.perm.kate.api.Api api;
        String server;
        Long response;
        Long owner_id;
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = true;
        long totalSize;
        ArrayList<String> attach = new ArrayList<String>();
        int currItemC = 1;
        boolean allImagesLoaded = true;
        String text;
        ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();
        /**
         * Scheduled-time parts, checked together before publish_date is added.
         */
        int pubHour = -1;
        int pubMinute = -1;
        int pubDay = 0;
        int pubMonth = -1;
        int pubYear = 0;
        boolean onlyForFriends = false;
        boolean fromGroup = false;
        /**
         * True only when the intent listed selected buckets. The progress notification, with
         * mNotifyManager and mBuilder, exists only then.
         */
        boolean showLoading = false;
        boolean signature = false;
        ArrayList<Attach> attaches = new ArrayList<Attach>();
        VkPoll poll;
        VkPoll mOriginalPoll;
        /**
         * Echoed in the success broadcast so the sender can match it to its request.
         */
        int random_key;
        boolean pubDelay;
        boolean mEditMode = false;
        long mPostId;

        /**
         * Copies the extras on the main thread inside onStartCommand, so the intent is not needed
         * after construction.
         */
        public PostWallMessage(Intent intent) {
            owner_id = intent.getExtras().getLong("owner_id");
            selectedBuckets = intent.getExtras().getParcelableArrayList("selected_buckets");
            attaches = intent.getExtras().getParcelableArrayList("attaches");
            poll = intent.getExtras().getParcelable("poll");
            // Poll answers are sent as separate list extras and attached after unparceling; the
            // same holds for the original poll below.
            if (poll != null)
                poll.answers = intent.getExtras().getParcelableArrayList("poll_answers");
            mOriginalPoll = intent.getParcelableExtra("original_poll");
            if (mOriginalPoll != null)
                mOriginalPoll.answers = intent.getParcelableArrayListExtra("original_poll_answers");
            // getInt without a default yields 0 for an absent key, so a missing hour or minute
            // becomes 0, which passes the >= 0 checks.
            pubHour = intent.getExtras().getInt("pubHour");
            pubMinute = intent.getExtras().getInt("pubMinute");
            pubDay = intent.getExtras().getInt("pubDay");
            pubMonth = intent.getExtras().getInt("pubMonth");
            pubYear = intent.getExtras().getInt("pubYear");
            pubDelay = intent.getExtras().getBoolean("pubDelay");
            onlyForFriends = intent.getExtras().getBoolean("onlyForFriends", false);
            fromGroup = intent.getExtras().getBoolean("fromGroup", false);
            signature = intent.getExtras().getBoolean("signature", false);
            text = intent.getExtras().getString("text");
            random_key = intent.getExtras().getInt("random_key");
            mEditMode = intent.getBooleanExtra("edit", false);
            mPostId = intent.getLongExtra("post_id", 0);

            // Progress is shown only when buckets were chosen; a post of text or existing
            // attachments runs without a notification.
            if (selectedBuckets != null && selectedBuckets.size() > 0) {
                showLoading = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTasksCounter++;
            mUploadID = mPostWallIDS;
            mPostWallIDS++;

            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, context);

            // Guarded because the post may carry no local images; the later uses of the builder
            // and manager check showLoading too.
            if (showLoading) {
                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(context);

                mBuilder.setTicker(context.getString(R.string.photo_uploading));
                mBuilder.setContentTitle(context.getString(R.string.photo_uploading))
                        .setSmallIcon(R.drawable.ic_stat_av_upload);
                mBuilder.setProgress(100, 0, false);
                mNotifyManager.notify(mUploadID, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // Each attachment has its own try, so one failure clears allImagesLoaded and the
                // rest are still added. The order of attach follows attaches.
                for (int o = 0; o < attaches.size(); o++) {
                    try {
                        // Each local photo or capture asks for a fresh wall upload URL, then goes
                        // through the same multipart POST and JSON parsing as UploadPhotos, with
                        // the part named photo.
                        if (attaches.get(o).type == Attach.TYPE_LOCAL_PHOTO || attaches.get(o).type == Attach.LOCAL_CAPTURE) {
                            server = api.photosGetWallUploadServer(owner_id);
                            HttpClient client = new DefaultHttpClient();
                            try {
                            HttpPost post = new HttpPost(server);
                            final int step[] = new int[1];
                            step[0] = 0;
                            CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    int prog = (int) ((num / (float) totalSize) * 100);
                                    if (prog >= step[0]) {
                                        publishProgress(prog);
                                        step[0] += 10;
                                    }
                                }
                            });
                            File file = new File(attaches.get(o).uri);
                            ContentBody cbFile = new FileBody(file, "image/jpeg");
                            mpEntity.addPart("photo", cbFile);
                            totalSize = mpEntity.getContentLength();
                            post.setEntity(mpEntity);

                            HttpResponse response = client.execute(post);
                            HttpEntity resEntity = response.getEntity();
                            String serverResponse = EntityUtils.toString(resEntity);

                            helper.WriteError("Response:" + serverResponse);

                            JSONArray responseArray = new JSONArray("[" + serverResponse + "]");
                            JSONObject uploadResult = responseArray.getJSONObject(0);
                            String serv = uploadResult.getString("server");
                            String hash = uploadResult.getString("hash");
                            String photo = uploadResult.getString("photo");

                            helper.WriteWarn(serv);
                            helper.WriteWarn(photo);
                            helper.WriteWarn(hash);

                            // The saved photo is referenced by its oid and pid, for example
                            // "photo5_42,".
                            ArrayList<Photo> pp = api.saveWallPhoto(serv, photo, hash, owner_id);
                            attach.add("photo" + String.valueOf(pp.get(0).oid) + "_" + String.valueOf(pp.get(0).pid) + ",");

                            } finally {
                            client.getConnectionManager().shutdown();
                            }
                            currItemC++;
                        } else if (attaches.get(o).type == Attach.TYPE_VK_DOCUMENT || attaches.get(o).type == Attach.TYPE_LINK || attaches.get(o).type == Attach.TYPE_VK_VIDEO || attaches.get(o).type == Attach.TYPE_VK_PHOTO || attaches.get(o).type == Attach.TYPE_VK_AUDIO) {
                            attach.add(attaches.get(o).uri);
                        } else if (attaches.get(o).type == Attach.TYPE_POLL) {
                            // A poll with id 0 is new: it is created on owner_id's wall and
                            // attached as "poll<owner>_<id>", for example "poll5_7". An existing
                            // poll without an original copy adds nothing.
                            if (poll.id == 0) {
                                VkPoll createdPoll = api.createPoll(poll.question, poll.anonymous, owner_id, poll.answers, null);
                                attach.add("poll" + String.valueOf(createdPoll.owner_id) + "_" + String.valueOf(createdPoll.id));
                            } else if (mOriginalPoll != null) {
                                // Three diffs against the original. For original answers {1:A,
                                // 2:B, 3:C} and current {1:A, 2:B2, 0:D}: D has id 0 and goes to
                                // newAnswers, answer 2 changed its text and goes to editedAnswers
                                // as 2 -> B2, and 3 is absent from the current list and goes to
                                // removedAnswers.
                                Map<Long, String> editedAnswers = new HashMap<Long, String>();
                                ArrayList<String> newAnswers = new ArrayList<String>();
                                ArrayList<Long> removedAnswers = new ArrayList<Long>();
                                boolean questionEdited = false;

                                if (!TextUtils.equals(poll.question, mOriginalPoll.question)) { // check if question edited
                                    questionEdited = true;
                                }

                                for (int i = 0; i < poll.answers.size(); i++) { // check if poll edited
                                    VkPollAnswer answer = poll.answers.get(i);
                                    if (answer.id == 0) {
                                        newAnswers.add(answer.text);

                                    } else {
                                        for (int b = 0; b < mOriginalPoll.answers.size(); b++) {
                                            VkPollAnswer originalAnswer = mOriginalPoll.answers.get(b);
                                            if (answer.id == originalAnswer.id && !TextUtils.equals(answer.text, originalAnswer.text)) {
                                                editedAnswers.put(answer.id, answer.text);
                                            }
                                        }
                                    }
                                }

                                for (int i = 0; i < mOriginalPoll.answers.size(); i++) {// check if poll answers were removed
                                    VkPollAnswer answer = mOriginalPoll.answers.get(i);
                                    boolean found = false;
                                    helper.WriteError("ORIGINAL " + answer.text);
                                    for (int b = 0; b < poll.answers.size(); b++) {
                                        helper.WriteError(poll.answers.get(b).text);
                                        if (answer.id == poll.answers.get(b).id) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        removedAnswers.add(answer.id);
                                    }
                                }
                                if (removedAnswers.size() > 0) {
                                    helper.WriteError("REMOVED");
                                }

                                // editPoll runs only when the question changed or at least one
                                // diff is non-empty. The post references the original poll's owner
                                // and id either way.
                                if (questionEdited || editedAnswers.size() > 0 || newAnswers.size() > 0 || removedAnswers.size() > 0) {
                                    api.editPoll(mOriginalPoll.owner_id, mOriginalPoll.id, poll.question, newAnswers, editedAnswers, removedAnswers);
                                }

                                attach.add("poll" + String.valueOf(mOriginalPoll.owner_id) + "_" + String.valueOf(mOriginalPoll.id));
                            }
                        }
                    } catch (Exception e) {
                        allImagesLoaded = false;
                    }
                }

                // Post options sent with both create and edit.
                Bundle pars = new Bundle();
                pars.putBoolean("only_friends", onlyForFriends);
                pars.putBoolean("from_group", fromGroup);
                pars.putBoolean("signed", signature);

                // publish_date is added only when a delay was asked for and every part is set: a
                // day or year of 0, or a month, hour or minute below 0, leaves the post
                // unscheduled.
                if (pubDelay) {
                    if (pubDay > 0 && pubMonth >= 0 && pubMinute >= 0 && pubHour >= 0 && pubYear > 0) {
                        pars.putLong("publish_date", helper.componentTimeToTimestamp(pubYear, pubMonth, pubDay, pubHour, pubMinute));
                    }
                }

                // The post goes out even when some attachments failed, with attach holding those
                // that succeeded.
                if (!mEditMode) {
                    response = api.createWallPost(owner_id, text, attach, pars, null, null, null);
                } else {
                    response = api.editWallPost(owner_id, mPostId, text, attach, pars, null, null, null);
                }

            } catch (Exception e) {
                // Reached when the post call or the bundle setup throws; attachment errors were
                // caught inside the loop.
                success = false;
                helper.WriteError("Can't add wall post. " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (showLoading) {
                // The image counter is shown against the number of selected buckets.
                mBuilder.setProgress(100, progress[0], false).setContentText(context.getString(R.string.uploading) + " " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
                mNotifyManager.notify(mUploadID, mBuilder.build());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (showLoading) {
                // The progress notification is removed first; a partial result below re-posts one
                // under the same id with the message text.
                mNotifyManager.cancel(mUploadID);
            }

            if (!allImagesLoaded) {
                Toast.makeText(context, R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
                if (showLoading) {
                    mBuilder.setContentText(context.getString(R.string.some_images_were_not_loaded))
                            .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.uploading_complete));
                    mNotifyManager.notify(mUploadID, mBuilder.build());
                }
            }

            if (!success) {
                Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();

                // Only a successful post is broadcast, tagged with the caller's random_key.
                Intent intent = new Intent(FILTER_UPDATE_UI);
                intent.putExtra("random_key", random_key);
                UploaderService.this.sendBroadcast(intent);
            }

            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Uploads one local audio file: gets the audio upload URL, sends the file as audio/mp3 under
     * the part name file, and passes the reply's server, audio and hash fields to saveAudio with
     * the artist and title from the intent.
     */
    class UploadAudio extends AsyncTask<Object, Integer, String> {
        String server;
        com.perm.kate.api.Api api;
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = true;
        long totalSize = 0;
        String uri;
        Long gid = 0L;
        String title;
        String artist;

        /**
         * Reads group_id, title, artist and uri from the extras; uri is opened as a local file
         * path.
         */
        public UploadAudio(Intent intent) {
            Bundle extras = intent.getExtras();
            gid = extras.getLong("group_id", 0);
            title = extras.getString("title");
            artist = extras.getString("artist");
            uri = extras.getString("uri");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTasksCounter++;
            mUploadID = mUploadAudioIDS;
            mUploadAudioIDS++;

            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, context);

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(context.getString(R.string.audio_uploading))
                    .setSmallIcon(R.drawable.ic_stat_av_upload);
            mBuilder.setProgress(100, 0, false);
            mBuilder.setTicker(context.getString(R.string.audio_uploading));

            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // The URL is fetched inside the try, so a failure here shows the error
                // notification without any POST.
                server = api.getAudioUploadServer();

                final int step[] = new int[1];
                step[0] = 0;
                HttpClient client = new DefaultHttpClient();
                try {
                HttpPost post = new HttpPost(server);
                CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        int prog = (int) ((num / (float) totalSize) * 100);
                        if (prog >= step[0]) {
                            publishProgress(prog);
                            step[0] += 10;
                        }
                    }
                });
                File file = new File(uri);
                ContentBody cbFile = new FileBody(file, "audio/mp3");
                mpEntity.addPart("file", cbFile);
                totalSize = mpEntity.getContentLength();
                post.setEntity(mpEntity);

                HttpResponse response = client.execute(post);
                HttpEntity resEntity = response.getEntity();
                String serverResponse = EntityUtils.toString(resEntity);

                helper.WriteError("Response:" + serverResponse);
                JSONArray responseArray = new JSONArray("[" + serverResponse + "]");
                JSONObject uploadResult = responseArray.getJSONObject(0);
                String serv = uploadResult.getString("server");
                String hash = uploadResult.getString("hash");
                String audio = uploadResult.getString("audio");

                helper.WriteWarn(serv);
                helper.WriteWarn(audio);
                helper.WriteWarn(hash);

                // Its result is not checked; success stays true unless a call above throws.
                api.saveAudio(serv, audio, hash, artist, title);

                } finally {
                client.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't upload video. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false).setContentText(context.getString(R.string.uploading));
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!success) {
                mBuilder.setProgress(0, 0, false).
                        setContentTitle(context.getString(R.string.error_uploading)).
                        setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning).
                        setTicker(context.getString(R.string.error_uploading)).setContentText(context.getString(R.string.error_uploading));
            } else {
                mBuilder.setContentText(context.getString(R.string.audio_uploaded))
                        .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.uploading_complete));
            }

            mNotifyManager.notify(mUploadID, mBuilder.build());
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Registers a video with saveVideo, which returns an upload URL, then either uploads the local
     * file to it as video_file or, when sideUploading is set and sideURL was given to saveVideo,
     * sends an empty POST to it. Only exceptions set success to false; the reply body is logged,
     * not parsed.
     */
    class UploadVideo extends AsyncTask<Object, Integer, String> {
        com.perm.kate.api.Api api;
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = true;
        long totalSize = 0;
        Long gid = 0L;
        boolean sideUploading = false;
        String sideURL;
        String title;
        String description;
        String videoURI;
        boolean autopost;
        boolean autoreplay;

        public UploadVideo(Intent intent) {
            Bundle extras = intent.getExtras();
            gid = extras.getLong("group_id", 0);
            sideURL = extras.getString("side_url");
            title = extras.getString("title");
            description = extras.getString("description");
            videoURI = extras.getString("uri");
            sideUploading = extras.getBoolean("side_uploading", false);
            autopost = extras.getBoolean("autopost");
            autoreplay = extras.getBoolean("autoreplay");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTasksCounter++;
            mUploadID = mUploadVideoIDS;
            mUploadVideoIDS++;

            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, context);

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(context.getString(R.string.video_uploading))
                    .setSmallIcon(R.drawable.ic_stat_av_upload);
            mBuilder.setProgress(100, 0, false);
            mBuilder.setTicker(context.getString(R.string.video_uploading));

            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected String doInBackground(Object... params) {
            // Created before the try so the finally can shut it down whichever step fails.
            HttpClient client = new DefaultHttpClient();
            try {
                // Only a negative gid is passed on: -15 goes through as -15, while 0 or a positive
                // value becomes null. sideURL is passed only in side-uploading mode.
                String uplurl = api.saveVideo(title, description, gid < 0 ? gid : null, false, autopost, autoreplay, sideUploading ? sideURL : null);

                if (!sideUploading) {
                    final int step[] = new int[1];
                    step[0] = 0;
                    HttpPost post = new HttpPost(uplurl);
                    CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            int prog = (int) ((num / (float) totalSize) * 100);
                            if (prog >= step[0]) {
                                publishProgress(prog);
                                step[0] += 10;
                            }
                        }
                    });
                    File file = new File(videoURI);
                    ContentBody cbFile = new FileBody(file, "video/mpeg");
                    mpEntity.addPart("video_file", cbFile);
                    totalSize = mpEntity.getContentLength();
                    post.setEntity(mpEntity);
                    HttpResponse response = client.execute(post);
                    HttpEntity resEntity = response.getEntity();
                    String serverResponse = EntityUtils.toString(resEntity);

                    helper.WriteError("Response:" + serverResponse);
                } else {
                    HttpPost post = new HttpPost(uplurl);
                    client.execute(post);
                }

            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't upload video. " + e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false).setContentText(context.getString(R.string.uploading));
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!success) {
                mBuilder.setProgress(0, 0, false).
                        setContentTitle(context.getString(R.string.error_uploading)).
                        setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning).
                        setTicker(context.getString(R.string.error_uploading));
            } else {
                mBuilder.setContentText(context.getString(R.string.video_uploaded))
                        .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.uploading_complete));
            }

            mNotifyManager.notify(mUploadID, mBuilder.build());
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Downloads one audio's file into the path audioHelper.getCacheFolder gives for it, showing
     * percent progress. On success onPostExecute adds a row to the music table unless the audio is
     * already listed, toasts, and hands the audio to startSyncAudio; the notification is removed
     * in both outcomes.
     */
    class CacheAudio extends AsyncTask<Object, Integer, String> {
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = false;
        MusicCacheDBHelper dBhelper;
        AudioHelper audioHelper;
        File file;
        Audio audio;

        public CacheAudio(Intent intent) {
            audio = intent.getExtras().getParcelable("audio");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the main thread and used in onPostExecute; the download itself does not
            // touch the database.
            dBhelper = new MusicCacheDBHelper(UploaderService.this.context);

            mTasksCounter++;
            // Ids start at 8001, and each caching task gets its own.
            mCachedAudioIDS++;
            audioHelper = new AudioHelper(UploaderService.this.context);
            mUploadID = mCachedAudioIDS;

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(context.getString(R.string.caching))
                    .setSmallIcon(R.drawable.ic_stat_download).setContentText(audio.artist + " - " + audio.title);

            mBuilder.setProgress(100, 0, false);
            mBuilder.setTicker(context.getString(R.string.caching));
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected String doInBackground(Object... params) {
            if (audio != null) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    final int step[] = new int[1];
                    step[0] = 0;
                    // The first connection is used to read the length; url.openStream opens a
                    // second one for the body.
                    URL url = new URL(audio.url);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // -1 when the server sends no length; prog then stays negative, stays below
                    // the threshold and no progress is shown. A length of 0 makes the division
                    // throw, which the catch turns into a failed download.
                    int lenghtOfFile = conection.getContentLength();
                    input = new BufferedInputStream(url.openStream(), 8192);
                    file = audioHelper.getCacheFolder(audio);
                    output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Long arithmetic: 1,500,000 of 3,000,000 bytes gives 150,000,000 /
                        // 3,000,000 = 50. The threshold then advances 10 per publish, as in the
                        // upload tasks.
                        int prog = (int) (100 * total / lenghtOfFile);
                        if (prog >= step[0]) {
                            publishProgress(prog);
                            step[0] += 10;
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();

                    // Set only after the whole body is written and both streams closed, so the
                    // finally keeps the file.
                    success = true;
                } catch (Exception e) {
                    helper.WriteError("EREROR" + e.getMessage());
                } finally {
                    // A failed read or write closes both streams and drops the partial file.
                    try { if (output != null) output.close(); } catch (Exception e) { }
                    try { if (input != null) input.close(); } catch (Exception e) { }
                    if (!success && output != null) file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Database work runs here on the main thread. cv is filled only when exists finds no
            // row for this aid and owner, so caching the same audio again adds no second row and
            // no toast.
            if (success) {
                ContentValues cv = new ContentValues();
                SQLiteDatabase db = dBhelper.getWritableDatabase();
                dBhelper.cr(db);

                if (!dBhelper.exists(audio.aid, audio.owner_id)) {
                    cv.put("id", audio.aid);
                    cv.put("owner_id", audio.owner_id);
                    cv.put("artist", audio.artist);
                    cv.put("title", audio.title);
                    cv.put("duration", audio.duration);
                    cv.put("url", audio.url);
                    cv.put("lyrics_id", audio.lyrics_id);
                    cv.put("album_id", audio.album_id);
                    cv.put("genre_id", audio.genre_id);
                    cv.put("image_url", audio.image_url);
                    cv.put("small_image_url", audio.small_image_url);
                    cv.put("path", file.toString());
                    db.insert("music", null, cv);
                    // The resource string is used as a format with the artist - title text as its
                    // argument.
                    String s = String.format(getString(R.string.audio_cached), audio.artist + " - " + audio.title);
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                }
                db.close();
                // Called before mTasksCounter-- so a sync it starts has already raised the counter
                // when checkTasksCount runs below.
                startSyncAudio(audio);
            }
            mTasksCounter--;
            // The notification goes away whatever the outcome; a failed download leaves only the
            // log entry.
            mNotifyManager.cancel(mUploadID);

            checkTasksCount();
        }
    }

    /**
     * Places one newly cached audio into its cached album. It looks up the track and its album
     * through the Last.fm Api, finds the name of the track after it in the album, and inserts the
     * audio before the cached entry matching that name, rewriting the album's table in the new
     * order. An album not cached yet gets a table with this audio and a row in albums. Early
     * returns leave the databases untouched, and onPostExecute lowers the counter either way.
     */
    class SyncCachedAudio extends AsyncTask<Object, Integer, String> {
        boolean success = false;
        AudioHelper audioHelper;
        Audio audio;

        public SyncCachedAudio(Audio audio) {
            this.audio = audio;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            audioHelper = new AudioHelper(UploaderService.this.context);
            mTasksCounter++;
            mAudioSyncInProcess = true;
        }

        /**
         * Reverses what onPreExecute set: lowers the counter, clears the flag and lets the service
         * stop if idle.
         */
        private void cancelMe() {
            mTasksCounter--;
            mAudioSyncInProcess = false;
            checkTasksCount();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                Api lastFMApi = new Api(Const.LASTFM_API_KEY, UploaderService.this.context, null);

                // No track, or a track without album, ends the task here with nothing written.
                Track track = lastFMApi.getTrackInfo(audio.title, audio.artist, null);

                if (track == null || track.album == null)
                    return null;

                Album album = lastFMApi.getAlbumInfo(track.artist.name, track.album.name, null);

                if (album == null)
                    return null;

                // Normalized name of the track after this one in the album; it stays null when
                // this is the last track or no album track matches. For tracks Intro, Song, Outro
                // and audio Song it holds getSpecialString("Outro").
                String nextSongTrackName = null;
                for (int i = 0; i < album.tracks.size(); i++) { // find where we are
                    Track t = album.tracks.get(i);
                    if (AudioPlaybackService.getSpecialString(t.name).equals(AudioPlaybackService.getSpecialString(track.name))) {
                        if (i != album.tracks.size() - 1) {
                            nextSongTrackName = AudioPlaybackService.getSpecialString(album.tracks.get(i + 1).name);
                        }
                        break;
                    }
                }


                AlbumcCacheDBHelper dbHelper = new AlbumcCacheDBHelper(UploaderService.this.context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                dbHelper.cr(db);
                boolean albumFoundInCache = false;

                // Existing album: its stored audio ids are read back, the new audio is inserted,
                // and the whole table is rewritten.
                if (dbHelper.exists(album)) {
                    albumFoundInCache = true;

                    ArrayList<Audio> audiosInAlbum = new ArrayList<Audio>();
                    MusicCacheDBHelper musicCacheDBHelper = new MusicCacheDBHelper(UploaderService.this.context);
                    // After setAlbum, getName gives the table the query below reads for this
                    // album.
                    dbHelper.setAlbum(album);
                    SQLiteDatabase albDB = dbHelper.getWritableDatabase();
                    SQLiteDatabase musDB = musicCacheDBHelper.getWritableDatabase();
                    musicCacheDBHelper.cr(musDB);
                    // Rows are read in table order, and an audio is kept only if the music cache
                    // still has it; a row that fails to read is skipped.
                    Cursor cu = albDB.query(dbHelper.getName(), null, null, null, null, null, null);
                    if (cu.moveToFirst()) {
                        int id = cu.getColumnIndex("audio_id");
                        int owner_id = cu.getColumnIndex("audio_owner_id");
                        do {
                            try {
                                long idid = cu.getLong(id);
                                long owid = cu.getLong(owner_id);
                                if (musicCacheDBHelper.exists(idid, owid)) {
                                    Audio audio = musicCacheDBHelper.get(idid, owid);
                                    audiosInAlbum.add(audio);
                                }
                            } catch (Exception e) {

                            }
                        } while (cu.moveToNext());
                    }
                    cu.close();
                    musicCacheDBHelper.close();

                    boolean found = false;
                    int position = 0;

                    // Three passes choose the insert position: exact normalized title, then cached
                    // titles containing the name, then the name containing a cached title. Passes
                    // do not break, so the last match in a pass wins. With nothing matched, or no
                    // next track, position stays 0 and the audio goes first.
                    if (nextSongTrackName != null) {
                        for (int a = 0; a < audiosInAlbum.size(); a++) { // first - find exact track
                            if (AudioPlaybackService.getSpecialString(audiosInAlbum.get(a).title).equals(nextSongTrackName)) {
                                position = a;
                                found = true;
                            }
                        }
                        if (!found) { // if not - try to find something like track
                            for (int a = 0; a < audiosInAlbum.size(); a++) {
                                if (AudioPlaybackService.getSpecialString(audiosInAlbum.get(a).title).contains(nextSongTrackName)) {
                                    position = a;
                                    found = true;
                                }
                            }
                        }
                        if (!found) { // if not - find something like smth we have
                            for (int a = 0; a < audiosInAlbum.size(); a++) {
                                if (nextSongTrackName.contains(AudioPlaybackService.getSpecialString(audiosInAlbum.get(a).title))) {
                                    position = a;
                                }
                            }
                        }
                    }

                    // For cached entries A, Outro with next track Outro, position is 1 and the
                    // list becomes A, audio, Outro.
                    audiosInAlbum.add(position, audio);
                    // Dropping and recreating the table lets the rows be written back in list
                    // order.
                    albDB.execSQL("DROP TABLE IF EXISTS " + dbHelper.getName());
                    dbHelper.cr(albDB);

                    ContentValues cvcv = new ContentValues();
                    for (int bx = 0; bx < audiosInAlbum.size(); bx++) {
                        Audio t = audiosInAlbum.get(bx);
                        // Entries with an aid or owner_id of 0 or less are not written back; an
                        // owner_id of -5 drops the row.
                        if (t.aid > 0 && t.owner_id > 0) {
                            cvcv.put("audio_id", t.aid);
                            cvcv.put("audio_owner_id", t.owner_id);
                            albDB.insert(dbHelper.getName(), null, cvcv);
                            cvcv.clear();
                        }
                    }
                }

                // New album: setAlbum and cr prepare its table with this audio as the first row,
                // then a row in albums records artist, name and cover.
                if (!albumFoundInCache) {
                    helper.WriteInfo("Audio Cache sync: album does not exists");
                    dbHelper.setAlbum(album);
                    dbHelper.cr(db);

                    ContentValues cv = new ContentValues();
                    cv.put("audio_id", audio.aid);
                    cv.put("audio_owner_id", audio.owner_id);
                    db.insert(dbHelper.getName(), null, cv);
                    cv.clear();

                    cv.put("artist", album.artist.name);
                    cv.put("name", album.name);

                    // The extra large image is preferred, then the large one; with neither, the
                    // empty string is stored.
                    String imageSize = "";
                    if (album.image_extralarge != null) {
                        imageSize = album.image_extralarge;
                    } else if (album.image_large != null) {
                        imageSize = album.image_large;
                    }

                    cv.put("image", imageSize);
                    db.insert("albums", null, cv);
                } else {
                    helper.WriteInfo("Audio Cache sync: album does not exists");
                }
                dbHelper.close();
                success = true;

            } catch (Exception e) {
                helper.WriteError("Error syncing audio: " + e.getMessage());
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Lowers the counter whether or not the sync wrote anything.
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Tries to cache each track of one album. For each track it first looks for a cached audio
     * with the same normalized artist and title; failing that it searches the API, takes a result
     * whose duration is within 4 seconds, downloads the file if missing and adds a music row. The
     * album's table is then rebuilt from the tracks in album order, and an albums row is added if
     * the album is new.
     */
    class CacheAlbum extends AsyncTask<Object, Integer, String> {
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        boolean success = false;
        File file;
        MusicCacheDBHelper musicCacheDBHelper;
        AudioHelper audioHelper;
        AlbumcCacheDBHelper albumcCacheDBHelper;
        String mCover;
        ContentValues cv, albCv;
        SQLiteDatabase musicDB, albumDB;
        int currItemC = 1;
        int totalItems = 0;
        ArrayList<Track> tracks;
        Album album;

        /**
         * tracks is the album's own list, not a copy, so the ids written to tracks below also
         * appear on album.tracks.
         */
        public CacheAlbum(Intent intent) {
            album = intent.getExtras().getParcelable("album");
            if (album != null) {
                tracks = album.tracks;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            audioHelper = new AudioHelper(UploaderService.this.context);
            // Without an album the task cancels itself before raising the counter; a cancelled
            // task gets onCancelled instead of onPostExecute, so the counter is not lowered
            // either.
            if (album != null) {
                musicCacheDBHelper = new MusicCacheDBHelper(UploaderService.this.context);
                mTasksCounter++;
                mUploadID = mCacheAlbumIDS;
                mCacheAlbumIDS++;

                cv = new ContentValues();
                musicDB = musicCacheDBHelper.getWritableDatabase();
                musicCacheDBHelper.cr(musicDB);

                albumcCacheDBHelper = new AlbumcCacheDBHelper(UploaderService.this.context, album);
                albCv = new ContentValues();
                albumDB = albumcCacheDBHelper.getWritableDatabase();
                albumcCacheDBHelper.cr(albumDB);

                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.caching))
                        .setSmallIcon(R.drawable.ic_stat_download).setContentText(album.artist.name + " - " + album.name);

                mBuilder.setProgress(100, 0, false);
                mBuilder.setTicker(context.getString(R.string.caching));
                mNotifyManager.notify(mUploadID, mBuilder.build());
                totalItems = album.tracks.size();

                // The cover chosen here is stored as image_url on each music row this task adds.
                mCover = "";
                if (album.image_extralarge != null) {
                    mCover = album.image_extralarge;
                } else if (album.image_large != null) {
                    mCover = album.image_large;
                }
            } else {
                this.cancel(true);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // The cached audio list is read once; files downloaded by this run are not added
                // to it.
                com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, context);
                ArrayList<Audio> cachedAudios = CachedMusicFragment.AudioFragment.readAudios(UploaderService.this.context);

                if (tracks != null)
                    for (int ia = 0; ia < tracks.size(); ia++) {
                        Track track = tracks.get(ia);
                        boolean found = false;

                        // The two loops below compare the normalized concatenation of artist and
                        // title, first for equality, then for containment; a hit copies the
                        // audio's ids onto the track and skips the search and download.
                        boolean foundInCache = false;

                        // check if song in cache first

                        for (int a = 0; a < cachedAudios.size(); a++) { // try to find exact title
                            Audio audio = cachedAudios.get(a);
                            if (AudioPlaybackService.getSpecialString(audio.artist + audio.title).equals(AudioPlaybackService.getSpecialString(track.artist.name + track.name))) {
                                track.vk_audio_id = audio.aid;
                                track.vk_owner_id = audio.owner_id;
                                foundInCache = true;
                                break;
                            }
                        }

                        // try to find smth like the track
                        for (int a = 0; !foundInCache && a < cachedAudios.size(); a++) {
                            Audio audio = cachedAudios.get(a);
                            if (AudioPlaybackService.getSpecialString(audio.artist + audio.title).contains(AudioPlaybackService.getSpecialString(track.artist.name + track.name))) {
                                track.vk_audio_id = audio.aid;
                                track.vk_owner_id = audio.owner_id;
                                foundInCache = true;
                                break;
                            }
                        }

                        // One-based track number for the n/total content info.
                        currItemC = ia + 1;
                        try {
                            if (!foundInCache) {
                                String search = track.artist.name + " " + track.name;
                                String searchQ = AudioPlaybackService.getSearchStr(search);

                                ArrayList<Audio> searches = api.searchAudio(searchQ, "0", false, false, 300L, 0L);
                                Audio audio = null;


                                if (tracks != null) {
                                    String qq = AudioPlaybackService.getSpecialString(searchQ);

                                    for (int a = 0; a < searches.size(); a++) { // try to find exact title
                                        Audio aa = searches.get(a);
                                        String q = aa.artist + " " + aa.title;
                                        // The duration gap must be strictly between -5 and 5: a
                                        // track of 200 s accepts results of 196 to 204 s and
                                        // rejects 205 s.
                                        long time = aa.duration - track.duration;

                                        if (qq.equals(AudioPlaybackService.getSpecialString(q)) && time > -5 && time < 5) {
                                            audio = aa;
                                            found = true;
                                            break;
                                        }
                                    }

                                    if (!found) {
                                        for (int a = 0; a < searches.size(); a++) { // try to find something like our title
                                            Audio aa = searches.get(a);
                                            String q = aa.artist + " " + aa.title;
                                            long time = aa.duration - track.duration;

                                            if (AudioPlaybackService.getSpecialString(q).contains(qq) && time > -5 && time < 5) {
                                                audio = aa;
                                                break;
                                            }
                                        }
                                    }

                                }


                                if (audio != null) {
                                    // The cached copy takes the album's artist and track names
                                    // instead of the search result's, so its row matches the
                                    // album's naming.
                                    audio.artist = track.artist.name;
                                    audio.title = track.name;

                                    final int step[] = new int[1];
                                    step[0] = 0;
                                    URL url = new URL(audio.url);
                                    URLConnection conection = url.openConnection();
                                    conection.connect();
                                    int lenghtOfFile = conection.getContentLength();
                                    // Here the body is read from the same connection that reported
                                    // the length.
                                    InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                                    try {
                                    file = audioHelper.getCacheFolder(audio);


                                    // An existing file is kept and not downloaded again; the music
                                    // row and ids below are still recorded.
                                    if (!file.exists()) {
                                        OutputStream output = new FileOutputStream(file);
                                        boolean written = false;
                                        try {
                                        byte data[] = new byte[1024];
                                        long total = 0;
                                        int count;
                                        while ((count = input.read(data)) != -1) {
                                            total += count;
                                            // With an unknown (-1) or zero length prog is -1,
                                            // below the threshold, so no progress is published and
                                            // no division by zero occurs. With a known length,
                                            // 1,000,000 of 4,000,000 bytes gives 25.
                                            int prog = lenghtOfFile > 0 ? (int) (100 * total / lenghtOfFile) : -1;
                                            if (prog >= step[0]) {
                                                publishProgress(prog);
                                                step[0] += 10;
                                            }
                                            output.write(data, 0, count);
                                        }
                                        output.flush();
                                        written = true;
                                        } finally {
                                            output.close();
                                            // A partial file would later count as cached.
                                            if (!written) file.delete();
                                        }
                                    }
                                    } finally {
                                        input.close();
                                    }

                                    // One track downloaded or found on disk is enough for the
                                    // album to be reported as cached.
                                    success = true;
                                    if (!musicCacheDBHelper.exists(audio.aid, audio.owner_id)) {
                                        cv.put("id", audio.aid);
                                        cv.put("owner_id", audio.owner_id);
                                        cv.put("artist", audio.artist);
                                        cv.put("title", audio.title);
                                        cv.put("duration", audio.duration);
                                        cv.put("url", audio.url);
                                        cv.put("lyrics_id", audio.lyrics_id);
                                        cv.put("album_id", audio.album_id);
                                        cv.put("genre_id", audio.genre_id);
                                        cv.put("image_url", mCover);
                                        cv.put("small_image_url", audio.small_image_url);
                                        cv.put("path", file.toString());
                                        musicDB.insert("music", null, cv);
                                        cv.clear();
                                    }
                                }

                                if (audio != null) {
                                    track.vk_audio_id = audio.aid;
                                    track.vk_owner_id = audio.owner_id;
                                }
                            }
                        } catch (Exception e) {
                            // A failed track is logged and the loop goes on to the next.
                            helper.WriteError("EREROR " + e.getMessage());
                        }
                    }

                // The table is rebuilt so its rows follow the album's track order.
                albumDB.execSQL("DROP TABLE IF EXISTS " + albumcCacheDBHelper.getName());
                albumcCacheDBHelper.cr(albumDB);


                for (int i = 0; i < tracks.size(); i++) {
                    Track t = tracks.get(i);
                    // Tracks whose ids are still -1 got no match and are left out.
                    if (t.vk_audio_id != -1 && t.vk_owner_id != -1) {
                        albCv.put("audio_id", tracks.get(i).vk_audio_id);
                        albCv.put("audio_owner_id", tracks.get(i).vk_owner_id);
                        albumDB.insert(albumcCacheDBHelper.getName(), null, albCv);
                        albCv.clear();
                    }
                }

                // The albums row is written only when the album is not listed yet, so caching the
                // same album again adds no second row.
                if (!albumcCacheDBHelper.exists(album)) {
                    albCv.put("artist", album.artist.name);
                    albCv.put("name", album.name);

                    String i = "";
                    if (album.image_extralarge != null) {
                        i = album.image_extralarge;
                    } else if (album.image_large != null) {
                        i = album.image_large;
                    }

                    albCv.put("image", i);
                    albumDB.insert("albums", null, albCv);
                }


            } catch (Exception e) {
                helper.WriteError("Error saving album: " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Shows the current track number next to the bar.
            mBuilder.setProgress(100, progress[0], false).setContentInfo(String.valueOf(currItemC) + "/" + String.valueOf(totalItems));
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Without success the notification keeps its last progress state.
            if (success) {
                mBuilder
                        .setContentTitle(context.getString(R.string.album_cached))
                        .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_navigation_accept).setTicker(context.getString(R.string.album_cached));

                mNotifyManager.notify(mUploadID, mBuilder.build());
            }
            // Closes the databases opened in onPreExecute.
            musicDB.close();
            albumDB.close();
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Uploads a profile photo for owner_id: upload URL from getOwnerPhotoUploadServer, a multipart
     * POST without progress reporting, then saveProfilePhoto with the reply's server, photo and
     * hash. A toast reports success; failure is only logged.
     */
    class UploadProfilePhoto extends AsyncTask<Object, Integer, String> {
        String server, path;
        com.perm.kate.api.Api api;
        boolean success = true;
        int mUploadID;
        Long owner_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTasksCounter++;
            mUploadID = mUploadProfilePhotoIDS;
            mUploadProfilePhotoIDS++;
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, UploaderService.this.context);
        }

        @Override
        protected String doInBackground(Object... params) {
            path = (String) params[0];
            owner_id = (Long) params[1];
            HttpClient client = new DefaultHttpClient();
            try {
                server = api.getOwnerPhotoUploadServer(owner_id);
                HttpPost post = new HttpPost(server);
                // The listener is empty, so no progress is published.
                CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                    }
                });
                File file = new File(path);
                ContentBody cbFile = new FileBody(file, "image/jpeg");
                mpEntity.addPart("photo", cbFile);
                post.setEntity(mpEntity);

                HttpResponse response = client.execute(post);
                HttpEntity resEntity = response.getEntity();
                String serverResponse = EntityUtils.toString(resEntity);

                helper.WriteError("Response:" + serverResponse);
                JSONArray responseArray = new JSONArray("[" + serverResponse + "]");
                JSONObject uploadResult = responseArray.getJSONObject(0);
                String serv = uploadResult.getString("server");
                String hash = uploadResult.getString("hash");
                String photo = uploadResult.getString("photo");

                helper.WriteWarn(serv);
                helper.WriteWarn(photo);
                helper.WriteWarn(hash);

                api.saveProfilePhoto(serv, photo, hash);

            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't upload photo. " + e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (success)
                Toast.makeText(context, UploaderService.this.getString(R.string.photo_uploaded), Toast.LENGTH_LONG).show();

            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Downloads a sticker set's images at size 128 into stickers/<product id>/<sticker id> under
     * the app's external files directory. The bar counts files; on success
     * Account.checkStickersDownloaded runs and an UPDATE_SMILEYS broadcast carries the product id.
     */
    class DownloadStickers extends AsyncTask<Object, Integer, String> {
        boolean success = false;
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotifyManager;
        int mTotalProgress;
        int mUploadID;
        Product mProduct;

        /**
         * Runs on the main thread in onStartCommand, so the id is listed before the task is
         * queued.
         */
        public DownloadStickers(Product product) {
            mProduct = product;
            mDownloadingStickerIDs.add(mProduct.getID());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTasksCounter++;
            mUploadID = mDownloadStickersIDS;
            mDownloadStickersIDS++;
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setTicker(context.getString(R.string.downloading));
            mBuilder.setContentTitle(context.getString(R.string.downloading))
                    .setSmallIcon(R.drawable.ic_stat_download).setContentText(mProduct.getTitle());
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected String doInBackground(Object... params) {
            if (mProduct != null) {
                try {
                    ArrayList<Integer> iii = mProduct.getIDS();
                    mTotalProgress = iii.size();

                    // mkdirs creates the folder chain and returns false when it already exists.
                    File f = new File(context.getExternalFilesDir(null), "stickers/" + String.valueOf(mProduct.getID()) + "/");
                    f.mkdirs();

                    for (int i = 0; i < iii.size(); i++) {
                        URL url = new URL(Sticker.getStickerImageURL(iii.get(i), 128));
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        conection.getContentLength();
                        // The first connection is not read; openStream opens another for the
                        // bytes.
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);

                        File file = new File(context.getExternalFilesDir(null), "stickers/" + String.valueOf(mProduct.getID()) + "/" + String.valueOf(iii.get(i)));
                        OutputStream output = new FileOutputStream(file);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                        // Progress is in files, not percent: with 40 stickers the bar reads 3 of
                        // 40 after the third file.
                        publishProgress(i + 1);
                    }
                    // A failure stops the remaining downloads, leaving the files already written
                    // and success false.
                    success = true;

                } catch (Exception e) {
                    helper.WriteError("EREROR" + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(mTotalProgress, progress[0], false);
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The refresh and broadcast happen only after a complete download.
            if (success) {
                Account.checkStickersDownloaded(UploaderService.this.context);
                Intent intent = new Intent("com.quavoto.inhaler.UPDATE_SMILEYS");
                intent.putExtra("id", mProduct.getID());
                UploaderService.this.sendBroadcast(intent);
            }

            // The notification is removed in both outcomes.
            mNotifyManager.cancel(mUploadID);

            // Unregisters this product from the shared list of running downloads.
            for (int i = 0; i < mDownloadingStickerIDs.size(); i++) {
                if (mDownloadingStickerIDs.get(i) == mProduct.getID()) {
                    mDownloadingStickerIDs.remove(i);
                }
            }
            mTasksCounter--;
            checkTasksCount();
        }

    }

    /**
     * Rebuilds the album cache from the cached audio in three phases. First each album in the
     * albums table is reloaded from the Last.fm Api, its stored audios are matched onto its tracks
     * and struck from mAudios. Then track info is fetched for the audios left. Last, each such
     * track is attached to a known album or one fetched for it, and the AlbumsCache database is
     * deleted and rewritten album by album. Progress goes both to a notification and to
     * updatecachesyncui broadcasts.
     */
    class SyncAllCachedAudiosToAlbums extends AsyncTask<Object, Integer, String> {
        boolean success = false;
        int currItemC = 1;
        AudioHelper audioHelper;
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;
        int mUploadID;
        /**
         * totalSize, mProgress, intermediate and the texts are written by the worker and read on
         * the main thread by onProgressUpdate and sendBroadcastUpdateUI; intermediate is passed as
         * setProgress's indeterminate flag.
         */
        int totalSize = 0;
        boolean intermediate = true;
        boolean showNotifTitle = false;
        int mProgress = 0;
        String secondaryText, mainText, notifTitle;
        File file;
        ArrayList<Audio> mAudios;
        ArrayList<Album> mAlbums;
        SQLiteDatabase musicDB, albumDB;

        public SyncAllCachedAudiosToAlbums() {
        }

        /**
         * Broadcasts a snapshot of the current phase; called from the worker during the run and
         * from onStartCommand when a screen asks for a refresh.
         */
        public void sendBroadcastUpdateUI() {
            Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
            intent.putExtra("intermediate", intermediate);
            intent.putExtra("text2", secondaryText);
            intent.putExtra("text1", mainText);
            intent.putExtra("max_progress", totalSize);
            intent.putExtra("progress", mProgress);
            UploaderService.this.sendBroadcast(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            audioHelper = new AudioHelper(UploaderService.this.context);
            mTasksCounter++;
            mUploadID = mSyncAllAlbumsIDS;
            mSyncAllAlbumsIDS++;

            // The cached audio list is read on the main thread; it becomes the work list for phase
            // two.
            mAudios = CachedMusicFragment.AudioFragment.readAudios(UploaderService.this.context);

            mainText = getString(R.string.getting_tracks_info);
            Intent notificationIntent = new Intent(context, CacheSyncActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, as
            // startActivity does below.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // mNotifyManager was fetched above because cancelMe uses it. With no cached audio the
            // counter raised above is lowered at once by cancelMe, and cancel(true) keeps
            // onPostExecute from running.
            if (mAudios == null || mAudios.size() == 0) {
                cancelMe();
                this.cancel(true);
            } else {
                // Opens the sync screen when the run starts; the notification reopens it through
                // contentIntent.
                startActivity(notificationIntent);
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setTicker(context.getString(R.string.albums_syncing));
                mBuilder.setContentTitle(context.getString(R.string.albums_syncing))
                        .setSmallIcon(R.drawable.ic_stat_sync).setContentIntent(contentIntent);
                // Starts indeterminate with a maximum of 0.
                mBuilder.setProgress(totalSize, 0, intermediate);
                mNotifyManager.notify(mUploadID, mBuilder.build());
            }
        }

        /**
         * Hides the notification, tells the sync screen to finish and releases this task's hold on
         * the service.
         */
        private void cancelMe() {
            mNotifyManager.cancel(mUploadID);
            Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
            intent.putExtra("finish", true);
            UploaderService.this.sendBroadcast(intent);
            mTasksCounter--;
            checkTasksCount();
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // Without a builder, onPreExecute has already called cancelMe.
            if (mBuilder != null)
                cancelMe();
        }

        @Override
        protected String doInBackground(Object... params) {
            ArrayList<Track> tracks;


            try {
                Api lastFMApi = new Api(Const.LASTFM_API_KEY, UploaderService.this.context, null);

                // Phase one is shown as an indeterminate bar.
                intermediate = true;
                mainText = getString(R.string.getting_albums_info);
                publishProgress(100);
                mProgress = 100;
                totalSize = 100;
                secondaryText = "";
                sendBroadcastUpdateUI();

                ArrayList<Album> albums = new ArrayList<Album>();


                // read existing albums and match their stored tracks with cached audios
                try {
                    String nam = "albums";
                    AlbumcCacheDBHelper dbHelper = new AlbumcCacheDBHelper(UploaderService.this.context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    dbHelper.cr(db);
                    Cursor c = db.query(nam, null, null, null, null, null, null);
                    if (c.moveToFirst()) {
                        int name = c.getColumnIndex("name");
                        int image = c.getColumnIndex("image");
                        int art = c.getColumnIndex("artist");
                        do {
                            try {
                                Album album = new Album();
                                Artist artist = new Artist();
                                album.name = c.getString(name);
                                // The single stored image column fills both image fields.
                                album.image_extralarge = c.getString(image);
                                album.image_large = c.getString(image);
                                artist.name = c.getString(art);
                                album.artist = artist;
                                albums.add(album);
                            } catch (Exception e) {
                            }
                        } while (c.moveToNext());
                    }
                    c.close();

                    MusicCacheDBHelper musicCacheDBHelper = new MusicCacheDBHelper(UploaderService.this.context);
                    SQLiteDatabase musDB = musicCacheDBHelper.getWritableDatabase();
                    musicCacheDBHelper.cr(musDB);

                    // Phase one: for each stored album, cancellation is checked, the album is
                    // reloaded from the Api and its stored audio rows are matched onto the fresh
                    // track list.
                    for (int ia = 0; ia < albums.size(); ia++) {
                        Album album = albums.get(ia);

                        // Cancellation is checked once per album. A cancelled task gets
                        // onCancelled rather than onPostExecute, and onCancelled calls cancelMe,
                        // which sends the finish broadcast and decrements the counter.
                        if (isCancelled()) {
                            return null;
                        } else {
                            showNotifTitle = true;
                            notifTitle = album.artist.name + " - " + album.name;
                            publishProgress(100);
                            mProgress = 100;
                            secondaryText = notifTitle;
                            sendBroadcastUpdateUI();
                        }

                        // retrieve album info
                        Album albumm = lastFMApi.getAlbumInfo(album.artist.name, album.name, null);

                        // Without album info the track list starts empty, so each stored audio
                        // ends up appended by the fourth pass.
                        if (albumm != null) {
                            album.tracks = albumm.tracks;
                        } else {
                            album.tracks = new ArrayList<Track>();
                        }

                        // After setAlbum, getName gives this album's table, queried through the db
                        // opened for the albums table.
                        dbHelper.setAlbum(album);

                        Cursor cc = db.query(dbHelper.getName(), null, null, null, null, null, null);
                        if (cc.moveToFirst()) {
                            int id = cc.getColumnIndex("audio_id");
                            int owner_id = cc.getColumnIndex("audio_owner_id");
                            do {
                                try {
                                    long idid = cc.getLong(id);
                                    long owid = cc.getLong(owner_id);

                                    if (musicCacheDBHelper.exists(idid, owid)) {
                                        Audio audio = musicCacheDBHelper.get(idid, owid);
                                        Track track = new Track();
                                        track.artist = new Artist();
                                        track.artist.name = audio.artist;
                                        track.name = audio.title;
                                        track.vk_audio_id = audio.aid;
                                        track.vk_owner_id = audio.owner_id;
                                        // Passes two and three compare containment in opposite
                                        // directions: if the normalized audio title is song live
                                        // and an album track's is song, pass two fails and pass
                                        // three matches. Passes do not break, so an audio can be
                                        // bound to several album tracks; with no match it is
                                        // appended.
                                        boolean found = false;

                                        // first - find exact title
                                        for (int i = 0; i < album.tracks.size(); i++) {
                                            Track t = album.tracks.get(i);
                                            if (AudioPlaybackService.getSpecialString(t.name).equals(AudioPlaybackService.getSpecialString(track.name))) {
                                                t.artist = new Artist();
                                                t.artist.name = track.name;
                                                t.name = track.name;
                                                t.vk_audio_id = track.vk_audio_id;
                                                t.vk_owner_id = track.vk_owner_id;
                                                found = true;
                                            }
                                        }

                                        // second - find something like our title
                                        if (!found) {
                                            for (int i = 0; i < album.tracks.size(); i++) {
                                                Track t = album.tracks.get(i);
                                                if (AudioPlaybackService.getSpecialString(t.name).contains(AudioPlaybackService.getSpecialString(track.name))) {
                                                    t.artist = new Artist();
                                                    t.artist.name = track.name;
                                                    t.name = track.name;
                                                    t.vk_audio_id = track.vk_audio_id;
                                                    t.vk_owner_id = track.vk_owner_id;
                                                    found = true;
                                                }
                                            }
                                        }

                                        // third - find smth like the track
                                        if (!found) {
                                            for (int i = 0; i < album.tracks.size(); i++) {
                                                Track t = album.tracks.get(i);
                                                if (AudioPlaybackService.getSpecialString(track.name).contains(AudioPlaybackService.getSpecialString(t.name))) {
                                                    t.artist = new Artist();
                                                    t.artist.name = track.name;
                                                    t.name = track.name;
                                                    t.vk_audio_id = track.vk_audio_id;
                                                    t.vk_owner_id = track.vk_owner_id;
                                                    found = true;
                                                }
                                            }
                                        }

                                        // fourth - if not found - add at the end
                                        if (!found) {
                                            album.tracks.add(track);
                                        }

                                        // The audio now belongs to a stored album, matched or
                                        // appended, so it is removed from the phase-two work list.
                                        for (int a = 0; a < mAudios.size(); a++) {
                                            Audio au = mAudios.get(a);
                                            if (au.owner_id == audio.owner_id && au.aid == audio.aid) {
                                                mAudios.remove(au);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } while (cc.moveToNext());
                        }
                        cc.close();
                    }
                    dbHelper.close();
                } catch (SQLiteCantOpenDatabaseException e) {
                    // Only a failure to open the database is caught here, and phase two then works
                    // on the full list. Other exceptions reach the outer catch and end the run
                    // with success false.
                    helper.WriteError("Read albums: Cant open SQLite DB");
                }


                // Phase two is determinate, one step per remaining audio.
                totalSize = mAudios.size();
                mainText = getString(R.string.getting_tracks_info);
                intermediate = false;
                tracks = new ArrayList<Track>();

                for (int aa = 0; aa < mAudios.size(); aa++) {
                    Audio audio;
                    if (isCancelled()) {
                        return null;
                    } else {
                        // Zero-based: with 50 audios the fourth shows 3 of 50.
                        publishProgress(aa);
                        audio = mAudios.get(aa);
                        secondaryText = audio.artist + " - " + audio.title;
                        mProgress = aa;
                        sendBroadcastUpdateUI();
                    }

                    try {
                        Track track = lastFMApi.getTrackInfo(audio.title, audio.artist, null);
                        // When the first lookup gives no album name, the four-argument
                        // getTrackInfo with false is tried; if that returns null, the next line
                        // throws and the catch logs it as a track-info error.
                        if (track != null) {
                            if (track.album == null || track.album.name == null || track.album.name.isEmpty())
                                track = lastFMApi.getTrackInfo(audio.title, audio.artist, null, false);

                            track.vk_audio_id = audio.aid;
                            track.vk_owner_id = audio.owner_id;
                            // Tracks still without album are left out of phase three.
                            if (track.album != null)
                                tracks.add(track);
                        }
                    } catch (Exception e) {
                        helper.WriteError("Error getting track info: " + e.getMessage());
                    }
                }

                // synchronize retrieved track with existing albums
                intermediate = true;
                // Phase three is indeterminate again.
                mainText = getString(R.string.getting_albums_info);
                publishProgress(100);
                secondaryText = "";
                sendBroadcastUpdateUI();

                for (int i = 0; i < tracks.size(); i++) {
                    if (isCancelled()) {
                        return null;
                    }

                    Track track = tracks.get(i);
                    Album album = null;
                    boolean exists = false;

                    // A known album matches on normalized album name and case-insensitive artist
                    // name.
                    for (int b = 0; b < albums.size(); b++) {
                        Album a = albums.get(b);
                        if (AudioPlaybackService.getSpecialString(track.album.name).equals(AudioPlaybackService.getSpecialString(a.name)) &&
                                track.artist.name.equalsIgnoreCase(a.artist.name)) {
                            exists = true;
                            album = a;
                            break;
                        }
                    }

                    if (!exists) {
                        try {
                            // A fetched album joins the list, so later tracks of the same album
                            // find it in the loop above; if fetching fails, the track is skipped.
                            album = lastFMApi.getAlbumInfo(track.artist.name, track.album.name, null);
                            if (album != null)
                                albums.add(album);
                        } catch (Exception e) {
                            helper.WriteError("Error getting album info: " + e.getMessage());
                        }
                    }

                    if (album == null) {
                        continue;
                    }

                    showNotifTitle = true;
                    notifTitle = album.artist.name + " - " + album.name;
                    publishProgress(100);
                    secondaryText = notifTitle;
                    sendBroadcastUpdateUI();

                    // Binds the audio to the first album track with equal artist and title,
                    // ignoring case; with no such track the audio is not stored under this album.
                    if (album.tracks != null)
                        for (int blah = 0; blah < album.tracks.size(); blah++) {
                            Track albumTrack = album.tracks.get(blah);
                            if (albumTrack.artist.name.equalsIgnoreCase(track.artist.name) && albumTrack.name.equalsIgnoreCase(track.name)) {
                                albumTrack.vk_audio_id = track.vk_audio_id;
                                albumTrack.vk_owner_id = track.vk_owner_id;
                                break;
                            }
                        }
                }

                // delete albums db
                // store retrieved info into database
                if (albums.size() > 0) {
                    // The database is deleted only when there is something to write, so a run that
                    // found no albums leaves the existing cache in place.
                    UploaderService.this.context.deleteDatabase("AlbumsCache");
                }

                for (int a = 0; a < albums.size(); a++) {
                    try {
                        Album album = albums.get(a);
                        // Each album is written in its own try, so one failure loses only that
                        // album.
                        AlbumcCacheDBHelper dbHelper = new AlbumcCacheDBHelper(UploaderService.this.context, album);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        dbHelper.cr(db);


                        ContentValues cv = new ContentValues();
                        for (int b = 0; b < album.tracks.size(); b++) {
                            Track t = album.tracks.get(b);
                            // Tracks with a positive audio id and an owner id other than -1 are
                            // written, in album order.
                            if (t.vk_audio_id > 0 && t.vk_owner_id != -1) {
                                cv.put("audio_id", t.vk_audio_id);
                                cv.put("audio_owner_id", t.vk_owner_id);
                                db.insert(dbHelper.getName(), null, cv);
                                cv.clear();
                            }
                        }

                        // cv was cleared after each track row, so here it holds only the album
                        // fields.
                        cv.put("artist", album.artist.name);
                        cv.put("name", album.name);

                        String i = "";
                        if (album.image_extralarge != null) {
                            i = album.image_extralarge;
                        } else if (album.image_large != null) {
                            i = album.image_large;
                        }

                        cv.put("image", i);
                        db.insert("albums", null, cv);

                    } catch (Exception e) {
                        helper.WriteError("Error saving album: " + e.getMessage());
                    }
                }

                success = true;
            } catch (Exception e) {
                helper.WriteError("Error syncing audios: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The maximum and indeterminate flag follow the current phase; the title, once set,
            // stays as the content text.
            mBuilder.setProgress(totalSize, progress[0], intermediate);
            if (showNotifTitle) {
                mBuilder.setContentText(notifTitle);
            }
            mNotifyManager.notify(mUploadID, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success removes the notification and sends the ready broadcast; failure turns it
            // into a sync-failed notice. The finish broadcast and counter decrement below run in
            // both cases.
            if (success) {
                Toast.makeText(context, context.getString(R.string.albums_syncing_complete), Toast.LENGTH_LONG).show();
                mNotifyManager.cancel(mUploadID);

                Intent intent = new Intent("BLABLABLA");
                intent.putExtra("ready", true);
                UploaderService.this.sendBroadcast(intent);
            } else {
                mBuilder.setContentText(context.getString(R.string.sync_failed))
                        .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning).setTicker(context.getString(R.string.sync_failed));
                mNotifyManager.notify(mUploadID, mBuilder.build());
            }
            Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
            intent.putExtra("finish", true);
            UploaderService.this.sendBroadcast(intent);
            mTasksCounter--;
            checkTasksCount();
        }
    }

    /**
     * Stops the service when no task is running. Tasks end by calling this after lowering the
     * counter; the refresh and cancel requests in onStartCommand do not call it.
     */
    void checkTasksCount() {
        if (mTasksCounter == 0) {
            this.stopSelf();
        }
    }
}
