/*
 * Drives a RangeValidator through a ValidationWatcher on a plain EditText, so each setText passes
 * through the watcher. Text above 255 becomes "255" and text below 0 becomes "0", each with its
 * own error message. Non-numeric text also becomes "0". An in-range value such as "128" stays as
 * typed, with the error cleared.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import input.ValidationWatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RangeValidator on a typed 0..255 field (ColorValidator: ColorSelectorTest). */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void rangeValidatorClampsTypedValues() {
        RangeValidator validator = new RangeValidator(context);
        EditText field = new EditText(context);
        field.addTextChangedListener(new ValidationWatcher(field, validator));

        field.setText("300");
        assertEquals("255", field.getText().toString());
        assertEquals(context.getString(0x7f1203ff), field.getError().toString());
        // Called directly, validate reports needUndo for the value above the range but not for the
        // below-range value checked next.
        assertTrue(validator.validate("300").needUndo);

        field.setText("-4");
        assertEquals("0", field.getText().toString());
        assertEquals(context.getString(0x7f120400), field.getError().toString());
        assertFalse(validator.validate("-4").needUndo);

        field.setText("x");
        assertEquals("0", field.getText().toString());
        assertEquals(context.getString(0x7f120294), field.getError().toString());

        field.setText("128");
        assertEquals("128", field.getText().toString());
        assertNull(field.getError());
    }
}
