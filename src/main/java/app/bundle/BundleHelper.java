package app.bundle;

import android.os.Bundle;

import app.books.db.FilterList;

/** Saved-state reads through the API 33 getSerializable(key, class). */
public final class BundleHelper {
    private BundleHelper() {
    }

    public static FilterList getFilterList(Bundle bundle) {
        return bundle.getSerializable("filters", FilterList.class);
    }
}
