/*
 * Refreshes the activity's feed when a matching broadcast arrives, unless the activity is already
 * loading.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Принимает сигналы об обновлении и обновляет ленту.
 */
class RefreshReceiver3 extends BroadcastReceiver {
	private final GroupActivity activity;

	RefreshReceiver3(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts whose random_key equals this activity's randomKey count. An intent
		// without extras makes getExtras return null, and this line then fails.
		if (intent.getExtras().getInt("random_key") != activity.randomKey)
			return;
		if (!activity.loading) {
			activity.refresh(true, true);
		}
	}
}
