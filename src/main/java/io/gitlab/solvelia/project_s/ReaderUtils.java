package io.gitlab.solvelia.project_s;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.library.Logger;
import app.library.Units;

/** Small helpers shared by the screens: unit conversion, array search, list replacement. */
public final class ReaderUtils {
    public static final Logger log = new Logger("utils");

    private ReaderUtils() {
    }

    /** Converts a length between px, dp and pt with the display's metrics. */
    public static float convert(float value, Units from, Units to) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = from == Units.PX ? value
                : TypedValue.applyDimension(from == Units.DP ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PT, value, metrics);
        return to == Units.PX ? px
                : px / TypedValue.applyDimension(to == Units.DP ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PT, 1f, metrics);
    }

    public static float convertUnits(float value, Units from, Units to) {
        return convert(value, from, to);
    }

    /** The index of value in values, or -1. */
    public static int indexOf(float value, float[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the list's contents with the new items and tells the adapter. */
    @SuppressWarnings("unchecked")
    public static void replaceItems(ArrayList items, ArrayList newItems, RecyclerView.Adapter<?> adapter) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
    }
}
