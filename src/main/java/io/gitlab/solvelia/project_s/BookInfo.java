package io.gitlab.solvelia.project_s;

import java.util.ArrayList;

/** A book (plainest form for the reader; the database area owns the full class). */
public class BookInfo {
    public String title;
    public String language;
    public String path;
    /** The last read page, 0-based. */
    public int position;
    /** Bookmarked pages, 0-based. */
    public ArrayList<Integer> bookmarks = new ArrayList<>();
}
