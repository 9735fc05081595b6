/*
 * Turns a message's data Bundle into navigation. On phones it opens MainFragmentActivity and on
 * tablets FloatingActivity, tagged with FRAGMENT_CODE_VKVIDEO. It then finishes the host activity.
 * A null message or bundle does nothing, and exceptions are dropped.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class NavigationHandler extends Handler {
    final LinkRouter host;

    NavigationHandler(LinkRouter host) {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg != null) {
                Bundle reply = msg.getData();
                if (reply != null) {
                    Intent intent = null;
                    if (!helper.isTablet(Lounge.context)) {
                        intent = new Intent(host.activity, MainFragmentActivity.class);
                    } else {
                        intent = new Intent(host.activity, FloatingActivity.class);
                    }
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
                    // Runs after the "fragment" extra is set, so a "fragment" key inside reply
                    // overrides it.
                    intent.putExtras(reply);
                    host.activity.startActivity(intent);
                    host.activity.finish();
                }
            }
        } catch (Exception ex) {
        };
    }
}
