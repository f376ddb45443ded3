package A;

import java.util.ArrayList;

/** The pair-adding step that CallbackAdapter.mapPreference repeats. */
public final class g_2 {
    public static void i(String name, String value, ArrayList<t1.b_2> list) {
        list.add(new t1.b_2(name, value));
    }
}
