/*
 * Runs the contextual action mode for selecting several messages in the conversation list.
 * onCreateActionMode inflates the menu, stores the mode and the copy item on the fragment, and
 * clears both selection stores. onItemCheckedStateChanged keeps the fragment's pendingMessages and
 * pendingText and the local checkedTexts map in step with each check, then updates the title and
 * the copy item. onActionItemClicked copies, forwards or asks to delete the selection.
 * onDestroyActionMode only clears the fragment's actionMode, so pendingMessages survives until the
 * next mode starts.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class MessageActionModeCallback implements AbsListView.MultiChoiceModeListener {
    final ConversationFragment activity;
    /**
     * Body of every checked message keyed by mid; it restores pendingText to the one survivor when
     * an uncheck leaves exactly one message.
     */
    private final Map<Long, CharSequence> checkedTexts = new HashMap<Long, CharSequence>();

    MessageActionModeCallback(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copyText:
                ClipboardManager clipboard = (ClipboardManager) activity.attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // pendingText is the text of the single checked message. The copy item is
                // visible only when exactly one message is checked.
                ClipData clip = ClipData.newPlainText("Copied Text", activity.pendingText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity.attachedActivity, R.string.textcopied, Toast.LENGTH_SHORT).show();
                mode.finish();
                break;

            case R.id.forward:
                Intent forwardIntent = new Intent(activity.attachedActivity, MainFragmentActivity.class);
                forwardIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                forwardIntent.putExtra("select", true);
                // Finishing the mode does not clear pendingMessages, so the selection is still
                // held when the forward request's result comes back.
                activity.startActivityForResult(forwardIntent, activity.forwardRequestCode);
                mode.finish();
                break;
            case R.id.delete:
                // The mode stays open here; only the Yes handler finishes it, and Cancel leaves
                // the selection active.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.attachedActivity);
                builder.setMessage(activity.attachedActivity.getString(R.string.deletemessage));
                builder.setPositiveButton(activity.getString(R.string.yes), new DeleteConfirmListener(this, mode));
                builder.setNegativeButton(activity.getString(R.string.cancel), new CancelDeleteListener(this));
                builder.show();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.dialog_context, menu);
        activity.actionMode = mode;
        activity.extraMenuItem = menu.findItem(R.id.copyText);
        activity.pendingMessages.clear();
        checkedTexts.clear();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false to report that the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
        try {
            if(activity.pendingMessages != null) {
                // list positions are offset by one relative to adapter items
                if (checked) {
                    com.perm.kate.api.Message item = (com.perm.kate.api.Message) activity.messageAdapter.getItem(position - 1);
                    activity.pendingMessages.add(Long.valueOf(item.mid));
                    // In this branch pendingText follows the most recently checked message, so
                    // with two checked it holds the later one's body.
                    activity.pendingText = item.body;
                    checkedTexts.put(Long.valueOf(item.mid), item.body);
                } else {
                    Long mid = Long.valueOf(((com.perm.kate.api.Message)activity.messageAdapter.getItem(position - 1)).mid);
                    activity.pendingMessages.remove(mid);
                    checkedTexts.remove(mid);
                    // Example: check A, then B, and pendingText is B's body; uncheck B and it goes
                    // back to A's body from checkedTexts. With zero, or two or more left,
                    // pendingText is not touched.
                    if (activity.pendingMessages.size() == 1) {
                        CharSequence remaining = checkedTexts.get(activity.pendingMessages.iterator().next());
                        if (remaining != null)
                            activity.pendingText = remaining;
                    }
                }

                int count = activity.pendingMessages.size();

                mode.setTitle(String.valueOf(count));

                // Copy is offered only for a count of 1, which is when pendingText is the one
                // selected body.
                if(activity.extraMenuItem != null)
                    activity.extraMenuItem.setVisible(count == 1);
            }
        } catch (Exception e) {
            // Any exception is only logged, so the title and copy-item update is skipped for that
            // change.
            helper.WriteDebug("Error: "+e.getMessage());
        }
    }
}
