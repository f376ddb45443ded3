/*
 * Builds the font page from its layout and wires the size buttons and slider to listeners that are
 * given this fragment. A FontSettingsHolder manages the other views over the shared store, and
 * refresh redraws everything from the stored values.
 */
package io.gitlab.solvelia.project_s;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import app.library.FontSettingsHolder;
import app.library.FontSizeClickListener;
import app.library.SettingsHolder;
import app.library.SliderChangeListener;

/** The font page: the font size (buttons and slider, in points) and FontSettingsHolder's settings. */
public class FontSettingsFragment extends SettingsHolder {
    public TextView sizeText;
    public Slider sizeSlider;
    public FontSettingsHolder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_settings, container, false);
        sizeText = view.findViewById(R.id.font_size_text);
        sizeSlider = view.findViewById(R.id.font_size_slider);
        // Both buttons share one listener class, told apart only by the 0 and 1 passed in.
        view.findViewById(R.id.font_size_decrease).setOnClickListener(new FontSizeClickListener(this, 0));
        view.findViewById(R.id.font_size_increase).setOnClickListener(new FontSizeClickListener(this, 1));
        sizeSlider.addOnSliderTouchListener(new SliderChangeListener(2, this));
        // The holder must exist before refresh, which calls into it; this first refresh fills the
        // views before they are shown.
        holder = new FontSettingsHolder(view, store);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        showSizePt("crengine.font.size", 12, sizeText, sizeSlider);
        holder.refresh();
    }
}
