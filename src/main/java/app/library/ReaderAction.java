package app.library;

/** A reader action, by the id that key and tap-zone settings store. */
public final class ReaderAction {
    public static final ReaderAction DEFAULT = new ReaderAction("DEFAULT");
    public final String id;

    public ReaderAction(String id) {
        this.id = id;
    }
}
