/*
 * Holds one rendered position as five final ints, compared and hashed by value over all five.
 */
package io.gitlab.solvelia.project_s;

import java.util.Objects;

/** A rendered position: page (0-based) of pageCount, page mode (0 scroll, 1 paged) and page size. */
public final class PositionProperties {
    public final int pageNo;
    public final int pageCount;
    private final int pageMode;
    private final int pageWidth;
    private final int pageHeight;

    /**
     * Values are stored as given, with no range check.
     */
    public PositionProperties(int pageNo, int pageCount, int pageMode, int pageWidth, int pageHeight) {
        this.pageNo = pageNo;
        this.pageCount = pageCount;
        this.pageMode = pageMode;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public int getPageMode() {
        return pageMode;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    @Override
    public boolean equals(Object o) {
        // A null or other-typed argument fails the instanceof pattern and gives false. Positions
        // that differ only in pageNo, say 3 and 4, are unequal here, whereas
        // PageImageCache.isCompatible looks at mode and size alone.
        return o instanceof PositionProperties p && p.pageNo == pageNo && p.pageCount == pageCount
                && p.pageMode == pageMode && p.pageWidth == pageWidth && p.pageHeight == pageHeight;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal positions hash alike.
        return Objects.hash(pageNo, pageCount, pageMode, pageWidth, pageHeight);
    }
}
