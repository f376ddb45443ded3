package app.callbacks;

/** A property name and its value, as CallbackAdapter.mapPreference yields them. */
public final class PropertyPair {
    public final String name;
    public final String value;

    public PropertyPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
