/*
 * Background step of a ban that calls apiClient.removeUser with the profile's userId and sends
 * empty message 0 to the listener's handler only when the call returns true.
 */
package com.quavoto.inhaler;

class BanRunnable implements Runnable {
    final BanConfirmListener2 parent;

    BanRunnable(BanConfirmListener2 banConfirmListener) {
        parent = banConfirmListener;
    }

    @Override
    public void run() {
        try {
            boolean result = parent.activity.apiClient.removeUser(parent.activity.userId);
            if (result) parent.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // On an exception no message is sent, so the completion toast never appears.
            e.printStackTrace();
        }
    }
}
