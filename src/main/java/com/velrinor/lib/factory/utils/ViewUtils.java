/*
 * Enables or disables a view and, if it is a ViewGroup, its direct children, running at once on
 * the main thread or else posting to the view's queue.
 */
package com.velrinor.lib.factory.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    public static void setEnabled(final View view, final boolean enabled){
        if(view == null)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setEnabled(enabled);
                if(view instanceof ViewGroup){
                    // Only one level deep: grandchildren keep their current state.
                    for(int i=0; i < ((ViewGroup) view).getChildCount();i++){
                        ((ViewGroup) view).getChildAt(i).setEnabled(enabled);
                    }
                }
            }
        };

        if(ThreadUtils.isMainThread()){
            runnable.run();
        }else{
            view.post(runnable);
        }
    }
}
