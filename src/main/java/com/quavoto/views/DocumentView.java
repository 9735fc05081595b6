/*
 * Shows one attachment row with a title, a note line and either a thumbnail or an accent-coloured
 * text stub. For a document, it also opens a menu on tap. setDocument stores the document, and the
 * click listener then offers three actions: view, download through the system DownloadManager, or
 * add to the user's own documents through a background API call. Polls, notes, links, places and
 * pages are shown through setItem, which clears the stored document so taps do nothing. Only the
 * single-argument constructor binds the child views and the click listener that every setter
 * relies on.
 */
package com.quavoto.views;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Document;
import com.perm.kate.api.Geo;
import com.perm.kate.api.Link;
import com.perm.kate.api.Page;
import com.perm.kate.api.VkPoll;

public class DocumentView extends LinearLayout{
    Context context;
    private Document mDocument = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    TextView title, sizeTW;
    TextView stubTW;
    ImageView img;
    LinearLayout vkDocsItemStubLayout;
    /**
     * This constructor binds all child views and the tap handler. The AttributeSet constructor
     * does neither.
     */
    public DocumentView(Context context) {
        super(context);
        inflate(context, R.layout.doc_view, this);
        this.context = context;
        title = (TextView)findViewById(R.id.vkDocsItemTitle);
        sizeTW = (TextView)findViewById(R.id.vkDocsItemNote);
        stubTW = (TextView)findViewById(R.id.vkDocsItemStubText);
        img = (ImageView)findViewById(R.id.vkDocsItemImage);
        vkDocsItemStubLayout = (LinearLayout)findViewById(R.id.vkDocsItemStubLayout);
        this.setOnClickListener(click);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.doc_view, this);
        this.context = context;
    }

    public void setInvertColors(){
        title.setTextColor(Color.WHITE);
        // The note line becomes white with partial alpha, so it reads as dimmer than the title.
        sizeTW.setTextColor(0x95FFFFFF);
        stubTW.setTextColor(Lounge.mTheme.mAccentColor);
        vkDocsItemStubLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDocument(Document document){
        title.setText(document.title);

        // The raw size goes through helper.getFileSize for display after the localised "size"
        // label.
        sizeTW.setText(context.getString(R.string.size) + ": " + helper.getFileSize(document.size));

        vkDocsItemStubLayout.setBackgroundColor(Lounge.mTheme.mAccentColor);

        // A thumbnail URL of length 0 or 1 counts as none, and the file extension is shown in the
        // stub instead. thumb must not be null.
        if(document.thumb.length() > 1){
            img.setVisibility(VISIBLE);
            imageLoader.displayImage(document.thumb, img, Lounge.fadeOptions);
            stubTW.setVisibility(GONE);
        }
        else{
            img.setVisibility(GONE);
            stubTW.setVisibility(VISIBLE);
            stubTW.setText(document.ext);
        }

        // Storing the document is what enables the tap menu.
        mDocument = document;
    }

    /** Shows an attachment that is no document as title and note line over the accent stub; taps then do nothing. */
    private void setItem(String name, String note){
        title.setText(name);
        sizeTW.setText(note);
        vkDocsItemStubLayout.setBackgroundColor(Lounge.mTheme.mAccentColor);
        img.setVisibility(GONE);
        stubTW.setVisibility(GONE);
        mDocument = null;
    }

    public void setPoll(VkPoll poll){ setItem(poll.question, context.getString(R.string.poll)); }

    public void setNote(Page note){ setItem(note.title, note.url); }

    public void setLink(Link link){ setItem(link.title, link.url); }

    public void setGeo(Geo geo){ setItem(geo.title, context.getString(R.string.place)); }

    public void setPage(Page page){ setItem(page.title, page.url); }

    OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // No menu appears for rows filled by setItem or rows never filled.
            if(mDocument != null){
                String [] items;

                // A case-insensitive "gif" match changes only the first entry. GIFs open in an
                // in-app viewer, while other types open in a browser.
                if(mDocument.ext.toLowerCase().contains("gif"))
                    items = new String[] {context.getString(R.string.view), context.getString(R.string.download), context.getString(R.string.add_to_my_doc)};
                else items = new String []{context.getString(R.string.view_in_browser), context.getString(R.string.download), context.getString(R.string.add_to_my_doc)};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.document);

                builder.setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // These indices follow the order of the items array: 0 is view, 1
                                // is download and 2 is add to my documents.
                                switch(item){
                                    case 0:
                                        if(mDocument.ext.toLowerCase().contains("gif")){
                                            helper.showGif(context, mDocument.url);
                                        }
                                        else{
                                            // Hands the document URL to whichever app handles
                                            // ACTION_VIEW.
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(mDocument.url));
                                            context.startActivity(i);
                                        }
                                        break;
                                    case 1:
                                        //Download manager
                                        String url = mDocument.url;
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                        request.setDescription(context.getString(R.string.size) + ": " + helper.getFileSize(mDocument.size));
                                        request.setTitle(mDocument.title);
                                        // Media scanning and a completion notification are
                                        // requested only on API levels that provide these calls.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        }
                                        // Saves the file in the public Downloads folder, using the
                                        // document title as the file name.
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mDocument.title);

                                        // get download service and enqueue file
                                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        manager.enqueue(request);
                                        break;
                                    case 2:
                                        AddDocToMyDocs addDocToMyDocs = new AddDocToMyDocs();
                                        // The arguments go in the order owner id, document id,
                                        // access key, which is the order doInBackground casts them
                                        // in.
                                        addDocToMyDocs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDocument.owner_id, mDocument.id, mDocument.access_key);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Adds the given document to the account's own documents and then shows a toast for success or
     * failure.
     */
    class AddDocToMyDocs extends AsyncTask<Object, Void, Void> {

        Api api;
        Boolean success = false;
        Long uID;
        Long dID;
        String dAK;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The client is built on the UI thread before the background work starts, using the
            // token stored in Account at that moment.
            api = new Api(Account.access_token, Const.API_ID);
        }

        @Override
        protected Void doInBackground(Object... params) {
            uID = (Long)params[0];
            dID = (Long)params[1];
            dAK = (String)params[2];
            // Any exception from the call leaves success false, which leads to the error toast.
            try {
                api.addDoc(uID, dID, dAK);
                success = true;
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(success){
                try{
                    Toast.makeText(context, R.string.docAdded, Toast.LENGTH_SHORT).show();
                } catch(Exception ignored){
                }
            }
            else{
                Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
