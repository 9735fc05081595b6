package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.perm.kate.api.Api;
import com.perm.kate.api.Document;
import com.quavoto.views.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

/**
 * The documents screen (side menu code 8, a profile's or group's documents, or a picker when started
 * with allowDownload false): lists the owner's documents, uploads, opens and deletes them.
 */
public class DocumentsFragment extends Fragment {
    Api api;
    Context context;
    long ownerId;
    boolean allowDownload, isTablet, isLoading;
    int offset;
    ArrayList<Document> savedDocuments;
    String searchQuery, sourceUrl, sourcePath;
    public VkDocumentsAdapter adapter;
    GridView gridView;
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Lounge.mAllowLStyle ? R.layout.documents_fragment_material : R.layout.vk_documents_fragment, null);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        context = getActivity();
        api = new Api(Account.access_token, Const.API_ID);
        ownerId = args.getLong("uid", Account.user_id);
        if (ownerId == 0) ownerId = Account.user_id;
        allowDownload = args.getBoolean("allowDownload", true);
        isTablet = helper.isTablet(context);
        gridView = (GridView) view.findViewById(R.id.vkDocsFragmnetListView);
        gridView.setNumColumns(helper.isLandscape(context) ? getResources().getInteger(R.integer.groups_col_num) : 1);
        gridView.setOnItemClickListener(allowDownload ? new OpenDocumentListener(this) : new DocumentSelectListener(this));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (!isLoading) new LoadWallTask(DocumentsFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
        });
        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.newButton);
        // Uploading and deleting are offered only where the caller allows uploads and not in the picker.
        if (args.getBoolean("can_upload") && allowDownload) {
            addButton.setOnClickListener(new ButtonClickListener(this));
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    final Document doc = (Document) gridView.getItemAtPosition(position);
                    new AlertDialog.Builder(context).setMessage(R.string.deletethisdoc)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new DeleteDocumentTask(DocumentsFragment.this).execute(ownerId, doc.id);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    return true;
                }
            });
        } else addButton.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        new LoadWallTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // the support SearchView needs an AppCompat theme, which this screen's activity does not have
        SearchView searchView = new SearchView(new ContextThemeWrapper(getActivity(), ThemeColors.getThemeStyle(Lounge.mTheme.mAccentColor)));
        searchView.setOnQueryTextListener(new SearchQueryListener3(this));
        menu.add(R.string.search).setIcon(R.drawable.ic_action_search).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        String path = getPathFromUri(context, data.getData());
        if (path == null) return;
        File file = new File(path);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText titleInput = new EditText(context), descriptionInput = new EditText(context);
        titleInput.setHint(R.string.title);
        titleInput.setText(file.getName());
        descriptionInput.setHint(R.string.description);
        layout.addView(titleInput);
        layout.addView(descriptionInput);
        new AlertDialog.Builder(context).setTitle(R.string.document).setView(layout)
                .setPositiveButton(android.R.string.ok, new UploadDialogOkListener(this, file, titleInput, descriptionInput))
                .setNegativeButton(R.string.cancel, new CancelDialogListener6(this)).show();
    }

    /** The file path of a content or file uri. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
