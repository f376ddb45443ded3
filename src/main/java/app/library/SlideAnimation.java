package app.library;

import io.gitlab.solvelia.project_s.PageImageCache;

/** Slides the old page out and the new one in, vertically. */
public final class SlideAnimation extends PageAnimation {
    public SlideAnimation(int direction, PageImageCache page1, PageImageCache page2) {
        super(direction, page1, page2);
    }

    @Override
    public int length() {
        return page1.position.getPageHeight();
    }
}
