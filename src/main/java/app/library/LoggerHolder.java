package app.library;

/** The shared logger under the name DelayedPostAction reads. */
public final class LoggerHolder {
    public static final Logger key = AppConstants.log;

    private LoggerHolder() {
    }
}
