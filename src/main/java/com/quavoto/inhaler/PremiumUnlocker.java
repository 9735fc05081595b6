package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * Shows the premium unlock dialog. The context must be an Activity, because an AlertDialog shown
 * from an application context has no window token.
 */
public class PremiumUnlocker {
	/** Request code of the purchase that UnlockClickListener starts. */
	static final int REQUEST_PURCHASE = 1001;

	public static void showUnlockDialog(Context context){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(context.getString(R.string.unlock_premium));
		adb.setMessage(context.getString(R.string.premium_dialog));
	    adb.setPositiveButton(context.getString(R.string.unlock), new UnlockClickListener((Activity) context));
	    adb.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener16());
	    adb.show();
	}

	/**
	 * Reads the purchase that Play hands back to the screen that started it: when sku "premium" is
	 * bought, premium turns on as GetPurchaseInfo turns it on.
	 */
	public static void onPurchaseResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE || resultCode != Activity.RESULT_OK)
			return;
		try {
			if (data.getIntExtra("RESPONSE_CODE", 0) == 0 && new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId").equals("premium")) {
				Lounge.isPremium = true;
				activity.invalidateOptionsMenu();
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("premium", true).commit();
			}
		} catch (Exception e) {
			helper.WriteError("Error reading the purchase: " + e.getMessage());
		}
	}
}
