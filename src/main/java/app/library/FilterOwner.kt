package app.library

/** A screen that may take a back press before its parent does. */
interface FilterOwner {
    /** True when the back press was handled. */
    fun onBackPressed(): Boolean
}
