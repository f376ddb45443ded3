package app.library;

/** A storage root: its path and the label it is shown by. */
public final class StorageLocation {
    public final String path;
    public final String name;

    public StorageLocation(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
