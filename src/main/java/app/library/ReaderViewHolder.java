package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** Holds the reader's view: only what SliderChangeListener uses (the reader writes the rest). */
public class ReaderViewHolder {
    public ReaderView view;
}
