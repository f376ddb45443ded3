package t1;

/** A property name and its value, as CallbackAdapter.mapPreference yields them. */
public final class b_2 {
    public final String name;
    public final String value;

    public b_2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
