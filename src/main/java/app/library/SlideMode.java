package app.library;

/** Page-turn animation (TaskRunnable kind 2): None turns without one, VertSlide slides, the curls curl. */
public enum SlideMode {
    None, VertSlide, Curl, ShadedCurl
}
