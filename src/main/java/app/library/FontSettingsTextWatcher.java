package app.library;

import android.text.Editable;
import android.text.TextWatcher;

import widgets.SelectionHelper;

/** Writes the item chosen in a font dropdown: kind 0 gamma, 1 hinting mode, 2 shaping mode. */
public final class FontSettingsTextWatcher implements TextWatcher {
    public final FontSettingsHolder holder;
    public final int kind;

    public FontSettingsTextWatcher(FontSettingsHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int position = SelectionHelper.indexOf(kind == 0 ? holder.gammaDropdown
                : kind == 1 ? holder.hintingDropdown : holder.shapingDropdown);
        if (position >= 0) select(holder, kind, position);
    }

    /** Stores the value at position, only when it differs from the stored one. */
    static void select(FontSettingsHolder holder, int kind, int position) {
        String key, value;
        if (kind == 0) {
            key = "font.gamma";
            value = String.valueOf(FontSettingsHolder.gammaSteps[position]);
            String stored = holder.store.getProperty(key, "1.0");
            if (Float.parseFloat(stored) == FontSettingsHolder.gammaSteps[position]) return;
        } else if (kind == 1) {
            key = "font.hinting.mode";
            if (holder.store.getInt(0, key) == position) return;
            value = String.valueOf(position);
        } else {
            key = "font.shaping.mode";
            int stored = holder.store.getInt(0, key);
            // Modes 0 and 1 both show as position 0, mode 2 as position 1.
            if ((stored == 2 ? 1 : 0) == position) return;
            value = position == 1 ? "2" : "0";
        }
        holder.store.setProperty(key, value);
        holder.refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
