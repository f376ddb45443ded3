package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** Holds the reader view for the go-to-page panel's slider and the TTS listeners. */
public class ReaderViewHolder {
    public final ReaderView view;

    public ReaderViewHolder(ReaderView view) {
        this.view = view;
    }
}
