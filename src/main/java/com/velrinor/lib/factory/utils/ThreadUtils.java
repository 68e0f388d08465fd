/*
 * Tells whether a thread is the one running the main Looper; the no-argument form checks the
 * calling thread.
 */
package com.velrinor.lib.factory.utils;

import android.os.Looper;

public class ThreadUtils {


    public static boolean isMainThread(){
        return isMainThread(
                Thread.currentThread());
    }

    public static boolean isMainThread(Thread currentThread){
        return Looper.getMainLooper().getThread() ==
                currentThread;
    }
}
