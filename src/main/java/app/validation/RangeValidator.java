/*
 * Checks typed text as an integer from 0 up to a fixed maximum of 255 and stores a localized error
 * message for the caller. In-range values pass with the error cleared. Negative values get the
 * replacement "0". Values above 255 get "255" and an undo request. Text that does not parse, such
 * as "" or "12a", gets the replacement "0".
 */
package app.validation;

import input.InputValidator;

import android.content.Context;
import io.gitlab.solvelia.project_s.R;

public final class RangeValidator extends InputValidator {
    public final int maxValue;

    public RangeValidator(Context context) {
        super(0, 0);
        this.context = context;
        this.maxValue = 255;
    }

    @Override
    public final ValidationResult validate(String text) {
        Context context = (Context) this.context;
        ValidationResult validationResult = new ValidationResult();
        try {
            int value = Integer.parseInt(text);
            // For example, "-5" yields the replacement "0" with no undo, while "300" takes the
            // branch below and yields "255" with needUndo set.
            if (value < 0) {
                this.errorMessage = context.getString(R.string.input_value_too_small);
                validationResult.replacement = String.valueOf(0);
                return validationResult;
            } else if (value <= this.maxValue) {
                validationResult.res = true;
                this.errorMessage = null;
                return validationResult;
            } else {
                this.errorMessage = context.getString(R.string.input_value_too_big);
                validationResult.replacement = String.valueOf(this.maxValue);
                validationResult.needUndo = true;
                return validationResult;
            }
        } catch (NumberFormatException e) {
            this.errorMessage = context.getString(R.string.input_not_a_number);
            validationResult.replacement = String.valueOf(0);
            return validationResult;
        }
    }
}
