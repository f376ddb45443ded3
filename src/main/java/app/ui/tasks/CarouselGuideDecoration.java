/*
 * Draws one guide line for each entry of items onto a RecyclerView whose layout manager must be a
 * CarouselLayoutManager, since every draw casts it. A single Paint is shared by all the lines. Its
 * width is reloaded from a dimension resource on each draw, and its colour is reset for every
 * line. The line endpoints come from CarouselState objects built with orientation 1 for horizontal
 * carousels and 0 for vertical ones. That orientation decides which paddings shorten the line.
 */
package app.ui.tasks;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.gitlab.solvelia.project_s.R;

public final class CarouselGuideDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    public final List<Object> items = Collections.unmodifiableList(new ArrayList<>());
    {
        // These defaults only hold until the first onDraw, which replaces the width from a
        // resource.
        paint.setStrokeWidth(5);
        paint.setColor(-65281);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (Object guideLine : this.items) {
            // With a ratio of 0, blendARGB returns the first colour unchanged.
            paint.setColor(ColorUtils.blendARGB(-65281, -16776961, 0.0f));
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                CarouselState carouselState = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 1);
                int paddingTop = 0;
                if (carouselState.orientation != 0) {
                    paddingTop = carouselState.manager.getPaddingTop();
                }
                float f = paddingTop;
                CarouselState carouselState2 = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 1);
                // Orientation 1 is not 0, so the line runs from the top padding to the height
                // minus the bottom padding. For example, height 400 with paddings 16 and 24 gives
                // a line from (0,16) to (0,376).
                canvas.drawLine(0.0f, f, 0.0f, (carouselState2.orientation == 0 ? carouselState2.manager.getHeight() : carouselState2.manager.getHeight() - carouselState2.manager.getPaddingBottom()), paint);
            } else {
                CarouselState carouselState3 = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 0);
                int paddingLeft = 0;
                if (carouselState3.orientation == 0) {
                    paddingLeft = carouselState3.manager.getPaddingLeft();
                }
                float f2 = paddingLeft;
                CarouselState carouselState4 = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 0);
                // Orientation 0 takes this branch. For example, width 1080 with left and right
                // padding 32 draws from (32,0) to (1048,0).
                if (carouselState4.orientation == 0) {
                    canvas.drawLine(f2, 0.0f, (carouselState4.manager.getWidth() - carouselState4.manager.getPaddingRight()), 0.0f, paint);
                } else {
                    canvas.drawLine(f2, 0.0f, (carouselState4.manager.getWidth()), 0.0f, paint);
                }
            }
        }
    }
}
