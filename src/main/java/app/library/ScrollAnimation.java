/*
 * A page animation whose length is the scroll distance rather than the page height.
 */
package app.library;

import io.gitlab.solvelia.project_s.PageImageCache;

/** Scrolls by scrollDelta pixels from page1 towards page2. */
public final class ScrollAnimation extends PageAnimation {
    public final int scrollDelta;

    public ScrollAnimation(int direction, PageImageCache page1, PageImageCache page2, int scrollDelta) {
        super(direction, page1, page2);
        this.scrollDelta = scrollDelta;
    }

    @Override
    public int length() {
        // Never below 1, so a zero or negative delta still gives a length of 1; for example, 0
        // gives 1.
        return Math.max(1, scrollDelta);
    }
}
