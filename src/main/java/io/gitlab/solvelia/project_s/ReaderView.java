package io.gitlab.solvelia.project_s;

/** The reader's document view: only what SliderChangeListener uses (the reader writes the rest). */
public class ReaderView {
    /** Jumps the view to the go-to-page panel's position. */
    public static void applyValue(ReaderView view, int position) {
    }
}
