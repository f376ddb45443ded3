package app.library;

/** The shared logger that the app's tasks and queues read under their several names. */
public final class AppConstants {
    public static final Logger log = new Logger("app");
    public static final Logger logger = log;
    public static final Logger eventKey = log;
    public static final Logger defaultEventKey = log;
    public static final Logger key = log;

    private AppConstants() {
    }
}
