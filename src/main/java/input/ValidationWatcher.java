package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.validation.ValidationResult;

/**
 * Checks each edit of a field with an InputValidator: a result's replacement takes the field's
 * place, else a needed undo puts back the text before the edit; the validator's message shows as
 * the field's error.
 */
public final class ValidationWatcher implements TextWatcher {
    private final EditText field;
    private final InputValidator validator;
    private String previous = "";

    public ValidationWatcher(EditText field, InputValidator validator) {
        this.field = field;
        this.validator = validator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previous = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ValidationResult result = validator.validate(s.toString());
        String error = validator.errorMessage;
        String text = result.replacement != null ? result.replacement : result.needUndo ? previous : null;
        if (text != null && !text.contentEquals(s)) {
            s.replace(0, s.length(), text);
        }
        field.setError(error);
    }
}
