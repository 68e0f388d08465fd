/*
 * Shows text through one shared Toast, so each call updates and reshows the same toast object.
 * Every overload funnels into the four-argument show. It returns early when disabled or given a
 * null context, passes the text through a TextConverter if one is set, and runs the work on the
 * main thread directly or by posting it to the main Looper.
 */
package com.velrinor.lib.factory.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created lazily from the first caller's application context and never cleared here.
     */
    private static Toast toast;
    private static TextConverter converter;
    private static boolean enabled = true;

    /**
     * check this method out, return the result is the current process of UI thread.
     */
    static boolean isMainThread(){
        return
                Looper.getMainLooper().getThread() ==
                        Thread.currentThread();
    }

    public static void show(Context ctx, int res, int duration){
        show(ctx, ctx.getString(res), duration);
    }

    public static void show(Context ctx, String content){
        show(ctx, content, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String text, final int duration){
        // Gravity -1 leaves the toast's existing gravity as it is.
        show(context, text, duration, -1);
    }

    public static void show(final Context context, final String text, final int duration, final int gravity){
        if(!enabled)
            return;

        if(context == null)
            return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null)
                        toast = Toast.makeText(context.getApplicationContext(), "", duration);

                    if (converter != null) {
                        toast.setText(converter.convert(text));
                    } else
                        toast.setText(text);

                    // Set on every call because the toast is reused.
                    toast.setDuration(duration);
                    if (gravity != -1)
                        toast.setGravity(gravity, 0, 0);
                    toast.show();
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        };

        if(isMainThread()){
            runnable.run();
        }else{
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface TextConverter{
        String convert(String text);
    }
}
