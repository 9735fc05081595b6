package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the premium unlock dialog. The context must be an Activity, because an AlertDialog shown
 * from an application context has no window token.
 */
public class PremiumUnlocker {

	public static void showUnlockDialog(Context context){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(context.getString(R.string.unlock_premium));
		adb.setMessage(context.getString(R.string.premium_dialog));
	    adb.setPositiveButton(context.getString(R.string.unlock), new UnlockClickListener());
	    adb.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener16());
	    adb.show();
	}
}
