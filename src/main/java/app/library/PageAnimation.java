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

    public abstract void draw(Canvas canvas);
}
