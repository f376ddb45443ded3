/*
 * Settings page holder for font rendering: it binds gamma, hinting and shaping pickers, a
 * space-condensing slider and its two step buttons, and fills them from the stored properties. The
 * constructor finds the views, builds the gamma labels and attaches listeners, each getting this
 * holder and a small tag. updateViews reads font.gamma, font.hinting.mode, font.shaping.mode and
 * the condensing percent and moves every control to match. Each picker is a dropdown on API 26 and
 * up or a spinner below, so the code uses whichever of the pair is non-null.
 */
package app.library;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.common.Guards;
import formatting.SliderLabelFormatter;
import io.gitlab.solvelia.project_s.ReaderUtils;
import locale.AppLocale;
import text.TextFormatter;
import widgets.SelectionHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import io.gitlab.solvelia.project_s.R;

public final class FontSettingsHolder extends SettingsPageHolder {
    /**
     * Gamma choices in ascending order, 48 values from 0.3 to 4.0, with 1.0 at position 15. The
     * labels and both pickers share these positions, so inserting a value shifts every later index
     * and breaks the fixed 48 and 15 used below.
     */
    public static final float[] gammaSteps = new float[]{0.3f, 0.35f, 0.4f, 0.45f, 0.5f, 0.55f, 0.6f, 0.65f, 0.7f, 0.75f, 0.8f, 0.85f, 0.9f, 0.95f, 0.98f, 1.0f, 1.02f, 1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 1.4f, 1.45f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f, 2.1f, 2.2f, 2.3f, 2.4f, 2.5f, 2.6f, 2.7f, 2.8f, 2.9f, 3.0f, 3.1f, 3.2f, 3.4f, 3.6f, 3.8f, 4.0f};
    /**
     * For each of gamma, hinting and shaping, the constructor sets exactly one of the dropdown and
     * the spinner; the other stays null.
     */
    public final MaterialAutoCompleteTextView gammaDropdown;
    public final Spinner gammaSpinner;
    public final MaterialAutoCompleteTextView hintingDropdown;
    public final Spinner hintingSpinner;
    public final MaterialAutoCompleteTextView shapingDropdown;
    public final Spinner shapingSpinner;
    public final Slider condensingSlider;
    public final TextView condensingLabel;
    public final Button decreaseButton;
    public final Button increaseButton;

