/*
 * Checks typed text as a possibly unfinished hex color: a '#' followed by zero to six hex digits.
 * While typing, "#", "#1A" and "#ff00ff" pass. "#12G" fails and asks for an undo. An empty string
 * also fails, but without an undo. Any failure sets a localized error message, and a match clears
 * it.
 */
package app.validation;

import app.common.Guards;

import input.InputValidator;

import android.content.Context;

import java.util.regex.Pattern;
import io.gitlab.solvelia.project_s.R;

public final class ColorValidator extends InputValidator {
    public final Pattern pattern;

    public ColorValidator(Context context) {
        super(0, 0);
        this.context = context;
        // The {0,6} bound accepts partial input, so a full six-digit color is not required here.
        Pattern pattern = Pattern.compile("^#[0-9a-fA-F]{0,6}$");
        Guards.checkExpressionNotNull(pattern, "compile(...)");
        this.pattern = pattern;
    }

    @Override
    public final ValidationResult validate(String text) {
        ValidationResult validationResult = new ValidationResult();
        if (this.pattern.matcher(text).matches()) {
            validationResult.res = true;
            this.errorMessage = null;
        } else {
            // Empty text fails because it lacks the '#', but only non-empty text is flagged for
            // undo.
            if (text.length() > 0) {
                validationResult.needUndo = true;
            }
            this.errorMessage = this.context.getString(R.string.input_invalid_hex_color);
        }
        return validationResult;
    }
}
