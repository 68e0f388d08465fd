/*
 * Stand-in for the Play Store's in-app billing service (the IInAppBillingService it binds), which
 * can't be had here. It answers unpaid, as a store does when nothing is paid: getBuyIntent gives
 * RESPONSE_CODE 0 and a BUY_INTENT for the stand-in purchase screen (BillingStandInActivity), which
 * ends at once with RESULT_CANCELED, so no purchase is ever made.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class BillingStandInService extends Service {

    private static final int RESULT_OK = 0;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Intent screen = new Intent(BillingStandInService.this, BillingStandInActivity.class);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandInService.this, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
