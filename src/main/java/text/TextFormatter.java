package text;

import android.widget.TextView;

import java.util.Locale;

public final class TextFormatter {
    /** Shows text in the view under the given text locale. */
    public static void apply(TextView view, Locale locale, String text) {
        view.setTextLocale(locale);
        view.setText(text);
    }
}
