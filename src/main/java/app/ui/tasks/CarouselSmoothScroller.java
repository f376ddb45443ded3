/*
 * Smooth scroller for a carousel whose behaviour depends on variant. Variant 0 returns zero
 * offsets on both axes and a null scroll vector. Variant 1 scrolls at a speed set by screen
 * density and caps the base time at 100 ms. On reaching the target view, variant 1 animates to the
 * snap distance computed by a PagerSnapHelper. Every other variant keeps LinearSmoothScroller's
 * behaviour unchanged. The snap helper is stored as Object and is only cast in variant 1.
 */
package app.ui.tasks;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final int variant;
    /**
     * Must be a PagerSnapHelper when variant is 1, or onTargetFound throws ClassCastException;
     * other variants never read it.
     */
    public final Object snapHelper;

    public CarouselSmoothScroller(Object snapHelper, Context context, int variant) {
        super(context);
        this.variant = variant;
        this.snapHelper = snapHelper;
    }

    @Override
    public final int calculateDxToMakeVisible(View view, int i) {
        switch (variant) {
            case 0:
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, i);
        }
    }

    @Override
    public final int calculateDyToMakeVisible(View view, int i) {
        switch (variant) {
            case 0:
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, i);
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics metrics) {
        switch (variant) {
            case 1:
                // At 420 dpi this is about 0.238 ms per pixel, so 300 px takes ceil(71.4) = 72 ms
                // in the base time calculation.
                return 100.0F / metrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(metrics);
        }
    }

    @Override
    public final int calculateTimeForScrolling(int i) {
        switch (variant) {
            case 1:
                // Long scrolls are capped here: any distance whose base time exceeds 100 ms is
                // treated as 100 ms.
                return Math.min(100, super.calculateTimeForScrolling(i));
            default:
                return super.calculateTimeForScrolling(i);
        }
    }

    @Override
    public final PointF computeScrollVectorForPosition(int i) {
        switch (variant) {
            case 0:
                return null;
            default:
                return super.computeScrollVectorForPosition(i);
        }
    }

    @Override
    public final void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        switch (variant) {
            case 1: {
                PagerSnapHelper snapCalculator = (PagerSnapHelper) this.snapHelper;
                int[] distances = snapCalculator.calculateDistanceToFinalSnap(getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // The capped time is stretched by dividing by 0.3356. For example, 72 ms gives
                // ceil(214.5) = 215 ms, and the 100 ms cap gives 298 ms, the longest possible
                // duration.
                int duration = (int) Math.ceil(calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                // A zero snap distance gives duration 0, so the action is left without an update.
                if (duration > 0) {
                    DecelerateInterpolator interpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, duration, interpolator);
                }
                return;
            }
            default:
                super.onTargetFound(view, state, action);
                return;
        }
    }
}
