package app.library;

import android.view.View;
import android.widget.AdapterView;

/** The spinners' counterpart of FontSettingsTextWatcher, below API 26. */
public final class FontSettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final FontSettingsHolder holder;
    public final int kind;

    public FontSettingsSpinnerListener(FontSettingsHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FontSettingsTextWatcher.select(holder, kind, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
