package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

import app.tts.TtsBinder;

/** A speech listener of the reader that holds the binder it was made with. */
public final class BinderListener extends SpeechListener {
    public BinderListener(ReaderView view, TtsBinder binder) {
        super(view, 10);
        this.binder = binder;
    }
}
