package app.library;

import android.graphics.Canvas;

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
        return Math.max(1, scrollDelta);
    }

    @Override
    public void draw(Canvas canvas) {
        int height = page1.position.getPageHeight();
        float shift = direction > 0 ? -position : position;
        canvas.drawBitmap(page1.bitmap, 0, shift, null);
        canvas.drawBitmap(page2.bitmap, 0, shift + (direction > 0 ? height : -height), null);
    }
}
