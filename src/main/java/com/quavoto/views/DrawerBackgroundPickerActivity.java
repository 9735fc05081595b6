/*
 * Lets the user set the side-menu background either from a local image or from photos of an album.
 * onCreate builds the screen, starts WallMessagesLoader on the thread pool and calls loadAlbum.
 * loadAlbum fetches on a new thread and reports back through a Handler to AvatarLoadCallback.
 * loadThumbnails turns photoAlbum into clickable tiles, each tagged with its index.
 * saveBitmapAsBackground scales on a worker thread and reports to PreviewHandler. Local picks come
 * back through onActivityResult to saveBackgroundFromPath, which saves a file and sets static
 * reload flags that other screens read.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.BucketItem;
import com.quavoto.inhaler.GroupActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.PhotoSelectorFragment;
import com.quavoto.inhaler.ProfileActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Counter;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.VkDialogActivity;
import com.perm.kate.api.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DrawerBackgroundPickerActivity extends Activity
{
    Context context;
    LinearLayout layout;
    /**
     * A shared loader instance that fills each thumbnail tile from its photo's src_big address
     * after the tile has been added.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    ProgressBar progressBar;
    /**
     * Read by loadThumbnails. While it or its mPhotos list is null, no tiles are added.
     */
    com.perm.kate.api.PhotoObject photoAlbum;
    private ScrollView scrollView;

    /**
     * Scales the image to a height bound of 400, writes drawer_background.png in the storage path,
     * flags local use and marks screens for reload. Any exception is logged and reported in a toast,
     * and the activity stays open.
     */
    private void saveBackgroundFromPath(String path)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            Pair<Integer, Integer> size;
            // Only the height is bounded, to 400 pixels, whatever the screen size. A width of 0
            // together with false selects the height-bounded case.
            size = helper.getResizedDimensions(originalWidth, originalHeight, 0, 400, false);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.first, size.second, false);
            bitmap.recycle();

            String extr = AppConfig.getStoragePath();
            File f = new File(extr);
            f.mkdirs();
            // Saved as PNG, so the quality argument of 100 below has no effect on the lossless
            // output.
            File file = new File(f, "drawer_background.png");

            if (file.exists())
                file.delete();
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                scaled.compress(Bitmap.CompressFormat.PNG,
                        100, ostream);
                ostream.flush();
            } finally {
                ostream.close();
            }
            scaled.recycle();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = shared.edit();
            // Together with the static flags below, this tells other screens that a local
            // background now exists. Each screen sees the change when it next checks its own flag.
            editor.putBoolean("drawer_background_use_local", true);
            editor.commit();
            Lounge.mSideMenuSettingsChanged = true;
            MainFragmentActivity.needsReload = true;
            ProfileActivity.needsReload = true;
            GroupActivity.needsReload = true;
            VkDialogActivity.needsReload = true;
            Lounge.drawerBackgroundLocal = true;
            Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one 213x120 dp tile per album photo, in album order. Each click listener gets the index
     * into photoAlbum.mPhotos. Does nothing until the album and its list are loaded.
     */
    final void loadThumbnails()
    {
        if (photoAlbum != null && photoAlbum.mPhotos != null)
        {
            for (int i=0;i<photoAlbum.mPhotos.size(); i++)
            {
                ImageView imageView=new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(helper.dipToPixels(Lounge.context, 213.0f),helper.dipToPixels(Lounge.context, 120.0f)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Multiplying by 235 in each channel scales every colour to about 92 percent,
                // which darkens each tile slightly.
                imageView.setColorFilter(Color.rgb(235,235,235),PorterDuff.Mode.MULTIPLY);
                imageView.setPadding(2,2,2,2);
                // The index i is handed over so the listener can find the same entry in
                // photoAlbum.mPhotos.
                imageView.setOnClickListener(new PhotoBackgroundClickListener(this,i));
                layout.addView(imageView);
                imageLoader.displayImage(photoAlbum.mPhotos.get(i).src_big,imageView);
            }
        }
    }

    public void loadAlbum(){
        // A Handler built this way uses the calling thread's looper. When called from onCreate,
        // the callback therefore runs on the main thread, where it may touch views.
        Handler handler = new Handler(new AvatarLoadCallback(this));
        new Thread(new UserFetchRunnable(this,handler)).start();
    }

    public void saveBitmapAsBackground(Bitmap bitmap){
        Handler h = new Handler(new PreviewHandler(this));
        // Scaling runs off the main thread. The result is posted to PreviewHandler on the looper
        // of the thread that called this method.
        new Thread(new ScaleBitmapTask(this,bitmap,h)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage;
        switch (requestCode)
        {
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                if (data != null)
                {
                    switch (resultCode)
                    {
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            ArrayList<BucketItem> selected = data.getParcelableArrayListExtra("selected_bucket_items");
                            // As in the dialog picker, only the first selected item is saved, and
                            // a missing list is ignored.
                            if(selected==null)
                                break;
                            saveBackgroundFromPath(selected.get(0).path);
                            break;
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                            // The captured image's URI path is used as the file path to decode,
                            // after observers of that URI are notified.
                            selectedImage=Uri.parse(data.getStringExtra("image_path"));
                            getContentResolver().notifyChange(selectedImage, null);
                            saveBackgroundFromPath(selectedImage.getPath());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_bkg_picker);
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        layout= (LinearLayout) findViewById(R.id.layout);
        Button btnClose = (Button) findViewById(R.id.close);

        btnClose.setOnClickListener(new DrawerBackgroundCancelListener(this));

        Button btnChoose = (Button) findViewById(R.id.choose);
        btnChoose.setOnClickListener(new DrawerBackgroundPickListener(this));

        context = this;
        setTitle(getString(R.string.drawer_background));
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue. It is started with no parameters.
        new WallMessagesLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        loadAlbum();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the decrement in onStop, so the count goes up for each start of this
        // activity.
        Counter.ACTIVITIES_COUNT++;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Counter.ACTIVITIES_COUNT--;
        // Runs after the count is lowered and records the time through helper with the shared
        // Lounge.context.
        helper.saveBackgroundEnteringTime(Lounge.context);
    }
}
