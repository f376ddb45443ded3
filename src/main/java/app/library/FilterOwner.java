package app.library;

/** A screen that handles back itself; true when it consumed the back press. */
public interface FilterOwner {
    boolean onBackPressed();
}
