/*
 * Singleton subclass of greenrobot's EventBus whose post delivers every event on the main thread.
 * It posts directly when already on the main thread and otherwise queues the post onto a
 * main-looper Handler.
 */
package kr.co.solvemex.commutecheck.util;

import android.os.Handler;
import android.os.Looper;

public class EventBus extends org.greenrobot.eventbus.EventBus {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventBus instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    // always deliver on the main thread
    @Override
    public synchronized void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // From a background thread, delivery happens later, after post has returned and
            // released its lock.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.super.post(event);
                }
            });
        }
    }
}
