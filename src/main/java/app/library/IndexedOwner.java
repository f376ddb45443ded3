/*
 * Immutable pair of an Owner and an int index, both fixed by the constructor.
 */
package app.library;

public final class IndexedOwner {
    public final int index;
    public final Owner owner;

    public IndexedOwner(Owner builder, int i) {
        super();
        index = i;
        owner = builder;
    }
}
