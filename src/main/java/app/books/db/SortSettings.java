/*
 * Serializable, mutable pair of a sort order and a descending flag, compared by value.
 */
package app.books.db;

import app.common.Guards;

import java.io.Serializable;

public final class SortSettings implements Serializable {
    public SortOrder type;
    /**
     * True means descending, as the constructor's sortDesc parameter and the toString label show.
     */
    public boolean reverse;

    public SortSettings(SortOrder sortType, boolean sortDesc) {
        Guards.checkNotNullParameter(sortType, "sortType");
        this.type = sortType;
        this.reverse = sortDesc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SortSettings)) {
            return false;
        }

        SortSettings other = (SortSettings) obj;
        return this.type == other.type && this.reverse == other.reverse;
    }

    @Override
    public final int hashCode() {
        // Both fields are public and mutable. Changing one after storing the object in a
        // hash-based collection changes its hash and makes it unfindable there.
        return Boolean.hashCode(this.reverse) + (this.type.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "BooksSorting(sortType=" + this.type + ", sortDesc=" + this.reverse + ")";
    }
}
