package app.books.db;

import app.common.Guards;

import java.io.Serializable;

/**
 * Fields are public and mutable; changing one while the object is a hash key breaks lookup.
 */
public final class SortSettings implements Serializable {
    public SortOrder sortType;
    public boolean sortDesc;

    public SortSettings(SortOrder sortType, boolean sortDesc) {
        Guards.checkNotNullParameter(sortType, "sortType");
        this.sortType = sortType;
        this.sortDesc = sortDesc;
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
        return this.sortType == other.sortType && this.sortDesc == other.sortDesc;
    }

    @Override
    public final int hashCode() {
        // Follows the same two fields as equals, so equal settings hash alike.
        return Boolean.hashCode(this.sortDesc) + (this.sortType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "BooksSorting(sortType=" + this.sortType + ", sortDesc=" + this.sortDesc + ")";
    }
}
