/*
 * Stand-in for the Play Store's in-app billing service (the IInAppBillingService it binds), which
 * can't be had here. It always answers unpaid: getBuyIntent gives RESPONSE_CODE 1 (user cancelled)
 * and no BUY_INTENT, so no purchase is ever made.
 *
 * ONLY TESTS MAY SET paidForTests. While it is true, getBuyIntent gives RESPONSE_CODE 0 and a
 * BUY_INTENT PendingIntent for an Intent with action ACTION_TEST_PURCHASE whose extras are the
 * purchase result (RESPONSE_CODE 0, INAPP_PURCHASE_DATA: a JSON of the sku with a fake token); the
 * test answers that Intent by returning those extras as the activity result.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingStandInService extends Service {

    /** Only tests set this; see the top of this file. */
    public static volatile boolean paidForTests;

    public static final String ACTION_TEST_PURCHASE = "com.android.vending.billing.BillingStandInService.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    private int requestCode;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle result = new Bundle();
            if (!paidForTests) {
                result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return result;
            }
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("packageName", packageName);
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", developerPayload);
                purchase.put("purchaseToken", "stand-in-token-" + UUID.randomUUID());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Intent intent = new Intent(ACTION_TEST_PURCHASE)
                    .setPackage(packageName)
                    .putExtra("RESPONSE_CODE", RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            PendingIntent buyIntent;
            synchronized (BillingStandInService.this) {
                buyIntent = PendingIntent.getActivity(BillingStandInService.this, requestCode++, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", buyIntent);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
