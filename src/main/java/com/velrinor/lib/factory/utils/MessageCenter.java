package com.velrinor.lib.factory.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers messages to receivers registered under a name, on the main thread.
 */
public class MessageCenter {

    private static final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void register(Receiver receiver) {
        receivers.add(receiver);
    }

    /**
     * Posts the message to every receiver of that name, until one returns true.
     */
    public static void send(final String receiverName, final Message msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : receivers) {
                    if (receiver.name.equals(receiverName) && receiver.handleMessage(msg.what, msg)) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Runs the message's action, if it has one.
     */
    public static void execute(Message msg) {
        if (msg.action != null) {
            msg.action.run();
        }
    }

    /**
     * Drops the messages not yet delivered.
     */
    public static void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public abstract static class Receiver {
        private final String name;

        public Receiver(String name) {
            this.name = name;
        }

        /**
         * Returns true when the message is handled and goes to no other receiver.
         */
        public abstract boolean handleMessage(int what, Message msg);
    }

    public static class Message {
        public int what;
        /** Keys that say what each entry of params is for. */
        public String type = "";
        public Object[] params = new Object[0];
        /** What execute runs. */
        public Runnable action;
    }
}
