package app.library;

import android.graphics.Canvas;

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

    @Override
    public void draw(Canvas canvas) {
        float shift = direction > 0 ? -position : position;
        canvas.drawBitmap(page1.bitmap, 0, shift, null);
        canvas.drawBitmap(page2.bitmap, 0, shift + (direction > 0 ? length() : -length()), null);
    }
}
