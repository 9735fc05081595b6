// Stand-in for the Play Store's billing service: answers unpaid. The account owns no purchases, and a purchase request (getBuyIntent) ends unpaid with response code 1 (USER_CANCELED) and no buy intent, so no purchase is made.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingStubService extends Service {

    private static final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return result;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }
    };

    public static IBinder binder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
