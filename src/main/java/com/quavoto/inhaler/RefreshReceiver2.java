/*
 * Reloads the profile in response to a broadcast.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

            // reload the profile when a refresh broadcast carries this fragment's key
            class RefreshReceiver2 extends BroadcastReceiver {
                final ProfileFragment fragment;

                RefreshReceiver2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The key identifies which fragment the broadcast is for. A key that differs
                    // from this fragment's randomKey is ignored.
                    final int threadKey = intent.getExtras().getInt("random_key");
                    // A load already in progress also blocks the reload, so two loads never
                    // overlap.
                    if (threadKey == fragment.randomKey && !fragment.loadingInProgress) {
                        fragment.loadProfile();
                    }
                }
            }
