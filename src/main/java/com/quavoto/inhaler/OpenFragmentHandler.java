/*
 * Opens MainFragmentActivity on the topic fragment code and passes the message's data bundle as
 * extras. A message without data is ignored, and any exception is swallowed.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class OpenFragmentHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg != null) {
                Bundle args = msg.getData();
                if (args != null) {
                    Intent newIntent = new Intent(Lounge.context, MainFragmentActivity.class);
                    newIntent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
                    newIntent.putExtras(args);
                    // The new-task flag lets startActivity work even when Lounge.context is not an
                    // Activity.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Lounge.context.startActivity(newIntent);
                }
            }
        }catch (Exception ex){}
    }
}
