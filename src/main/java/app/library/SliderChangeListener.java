/*
 * Acts when the user lets go of one of several sliders, chosen by kind: 0 jumps the reader to a
 * page, 1 and 2 set the page header and body font sizes, and any other kind sets the space
 * condensing percent. The font sliders work in points while the store keeps pixels, so their
 * values are converted and rounded first. Each branch writes and refreshes only when the rounded
 * value differs from the stored or current one.
 */
package app.library;

import com.google.android.material.slider.Slider;

import io.gitlab.solvelia.project_s.FontSettingsFragment;
import io.gitlab.solvelia.project_s.ReaderUtils;
import io.gitlab.solvelia.project_s.ReaderView;
import math.MathUtils;

public final class SliderChangeListener
        implements Slider.OnSliderTouchListener {
    public final int kind;
    public final Object owner;

    public SliderChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onStartTrackingTouch(Slider baseSlider) {
        // Only kind 0 reacts to a touch starting, and tracking stays true until
        // onStopTrackingTouch clears it.
        switch (this.kind) {
            case 0 -> {
                GoPanelPopup popup = (GoPanelPopup) this.owner;
                popup.tracking = true;
            }

        }
    }

    @Override
    public final void onStopTrackingTouch(Slider baseSlider) {
        Slider value = baseSlider;
        switch (this.kind) {
            case 0 -> {
                Slider slider = (Slider) value;
                GoPanelPopup popup = (GoPanelPopup) this.owner;
                popup.tracking = false;
                int position = MathUtils.roundToInt(slider.getValue());
                // The rounded slider value is compared with the popup's currentValue. For example,
                // releasing at 12.4 while currentValue is 12 rounds to 12, so no jump happens. A
                // null holder also skips the jump.
                if (position != popup.currentValue) {
                    ReaderViewHolder holder = (ReaderViewHolder) popup.holder;
                    if (holder != null) {
                        ReaderView readerView = holder.view;
                        ReaderView.goToPage(readerView, position);
                    }
                }
            }

            case 1 -> {
                Slider slider = (Slider) value;
                float sizePt = slider.getValue();
                Logger logger = ReaderUtils.log;
                // The point value is converted to pixels and rounded before the comparison. The
                // default -1 makes a missing key differ from any non-negative size, so the first
                // release writes it.
                int size = MathUtils.roundToInt(ReaderUtils.convert(sizePt, Units.PT, Units.PX));
                PageHeaderFragment fragment = (PageHeaderFragment) this.owner;
                if (fragment.store.getInt(-1, "crengine.page.header.font.size") != size) {
                    AppProperties settingsStore = fragment.store;
                    settingsStore.setProperty("crengine.page.header.font.size", String.valueOf(size));
                    fragment.refresh();
                }
            }

            case 2 -> {
                Slider slider = (Slider) value;
                int size = MathUtils.roundToInt(ReaderUtils.convert(slider.getValue(), Units.PT, Units.PX));
                FontSettingsFragment fragment = (FontSettingsFragment) this.owner;
                if (fragment.store.getInt(-1, "crengine.font.size") != size) {
                    AppProperties settingsStore = fragment.store;
                    settingsStore.setProperty("crengine.font.size", String.valueOf(size));
                    fragment.refresh();
                }
            }

            default -> {
                Slider slider = (Slider) value;
                FontSettingsHolder holder = (FontSettingsHolder) this.owner;
                int condensing = MathUtils.roundToInt(slider.getValue());
                // 75 is the fallback for a missing key, so releasing the slider at 75 with nothing
                // stored writes nothing.
                int stored = holder.store.getInt(75,
                        "crengine.style.space.condensing.percent");
                if (stored != condensing) {
                    AppProperties settingsStore = holder.store;
                    settingsStore.setProperty("crengine.style.space.condensing.percent",
                            String.valueOf(condensing));
                    holder.refresh();
                }
            }
        }
    }
}
