package app.library

/** What hosts a library tab; the tabs pass it on to their list adapter. */
interface LibraryHost
