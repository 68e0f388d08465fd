/*
 * Stand-in for the Play Store's purchase screen (the BUY_INTENT's activity), which can't be had
 * here. Nothing can be paid in it: it ends at once as a purchase the user left, with
 * RESULT_CANCELED and RESPONSE_CODE 1 (user cancelled).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
