package app.library;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The GUI thread's task queue: posts work to the main looper, after an optional delay. Each task
 * runs inside a LoggingTask, so a task that throws is logged and the queue goes on.
 */
public final class EventQueue {
    private static final EventQueue INSTANCE = new EventQueue();
    /** The look-up dictionary used while app.dictionary.current is not set. */
    public static final Dictionary defaultDictionary = new Dictionary("NONE");
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventQueue get() {
        return INSTANCE;
    }

    public static EventQueue instance() {
        return INSTANCE;
    }

    public static EventQueue getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable task) {
        INSTANCE.handler.postAtTime(new LoggingTask(task, 2), task, SystemClock.uptimeMillis());
    }

    /** Removes the queued runs of a task. */
    public static void remove(Runnable task) {
        INSTANCE.handler.removeCallbacksAndMessages(task);
    }

    public void post(Runnable task, long delayMs) {
        handler.postAtTime(new LoggingTask(task, 0), task, SystemClock.uptimeMillis() + delayMs);
    }

    public void schedule(Runnable task, long delayMs) {
        post(task, delayMs);
    }

    public void postDelayed(Runnable task, long delayMs) {
        post(task, delayMs);
    }
}