    public FontSettingsHolder(View view, AppProperties props) {
        super(view, props);

        Guards.checkNotNullParameter(props, "props");

        // Dropdowns on API 26+, spinners below
        if (Build.VERSION.SDK_INT >= 26) {
            this.gammaDropdown = view.findViewById(R.id.gamma_dropdown);
            this.hintingDropdown = view.findViewById(R.id.hinting_dropdown);
            this.shapingDropdown = view.findViewById(R.id.shaping_dropdown);
            this.gammaSpinner = null;
            this.hintingSpinner = null;
            this.shapingSpinner = null;
        } else {
            this.gammaDropdown = null;
            this.hintingDropdown = null;
            this.shapingDropdown = null;
            this.gammaSpinner = view.findViewById(R.id.gamma_spinner);
            this.hintingSpinner = view.findViewById(R.id.hinting_spinner);
            this.shapingSpinner = view.findViewById(R.id.shaping_spinner);
        }

        // The condensing controls exist on every API level, so they are looked up outside the
        // version branch and cast straight to their widget types.
        View sliderView = view.findViewById(R.id.condensing_slider);
        Guards.checkNotNullExpressionValue(sliderView, "findViewById(...)");
        this.condensingSlider = (Slider) sliderView;
        View labelView = view.findViewById(R.id.condensing_label);
        Guards.checkNotNullExpressionValue(labelView, "findViewById(...)");
        this.condensingLabel = (TextView) labelView;
        View decreaseView = view.findViewById(R.id.condensing_decrease);
        Guards.checkNotNullExpressionValue(decreaseView, "findViewById(...)");
        this.decreaseButton = (Button) decreaseView;
        View increaseView = view.findViewById(R.id.condensing_increase);
        Guards.checkNotNullExpressionValue(increaseView, "findViewById(...)");
        this.increaseButton = (Button) increaseView;

        // Labels show one or two fraction digits in the app's number locale: 1.0 becomes "1.0"
        // rather than "1", 0.98 stays "0.98", and a locale with a decimal comma gives "1,0".
        final NumberFormat gammaFormat = NumberFormat.getNumberInstance(AppLocale.getNumberLocale());
        gammaFormat.setMinimumFractionDigits(1);
        gammaFormat.setMaximumFractionDigits(2);

        ArrayList gammaLabels = new ArrayList(48);
        float[] fArr = gammaSteps;
        // Label i is the text for gammaSteps[i], so a picked position maps straight back to its
        // gamma value.
        for (int i = 0; i < 48; i++) {
            gammaLabels.add(gammaFormat.format(Float.valueOf(fArr[i])));
        }
        String[] gammaItems = (String[]) gammaLabels.toArray(new String[0]);

        MaterialAutoCompleteTextView materialAutoCompleteTextView = this.gammaDropdown;
        if (materialAutoCompleteTextView != null) {
            materialAutoCompleteTextView.setSimpleItems(gammaItems);
        }
        MaterialAutoCompleteTextView materialAutoCompleteTextView2 = this.gammaDropdown;
        if (materialAutoCompleteTextView2 != null) {
            // The second argument tags the control for the shared listener classes: 0 for gamma, 1
            // for hinting, 2 for shaping, on both the dropdown and the spinner path.
            materialAutoCompleteTextView2.addTextChangedListener(new FontSettingsTextWatcher(this, 0));
        }

        Spinner spinner = this.gammaSpinner;
        if (spinner != null) {
            SelectionHelper.setItems(spinner, gammaItems);
        }
        Spinner spinner2 = this.gammaSpinner;
        if (spinner2 != null) {
            spinner2.setOnItemSelectedListener(new FontSettingsSpinnerListener(this, 0));
        }

        // Unlike gamma, the hinting and shaping dropdowns get no items from code here; only their
        // spinners are filled, from array resources.
        MaterialAutoCompleteTextView materialAutoCompleteTextView3 = this.hintingDropdown;
        if (materialAutoCompleteTextView3 != null) {
            materialAutoCompleteTextView3.addTextChangedListener(new FontSettingsTextWatcher(this, 1));
        }
        Spinner spinner3 = this.hintingSpinner;
        if (spinner3 != null) {
            SelectionHelper.setItemsFromArray(spinner3, R.array.font_hinting_modes);
        }
        Spinner spinner4 = this.hintingSpinner;
        if (spinner4 != null) {
            spinner4.setOnItemSelectedListener(new FontSettingsSpinnerListener(this, 1));
        }

        MaterialAutoCompleteTextView materialAutoCompleteTextView4 = this.shapingDropdown;
        if (materialAutoCompleteTextView4 != null) {
            materialAutoCompleteTextView4.addTextChangedListener(new FontSettingsTextWatcher(this, 2));
        }
        Spinner spinner5 = this.shapingSpinner;
        if (spinner5 != null) {
            SelectionHelper.setItemsFromArray(spinner5, R.array.font_shaping_modes);
        }
        Spinner spinner6 = this.shapingSpinner;
        if (spinner6 != null) {
            spinner6.setOnItemSelectedListener(new FontSettingsSpinnerListener(this, 2));
        }

        TextView condensingInfo = view.findViewById(R.id.condensing_info);
        Guards.checkNotNull(condensingInfo);
        TextFormatter.apply(condensingInfo, AppLocale.getTextLocale(), condensingInfo.getText().toString());

        // Label behavior 0 is the Material slider's floating label; the formatter and the touch
        // listener receive this holder with tags 8 and 3.
        this.condensingSlider.setLabelBehavior(0);
        this.condensingSlider.setLabelFormatter(new SliderLabelFormatter(8, this));
        this.condensingSlider.addOnSliderTouchListener(new SliderChangeListener(3, this));

        // Tag 0 goes to the decrease button and tag 1 to the increase button.
        this.decreaseButton.setOnClickListener(new FontSettingsButtonListener(this, 0));
        this.increaseButton.setOnClickListener(new FontSettingsButtonListener(this, 1));
    }

