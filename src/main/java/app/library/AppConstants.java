package app.library;

/**
 * The shared logger that the app's tasks and queues read under their several names. It is also
 * the companion object of several classes (DocumentPicker, InfoFragment, ReaderActivity,
 * SettingsActivity), which the shrinker merged into this one class.
 */
public final class AppConstants {
    public static final Logger log = new Logger("app");
    public static final Logger logger = log;
    public static final Logger eventKey = log;
    public static final Logger defaultEventKey = log;
    public static final Logger key = log;

    public AppConstants() {
    }
}
