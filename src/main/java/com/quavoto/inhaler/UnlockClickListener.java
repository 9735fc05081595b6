package com.quavoto.inhaler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Handles the positive button of the premium dialog. AlertDialog closes itself after the press.
 * Asks Play's billing service for the purchase of sku "premium" and starts the purchase it returns
 * for the screen's result, which PremiumUnlocker.onPurchaseResult reads.
 */
final class UnlockClickListener implements DialogInterface.OnClickListener, ServiceConnection {
	final Activity activity;

	UnlockClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			Bundle buyIntentBundle = IInAppBillingService.Stub.asInterface(service).getBuyIntent(3, activity.getPackageName(), "premium", "inapp", "");
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PremiumUnlocker.REQUEST_PURCHASE, new Intent(), 0, 0, 0);
			} else {
				helper.WriteInfo("IAP buy response notok");
			}
		} catch (Exception e) {
			helper.WriteError("Error buying premium: " + e.getMessage());
		}
		activity.unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
