/*
 * Formats a slider's value as the condensing_percent string, with the value rounded to a whole
 * number and the string resolved through the owner's context.
 */
package formatting;

import com.google.android.material.slider.LabelFormatter;

import app.library.FontSettingsHolder;
import io.gitlab.solvelia.project_s.R;

/** A slider's value label; kind 8 shows the space-condensing percent of a FontSettingsHolder. */
public final class SliderLabelFormatter implements LabelFormatter {
    public final int kind;
    public final Object owner;

    public SliderLabelFormatter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast needs owner to be a FontSettingsHolder. Math.round turns 37.6 into 38 and 37.4
        // into 37.
        return ((FontSettingsHolder) owner).context.getString(R.string.condensing_percent, Math.round(value));
    }
}
