package app.library

/** How a library tab was opened. */
class LibraryOptions(val finishAfterOpen: Boolean)
