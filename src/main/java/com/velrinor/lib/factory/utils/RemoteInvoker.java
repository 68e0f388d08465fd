/*
 * Binds to an Android bound service and turns its binder into the interface type the subclass
 * returns from toInterface. connect binds under a lock and, given a positive timeout, busy-waits
 * until the connection callback clears the binding flag. The single-argument connect runs this on
 * a new thread without waiting. Callers either fetch the interface with getService, which returns
 * null while unconnected, or queue work with runWhenConnected, which the connection callback
 * drains. A disconnect resets the flags and the service, then calls the onDisconnected hook.
 */
package com.velrinor.lib.factory.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

public abstract class RemoteInvoker<T extends IInterface> {
    private final Context context;
    private ServiceConnection connection;
    /**
     * True from the start of connect until the connection callback fires, a disconnect arrives or
     * binding throws; the timeout loop spins on it, and volatile lets that loop see the callback's
     * write.
     */
    private volatile boolean binding;
    private volatile boolean connected;
    private T service;
    private Queue<Runnable> pendingActions = new ConcurrentLinkedQueue<Runnable>();
    private Object lock = new Object();

    public RemoteInvoker(Context ctx){
        context = ctx.getApplicationContext();
    }
    
    public boolean isConnected(){
        return connected;
    }

    /**
     * Polls until the queue is empty, so actions run in insertion order and each is removed before
     * it runs; the parameters are not used here.
     */
    protected void runPendingActions(ComponentName name, IBinder service){
        if(pendingActions == null)
            return;
        while(!pendingActions.isEmpty()){
            Runnable runnable = pendingActions.poll();
            if(runnable == null)
                continue;
            Log.i("RemoteInvoker" ,"Execute temp action...");
            runnable.run();
        }
    }

    protected abstract T toInterface(ComponentName name, IBinder service);
    protected void onDisconnected(ComponentName name){}

    public void connect(final Intent intent){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Timeout 0 skips the wait loop, so this thread only issues the bind and returns.
                connect(intent, 0);
            }
        }).start();
    }

    public boolean connect(final Intent intent, long timeout) {
        synchronized (lock){
            if(connected)
                return true;
            binding = true;
            connected = false;
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.i("RemoteInvoker",  name.getClassName() + " onServiceConnected.");
                    RemoteInvoker.this.service = RemoteInvoker.this.toInterface(name, service);
                    connected = true;
                    binding = false;

                    runPendingActions(name, service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.i("RemoteInvoker",  name.getClassName() + " onServiceDisconnected.");
                    connected = false;
                    connection = null;
                    service = null;
                    binding = false;

                    RemoteInvoker.this.onDisconnected(name);
                }
                @Override
                public void onBindingDied(ComponentName name) {
                    Log.i("RemoteInvoker",  name.getClassName() + " onBindingDied.");
                }
            };
            try {
                Log.i("RemoteInvoker","Service["+ intent.getAction() +"] connecting...");
                context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

                // With a timeout of 0 or less there is no wait, so the returned flag reflects only
                // a callback that has already run.
                if (timeout > 0) {
                    long startTime = System.currentTimeMillis();
                    while (binding) {
                        // Example: timeout 3000 started at 10000 throws once the clock reads 13000
                        // while binding is still true; the catch clears binding, and the method
                        // returns the connected flag.
                        if (System.currentTimeMillis() - startTime >= timeout) {
                            throw new TimeoutException("Service connect timeout(" + timeout + ").");
                        }
                    }
                    Log.i("RemoteInvoker","Service["+ intent.getAction() +"] connected.");
                }
            } catch (Exception e) {
                binding = false;
                Log.e("RemoteInvoker","Service["+ intent.getAction() +"] connect fail.");
                e.printStackTrace();
            }
            return connected;
        }
    }

    public T getService(){
        if(! connected){
            Log.e("RemoteInvoker", "Service unconnected.");
            return null;
        }
        return service;
    }

    /**
     * When connected, the runnable runs on the caller's thread. Otherwise it runs later during the
     * connection callback, or here if that callback drained the queue before it was added.
     */
    public void runWhenConnected(Runnable runnable){
        if(connected){
            runnable.run();
            return;
        }
        pendingActions.add(runnable);
        if(connected)
            runPendingActions(null, null);
    }
}
