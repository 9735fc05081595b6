// Stand-in for the Play Store's billing service: answers unpaid (no purchases) unless a test itself records a purchase.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingStubService extends Service {

    private static final ArrayList<String> skus = new ArrayList<String>(), purchaseData = new ArrayList<String>();

    private static final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            synchronized (skus) {
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
            }
            return result;
        }
    };

    public static IBinder binder() {
        return binder;
    }

    public static void addPurchase(String sku, String data) {
        synchronized (skus) {
            skus.add(sku);
            purchaseData.add(data);
        }
    }

    public static void clearPurchases() {
        synchronized (skus) {
            skus.clear();
            purchaseData.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