    @Override
    public final void prepare() {
    }

    /**
     * The map is only null-checked; this page takes nothing from it.
     */
    @Override
    public final void applyData(HashMap hashMap) {
        Guards.checkNotNullParameter(hashMap, "data");
    }

    @Override
    public final void updateViews() {
        int shapingIndex;
        float gamma;
        // A missing or unparsable font.gamma falls back to 1, which is gammaSteps[15].
        String property = properties.getProperty("font.gamma");
        if (property != null) {
            try {
                gamma = Float.parseFloat(property);
            } catch (Exception unused) {
                gamma = 1;
            }
        } else {
            gamma = 1;
        }
        int gammaIndex = ReaderUtils.indexOf(gamma, gammaSteps);
        // Falls back to 1.0 when the stored gamma is not in the list
        int selectedGamma = 15;
        // A stored "0.98" selects position 14 and "2.0" selects position 31; an index outside
        // 0..47 leaves 15.
        if (gammaIndex >= 0 && gammaIndex < gammaSteps.length) {
            selectedGamma = gammaIndex;
        }

        MaterialAutoCompleteTextView materialAutoCompleteTextView = this.gammaDropdown;
        if (materialAutoCompleteTextView != null) {
            SelectionHelper.select(materialAutoCompleteTextView, selectedGamma);
        }
        Spinner spinner = this.gammaSpinner;
        if (spinner != null) {
            spinner.setSelection(selectedGamma);
        }

        // The stored hinting mode is used directly as the list position, with 0 passed as the
        // default.
        int hintingMode = properties.getInt(0, "font.hinting.mode");
        MaterialAutoCompleteTextView materialAutoCompleteTextView2 = this.hintingDropdown;
        if (materialAutoCompleteTextView2 != null) {
            SelectionHelper.select(materialAutoCompleteTextView2, hintingMode);
        }
        Spinner spinner2 = this.hintingSpinner;
        if (spinner2 != null) {
            spinner2.setSelection(hintingMode);
        }

        int shapingMode = properties.getInt(0, "font.shaping.mode");
        // Stored shaping modes 0 and 1 both show as the first entry and 2 as the second; any other
        // value shows the first, so modes 0 and 1 look the same in the picker.
        switch (shapingMode) {
            case 0:
            case 1:
                shapingIndex = 0;
                break;
            case 2:
                shapingIndex = 1;
                break;
            default:
                shapingIndex = 0;
                break;
        }

        MaterialAutoCompleteTextView materialAutoCompleteTextView3 = this.shapingDropdown;
        if (materialAutoCompleteTextView3 != null) {
            SelectionHelper.select(materialAutoCompleteTextView3, shapingIndex);
        }
        Spinner spinner3 = this.shapingSpinner;
        if (spinner3 != null) {
            spinner3.setSelection(shapingIndex);
        }

        // The label text and both button states below follow this same value, with 75 passed as
        // the default.
        int condensingPercent = properties.getInt(75, "crengine.style.space.condensing.percent");
        Slider slider = this.condensingSlider;
        slider.setValue(condensingPercent);
        String string = context.getString(R.string.condensing_percent, condensingPercent);
        this.condensingLabel.setText(string);

        // The buttons keep the value within 25..100: at 25 decrease is disabled, at 100 increase
        // is disabled, and at the default 75 both stay enabled.
        boolean canDecrease = condensingPercent > 25;
        this.decreaseButton.setEnabled(canDecrease);
        boolean canIncrease = condensingPercent < 100;
        this.increaseButton.setEnabled(canIncrease);
    }
}
