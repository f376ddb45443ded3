/*
 * Steps the stored body font size by one pixel per click: kind 0 shrinks it and any other kind
 * grows it. Both branches read crengine.font.size from the owner fragment's store and fall back to
 * 12 pt converted to pixels when the key is absent. They then check the size in points against a
 * limit, write the new pixel value back as a string and ask the fragment to refresh.
 */
package app.library;

import android.view.View;

import io.gitlab.solvelia.project_s.FontSettingsFragment;
import io.gitlab.solvelia.project_s.ReaderUtils;

public final class FontSizeClickListener
        implements View.OnClickListener {
    public final int kind;
    public final FontSettingsFragment owner;

    public FontSizeClickListener(FontSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        FontSettingsFragment fragment = owner;
        switch (this.kind) {
            case 0 -> {
                int size = fragment.store.getInt(-1, "crengine.font.size");
                // -1 is the default passed to getInt, so it marks a missing setting. The 12 pt
                // fallback feeds the limit check and the step, and it is stored only if a step
                // happens.
                if (-1 == size) {
                    float defaultSize = 12.0f;
                    Logger logger = ReaderUtils.log;
                    size = (int) ReaderUtils.convert(defaultSize, Units.PT, Units.PX);
                }
                float sizePt = ReaderUtils.convert(size, Units.PX, Units.PT);
                // The limit is checked in points but the step is one pixel, so how many clicks
                // reach 3 pt depends on the unit conversion. At 3 pt or below, the click changes
                // nothing and nothing is refreshed.
                if (sizePt > 3.0f) {
                    int newSize = size - 1;
                    AppProperties settingsStore = fragment.store;
                    settingsStore.setProperty("crengine.font.size", String.valueOf(newSize));
                    fragment.refresh();
                }
            }

            default -> {
                int size = fragment.store.getInt(-1, "crengine.font.size");
                if (-1 == size) {
                    float defaultSize = 12.0f;
                    Logger logger = ReaderUtils.log;
                    size = (int) ReaderUtils.convert(defaultSize, Units.PT, Units.PX);
                }
                float sizePt = ReaderUtils.convert(size, Units.PX, Units.PT);
                // Growing stops once the size is 30 pt or more. Below that, each click adds one
                // pixel.
                if (sizePt < 30.0f) {
                    int newSize = size + 1;
                    AppProperties settingsStore = fragment.store;
                    settingsStore.setProperty("crengine.font.size", String.valueOf(newSize));
                    fragment.refresh();
                }
            }
        }
    }
}
