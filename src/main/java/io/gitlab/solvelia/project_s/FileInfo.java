package io.gitlab.solvelia.project_s;

import java.io.File;

/** A book file: its path, size, modification date and content fingerprint. */
public final class FileInfo {
    public String pathName;
    public long size;
    public long lastModified;
    public String fingerprint;

    /** Reads size and date from the file when it exists. */
    public FileInfo(String pathName) {
        File file = new File(pathName);
        this.pathName = pathName;
        this.size = file.length();
        this.lastModified = file.lastModified();
    }

    public FileInfo(FileInfo other) {
        this.pathName = other.pathName;
        this.size = other.size;
        this.lastModified = other.lastModified;
        this.fingerprint = other.fingerprint;
    }

    /** The path that names the book in the database (column filepath). */
    public String getPathNameWA() {
        return pathName;
    }
}
