/*
 * Watches a view's bounds. Only when at least one of the four edges differs from its old value
 * does it post a DeferredTask with id 0 and the stored carousel layout manager. The post puts the
 * task on the view's message queue, so it runs after the current layout pass.
 */
package app.ui.tasks;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {

    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        view.post(new DeferredTask(0, carouselLayoutManager));
    }
}
