/*
 * Handles a choice from a comment's action dialog. The index is tested in order: replyIndex binds
 * the comment into the fragment, profileIndex opens an abuse report, and an entry of links
 * starting with http or ftp opens a viewer. Only after those checks are the fixed indices 0 to 5
 * matched: prefix the author's name, toggle a like, share, copy, delete or list likers. Likes and
 * deletion run as background tasks on the fragment, which update its comment adapter when they
 * finish.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

class CommentActionListener implements DialogInterface.OnClickListener {
    final CommentItemClickListener owner;
    final int replyIndex;
    final com.perm.kate.api.Comment comment;
    final int profileIndex;
    /**
     * links is indexed by which for every choice not caught by replyIndex or profileIndex, so it
     * needs an entry for each dialog item. Entries that are not links fall through to the switch.
     */
    final String[] links;
    final long itemId;
    final int position;
    final String text;
    /**
     * copyIndex is handed to DeleteCommentTask as its adapter position by
     * DeleteCommentConfirmListener.
     */
    final int copyIndex;

    CommentActionListener(CommentItemClickListener owner, int replyIndex, com.perm.kate.api.Comment comment, int profileIndex, String[] links, long itemId, int position, String text, int copyIndex) {
        this.owner = owner;
        this.replyIndex = replyIndex;
        this.comment = comment;
        this.profileIndex = profileIndex;
        this.links = links;
        this.itemId = itemId;
        this.position = position;
        this.text = text;
        this.copyIndex = copyIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The earlier tests win: if replyIndex or profileIndex equals one of 0 to 5, that switch
        // case is unreachable.
        if (which == replyIndex) {
            owner.fragment.bindPost(comment);
        } else if (which == profileIndex) {
            new ReportDialog(owner.fragment.getActivity(), ReportDialog.TYPE_ABUSE, comment.from_id, comment.cid).show();
        } else if (links[which].startsWith("http") || links[which].startsWith("ftp")) {
            // Entries that are links open in a browser
            Intent visitPage = new Intent("android.intent.action.VIEW");
            visitPage.setData(Uri.parse(links[which]));
            owner.fragment.startActivity(visitPage);
        } else
            switch (which) {
                case 0:
                    String t = owner.fragment.commentEditText.getText().toString();
                    // Prefixes the reply box with the author's name and ", ", as in "Name, earlier
                    // text". When comment.user is null, the administrator string stands in for the
                    // name.
                    owner.fragment.commentEditText.setText(((comment.user != null) ? comment.user.first_name : owner.fragment.getString(R.string.administrator)) + ", " + t);
                    // lastSeenId is later passed to createPhotoComment by UploadAttachmentsTask
                    // together with the message.
                    owner.fragment.lastSeenId = comment.cid;
                    break;
                case 1:
                    // comment.user_like marks an existing like: AddLikeTask sets it to true and
                    // DeleteLikeTask sets it to false, so this branch toggles.
                    if (!comment.user_like) {
                        // itemId and position are autoboxed to a Long and an Integer, which match
                        // the casts params[0] and params[1] get in both like tasks.
                        new AddLikeTask(owner.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemId, position);
                    } else {
                        new DeleteLikeTask(owner.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemId, position);
                    }
                    break;
                case 2:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    owner.fragment.startActivity(Intent.createChooser(sendIntent, owner.fragment.getResources().getText(R.string.share)));
                    break;
                case 3:
                    ClipboardManager clTxt = (ClipboardManager) owner.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clTxt.setPrimaryClip(clip);
                    Toast.makeText(owner.fragment.getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    // Only the comment's author (Account.user_id) or the item's owner (isOwner)
                    // gets the delete confirmation. Anyone else choosing index 4 gets the same
                    // likers list as index 5.
                    if ((comment.from_id == Account.user_id || owner.fragment.isOwner)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.getActivity());
                        builder.setMessage(owner.fragment.getActivity().getResources().getString(R.string.delete_this_comment));
                        // The confirm listener starts DeleteCommentTask with this listener's
                        // itemId and copyIndex; the cancel listener just closes the dialog.
                        builder.setPositiveButton("OK", new DeleteCommentConfirmListener(this));
                        builder.setNegativeButton(owner.fragment.getActivity().getResources().getString(R.string.cancel), new CancelDialogListener3(this));

                        builder.show();
                    } else {
                        // The extras tell MainFragmentActivity to open the users-list fragment
                        // with the likes of this photo comment, keyed by the fragment's ownerId
                        // and the comment's cid.
                        Intent like = new Intent(owner.fragment.getActivity(), MainFragmentActivity.class);
                        like.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                        like.putExtra("uid", owner.fragment.ownerId);
                        like.putExtra("itemID", comment.cid);
                        like.putExtra("type", "photo_comment");
                        like.putExtra("likes", true);
                        like.putExtra("GET_LIKE_USERS", true);
                        owner.fragment.startActivity(like);
                    }
                    break;
                case 5:
                    Intent like = new Intent(owner.fragment.getActivity(), MainFragmentActivity.class);
                    like.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                    like.putExtra("uid", owner.fragment.ownerId);
                    like.putExtra("itemID", comment.cid);
                    like.putExtra("type", "photo_comment");
                    like.putExtra("likes", true);
                    like.putExtra("GET_LIKE_USERS", true);
                    owner.fragment.startActivity(like);
                    break;
            }
    }
}
