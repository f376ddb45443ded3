package app.library;

/** The type under which some tasks read the shared logger (see AppConstants, LoggerHolder). */
public abstract class EventKey {
}
