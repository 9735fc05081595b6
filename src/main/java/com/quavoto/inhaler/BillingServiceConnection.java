/*
 * Hands the bound billing service to the activity: on connect it wraps the binder as
 * IInAppBillingService in activity.mBillingService, logs the connection and starts
 * PremiumCheckTask on the thread pool executor.
 */
package com.quavoto.inhaler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
	final MainActivity activity;
	BillingServiceConnection(MainActivity m) {
		activity=m;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		helper.WriteInfo("Billing service connected");
		activity.mBillingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
		// Started only after the field is assigned, so mBillingService is already set when the
		// task begins.
		new PremiumCheckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect, so holders of mBillingService must expect null.
		activity.mBillingService =null;
	}
}
