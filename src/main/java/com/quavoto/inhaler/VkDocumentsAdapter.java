/*
 * Shows documents as list rows or grid cells, each with a thumbnail or an extension badge, a size
 * note and an optional download button that hands the file to the system DownloadManager. The
 * constructor keeps the incoming list for getView, copies it into original and builds a sorted
 * first-letter index for fast scrolling. The filter searches original by title and refills the
 * adapter through clear and add, so every search starts from the full set rather than from the
 * last result.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkDocumentsAdapter extends ArrayAdapter<Document> implements Filterable, SectionIndexer {
    Typeface tf;
    MemoryCache memoryCache = new MemoryCache();
    /**
     * When false, getView hides the download button and its divider on every row it binds.
     */
    Boolean allowDownload = true;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<String, Integer> alphaIndexer;
    String[] sections;
    private LayoutInflater inflater = null;
    private final List<Document> list;
    ShapeDrawable roundBack;
    private Activity activity;

    public VkDocumentsAdapter(Activity activity, List<Document> list, Boolean allowDownload) {
        super(activity, R.layout.vk_documents_list_item, list);
        this.activity = activity;
        this.list = list;
        // This copy is taken before any filtering, and FriendsFilter reads only this copy, so
        // clearing the adapter's items never loses documents.
        original = new ArrayList<Document>(list);
        this.allowDownload = allowDownload;
        if (chat != null)
            chat = chat;

        alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();
        // api is built only when a token exists; otherwise it stays null.
        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }
        for (int x = 0; x < size; x++) {
            Document s = list.get(x);
            String ch = "";
            if (s.title.length() > 0)
                ch = s.title.substring(0, 1);
            ch = ch.toUpperCase();
            // Only the first occurrence is stored, so each initial maps to the first position that
            // has it. An empty title gives the key "", which sorts before every letter.
            if (!alphaIndexer.containsKey(ch))
                alphaIndexer.put(ch, x);
        }

        // For example, titles "beta", "Alpha" and "apple" give B→0 and A→1, and after sorting,
        // sections becomes ["A","B"].
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];
        sectionList.toArray(sections);


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
        roundBack = new ShapeDrawable(new OvalShape());
        // This one accent-coloured oval is set as the stub background on every list-style row.
        roundBack.getPaint().setColor(Lounge.mTheme.mAccentColor);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView;
        int colNum;
        boolean isListStyle = false;

        // Lounge.mAllowLStyle overrides the column-count resource and forces single-column
        // material rows.
        if (Lounge.mAllowLStyle) {
            isListStyle = true;
            colNum = 1;
        } else {
            colNum = activity.getResources().getInteger(R.integer.docs_col_num);
        }

        // A view is inflated only when none is recycled, and its holder is cached in the tag so
        // the findViewById lookups run once per view.
        if (convertView == null) {
            final LayoutInflater inflator = activity.getLayoutInflater();
            if (colNum == 1) {
                if (isListStyle) {
                    rowView = inflator.inflate(R.layout.documents_list_item_material, null, false);
                } else {
                    rowView = inflator.inflate(R.layout.vk_documents_list_item, null, false);
                }
            } else {
                rowView = inflator.inflate(R.layout.vk_documents_grid_item, null, false);
            }
            rowView.setMinimumHeight(55);

            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.vkDocsItemTitle);
            holder.note = (TextView) rowView.findViewById(R.id.vkDocsItemNote);
            holder.ext = (TextView) rowView.findViewById(R.id.vkDocsItemStubText);
            holder.image = (ImageView) rowView.findViewById(R.id.vkDocsItemImage);
            holder.download = (ImageButton) rowView.findViewById(R.id.vkDocsItemDownloadButton);
            // An unfocusable button lets the row itself still receive list item clicks.
            holder.download.setFocusable(false);
            holder.stub = rowView.findViewById(R.id.vkDocsItemStubLayout);
            holder.divider = rowView.findViewById(R.id.vkFriendsDivider);
            // List-style rows get the round accent badge, while the other layouts get a plain
            // accent-coloured rectangle.
            if (isListStyle) {
                holder.stub.setBackground(roundBack);
            } else {
                holder.stub.setBackgroundColor(Lounge.mTheme.mAccentColor);
            }
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        final Document doc = list.get(position);

        holder.title.setText(doc.title);
        holder.note.setText(activity.getResources().getString(R.string.size) + ": " + doc.sizeStr);
        // A thumb needs at least two characters to be loaded; an empty or one-character value
        // shows the stub with the extension text instead.
        if (doc.thumb.length() > 1) {
            holder.image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(doc.thumb, holder.image, isListStyle ? Lounge.roundedOptions : Lounge.fadeOptions);
            holder.stub.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.stub.setVisibility(View.VISIBLE);
            holder.ext.setText(doc.ext);
        }

        // The listener is replaced on every bind and captures doc, so a recycled button always
        // downloads the document at its current position.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = doc.url;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription(activity.getResources().getString(R.string.size) + ": " + helper.getFileSize(doc.size));
                    request.setTitle(doc.title);
                    // Media scanning and the completion notification are requested only on API 11
                    // and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    // The saved file name comes from the title, passed through downloadFileName.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(doc.title));
                    // get download service and enqueue file
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                } catch (IllegalArgumentException ex) {
                    helper.WriteError("IllegalArgumentException " + ex.getMessage());
                }
            }
        });

        if (!allowDownload) {
            holder.divider.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    /**
     * Replaces both kinds of slash with underscores so a title cannot name a subfolder, and turns
     * exactly "." or ".." into "_" or "__". For example, "a/b\c.txt" becomes "a_b_c.txt"; other
     * names pass unchanged.
     */
    private static String downloadFileName(String title) {
        String name = title.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    static class ViewHolder {
        protected TextView title;
        protected ImageView image;
        protected TextView note;
        protected TextView ext;
        protected ImageButton download;
        protected View stub, divider;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must be a valid index into sections. Returns the first position whose title
        // starts with that initial.
        int position = alphaIndexer.get(sections[sectionIndex]);
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    /**
     * Returns the sorted initials built once in the constructor from the list given there.
     */
    @Override
    public Object[] getSections() {
        return sections;
    }


    Api api;
    Long userToDelete;
    Chat chat;

    public List<Document> original;

    FriendsFilter filter;

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused after that.
        if (filter == null)
            filter = new FriendsFilter();
        return filter;
    }

    private class FriendsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased and compared against lowercased titles as a substring. For
            // example, "Rep" becomes "rep" and matches "Annual Report.pdf".
            if (constraint != null) constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Document> founded = new ArrayList<Document>();
                for (Document o : original) {
                    if (o.title.toLowerCase().contains(constraint)) {
                        founded.add(o);
                    }
                }
                result.values = founded;
                result.count = founded.size();
            } else {
                // A null or empty query restores every document in original.
                result.values = original;
                result.count = original.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's items are cleared, each result is added back in order, and then the
            // view is told to redraw.
            clear();
            for (Document o : (List<Document>) results.values) {
                add(o);
            }
            notifyDataSetChanged();
        }
    }

}
