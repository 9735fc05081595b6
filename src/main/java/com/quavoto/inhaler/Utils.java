package com.quavoto.inhaler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.LinkedHashMap;

/** Application-context helpers of the other-version screens; the rest of their helpers are in helper. */
public class Utils {

    /** Request parameters, kept in the order they are put. */
    public static class HashMapArrayList<K, V> extends LinkedHashMap<K, V> {
    }

    /** Topic topicId of the group whose owner id is ownerId (negative or not). */
    public static void openTopic(long topicId, long ownerId) {
        Intent intent = new Intent(Lounge.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
        intent.putExtra("group_id", Math.abs(ownerId));
        intent.putExtra("topic_id", topicId);
        helper.start(Lounge.context, intent);
    }

    /** Called before the helpers below are used; they read Lounge.context, so nothing is left to set up. */
    public static void init() {
    }

    public static int getStatusBarHeight() {
        int id = Lounge.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Lounge.context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void showToast(String text) {
        Toast.makeText(Lounge.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(String text) {
        ((ClipboardManager) Lounge.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
