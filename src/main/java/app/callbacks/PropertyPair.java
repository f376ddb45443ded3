package app.callbacks;

import java.util.ArrayList;

/** A property name and its value, as CallbackAdapter.mapPreference yields them. */
public final class PropertyPair {
    public final String name;
    public final String value;

    public PropertyPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The pair-adding step that CallbackAdapter.mapPreference repeats. */
    public static void add(String name, String value, ArrayList<PropertyPair> list) {
        list.add(new PropertyPair(name, value));
    }
}
