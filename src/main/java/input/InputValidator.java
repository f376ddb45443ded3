package input;

import android.content.Context;

import app.validation.ValidationResult;

/** Checks a text typed into a field; errorMessage holds the last check's message (null once valid). */
public abstract class InputValidator {
    public Context context;
    public String errorMessage;

    // Both subclasses pass 0, 0; nothing reads them.
    public InputValidator(int unused, int unusedToo) {
    }

    public abstract ValidationResult validate(String text);
}
