package app.library;

/**
 * The companion objects of several classes (DocumentPicker, InfoFragment, ReaderActivity,
 * SettingsActivity), which the shrinker merged into this one class.
 */
public final class AppConstants {
}
