package io.gitlab.solvelia.project_s;

import java.util.ArrayList;

/** A contents entry: its name, first page (0-based) and sub-entries; the root is the document. */
public final class TocItem {
    public final TocItem parent;
    public final String name;
    public final int page;
    public ArrayList<TocItem> children;
    public boolean expanded;

    public TocItem(TocItem parent, String name, int page) {
        this.parent = parent;
        this.name = name;
        this.page = page;
    }

    public void add(TocItem child) {
        if (children == null) children = new ArrayList<>();
        children.add(child);
    }

    /** The deepest entry that starts at or before the page, or null. */
    public TocItem getChapterAtPage(int page) {
        TocItem found = null;
        if (children != null) {
            for (TocItem child : children) {
                if (child.page <= page) found = child;
            }
        }
        if (found == null) return null;
        TocItem deeper = found.getChapterAtPage(page);
        return deeper != null ? deeper : found;
    }
}
