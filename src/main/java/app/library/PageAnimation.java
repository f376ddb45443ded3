package app.library;

import android.graphics.Canvas;

import io.gitlab.solvelia.project_s.PageImageCache;

/** A page-turn animation from page1 to page2; position runs from 0 to length() pixels. */
public abstract class PageAnimation {
    public final int direction;
    public final PageImageCache page1;
    public final PageImageCache page2;
    public float position;

    protected PageAnimation(int direction, PageImageCache page1, PageImageCache page2) {
        this.direction = direction;
        this.page1 = page1;
        this.page2 = page2;
    }

    public abstract int length();

    /** Moves page1 by position pixels up (direction > 0) or down, with page2 a page height beyond it. */
    public void draw(Canvas canvas) {
        int height = page1.position.getPageHeight();
        float shift = direction > 0 ? -position : position;
        canvas.drawBitmap(page1.bitmap, 0, shift, null);
        canvas.drawBitmap(page2.bitmap, 0, shift + (direction > 0 ? height : -height), null);
    }
}
