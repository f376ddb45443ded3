package app.ui.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselState {

    public final int position;
    public int orientation;
    public CarouselLayoutManager manager;

    /**
     * position follows from the orientation: orientation 1 gives 0, and every other orientation gives 1.
     */
    public CarouselState(CarouselLayoutManager carouselLayoutManager, int orientation) {
        this(orientation == 1 ? 0 : 1);
        this.orientation = orientation;
        this.manager = carouselLayoutManager;
    }

    public CarouselState(int position) {
        this.position = position;
    }

    /**
     * Orientation 0 always gives 0. Other orientations give the width only in a right-to-left layout, otherwise 0.
     */
    public final int getEdgeSize() {
        switch (orientation) {
            case 0:
                return 0;
            default:
                return this.manager.getLayoutDirection() == 1 ? this.manager.getWidth() : 0;
        }
    }
}
