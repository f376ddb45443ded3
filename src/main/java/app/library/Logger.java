package app.library;

import android.util.Log;

/** A tagged logger over android.util.Log; the app's classes keep one each in a static field. */
public final class Logger extends EventKey {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
