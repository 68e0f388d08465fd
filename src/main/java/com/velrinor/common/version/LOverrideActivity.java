/*
 * Provides a blank FragmentActivity that forwards each lifecycle event and activity result to a
 * LifecycleCallback held in a static field, so code without its own Activity can get one to show
 * UI on. start stores the callback and then launches the activity with FLAG_ACTIVITY_NEW_TASK.
 * onDestroy clears the callback only when the activity is finishing, so a recreated instance gets
 * the same callback.
 */
package com.velrinor.common.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class LOverrideActivity extends FragmentActivity {

    public interface LifecycleCallback {
        void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent);

        void onStop(@NonNull Activity activity);

        void onCreate(@NonNull Activity activity, Bundle savedInstanceState);

        void onPause(@NonNull Activity activity);

        void onRestart(@NonNull Activity activity);

        void onStart(@NonNull Activity activity);

        void onDestroy(@NonNull Activity activity);

        void onResume(@NonNull Activity activity);
    }

    /**
     * Because this is static, only one callback exists at a time; calling start again before the
     * earlier activity is destroyed replaces the callback for both instances.
     */
    private static LifecycleCallback callback;

    public static void start(Context context, LifecycleCallback lifecycleCallback) {
        // This must be set before startActivity, because the new activity's onCreate reads it.
        callback = lifecycleCallback;

        Intent intent = new Intent(context, LOverrideActivity.class);
        // NEW_TASK lets this start from a Context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null)
            callback.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null)
            callback.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null)
            callback.onDestroy(this);
        // Clearing only when finishing keeps the callback across a recreation, where a new
        // instance runs onCreate again.
        if (isFinishing())
            callback = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callback != null)
            callback.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (callback != null)
            callback.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null)
            callback.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (callback != null)
            callback.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (callback != null)
            callback.onStop(this);
    }
}
