/*
 * Queries Google Play in-app purchases on a background thread and records whether the "premium"
 * item is owned. doInBackground calls getPurchases through the activity's billing service.
 * onPostExecute sets Lounge.showAvatars and saves the result under the "premium" preference, but
 * only after a successful query. A thrown exception or a non-zero response leaves both unchanged.
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

class PremiumCheckTask extends AsyncTask{
	boolean succeeded = false;
	boolean premium = false;
	final MainActivity mainActivity;

	PremiumCheckTask(MainActivity la) {
		this.mainActivity = la;
	}
	
	protected Void queryPurchases(Object... params){
		try {
			// Uses API version 3 and item type "inapp" with a null continuation token, so only the
			// first page of owned purchases is returned.
			Bundle ownedItems = mainActivity.mBillingService.getPurchases(3, mainActivity.getPackageName(), "inapp", null);
			
			int response = ownedItems.getInt("RESPONSE_CODE");
			// A response code of 0 means the query succeeded.
			if (response == 0) {
				succeeded = true;
				helper.WriteDebug("IAP response ok");
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				
				// The SKU and signature lists are read in parallel by index. With an empty
				// purchase list, premium stays false.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String signature = signatureList.get(i);
					String sku = ownedSkus.get(i);
					helper.WriteDebug("SIGNATURE "+signature);
					helper.WriteDebug("SKU "+sku);
					premium = sku.equals("premium");
				}
	
				
			}
			else
				helper.WriteDebug("IAP response notok");
	
		} catch (Exception ex) {
			helper.WriteError("Error getting purchased items: " + ex.getMessage());
			succeeded = false;
		}
		return null;
	}
	
	
	protected void applyResult(Void result){
		// Calls AsyncTask's base onPostExecute directly rather than this class's override, so
		// there is no recursion.
		super.onPostExecute(result);
		
		if (succeeded) {
			Lounge.showAvatars = premium;
			
			try{
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity.context).edit();
				editor.putBoolean("premium", premium);
				// commit writes the preference synchronously on the UI thread.
				editor.commit();
			}
			catch(Exception e){
	    		helper.WriteDebug("error");
			}
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return queryPurchases(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyResult((Void)result);
	}
}
