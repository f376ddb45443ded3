package app.library;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;

import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderUtils;
import io.gitlab.solvelia.project_s.SettingsActivity;

/** A settings page: writes into the settings screen's properties and shows them again on refresh. */
public abstract class SettingsHolder extends Fragment {
    public AppProperties store;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store = ((SettingsActivity) context).mProperties;
    }

    /** Shows the current values again. */
    public abstract void refresh();

    /** Shows the size in px stored under key (defaultPt while unset) in points, on text and slider. */
    protected void showSizePt(String key, float defaultPt, TextView text, Slider slider) {
        int size = store.getInt(-1, key);
        float pt = size == -1 ? defaultPt : ReaderUtils.convert(size, Units.PX, Units.PT);
        text.setText(getString(R.string.font_size_pt, pt));
        slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), pt)));
    }
}
