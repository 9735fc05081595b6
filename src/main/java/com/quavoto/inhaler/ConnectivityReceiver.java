/*
 * Reacts to each connectivity broadcast by reading the Wi-Fi, mobile and active network states
 * from ConnectivityManager and storing them as four static flags on Lounge. The flags are written
 * before AppPrefs.loadPreferences runs and the change is logged, so that call already sees the new
 * values.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

class ConnectivityReceiver extends BroadcastReceiver {
	final Lounge lounge;
	ConnectivityReceiver(Lounge lounge) {
		this.lounge =  lounge;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo can return null for a network type the device lacks. The null checks
		// below then leave that flag false.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo m = cm.getActiveNetworkInfo();

		// soundEnabled means any active network is connected. mMobileConnection means mobile is
		// connected. mEdgeConnection means mobile is connected on EDGE. mWifiConnection means Wi-Fi
		// is connected.
		Lounge.soundEnabled = (m != null && m.isConnected()) ? true : false;

		Lounge.mMobileConnection = (mobile != null && mobile.isConnected()) ? true
				: false;

		Lounge.mEdgeConnection = (mobile != null && mobile.isConnected() && mobile
				.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) ? true
				: false;

		Lounge.mWifiConnection = (wifi != null && wifi.isConnected()) ? true
				: false;

		AppPrefs.loadPreferences();

		helper.WriteInfo("CONNECTION TYPE CHANGED");
	}
}
