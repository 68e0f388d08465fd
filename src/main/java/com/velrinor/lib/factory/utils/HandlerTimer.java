/*
 * Runs a countdown or open-ended timer through a Handler's message queue. schedule stops any
 * previous timer, then builds a Handler on the calling thread's Looper and sends message 0, which
 * records the start time. Message 1 then reposts itself every noticePeriod ms. It reports elapsed
 * time when duration is -1 and remaining time otherwise, and sends message 3 for onFinish once
 * duration has passed. stop clears pending start and tick messages and queues message 2 for
 * onStop.
 */
package com.velrinor.lib.factory.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerTimer {
    public interface TimerListener{
        public void onStart(long begin);
        public void onTick(long ms);
        public void onFinish(long end);
        public void onStop(long time);
    }

    public static HandlerTimer create(){
        return new HandlerTimer();
    }

    /**
     * Replaced on each schedule call; stop and start do nothing until schedule has set it.
     */
    Handler handler;

    /**
     * @param duration -1 means always notice the tick callback
     */
    public void schedule(long duration, long noticePeriod, TimerListener listener){
        // Ending the old handler first cancels its pending tick chain and lets its listener get
        // onStop before the new timer starts.
        stop();
        handler = new Handler(){
            long startTime = 0;
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        startTime = System.currentTimeMillis();
                        listener.onStart(startTime);
                        handler.sendEmptyMessage(1);
                        break;
                    case 1:
                        long delta = Math.abs(startTime - System.currentTimeMillis());

                        if(duration == -1){
                            listener.onTick(delta);
                            handler.sendEmptyMessageDelayed(1, noticePeriod);
                        }else if(delta < duration && delta >= 0) {
                            // Example: duration 5000 and delta 2000 report 3000 remaining; once
                            // delta reaches 5000 the else branch sends 3 and the ticks stop.
                            listener.onTick(duration - delta);
                            handler.sendEmptyMessageDelayed(1, noticePeriod);
                        }else
                            handler.sendEmptyMessage(3);
                        break;
                    case 2:
                        listener.onStop(System.currentTimeMillis());
                        break;
                    case 3:
                        listener.onFinish(System.currentTimeMillis());
                        break;
                }
            }
        };
        start();
    }

    public void stop(){
        if(handler == null)
            return;
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(2);
    }

    public void start(){
        if(handler == null)
            return;
        handler.removeMessages(0);
        handler.removeMessages(1);
        // Removing first means repeated start calls queue one start, which resets startTime, and
        // leave a single chain of ticks.
        handler.sendEmptyMessage(0);
    }
}
