/*
 * Handles the choice made in the album action list that a long press opens. Choice 0 builds an
 * edit dialog pre-filled with the album's title, description and two privacy spinners, and choice
 * 1 asks the user to confirm deletion. The album, its grid position and the long-click listener
 * are fixed at construction; that listener's fragment supplies the activity, the admin flag and
 * the context. The edit dialog passes its input widgets to EditConfirmListener. The delete dialog
 * passes this listener to AlbumDeleteConfirmListener, which reads the album and position back from
 * it, and both then start background tasks.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.perm.kate.api.Album;

class AlbumActionListener implements DialogInterface.OnClickListener {
    final AlbumLongClickListener parent;
    final Album album;
    /**
     * Index of the album in the grid adapter; after a successful delete, DeleteAlbumTask removes
     * the adapter item at this index.
     */
    final int position;
    AlbumActionListener(AlbumLongClickListener parent, Album album, int position) {
        this.parent = parent;
        this.album = album;
        this.position = position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is the index of the tapped entry in the photo_album_actions array; an index other
        // than 0 or 1 does nothing.
        switch(which) {
            case 0:
                // Edit
                AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
                builder.setTitle(parent.fragment.getActivity().getResources().getString(R.string.edit_album));
                LinearLayout layout = new LinearLayout(parent.fragment.getActivity());
                // setPadding takes raw pixels, so this padding is not scaled for screen density.
                layout.setPadding(12, 12, 12, 12);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText titleInput = new EditText(parent.fragment.getActivity());
                titleInput.setHint(parent.fragment.getActivity().getResources().getString(R.string.title));
                titleInput.setText(album.title);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleInput.setLayoutParams(titleParams);
                layout.addView(titleInput);
                final EditText descriptionInput = new EditText(parent.fragment.getActivity());
                descriptionInput.setHint(parent.fragment.getActivity().getResources().getString(R.string.description));
                // At least four lines tall, with top gravity so the text starts at the top of the
                // box instead of its vertical centre.
                descriptionInput.setMinLines(4);
                LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                descriptionInput.setLayoutParams(descriptionParams);
                descriptionInput.setGravity(Gravity.TOP);
                descriptionInput.setText(album.description);
                layout.addView(descriptionInput);
                LinearLayout privacyLayout = new LinearLayout(parent.fragment.getActivity());
                privacyLayout.setOrientation(LinearLayout.VERTICAL);
                TextView privacyLabel = new TextView(parent.fragment.getActivity());
                privacyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                privacyLabel.setText(parent.fragment.getActivity().getResources().getString(R.string.privacy));
                privacyLabel.setPadding(8, 0, 20, 0);
                // Non-admins get the full privacy string array, while admins get a two-entry list,
                // so for admins only positions 0 and 1 exist.
                String[] items;
                if(!parent.fragment.isAdmin) {
                    items = parent.fragment.getActivity().getResources().getStringArray(R.array.privacy);
                } else  {
                    items = new String[] {parent.fragment.context.getString(R.string.all_users), parent.fragment.context.getString(R.string.only_group_members)};
                }
                final Spinner privacySpinner = new Spinner(parent.fragment.getActivity());
                LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                privacyLayout.setLayoutParams(privacyParams);
                privacySpinner.setPrompt(parent.fragment.getActivity().getResources().getString(R.string.privacy));
                ArrayAdapter<String> privacyAdapter = new ArrayAdapter<String>(parent.fragment.getActivity(), android.R.layout.simple_spinner_item, items);
                privacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                privacySpinner.setAdapter(privacyAdapter);
                // Logs the raw privacy value before it is used as a spinner index.
                helper.WriteDebug("ALBUM PRIVACY " + String.valueOf(album.privacy));
                // The stored privacy value is used directly as the spinner position, so it must be
                // a valid index into items; with the two-entry admin list, only 0 or 1 match an
                // entry.
                privacySpinner.setSelection(album.privacy);
                privacyLayout.addView(privacyLabel);
                privacyLayout.addView(privacySpinner);
                layout.addView(privacyLayout);
                LinearLayout commentPrivacyLayout = new LinearLayout(parent.fragment.getActivity());
                TextView commentPrivacyLabel = new TextView(parent.fragment.getActivity());
                commentPrivacyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                commentPrivacyLabel.setText(parent.fragment.getActivity().getResources().getString(R.string.comment_privacy));
                commentPrivacyLabel.setPadding(8, 0, 20, 0);
                commentPrivacyLayout.setOrientation(LinearLayout.VERTICAL);
                final Spinner commentPrivacySpinner = new Spinner(parent.fragment.getActivity());
                LinearLayout.LayoutParams commentPrivacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentPrivacyLayout.setLayoutParams(commentPrivacyParams);
                commentPrivacySpinner.setPrompt(parent.fragment.getActivity().getResources().getString(R.string.comment_privacy));
                // A separate adapter over the same items array, so the comment-privacy spinner
                // lists the same labels as the privacy spinner.
                ArrayAdapter<String> commentPrivacyAdapter = new ArrayAdapter<String>(parent.fragment.getActivity(), android.R.layout.simple_spinner_item, items);
                commentPrivacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                commentPrivacySpinner.setAdapter(commentPrivacyAdapter);
                // The same position range applies to comment_privacy.
                commentPrivacySpinner.setSelection(album.comment_privacy);
                commentPrivacyLayout.addView(commentPrivacyLabel);
                commentPrivacyLayout.addView(commentPrivacySpinner);
                layout.addView(commentPrivacyLayout);
                builder.setView(layout);
                // EditConfirmListener reads the widgets only when this button is pressed, and it
                // sends the selected spinner positions, not the label text, as the privacy values.
                builder.setPositiveButton(parent.fragment.getActivity().getResources().getString(R.string.edit), new EditConfirmListener(this, titleInput, descriptionInput, privacySpinner, commentPrivacySpinner));
                // The negative button only closes the dialog, so nothing is sent.
                builder.setNegativeButton(parent.fragment.getActivity().getResources().getString(R.string.cancel), new EditCancelListener(this));
                builder.show();
                break;
            // Delete confirmation. Both listeners get this instance, so AlbumDeleteConfirmListener
            // can read album.aid and position from it.
            case 1:
                builder = new AlertDialog.Builder(parent.fragment.getActivity());
                builder.setMessage(parent.fragment.getActivity().getResources().getString(R.string.action_cannot_be_undone));
                builder.setTitle(parent.fragment.getActivity().getResources().getString(R.string.delete_album));
                // The positive label is a literal string, unlike the cancel label, which comes
                // from resources.
                builder.setPositiveButton("OK", new AlbumDeleteConfirmListener(this));
                builder.setNegativeButton(parent.fragment.getActivity().getResources().getString(R.string.cancel), new DeleteCancelListener(this));
                builder.show();
                break;
        }
    }
}
