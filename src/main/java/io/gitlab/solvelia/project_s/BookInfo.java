package io.gitlab.solvelia.project_s;

import java.io.File;
import java.util.ArrayList;

/**
 * A book as the library stores it: its file, its description (handbook data: authors, series,
 * genres, keywords, language), status, rating, times, reading position and bookmarks.
 */
public final class BookInfo {
    public long id;
    private final FileInfo fileInfo;
    public String title;
    public final ArrayList<String> authors = new ArrayList<>();
    public String series;
    public int seriesNumber;
    public final ArrayList<String> genres = new ArrayList<>();
    public final ArrayList<String> keywords = new ArrayList<>();
    public String language;
    public int status;
    public int rating;
    /** Milliseconds; lastAccessTime 0 means not among the recent books. */
    public long createTime;
    public long lastAccessTime;
    public String position;
    public final ArrayList<String> bookmarks = new ArrayList<>();

    public BookInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isBookFileExists() {
        return new File(fileInfo.getPathNameWA()).exists();
    }

    public boolean isBookFileAvailable() {
        return new File(fileInfo.getPathNameWA()).canRead();
    }
}
