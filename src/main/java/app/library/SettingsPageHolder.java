package app.library;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/** A settings page on a view: reads its values from the properties and writes them back there. */
public abstract class SettingsPageHolder {
    public final View view;
    public final Context context;
    public final AppProperties properties;
    public final AppProperties store;

    public SettingsPageHolder(View view, AppProperties props) {
        this.view = view;
        this.context = view.getContext();
        this.properties = props;
        this.store = props;
    }

    public abstract void prepare();

    public abstract void applyData(HashMap data);

    public abstract void updateViews();

    /** Shows the current values again. */
    public void refresh() {
        updateViews();
    }
}
