package A;

import java.util.ArrayList;

/** The pair-adding step that CallbackAdapter.mapPreference repeats. */
public final class g_2 {
    public static void i(String name, String value, ArrayList<app.callbacks.PropertyPair> list) {
        list.add(new app.callbacks.PropertyPair(name, value));
    }
}
