package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.perm.kate.api.Api;

import java.util.ArrayList;

/**
 * Grid of image buckets (albums), one thumbnail each. It must be nested in a
 * PhotoSelectorFragment, because the parent is cast to that type without a check.
 */
public class GalleryFragment extends Fragment {
    GridView mainListV;
    ProgressBar progressBar;
    Context context;
    GalleryFragment fragment;
    int totalPostCount = 0;
    GalleryAdapter adapter;
    Api api;
    Animation fadein;
    Animation fadeout;
    TextView mNoPhotos;
    boolean pick_photos = false;
    public ArrayList<Bucket> buckets = new ArrayList<Bucket>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.photo_albums_fragment_material : R.layout.vk_albumlist_fragment, null);
        context = getActivity();
        fragment = this;
        mainListV = (GridView) v.findViewById(R.id.gridView);
        if (Lounge.mAllowLStyle) {
            mainListV.setBackgroundColor(Color.WHITE);
            mainListV.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
        }
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mNoPhotos = (TextView) v.findViewById(R.id.noPhotos);
        fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        setHasOptionsMenu(true);
        mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // "bucket_name" and "bucket_id" match the keys GalleryBucketFragment reads from
                // its arguments.
                Bucket album = (Bucket) mainListV.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_GALLERY_BUCKET);
                intent.putExtra("bucket_name", album.name);
                intent.putExtra("bucket_id", album.bucketID);
                ((PhotoSelectorFragment) getParentFragment()).startBucketForResult(intent);
            }
        });
        // Example: 6dp on three sides and 52dp at the bottom, with clipping off so the last row
        // scrolls above the bottom bar.
        int pad = helper.dipToPixels(getActivity(), 6);
        mainListV.setPadding(pad, pad, pad, helper.dipToPixels(getActivity(), 52));
        mainListV.setClipToPadding(false);
        return v;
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

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void refresh() {
        new Refresher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * If the fragment already has an adapter from an earlier view, that adapter is reattached
     * without querying again. Either way, the parent is given the adapter through checkAdapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter == null) {
            refresh();
        } else {
            ((PhotoSelectorFragment) getParentFragment()).checkAdapters(null, adapter);
            mainListV.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle simpleInstanceState) {
        super.onCreate(simpleInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pick_photos = bundle.getBoolean("pick_photos", false);

        }

        // api stays null when there is no access token.
        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }
    }


    /**
     * Builds one Bucket per group, with its MINI_KIND thumbnail fetched off the UI thread.
     */
    class Refresher extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            Cursor cur = null;
            try {
                ContentResolver cr = context.getContentResolver();
                String[] PROJECTION_BUCKET = {ImageColumns.BUCKET_ID,
                        ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns._ID, ImageColumns.DATA};
                // Injected into the WHERE clause to group rows per bucket
                String BUCKET_GROUP_BY =
                        "1) GROUP BY 1,(2";
                // Groups with the newest date taken come first.
                String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                cur = getActivity().getContentResolver().query(images,
                        PROJECTION_BUCKET,
                        BUCKET_GROUP_BY,
                        null, BUCKET_ORDER_BY);
                helper.WriteError("query count=" + cur.getCount());

                if (cur.moveToFirst()) {
                    int imageID = cur.getColumnIndex(ImageColumns._ID);
                    int bucketID = cur.getColumnIndex(ImageColumns.BUCKET_ID);
                    int bucketColumn = cur.getColumnIndex(
                            ImageColumns.BUCKET_DISPLAY_NAME);
                    int dataColumn = cur.getColumnIndex(ImageColumns.DATA);

                    do {
                        Bucket buck = new Bucket();
                        buck.bucketID = cur.getString(bucketID);
                        buck.name = cur.getString(bucketColumn);
                        buck.id = cur.getInt(imageID);
                        buck.data = cur.getString(dataColumn);
                        // Thumbnails are fetched one by one inside the cursor loop, so loading
                        // time grows with the number of buckets.
                        buck.thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, buck.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        buckets.add(buck);

                    } while (cur.moveToNext());
                }

            } catch (Exception e) {


            } finally {
                if (cur != null) cur.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                adapter = new GalleryAdapter(getActivity(), buckets);
                ((PhotoSelectorFragment) getParentFragment()).checkAdapters(null, adapter);

                mainListV.setAdapter(adapter);
                // The empty message is only ever shown here, never hidden again.
                if (adapter.getCount() == 0) mNoPhotos.setVisibility(View.VISIBLE);
                mainListV.startAnimation(fadein);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }
}
