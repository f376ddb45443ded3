/*
 * Draws a page-turn frame as two pages split at a vertical edge that moves with position, which
 * runs from 0 up to the page width.
 */
package app.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import io.gitlab.solvelia.project_s.PageImageCache;

/** Turns the page from its edge: the new page shows where the old one is lifted; variant 1 shades the fold. */
public final class CurlAnimation extends PageAnimation {
    public final int variant;
    private final Paint shade = new Paint();

    public CurlAnimation(int direction, PageImageCache page1, PageImageCache page2, int variant) {
        super(direction, page1, page2);
        this.variant = variant;
        shade.setColor(Color.argb(60, 0, 0, 0));
    }

    @Override
    public int length() {
        return page1.position.getPageWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        // Forward (direction > 0) the edge moves right to left, e.g. width 1080 and position 300
        // put it at 780; backward it moves from 0 to the right.
        float edge = direction > 0 ? length() - position : position;
        // Forward the old page is cut away from the right; backward the new page grows in from the
        // left.
        PageImageCache left = direction > 0 ? page1 : page2;
        PageImageCache right = direction > 0 ? page2 : page1;
        canvas.drawBitmap(right.bitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, 0, edge, page1.position.getPageHeight());
        canvas.drawBitmap(left.bitmap, 0, 0, null);
        canvas.restore();
        if (variant == 1) {
            // A translucent strip 24 px wide just right of the edge.
            canvas.drawRect(edge, 0, edge + 24, page1.position.getPageHeight(), shade);
        }
    }
}
