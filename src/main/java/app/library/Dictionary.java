package app.library;

/** A look-up dictionary, by the id that app.dictionary.current stores. */
public final class Dictionary {
    public final String id;

    public Dictionary(String id) {
        this.id = id;
    }
}
