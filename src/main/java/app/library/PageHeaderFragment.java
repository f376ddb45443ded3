/*
 * Shows and edits the page header's font size: the layout is inflated, the text and slider are
 * bound, the slider gets a SliderChangeListener of kind 1, and refresh fills both from the stored
 * property through SettingsHolder.showSizePt.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import io.gitlab.solvelia.project_s.R;

/** The page header's font size, set on a slider in points. */
public class PageHeaderFragment extends SettingsHolder {
    public TextView sizeText;
    public Slider sizeSlider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_header, container, false);
        sizeText = view.findViewById(R.id.header_size_text);
        sizeSlider = view.findViewById(R.id.header_size_slider);
        sizeSlider.addOnSliderTouchListener(new SliderChangeListener(1, this));
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Reads crengine.page.header.font.size in px; while it is unset (-1) both show 10 pt, and
        // the slider value is clamped into the slider's own range.
        showSizePt("crengine.page.header.font.size", 10, sizeText, sizeSlider);
    }
}
