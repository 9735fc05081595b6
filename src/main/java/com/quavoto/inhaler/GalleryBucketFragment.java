package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the images in one media bucket (mBucketID). The selection is handed back through the
 * activity result: code 1000 with the selection extras, or 2000 on cancel.
 */
public class GalleryBucketFragment extends Fragment implements AbsListView.OnScrollListener {
    GridView mainListV;
    ProgressBar progressBar;
    Context context;
    GalleryBucketFragment fragment;
    int totalPostCount = 0;
    GalleryBucketAdapter adapter;
    ArrayList<BucketItem> bucketItems = new ArrayList<BucketItem>();
    MenuItem reverse;
    boolean reverseOrder = false;
    Animation fadein;
    Animation fadeout;
    View bottomLayout;
    Button acceptAttaches;
    Button cancelButton;
    int selectedPhotosCount = 0;
    public int totalAttCount = 0;
    int attachmentsLimit;
    String mBucketID, mBucketName;
    ThumbsLoader thumbsLoader;
    int topItem = 0;
    boolean mGalleryOnly = false;

    ArrayList<BucketItem> selectedPhotos = new ArrayList<BucketItem>();
    Intent resultIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.vk_photo_album_fragment, null);
        context=getActivity();

        mainListV=(GridView) v.findViewById(R.id.gridView);
        progressBar=(ProgressBar) v.findViewById(R.id.progressBar);
        setHasOptionsMenu(true);
        fragment=this;
        // mBucketName is filled in onCreate from the arguments or saved state, and onCreate runs
        // before this.
        getActivity().getActionBar().setTitle(mBucketName);
        bottomLayout=v.findViewById(R.id.bottomBar);
        bottomLayout.setVisibility(View.VISIBLE);
        acceptAttaches=(Button) v.findViewById(R.id.accept);
        acceptAttaches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "accepted" must be put before checkResult so it travels on the same intent that
                // checkResult hands to setResult.
                if(resultIntent==null) resultIntent=new Intent();
                resultIntent.putExtra("accepted",true);
                checkResult();
                getActivity().finish();
            }
        });
        cancelButton=(Button) v.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets code 2000 with no intent. It replaces any 1000 result that
                // checkResult had set earlier.
                getActivity().setResult(Const.RESULT_CODE_CANCEL);
                getActivity().finish();
            }
        });
        // 48dp of bottom padding with clipping off lets the last row scroll clear of the bottom
        // bar.
        mainListV.setPadding(0, 0, 0, helper.dipToPixels(getActivity(), 48));
        mainListV.setClipToPadding(false);
        // topItem is 0 unless it was restored from saved state.
        mainListV.setSelection(topItem);
        updateCountersUI();
        fadeout= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadein=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // Loading starts on every view creation, not once per fragment.
        refresh();
        return v;
    }

    /**
     * Both counters move together, and the result intent is rewritten on every change. So whatever
     * way the activity closes, it reports the latest selection.
     */
    public void increaseSelectedCount(BucketItem photo)
    {
        selectedPhotosCount++;
        totalAttCount++;
        updateCountersUI();
        if(selectedPhotos==null) selectedPhotos=new ArrayList<BucketItem>();
        selectedPhotos.add(photo);
        checkResult();
    }

    /**
     * Removes only the first entry whose _ID matches, so an entry restored from a bundle still
     * matches. If nothing matches, the list is unchanged but both counters still go down.
     */
    public void decreaseSelectedCount(BucketItem photo)
    {
        selectedPhotosCount--;
        totalAttCount--;
        updateCountersUI();
        checkResult();

        if(selectedPhotos==null) selectedPhotos=new ArrayList<BucketItem>();
        for(int i=0; i<selectedPhotos.size(); i++)
        {
        if(selectedPhotos.get(i)._ID==photo._ID)
        {
         selectedPhotos.remove(i);
            break;
        }
        }
    }

    /**
     * With no selection the accept button shows the plain label and is disabled. Example: 3
     * selected shows the label followed by " 3".
     */
    public void updateCountersUI()
    {
        if(selectedPhotosCount>0)
        {
            acceptAttaches.setText(getActivity().getString(R.string.attachments)+" "+String.valueOf(selectedPhotosCount));
            acceptAttaches.setEnabled(true);
        } else {
            acceptAttaches.setText(getActivity().getString(R.string.attachments));
            acceptAttaches.setEnabled(false);
        }
    }

    /**
     * Marks loaded items whose _ID appears in the selection. It only ever sets checked and never
     * clears it. The cost is items times selections. Any exception is logged and the rest is
     * skipped.
     */
    public void checkForSelectedPhotos()
    {
        try {
            if(selectedPhotos==null) selectedPhotos=new ArrayList<BucketItem>();
            for (int i = 0; i < bucketItems.size(); i++) {
                for (int b = 0; b < selectedPhotos.size(); b++) {
                    if (bucketItems.get(i)._ID == selectedPhotos.get(b)._ID) {
                        bucketItems.get(i).checked = true;
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            helper.WriteError("Error matching photos");
        }
    }


    /**
     * Rebuilds the selection extras on one reused intent and sets it with result code 1000.
     */
    public void checkResult()
    {
        if(resultIntent==null) resultIntent=new Intent();
        resultIntent.putExtra("count",selectedPhotosCount);
        resultIntent.putParcelableArrayListExtra("selected_photos",selectedPhotos);
        resultIntent.putExtra("total_att_count",totalAttCount);
        getActivity().setResult(Const.RESULT_CODE_OK, resultIntent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyText(String txt) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Reversing is ignored until the adapter exists. It reverses bucketItems in place, so
            // the adapter shows the new order without being rebuilt.
            case R.id.reverse:
                if(adapter!=null) {
                    Collections.reverse(bucketItems);
                    adapter.notifyDataSetChanged();
                      item.setChecked(!item.isChecked());
                     // Same as reverseOrder = !reverseOrder. onCreateOptionsMenu reads it to
                     // restore the checkmark after the menu is recreated.
                     reverseOrder=!reverseOrder?true:false;
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vk_photo_album, menu);
        reverse=menu.findItem(R.id.reverse);
        if(reverseOrder) reverse.setChecked(true);
        // This screen hides the copy-link item of the shared menu.
        menu.findItem(R.id.copyLink).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
           super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mainListV.getCount() < totalPostCount) {
                if (mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
                }
            }
        }
    }

    public void refresh()
    {
       // The thread pool lets this run alongside other AsyncTasks instead of waiting in the serial
       // queue.
       new Refresher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses the same keys as the arguments, so onCreate can read either bundle the same way. This
     * needs the view, because it reads mainListV.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("selected_photos",selectedPhotos);
        outState.putInt("selected_photos_count", selectedPhotosCount);
        outState.putInt("total_att_count",totalAttCount);
        outState.putString("bucket_id",mBucketID);
        outState.putString("bucket_name", mBucketName);
        outState.putBoolean("only_gallery", mGalleryOnly);
        outState.putInt("attach_limit",attachmentsLimit);
        outState.putInt("top_item",mainListV.getFirstVisiblePosition());
    }

    /**
     * Arguments are read first, and saved state then overrides them. If the key is absent,
     * selectedPhotos may be null here. Other methods create it when needed. The attachment limit
     * defaults to 1000.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            selectedPhotosCount=bundle.getInt("selected_photos_count",0);
            selectedPhotos=bundle.getParcelableArrayList("selected_photos");
            totalAttCount=bundle.getInt("total_att_count",0);
            mBucketID=bundle.getString("bucket_id");
            mBucketName=bundle.getString("bucket_name");
            mGalleryOnly=bundle.getBoolean("only_gallery",false);
            attachmentsLimit=bundle.getInt("attach_limit",1000);
        }
        if(savedInstanceState!=null)
        {
            selectedPhotosCount=savedInstanceState.getInt("selected_photos_count",0);
            selectedPhotos=savedInstanceState.getParcelableArrayList("selected_photos");
            totalAttCount=savedInstanceState.getInt("total_att_count",0);
            mBucketID=savedInstanceState.getString("bucket_id");
            mBucketName=savedInstanceState.getString("bucket_name");
            mGalleryOnly=savedInstanceState.getBoolean("only_gallery",false);
            attachmentsLimit=savedInstanceState.getInt("attach_limit",1000);
            topItem=savedInstanceState.getInt("top_item",0);
            // Puts the restored selection back on the activity result after recreation.
            checkResult();
        }
    }
    /**
     * Fills in missing micro thumbnails for the adapter's items and refreshes the grid after each
     * one. An exception ends the loop quietly, and items loaded before it keep their thumbnails.
     */
    class ThumbsLoader extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                ContentResolver cr = context.getContentResolver();
                if (adapter != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        BucketItem item = adapter.getItem(i);
                        if(item.thumb==null) {
                                item.thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, item._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                            publishProgress();
                        }
                    }
                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
           // Runs on the UI thread, so it is safe to notify the adapter from here.
           if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Queries every external image and keeps only the rows of mBucketID.
     */
    class Refresher extends AsyncTask<Object, Integer, String> {
        ArrayList<BucketItem> loaded = new ArrayList<BucketItem>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            Cursor cur = null;
            try {
                context.getContentResolver();
                String[] PROJECTION_BUCKET = {ImageColumns.BUCKET_ID,
                        ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns._ID, ImageColumns.MINI_THUMB_MAGIC,ImageColumns.DATA};
                // Injected into the WHERE clause to group rows per bucket and image
                String BUCKET_GROUP_BY =
                        "1) GROUP BY 1,(3";
                // Since each group is one image, this orders images newest first by date taken.
                String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                cur = getActivity().getContentResolver().query(images,
                        PROJECTION_BUCKET,
                        BUCKET_GROUP_BY,
                        null, BUCKET_ORDER_BY);
                // A null cursor throws here. The catch swallows it, and the grid comes up empty.
                helper.WriteError("query count=" + cur.getCount());

                if (cur.moveToFirst()) {
                    int imageID=cur.getColumnIndex(ImageColumns._ID);
                    int bucketID=cur.getColumnIndex(ImageColumns.BUCKET_ID);
                    cur.getColumnIndex(
                            ImageColumns.BUCKET_DISPLAY_NAME);
                    cur.getColumnIndex(ImageColumns.MINI_THUMB_MAGIC);
                    int dataColumn = cur.getColumnIndex(ImageColumns.DATA);

                    do {
                        // Bucket filtering happens here in Java, not in the query selection. A row
                        // with a null bucket id throws and ends loading at that row.
                        if(cur.getString(bucketID).equals(mBucketID)) {
                            BucketItem buck = new BucketItem();
                            buck.bucketID=cur.getString(bucketID);
                            buck._ID=cur.getInt(imageID);
                            buck.data=cur.getString(dataColumn);
                            loaded.add(buck);
                        }

                    } while (cur.moveToNext());
                }

            } catch (Exception e) {


            } finally {
                if (cur != null) cur.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                // Built on the UI thread once loading is done. checkForSelectedPhotos runs before
                // setAdapter, so restored selections are checked on the first draw.
                bucketItems=loaded;
                adapter=new GalleryBucketAdapter(getActivity(), bucketItems, fragment);
                checkForSelectedPhotos();
                progressBar.setVisibility(View.GONE);
                mainListV.setAdapter(adapter);
             } catch (Exception e)
            {

            }
        }
    }
}
