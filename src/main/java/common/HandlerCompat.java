package common;

import android.os.Handler;
import android.os.HandlerThread;

import app.library.Logger;
import app.library.LoggingTask;

/**
 * The app's background thread: a looper thread, started on first use, whose tasks run inside a
 * LoggingTask. DeferredTask 12 quits its looper.
 */
public final class HandlerCompat {
    public static final Logger log = new Logger("background");
    public static final Object lock = new Object();
    public static HandlerCompat instance;
    public Handler mHandler;

    public static HandlerCompat get() {
        synchronized (lock) {
            if (instance == null) {
                HandlerThread thread = new HandlerThread("background");
                thread.start();
                instance = new HandlerCompat();
                instance.mHandler = new Handler(thread.getLooper());
            }
            return instance;
        }
    }

    public void post(Runnable task) {
        mHandler.post(new LoggingTask(task, 1));
    }
}
