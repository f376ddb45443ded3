package app.library;

import android.view.View;

/** Steps the space-condensing percent down (kind 0) or up (kind 1) by one within 25..100. */
public final class FontSettingsButtonListener implements View.OnClickListener {
    public final FontSettingsHolder holder;
    public final int kind;

    public FontSettingsButtonListener(FontSettingsHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int percent = holder.store.getInt(75, "crengine.style.space.condensing.percent");
        percent = Math.max(25, Math.min(100, kind == 0 ? percent - 1 : percent + 1));
        holder.store.putInt(percent, "crengine.style.space.condensing.percent");
        holder.refresh();
    }
}
