/*
 * Hosts caller-supplied behavior in an activity that draws nothing itself: each lifecycle callback
 * and onActivityResult calls super first and then forwards to the listener held in a static field.
 * start stores the listener and launches the activity, so whoever calls start decides what the
 * activity shows. Since the field is static, a later start replaces the listener for every live
 * instance.
 */
package com.velrinor.lib.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class LNoticeActivity extends FragmentActivity {
    /**
     * Shared by all instances and checked for null in every callback; it must be set before the
     * activity is created.
     */
    private static LifecycleListener lifecycleListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (lifecycleListener != null) {
            lifecycleListener.onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleListener != null) {
            lifecycleListener.onStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleListener != null) {
            lifecycleListener.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifecycleListener != null) {
            lifecycleListener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public static void start(Context context, LifecycleListener listener) {
        // Set before startActivity because onCreate reads it as soon as the activity starts.
        lifecycleListener = listener;
        Intent intent = new Intent(context, LNoticeActivity.class);
        // Android requires NEW_TASK when starting an activity from a context that is not an
        // activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * lifecycle listener
     */
    public interface LifecycleListener {

        /**
         * Each method receives the forwarding activity, which the listener can use as a UI context
         * or finish.
         */
        void onCreate(@NonNull Activity activity, Bundle savedInstanceState);
        void onStart(@NonNull Activity activity);
        void onResume(@NonNull Activity activity);
        void onRestart(@NonNull Activity activity);
        void onStop(@NonNull Activity activity);
        void onPause(@NonNull Activity activity);
        void onDestroy(@NonNull Activity activity);
        void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data);

    }
}
