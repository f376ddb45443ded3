package app.ui.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselState {

    public final int position;
    public int mode;
    public CarouselLayoutManager manager;

    /**
     * position follows from the mode: mode 1 gives 0, and every other mode gives 1.
     */
    public CarouselState(CarouselLayoutManager carouselLayoutManager, int carouselLayoutManagerMode) {
        this(carouselLayoutManagerMode == 1 ? 0 : 1);
        this.mode = carouselLayoutManagerMode;
        this.manager = carouselLayoutManager;
    }

    public CarouselState(int position) {
        this.position = position;
    }

    /**
     * Mode 0 always gives 0. Other modes give the width only in a right-to-left layout, otherwise 0.
     */
    public final int getEdgeSize() {
        switch (mode) {
            case 0:
                return 0;
            default:
                return this.manager.getLayoutDirection() == 1 ? this.manager.getWidth() : 0;
        }
    }
}
