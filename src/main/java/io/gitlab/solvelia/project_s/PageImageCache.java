package io.gitlab.solvelia.project_s;

import android.graphics.Bitmap;

/** A rendered page: its bitmap and position. */
public final class PageImageCache {
    public final Bitmap bitmap;
    public final PositionProperties position;

    public PageImageCache(Bitmap bitmap, PositionProperties position) {
        this.bitmap = bitmap;
        this.position = position;
    }

    /** Two pages can be animated together when they have the same mode and size. */
    public boolean isCompatible(PageImageCache other) {
        return position.getPageMode() == other.position.getPageMode()
                && position.getPageWidth() == other.position.getPageWidth()
                && position.getPageHeight() == other.position.getPageHeight();
    }
}
