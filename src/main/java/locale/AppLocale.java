package locale;

import java.util.Locale;

/** The locales of numbers and texts on the settings pages: the app's current locale. */
public final class AppLocale {
    public static Locale getNumberLocale() {
        return Locale.getDefault();
    }

    public static Locale getTextLocale() {
        return Locale.getDefault();
    }
}
