package app.library;

/** The owner that an IndexedOwner pairs with an index; the code names no members of it. */
public interface Owner {
}
